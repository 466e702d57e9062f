/*
 * Base fragment for the list screens, giving them helpers that find a widget by resource id inside
 * a given root view and return it cast to its widget type. Each init helper is one findViewById
 * and a cast, so it returns null when the id is absent from that root and throws
 * ClassCastException when the id belongs to another kind of widget.
 */
package com.veldadex.zgjc.fragement;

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

import com.norvilia.home.MyGridView;
import com.dorvarel.xlistview.XListView;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Searches the whole activity rather than a fragment's root, so the image view must already be
	 * in the activity's content; the string is parsed into a Uri and passed straight to
	 * setImageURI.
	 */
	public void showImage(Activity activity, String struri, int id) {
		Uri uri = Uri.parse(struri);
		ImageView draweeView = (ImageView) activity.findViewById(id);
		draweeView.setImageURI(uri);
	}

	public EditText initEditText(View view, int res) {
		EditText e = (EditText) view.findViewById(res);
		return e;
	}

	public Button initButton(View view, int res) {
		Button e = (Button) view.findViewById(res);
		return e;
	}

	public ImageView initImageview(View view, int res) {
		ImageView e = (ImageView) view.findViewById(res);
		return e;
	}

	public TextView initTextView(View view, int res) {
		TextView e = (TextView) view.findViewById(res);
		return e;
	}

	public LinearLayout initLinearLayout(View view, int res) {
		LinearLayout e = (LinearLayout) view.findViewById(res);
		return e;
	}

	public RelativeLayout initRelativeLayout(View view, int res) {
		RelativeLayout e = (RelativeLayout) view.findViewById(res);
		return e;
	}

	public XListView initXListView(View view, int res) {
		XListView e = (XListView) view.findViewById(res);
		return e;
	}

	public MyGridView initMyGridView(View view, int res) {
		MyGridView e = (MyGridView) view.findViewById(res);
		return e;
	}

	public WebView initWebView(View view, int res) {
		WebView myWebView = (WebView) view.findViewById(res);
		return myWebView;
	}
	

	public ProgressBar initProgressBar(View view, int res) {
		ProgressBar myProgressBar = (ProgressBar) view.findViewById(res);
		return myProgressBar;
	}

}
