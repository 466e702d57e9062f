/*
 * Gives fragments a set of view-lookup helpers. Each init method calls findViewById on the root
 * view it is given and casts the result to the requested widget type, and showImage looks up an
 * ImageView in an activity and sets its image from a parsed URI. The helpers keep no state, so
 * subclasses can call them in any order once their layout has been inflated.
 */
package com.veldadex.aqjd.fragement;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldadex.aqjd.view.MyGrid4AqjdView;
import com.veldadex.aqjd.xlistview.XList4AqjdView;

public class Base4AqjdFragment extends Fragment {

	/**
	 * Only delegates to the framework. Subclasses build their views in onCreateView and then use
	 * the helpers below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 设置图片加载显示
	public void showImage(Activity activity, String struri, int id) {
		// The id is searched in the activity's whole content view, not in this fragment's own
		// view. If no ImageView has that id, setImageURI is called on null and throws
		// NullPointerException.
		Uri uri = Uri.parse(struri);
		ImageView draweeView = (ImageView) activity.findViewById(id);
		draweeView.setImageURI(uri);
	}

	/**
	 * EditText的初始化加载
	 * 
	 * @param id
	 */
	public EditText initEditText(View view, int id) {
		// findViewById returns null when no descendant of view has the id, so callers can receive
		// null. If a view of another type has the id, the cast throws ClassCastException. The same
		// two rules hold for every init helper below.
		EditText editText = (EditText) view.findViewById(id);
		return editText;
	}

	/**
	 * button的初始化加载
	 * 
	 * @param id
	 */
	public Button initButton(View view, int id) {
		Button button = (Button) view.findViewById(id);
		return button;
	}

	/**
	 * Imageview的初始化加载
	 * 
	 * @param id
	 */
	public ImageView initImageview(View view, int id) {
		ImageView imageview = (ImageView) view.findViewById(id);

		return imageview;
	}

	/**
	 * TextView的初始化加载
	 * 
	 * @param id
	 */
	public TextView initTextView(View view, int id) {
		TextView textView = (TextView) view.findViewById(id);
		return textView;
	}

	/**
	 * LinearLayout 的初始化加载
	 * 
	 * @param id
	 */

	public LinearLayout initLinearLayout(View view, int id) {
		LinearLayout linearLayout = (LinearLayout) view.findViewById(id);

		return linearLayout;
	}

	/**
	 * RelativeLayout 的初始化加载
	 * 
	 * @param id
	 */

	public RelativeLayout initRelativeLayout(View view, int id) {
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(id);

		return relativeLayout;
	}

	/**
	 * XListView的初始化加载
	 * 
	 * @param id
	 */
	public XList4AqjdView initXListView(View view, int id) {
		// The id must name an XList4AqjdView in the inflated layout. Any list adapter or listener
		// has to be set by the caller.
		XList4AqjdView xListView = (XList4AqjdView) view.findViewById(id);

		return xListView;
	}

	/**
	 * MyGridView 的初始化加载
	 * 
	 * @param id
	 */

	public MyGrid4AqjdView initMyGridView(View view, int id) {
		MyGrid4AqjdView myGridView = (MyGrid4AqjdView) view.findViewById(id);

		return myGridView;
	}

	/**
	 * WebView 的初始化加载
	 * 
	 * @param view
	 * @param id
	 * @return
	 */
	public WebView initWebView(View view, int id) {
		// Only finds the WebView. Settings, clients and the page to load are left for the caller
		// to configure.
		WebView myWebView = (WebView) view.findViewById(id);

		return myWebView;
	}

	/**
	 * ProgressBar 的初始化加载
	 * 
	 * @param view
	 * @param id
	 * @return
	 */
	public ProgressBar initProgressBar(View view, int id) {
		ProgressBar myProgressBar = (ProgressBar) view.findViewById(id);

		return myProgressBar;
	}

}
