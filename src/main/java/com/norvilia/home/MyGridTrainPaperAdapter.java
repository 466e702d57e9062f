/*
 * Supplies the four tiles of the training-material grid, with icon, title and subtitle read by
 * position from parallel arrays. Each click handler first writes a query URL built from
 * SystemConstant.serverPath into a static SystemConstant field. It then opens a list activity,
 * passing that URL and a title string from resources as extras. Positions 0 and 1 share
 * RailwayProfessionalActivity and differ in URL, title and the indexPro extra (0 or 1). Position 2
 * opens LearningRecommendBookActivity and position 3 opens LearningRecommendActivity. These last
 * two also send a usage log through setLogInfo and initDownload, sharing the adapter's Handler
 * between the download thread and its observer.
 */
package com.norvilia.home;

import AsyncTask.DownloadTaskNetObserve;
import AsyncTask.DownloadThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvarel.activity.LearningRecommendActivity;
import com.dorvarel.activity.LearningRecommendBookActivity;
import com.dorvarel.activity.RailwayProfessionalActivity;
import com.obrotia.poiandroid.R;
import com.widget.util.SystemConstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyGridTrainPaperAdapter extends BaseAdapter {

	//图片上的文字
	public String[] img_text = { "专业知识", "非专业知识",
			"我的收藏", "我的推荐"};
	/**
	 * Position n uses img_text[n], img_sub_text[n] and imgs[n], while the tile count comes from
	 * img_text alone, giving four tiles.
	 */
	public String[] img_sub_text = { "铁路专业相关", "非铁路专业相关",
		"个人收藏图书", "推荐图书"};
	//图片id
	public int[] imgs = { R.drawable.profe_know, R.drawable.none_profe,
			R.drawable.library, R.drawable.my_colle,
			R.drawable.my_recom};
	//上下文对象引用
	private Context mContext;
	//后台连接；
	private Handler handler = new Handler();
	
	//构造方法
	public MyGridTrainPaperAdapter(Context context) {
		this.mContext = context;
	}

	// 图片个数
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
		// 1-1 获取对象
		if (convertView == null) {
			// Inflated only when no recycled view is supplied. Each of positions 0 to 3 installs
			// its own listener, so a reused view never keeps a listener from another tile.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridpersonalinfor_item, parent, false);
		}

		// 从BaseViewHolder读取view
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_item_textview);
		TextView tv_sub = BaseViewHolder.get(convertView, R.id.tv_item_textview_sub);
		ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item_image);
		// 1-2 设置显示内容
		iv.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);
		tv_sub.setText(img_sub_text[position]);
		// 2-1 位置1监听及事件
		if (position == 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			     	// The static field is overwritten on each click and then read back into the
			     	// extra, so the activity receives a URL built from the serverPath current at
			     	// click time.
			     	SystemConstant.QueryProfessional = SystemConstant.serverPath + "/mobile/querySpe.do";
			    	String queryURLString =SystemConstant.QueryProfessional;
					Intent intentrl_textbooks = new Intent(
							mContext,
							RailwayProfessionalActivity.class);
					intentrl_textbooks.putExtra("queryURLString", queryURLString);
					intentrl_textbooks.putExtra("title", mContext.getResources()
							.getString(R.string.railwayprofesion));
					// Position 1 sends indexPro 1 to the same activity, so this extra, along with
					// URL and title, is what separates the two tiles.
					intentrl_textbooks.putExtra("indexPro", 0);
					mContext.startActivity(intentrl_textbooks);
				}
			});
		}
		// 2-2 位置2监听及事件
		else if (position == 1) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			     	SystemConstant.QueryNoneProfessional = SystemConstant.serverPath + "/mobile/queryBigType.do";
			    	String queryURLString =SystemConstant.QueryNoneProfessional;
					Intent intentrl_textbooks = new Intent(
							mContext,
							RailwayProfessionalActivity.class);
					intentrl_textbooks.putExtra("queryURLString", queryURLString);
					intentrl_textbooks.putExtra("title", mContext.getResources()
							.getString(R.string.nonerailwayprofesion));
					intentrl_textbooks.putExtra("indexPro", 1);
					mContext.startActivity(intentrl_textbooks);
				}
			});
		}
		// 2-3 位置3监听及事件
		else if (position == 2) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			     	SystemConstant.QueryFavorite = SystemConstant.serverPath + "/mobile/queryFavorite.do";
			    	String queryURLString =SystemConstant.QueryFavorite;
					Intent intentrl_textbooks = new Intent(
							mContext,
							LearningRecommendBookActivity.class);
					intentrl_textbooks.putExtra("queryURLString", queryURLString);
					intentrl_textbooks.putExtra("title", mContext.getResources()
							.getString(R.string.myfavorite));
					// The activity is started before the log request. Positions 2 and 3 both log
					// the module and content pair "智慧课堂"/"培训课件", so the log record does not
					// distinguish these two tiles.
					mContext.startActivity(intentrl_textbooks);
					//记录用户行为；
	                List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂",
	    					"培训课件");
	    			SystemConstant.AddLogInfoList =SystemConstant.serverPath+"/admin/addLogInfoList.do";
	    			initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		// 2-4 位置4监听及事件
		else if (position == 3) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			     	// The post value is the person's EM_GZ, or workTypeName when EM_GZ is null.
			     	// For example, EM_GZ null and workTypeName "A" append "&post=A" to the URL.
			     	SystemConstant.QueryBooksByWorkType = SystemConstant.serverPath + "/mobile/queryBooksByWorkType.do"
			    	+"&post="+(SystemConstant.person.EM_GZ==null? SystemConstant.person.workTypeName:SystemConstant.person.EM_GZ);
			    	String queryURLString =SystemConstant.QueryBooksByWorkType;
					Intent intentrl_textbooks = new Intent(
							mContext,
							LearningRecommendActivity.class);
					intentrl_textbooks.putExtra("queryURLString", queryURLString);
					intentrl_textbooks.putExtra("title", mContext.getResources()
							.getString(R.string.myrecommend));
					mContext.startActivity(intentrl_textbooks);
					//记录用户行为；
	                List<NameValuePair> nameValuePairList = setLogInfo("智慧课堂",
	    					"培训课件");
	    			SystemConstant.AddLogInfoList =SystemConstant.serverPath+"/admin/addLogInfoList.do";
	    			// The Handler field was created when the adapter was constructed, so it
	    			// belongs to the Looper of the constructing thread. The URL field is rebuilt
	    			// from serverPath just before use, as in the query branches.
	    			initDownload(handler,nameValuePairList,SystemConstant.AddLogInfoList);
				}
			});
		}
		// 返回
		return convertView;
	}
	
	 /**
	 * 设置日志数据
	 */
    public ArrayList<NameValuePair> setLogInfo(String module,String content){
    	// Builds the five log pairs; SystemConstant.person must be set. The operator falls back to
    	// personCard when EM_IDCARD is null, and the operator name falls back to personName when
    	// EM_NAME is null. The module and content arguments fill operatorType and operatorContent
    	// unchanged.
    	ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
    	nameValuePairList.add(new BasicNameValuePair("operationNum","1"));
		nameValuePairList.add(new BasicNameValuePair("operator",SystemConstant.person.EM_IDCARD == null ?SystemConstant.person.personCard:SystemConstant.person.EM_IDCARD));
		nameValuePairList.add(new BasicNameValuePair("operatorName",SystemConstant.person.EM_NAME == null ? SystemConstant.person.personName:SystemConstant.person.EM_NAME));
		nameValuePairList.add(new BasicNameValuePair("operatorType",module));
		nameValuePairList.add(new BasicNameValuePair("operatorContent",content));
		return nameValuePairList;
    }
	
	 /**
		 * 启动后台线程提交数据
		 */
		public void initDownload(Handler downloadhandler,List<NameValuePair> nameValuePairList,String urlString) {

		//初始化连接 
			new DownloadThread(downloadhandler,
					nameValuePairList,
					urlString,
					new DownloadTaskNetObserve(downloadhandler)).start();
		}
}
