/*
 * Wraps a screen's title bar, found by R.id.title_bar, and its five child views: left text and
 * image, middle title, right image and text. Callers set content in a chain because each setter
 * returns this. Each content setter also sets the view's visibility: empty text or a resource id
 * of zero or less hides the view. The two listener setters read that visibility to pick their
 * targets, so they must be called after the content setters. build hands back the root view.
 */
package com.veldadex.aqjd.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldadex.aqjd.activity.R;

/**
 * 顶部标题栏封装，可链式设置左、中、右的文字、图片及点击监听
 */
public class TopTitle4AqjdView {

	private Context mContext;

	/**
	 * 顶部自定义标题或提示框的根视图
	 */
	private View titleView;

	private TextView middle_textview;
	private TextView left_textview;
	private ImageView left_imageview;
	private ImageView right_imageview;
	private TextView right_textview;

	/**
	 * 初始化自定义TitleView
	 * 
	 */
	public TopTitle4AqjdView(Activity context) {
		// A null activity leaves every field null, so any later setter throws
		// NullPointerException.
		if(null != context){
			this.mContext = context;
			titleView = ((Activity) mContext).findViewById(R.id.title_bar);
			
			left_textview = (TextView)titleView.findViewById(R.id.tv_left);
			left_imageview = (ImageView)titleView.findViewById(R.id.iv_left);
			middle_textview = (TextView)titleView.findViewById(R.id.tv_title);
			right_imageview = (ImageView)titleView.findViewById(R.id.iv_right);
			right_textview = (TextView)titleView.findViewById(R.id.tv_right);
		}
		
	}

	/**
	 * Unlike the Activity constructor, there is no null check, and mContext stays null; title_bar
	 * is searched for inside the given view's hierarchy.
	 */
	public TopTitle4AqjdView(View context) {
		titleView = context.findViewById(R.id.title_bar);
		
		left_textview = (TextView)titleView.findViewById(R.id.tv_left);
		left_imageview = (ImageView)titleView.findViewById(R.id.iv_left);
		middle_textview = (TextView)titleView.findViewById(R.id.tv_title);
		right_imageview = (ImageView)titleView.findViewById(R.id.iv_right);
		right_textview = (TextView)titleView.findViewById(R.id.tv_right);
	}
	
	public TopTitle4AqjdView setMiddleTitleBgRes(int resid){
		middle_textview.setBackgroundResource(resid);
		return this;
	}
	
	/**
	 * 设置中间标题
	 * 
	 * @param titleText
	 * @return
	 */
	public TopTitle4AqjdView setMiddleTitleText(String titleText) {
		// Null and "" both count as empty, so the title is hidden but the text is still assigned.
		middle_textview.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE
				: View.VISIBLE);
		middle_textview.setText(titleText);
		return this;
	}

	/**
	 * 设置左边图片
	 * 
	 * @param resId
	 * @return
	 */
	public TopTitle4AqjdView setLeftImageRes(int resId) {
		// Only positive ids show the image; for example, 0 hides it and setImageResource(0) clears
		// the drawable.
		left_imageview.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		left_imageview.setImageResource(resId);
		return this;
	}

	/**
	 * 设置左边文字
	 * 
	 * @param text
	 * @return
	 */
	public TopTitle4AqjdView setLeftText(String text) {
		left_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE
				: View.VISIBLE);
		left_textview.setText(text);
		return this;
	}

	/**
	 * @Title: TopTitle4AqjdView
	 * @Description: 左边TextView或者图片增加监听事件,在设置图片或者文字过后调用
	 * @param l
	 * @return
	 */
	public TopTitle4AqjdView setLeftTextOrImageListener(View.OnClickListener l) {
		// The targets are the left views that are VISIBLE at call time. With text "Back" and no
		// image, only the text view gets l. If neither view is VISIBLE, for instance both GONE, no
		// listener is attached.
		if (left_imageview.getVisibility() == View.VISIBLE
				&& left_textview.getVisibility() == View.GONE) {
			left_imageview.setOnClickListener(l);
		} else if (left_textview.getVisibility() == View.VISIBLE
				&& left_imageview.getVisibility() == View.GONE) {
			left_textview.setOnClickListener(l);
		} else if (left_textview.getVisibility() == View.VISIBLE
				&& left_imageview.getVisibility() == View.VISIBLE) {
			left_imageview.setOnClickListener(l);
			left_textview.setOnClickListener(l);
		}
		return this;
	}

	/**
	 * 设置右边文字
	 * 
	 * @param text
	 * @return
	 */
	public TopTitle4AqjdView setRightText(String text) {
		right_textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE
				: View.VISIBLE);
		right_textview.setText(text);
		return this;
	}
	
	/**
	 * 右边图片
	 * @param resId
	 * @return
	 */
	public TopTitle4AqjdView setRightImageRes(int resId) {
		right_imageview.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		right_imageview.setImageResource(resId);
		return this;
	}
	
	/**
	 * @Title: TopTitle4AqjdView
	 * @Description: 右边视图增加监听事件 在设置图片或者文字过后调用
	 * @param l
	 * @return
	 */
	public TopTitle4AqjdView setRightTextOrImageListener(View.OnClickListener l) {
		// Uses the same rules as the left side. Content set after this call does not move the
		// listener to a newly shown view.
		if (right_imageview.getVisibility() == View.VISIBLE
				&& right_textview.getVisibility() == View.GONE) {
			right_imageview.setOnClickListener(l);
		} else if (right_textview.getVisibility() == View.VISIBLE
				&& right_imageview.getVisibility() == View.GONE) {
			right_textview.setOnClickListener(l);
		} else if (right_textview.getVisibility() == View.VISIBLE
				&& right_imageview.getVisibility() == View.VISIBLE) {
			right_textview.setOnClickListener(l);
			right_imageview.setOnClickListener(l);
		}

		return this;
	}


	/**
	 * Returns the root found in the constructor, or null if the Activity passed in was null.
	 */
	public View build() {
		return titleView;
	}
}
