/*
 * Shows short toasts through a single reused Toast built on the application context. A new message
 * replaces the current toast's text instead of queuing behind it.
 */
package com.lormevik.miaocai.util;

import android.widget.Toast;

import com.lormevik.miaocai.global.App;

/**
 * Toast统一管理类
 *
 */
public class ToastUtils {

	private static Toast toast;

	/**
	 * 显示吐司t
	 *
	 */
	public static void showToast(String text) {
		// The Toast is created on the first call only, and every later call only changes its text.
		if (toast == null)
			toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
		else
			toast.setText(text);

		toast.show();

	}

}
