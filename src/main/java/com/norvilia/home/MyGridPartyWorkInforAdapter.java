/*
 * Backs a grid of four labelled tiles, each opening a page with no server logging. Position 0
 * starts MyEmpCommutInformationPublishActivity directly. Positions 1 to 3 build a path from a
 * SystemConstant URL plus idCard and sid query parameters, then start QuestionnaireActivity with
 * it as the "path" extra. Each branch reads the shared SystemConstant.person fields at tap time,
 * so they must be set before a tile is tapped.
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

import com.dorvarel.activity.MyEmpCommutInformationPublishActivity;
import com.dorvarel.activity.QuestionnaireActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

/**
 * 
 *  党务信息适配器
 */
public class MyGridPartyWorkInforAdapter extends BaseAdapter{

	/**
	 * Four labels, so getCount is 4 and getView sees positions 0 to 3; imgs is indexed alongside
	 * and needs at least as many entries.
	 */
	public String[] img_text = { "工作制度", "责任制度","政治生活制度", "学习制度"};	
	public int[] imgs = {  R.drawable.work_rule, R.drawable.response_rule,R.drawable.party_life_rule,R.drawable.study_rule};
	
	private Context mContext;

	public MyGridPartyWorkInforAdapter(Context context) {
		mContext = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled cell is reused as it is; inflation happens only when convertView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}

           // convertView是view的缓存
			TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
			iv.setBackgroundResource(imgs[position]);
			tv.setText(img_text[position]);
			// Each of positions 0 to 3 has a branch, so a cell recycled from another position
			// always gets the listener for its new position.
			if( position == 0){
				convertView.setOnClickListener(new View.OnClickListener() {
	
					
					public void onClick(View v) {
	
						Intent intent2;
						intent2 = new Intent(mContext, MyEmpCommutInformationPublishActivity.class);
						mContext.startActivity(intent2);
					}
				});
			} else if ( position == 1) {
				convertView.setOnClickListener(new View.OnClickListener() {
					
					
					public void onClick(View v) {
						// The endpoint is rebuilt from serverPath on each tap. The path is that
						// endpoint + "?idCard=" + id + "&sid=" + sid, where id prefers EM_IDCARD
						// and falls back to personCard when it is null.
						SystemConstant.QueryTQInfo = SystemConstant.serverPath + "/mobile/queryTQInfo.do";
						String moduleAddress =SystemConstant.QueryTQInfo + "?idCard="
								+ (SystemConstant.person.EM_IDCARD == null? SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD)
								+ "&sid=" + SystemConstant.person.sid;
						Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
						intent2.putExtra("path", moduleAddress);
						mContext.startActivity(intent2);
						
					}
				});
				
			} else if( position == 2){
				convertView.setOnClickListener(new View.OnClickListener() {
	
					
					public void onClick(View v) {
	
						// Same pattern as position 1, using the queryTQJL endpoint.
						SystemConstant.QueryTQJL = SystemConstant.serverPath + "/mobile/queryTQJL.do";
						String moduleAddress =SystemConstant.QueryTQJL + "?idCard="
								+ (SystemConstant.person.EM_IDCARD== null ? SystemConstant.person.personCard: SystemConstant.person.EM_IDCARD)
								+ "&sid=" + SystemConstant.person.sid;
						Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
						intent2.putExtra("path", moduleAddress);
						mContext.startActivity(intent2);
					}
				});
				
			} else if(position ==3){
				convertView.setOnClickListener(new View.OnClickListener() {
	
					
					public void onClick(View v) {
			
						SystemConstant.QueryHealthyInfo = SystemConstant.serverPath
								+ "/mobile/queryHealthyInfo.do";
		
						// The path here starts from SystemConstant.TransportString. Unlike
						// positions 1 and 2, idCard prefers personCard and uses EM_IDCARD only
						// when personCard is null.
						String moduleAddress = SystemConstant.TransportString
								+ "?idCard="
								+ (SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD
										: SystemConstant.person.personCard)
								+ "&sid=" + SystemConstant.person.sid;
						Intent intent2 = new Intent(mContext, QuestionnaireActivity.class);
						intent2.putExtra("path", moduleAddress);
						mContext.startActivity(intent2);
					}
				});
			} else if(position ==4){
				convertView.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						SystemConstant.QueryHealthyInfo = SystemConstant.serverPath + "/mobile/queryHealthyInfo.do";
						
						String moduleAddress =SystemConstant.TimetableInfo
								+ "?idCard="
								+ (SystemConstant.person.personCard == null? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard)
								+ "&sid=" + SystemConstant.person.sid;
						
						Intent intent2 = new Intent(mContext,QuestionnaireActivity.class);
						intent2.putExtra("path", moduleAddress);
						mContext.startActivity(intent2);
			        
					}
				});
			}
		
		return convertView;
	}
}
