/*
 * Shows three cells whose labels and icons come from parallel arrays indexed by position, and
 * picks a click handler by position. Position 0 opens MyBrandsActivity with a moduleName extra,
 * position 1 opens MyCooperationTeamsActivity, and position 2 builds a query URL and opens
 * BrowserPartyActivity on it. Unlike its sibling adapters, it holds no Handler and no logging
 * helpers. The URL for cell 2 is built at click time from global SystemConstant fields, so it
 * reflects whatever person and organization sid are set at that moment.
 */
package com.norvilia.home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.test_webview_demo.BrowserPartyActivity;
import com.dorvarel.activity.MyBrandsActivity;
import com.dorvarel.activity.MyCooperationTeamsActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

public class MyGridOtherAdapter extends BaseAdapter{

	/** 上下文本*/
	private Context mContext;
	/** 功能界面*/
	public String[] img_text = { "我的品牌", "我的队伍", "我的攻关"};
	/** 图标*/
	public int[] imgs = {R.drawable.party_brand ,R.drawable.party_activity,R.drawable.party_pr};
	
	
	public MyGridOtherAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// Both views are reset on every bind because convertView may come from another position.
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		// Positions run from 0 to 2 here, since getCount is img_text.length, which is 3.
		if(0==position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, MyBrandsActivity.class);
					intent.putExtra("moduleName", "我的品牌");
					mContext.startActivity(intent);
				}
			});
		}else if(1 == position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, MyCooperationTeamsActivity.class);
					mContext.startActivity(intent);
				}
			});
		}else if(2 == position){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Rewrites the shared SystemConstant.ProjectResearch on every click, so other
					// readers see PartyRequestServer plus this path afterwards.
					SystemConstant.ProjectResearch = SystemConstant.PartyRequestServer+"mobile_jsp/projectResearch.do";
					// Holds the bare address so that, if building the query below throws, the
					// browser still opens without parameters.
					String url = SystemConstant.ProjectResearch;
					try {
						// personCard is preferred here and EM_IDCARD is the fallback, the reverse
						// of setLogInfo in the other adapters. For example, personCard null,
						// EM_IDCARD "A" and sid "S" give base?idCard=A&sid=S; a null sid is
						// appended as the text "null".
						url = SystemConstant.ProjectResearch +"?idCard="
								  + (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD : SystemConstant.person.personCard)
								  + "&sid=" + SystemConstant.partyOrganizationSid;
					} catch (Exception e) {
						// Reached when SystemConstant.person is null: the NullPointerException
						// leaves url as the bare address.
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext, BrowserPartyActivity.class);
					intent.putExtra("path", url);
					intent.putExtra("title", "我的攻关");
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
