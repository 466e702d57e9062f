/*
 * Backs a one-tile grid: getView inflates the shared item layout when no recycled row is given,
 * then sets the icon and label from the parallel imgs and img_text arrays. Tile 0 gets a click
 * listener. That listener builds a web address from SystemConstant.PartyUrl plus the current
 * person's ID card number, encrypted with EncryptUtils.aesEncrypt, and opens it in BrowserActivity
 * under the "path" and "title" extras.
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

import com.example.test_webview_demo.BrowserActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.EncryptUtils;
import com.widget.util.SystemConstant;

public class MyGridPartyBookAdapter extends BaseAdapter {
	/**
	 * getCount takes its size from this array, so imgs needs an entry at every index used here, or
	 * getView will index past its end.
	 */
	public String[] img_text = { "党章" };
	public int[] imgs = { R.drawable.party_book };
	private Context mContext;

	public MyGridPartyBookAdapter(Context mContext) {
		this.mContext = mContext;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item_new, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		if(position == 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String webUrlString =  SystemConstant.PartyUrl; 
					
					try {
						// personCard is preferred, and EM_IDCARD is used only when personCard is
						// null. If the encryption throws, the catch keeps the bare PartyUrl from
						// the line above, with no UserPID parameter.
						webUrlString = SystemConstant.PartyUrl +"?UserPID="+EncryptUtils.aesEncrypt(SystemConstant.person.personCard == null ? SystemConstant.person.EM_IDCARD: SystemConstant.person.personCard,"AES_KEY_PLACEHO");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent2 = new Intent(mContext,BrowserActivity.class);
					intent2.putExtra("path", webUrlString);
					intent2.putExtra("title", "党章");
					mContext.startActivity(intent2);
				}
			});
		}
		return convertView;
	}

}
