/*
 * Wraps a shared title-bar layout. A constructor looks up the left, middle and right text and
 * image views, plus a like button, under the title_bar id. Chainable setters then set text,
 * images, backgrounds and click listeners, and each returns this. The visibility that the text and
 * image setters choose decides which view the listener setters attach to, so those setters must be
 * called first. The like button toggles between two icons and plays a short "+1" animation when it
 * switches to the liked icon, and build returns the bar view.
 */
package com.dorvarel.layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.poiandroid.R;
import com.lorvoVel.main.ShoppingMallMainActivity;

public class TopTitle {

	private View titleView;
	private Context mContext;
	private TextView left_textview, middle_textview, right_textview;
	private ImageView left_imageview, right_imageview;
	private LinearLayout like_linear;
	private ImageView my_imageview_like;
	private TextView addOne;// 加1提示控件,点击like_linear后显示,随后隐藏
	/**
	 * True means the next click marks the button as liked. Each click flips it.
	 */
	boolean isChanged=true;
	private Animation animation;// 动画实例，点击likeLinear之后加1动画的过程
	
	/**
	 * Looks up views from the whole activity window. A null activity returns at once and leaves
	 * every field null, so no setter may be used on that instance. Only this constructor sets
	 * mContext.
	 */
	public TopTitle(Activity context) {
		if (context == null)
			return;
		mContext = context;
		// init UI
		titleView = context.findViewById(R.id.title_bar);
		left_textview = (TextView) titleView
				.findViewById(R.id.title_left_textview);
		left_imageview = (ImageView) titleView
				.findViewById(R.id.title_left_imageview);
		middle_textview = (TextView) titleView
				.findViewById(R.id.title_middle_textview);
		right_textview = (TextView) titleView
				.findViewById(R.id.title_right_textview);
		right_imageview = (ImageView) titleView
				.findViewById(R.id.title_right_imageview);
			
		like_linear = (LinearLayout) titleView.findViewById(R.id.like_linear);
		my_imageview_like = (ImageView) titleView
				.findViewById(R.id.my_imageview_like);
		
		addOne=(TextView) titleView.findViewById(R.id.addOne_tv);
		animation=AnimationUtils.loadAnimation(context, R.anim.add_score_anim);
		
		like_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Example: isChanged starts true, so the first click shows the liked icon and the
				// "+1" label, which is hidden again 1000 ms later. The second click restores the
				// plain icon, and the third click repeats the first.
				if (isChanged) {
					my_imageview_like
							.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					// A Handler created with no argument binds to the looper of the calling
					// thread, which here is the UI thread running the click.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						}
					}, 1000);
				} else {
					my_imageview_like
							.setImageResource(R.drawable.icon_like_bu);
				}
				isChanged = !isChanged ? true : false;
			}
		});
	}

	/**
	 * Does the same lookups as the activity constructor but scoped to the given view, and hides
	 * the like button. mContext stays null with this constructor.
	 */
	public TopTitle(View view) {
		titleView = view.findViewById(R.id.title_bar);
		left_textview = (TextView) titleView
				.findViewById(R.id.title_left_textview);
		left_imageview = (ImageView) titleView
				.findViewById(R.id.title_left_imageview);
		middle_textview = (TextView) titleView
				.findViewById(R.id.title_middle_textview);
		right_textview = (TextView) titleView
				.findViewById(R.id.title_right_textview);
		right_imageview = (ImageView) titleView
				.findViewById(R.id.title_right_imageview);
			
		like_linear = (LinearLayout) titleView.findViewById(R.id.like_linear);
		like_linear.setVisibility(View.GONE);
		my_imageview_like = (ImageView) titleView
				.findViewById(R.id.my_imageview_like);
		
		addOne=(TextView) titleView.findViewById(R.id.addOne_tv);
		animation=AnimationUtils.loadAnimation(view.getContext(), R.anim.add_score_anim);
		
		like_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (isChanged) {
					my_imageview_like
							.setImageResource(R.drawable.icon_like_click_bu);
					addOne.setVisibility(View.VISIBLE);
					addOne.startAnimation(animation);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							addOne.setVisibility(View.GONE);
						}
					}, 1000);
				} else {
					my_imageview_like
							.setImageResource(R.drawable.icon_like_bu);
				}
				isChanged = !isChanged ? true : false;
			}
		});
		
		
	}

	public TopTitle setMiddleTitleBgRes(int resid) {
		middle_textview.setBackgroundResource(resid);
		return this;
	}
	
	public TopTitle setMiddleTitleText(String titleText) {
		// Empty or null text hides the view instead of showing a blank label.
		middle_textview.setVisibility(TextUtils.isEmpty(titleText)?View.GONE:View.VISIBLE);
		middle_textview.setText(titleText);
		return this;
	}

	public TopTitle setLeftImageRes(int resId) {
		// Only a positive resource id shows the image. Zero or a negative id hides it.
		left_imageview.setVisibility((resId>0)?View.VISIBLE:View.GONE);
		left_imageview.setImageResource(resId);
		return this;
	}

	public TopTitle setLeftText(String leftText) {
		left_textview.setVisibility(TextUtils.isEmpty(leftText)?View.GONE:View.VISIBLE);
		left_textview.setText(leftText);
		return this;
	}
	
	public TopTitle setLeftTextOrImageListener(View.OnClickListener leftOnClickListener){
		// 设置监听器时判断哪个元素显示
		if (left_imageview.getVisibility() == View.VISIBLE
				&& left_textview.getVisibility() == View.GONE) {
			left_imageview.setOnClickListener(leftOnClickListener);
		} else if (left_textview.getVisibility() == View.VISIBLE
				&& left_imageview.getVisibility() == View.GONE) {
			left_textview.setOnClickListener(leftOnClickListener);
		} else if (left_textview.getVisibility() == View.VISIBLE
				&& left_imageview.getVisibility() == View.VISIBLE) {
			left_imageview.setOnClickListener(leftOnClickListener);
			left_textview.setOnClickListener(leftOnClickListener);
		}
		return this;
	}
	
	
	public TopTitle setRightImageRes(int resId) {
		right_imageview.setVisibility((resId>0)?View.VISIBLE:View.GONE);
		right_imageview.setImageResource(resId);
		return this;
	}
	
	public TopTitle setRightText(String rightText) {
		right_textview.setVisibility(TextUtils.isEmpty(rightText)?View.GONE:View.VISIBLE);
		right_textview.setText(rightText);
		
		// Rebuilds the label as a span so the whole text is bold. With empty text the span covers
		// zero characters.
		SpannableStringBuilder gouwuche_textSp = new SpannableStringBuilder(right_textview.getText()); 
		StyleSpan boldSpan =  new StyleSpan(android.graphics.Typeface.BOLD); 
		gouwuche_textSp.setSpan(boldSpan, 0, right_textview.getText().length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);     
		right_textview.setText(gouwuche_textSp); 
		
		return this;
	}
	
	public TopTitle setRightTextOrImageListener(View.OnClickListener rightOnClickListener){
		// The image takes priority: when it is visible, the text view gets no listener even if it
		// is visible too.
		if(right_imageview.getVisibility()==View.VISIBLE){
			right_imageview.setOnClickListener(rightOnClickListener);
		}else if(right_textview.getVisibility()==View.VISIBLE){
			right_textview.setOnClickListener(rightOnClickListener);
		}
		return this;
	}
	
	public View build() {
		return titleView;
	}
	
	/**
	 * Opens the shopping mall screen through mContext, which only the activity constructor sets.
	 * This class does not attach the listener itself, so a caller must pass it to a listener
	 * setter.
	 */
	public View.OnClickListener rightOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext, ShoppingMallMainActivity.class);
			mContext.startActivity(intent);
		}
	};
}
