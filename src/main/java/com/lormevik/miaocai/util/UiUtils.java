/*
 * Static helpers that reach the application's resources and main-thread handler through App.
 * Callers need no Context, but every method depends on App.getInstance() or App.mainHandler being
 * available.
 */
package com.lormevik.miaocai.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lormevik.miaocai.global.App;

import java.text.DecimalFormat;

public class UiUtils {
	public static void runOnUIThread(Runnable task) {
		// Posting always queues the task, so it runs later even when the caller is already on the
		// main thread.
		App.mainHandler.post(task);
	}

	/**
	 * A null child, or a parent that is not a ViewGroup, leaves the view unchanged. Detaching it
	 * lets the view be added to another parent without the "child already has a parent"
	 * IllegalStateException.
	 */
	public static void removeChildView(View child) {
		if (child != null) {
			ViewParent viewParent = child.getParent();
			if (viewParent != null) {
				if (viewParent instanceof ViewGroup) {
					((ViewGroup) viewParent).removeView(child);
				}
			}
		}
	}

	public static Drawable getDrawable(int resId) {
		Drawable icon = App.getInstance().getResources().getDrawable(resId);
		return icon;
	}

	public static String getString(int resId) {
		String string = App.getInstance().getResources().getString(resId);
		return string;
	}

	public static String[] getStringArray(int resId) {
		String[] array = App.getInstance().getResources()
				.getStringArray(resId);
		return array;
	}

	public static int getColor(int resId) {
		return App.getInstance().getResources().getColor(resId);
	}

	public static int getDimens(int resId) {
		return App.getInstance().getResources().getDimensionPixelSize(resId);
	}
	
	/**
	 * The "0.00" pattern prints exactly two decimals with DecimalFormat's default half-even
	 * rounding; for example, 3.456f gives "3.46" and 5f gives "5.00".
	 */
	public static String hold2DecimalDigits(float num) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(num);
	}

}
