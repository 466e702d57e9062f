/*
 * Fills a grid of icon-and-label tiles from the parallel arrays img_text and imgs and attaches a
 * click action chosen by position. One action opens a publishing screen directly. The others build
 * a query URL from a base address, the user's id card and the session id, and hand it to
 * QuestionnaireActivity in the "path" extra. No request is sent from this class.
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

public class MyGridGovernManInforAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Tile n shows img_text[n] and imgs[n], and getCount follows img_text, so the two arrays must
     * stay aligned.
     */
    public String[] img_text={"会议通知","会议内容","会议纪要"};
    public int[] imgs={R.drawable.meeting_notice,R.drawable.meeting_content,R.drawable.meeting_record};

    public MyGridGovernManInforAdapter(Context mContext) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
        	// A new row is inflated only when none is offered for reuse. A recycled row keeps its
        	// views and has only its icon, label and listener reset below.
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.gridpersonalinfor_item_aqjd, parent, false);
        }

        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
        ImageView iv= BaseViewHolder.get(convertView, R.id.iv_item_image);
        iv.setBackgroundResource(imgs[position]);
        tv.setText(img_text[position]);

        if(position==0){
	        convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i=new Intent(mContext,MyEmpCommutInformationPublishActivity.class);
					mContext.startActivity(i);
				}
			});
        }else if(position==1){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The endpoint is rebuilt from serverPath on each click and stored back into
                    // SystemConstant. With serverPath S, id card X and session Y, the path becomes
                    // S/mobile/queryTQInfo.do?idCard=X&sid=Y.
                    SystemConstant.QueryTQInfo = SystemConstant.serverPath + "/mobile/queryTQInfo.do";
                    // The id prefers EM_IDCARD and uses personCard only when EM_IDCARD is null.
                    String path = SystemConstant.QueryTQInfo
                            + "?idCard="
                            + (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
                            + "&sid=" + SystemConstant.person.sid;
                    Intent i = new Intent(mContext,QuestionnaireActivity.class);
                    // The URL travels in the "path" extra. Every query tile launches the same
                    // QuestionnaireActivity and differs only in this extra.
                    i.putExtra("path", path);
                    mContext.startActivity(i);
                }
            });
        }else if(position==2){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Built the same way as the previous tile, but against queryTQJL.do.
                    SystemConstant.QueryTQJL = SystemConstant.serverPath + "/mobile/queryTQJL.do";
                    String path = SystemConstant.QueryTQJL
                            + "?idCard="
                            + (SystemConstant.person.EM_IDCARD == null ? SystemConstant.person.personCard : SystemConstant.person.EM_IDCARD)
                            + "&sid=" + SystemConstant.person.sid;
                    Intent i = new Intent(mContext,QuestionnaireActivity.class);
                    i.putExtra("path", path);
                    mContext.startActivity(i);
                }
            });
        }else if(position==3){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemConstant.QueryHealthyInfo = SystemConstant.serverPath + "/mobile/queryHealthyInfo.do";
                    // Unlike the tiles above, this URL starts from TransportString rather than a
                    // serverPath endpoint. The id choice is also reversed: personCard wins, and
                    // EM_IDCARD is used only when personCard is null.
                    String webUrlString= SystemConstant.TransportString
                            + "?idCard="
                            + (SystemConstant.person.personCard ==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)
                            + "&sid=" + SystemConstant.person.sid;
                    Intent i = new Intent(mContext, QuestionnaireActivity.class);
                    i.putExtra("path", webUrlString);
                    mContext.startActivity(i);
                }
            });
        }else if(position==4){
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    SystemConstant.QueryHealthyInfo = SystemConstant.serverPath + "/mobile/queryHealthyInfo.do";
                    // Built like the previous tile, but from TimetableInfo, with the same
                    // personCard-first id choice.
                    String webUrlString= SystemConstant.TimetableInfo
                            + "?idCard="
                            + (SystemConstant.person.personCard ==null?SystemConstant.person.EM_IDCARD:SystemConstant.person.personCard)
                            + "&sid=" + SystemConstant.person.sid;
                    Intent i = new Intent(mContext, QuestionnaireActivity.class);
                    i.putExtra("path", webUrlString);
                    mContext.startActivity(i);
                }
            });
        }
        return convertView;
    }
}
