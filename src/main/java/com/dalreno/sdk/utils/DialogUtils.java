/*
 * Builds dialogs without a title around a given view. buildMatch also stretches the window to full
 * screen width, with the height wrapping the content.
 */
package com.dalreno.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtils {
	public static Dialog build(Activity activity, View view, boolean cancelable) {
		Dialog dialog = new Dialog(activity);
		// requestWindowFeature must come before setContentView, which is why the no-title flag is
		// set first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * 宽度铺满屏幕
	 */
	public static Dialog buildMatch(Activity activity, View view, boolean cancelable) {
		Dialog dialog = build(activity, view, cancelable);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
