/*
 * Centred loading dialog. It uses the CustomProgressDialog style and the custom_progress_dialog
 * layout, and setMessage updates its label.
 */
package com.dorvarel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obrotia.poiandroid.R;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// createDialog is the intended entry point. It sets the theme and the layout that
		// setMessage relies on.
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.custom_progress_dialog);
		// Centres the dialog window on screen.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * 设置提示内容
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// The label is found only when the layout was set, as createDialog does. Without it the
		// text is skipped and no exception is thrown.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
		// Returns this, so calls can be chained, for example
		// createDialog(ctx).setMessage(text).show().
		return this;
	}
}
