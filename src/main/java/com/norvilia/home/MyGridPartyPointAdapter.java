/*
 * Backs a one-tile grid whose tile opens BrowserPartyActivity on the party-knowledge page. getView
 * inflates or reuses the row, fills the label and icon from the two parallel arrays, and attaches
 * a listener that builds the URL from static SystemConstant fields at click time.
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
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

public class MyGridPartyPointAdapter extends BaseAdapter {

	public String[] img_text = { "党建知识要点" };
	public int[] imgs = {R.drawable.party_point };
	private Context mContext;

	public MyGridPartyPointAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return img_text.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		
		// img_text has one entry, so getCount is 1 and position 0 is the only tile shown.
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rebuilt from PartyRequestServer on each click and stored back into the
					// shared static field.
					SystemConstant.partyOpen = SystemConstant.PartyRequestServer
							+ "mobile_jsp/partyOpen.do";
					String webUrlString = SystemConstant.partyOpen;
					// If building the query string throws, webUrlString keeps the bare partyOpen
					// address set just above, and the page still opens without parameters.
					try {
						webUrlString = SystemConstant.partyOpen + "?type=4&sid="
								+ SystemConstant.partyOrganizationSid
								+ "&moduleName=党建知识要点";
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(mContext, BrowserPartyActivity.class);
					intent.putExtra("path", webUrlString);
					intent.putExtra("title", "党建知识要点");
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
}
