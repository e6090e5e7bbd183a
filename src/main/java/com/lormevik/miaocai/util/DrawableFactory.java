/*
 * Builds drawables in code: a solid rounded rectangle, and a state list that shows one drawable
 * while a view is pressed or selected and another drawable otherwise.
 */
package com.lormevik.miaocai.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableFactory {
	public static Drawable generateDrawable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		// The radius is in pixels and applies to all four corners; 0 gives square corners.
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static Drawable generateSelector(Drawable pressed, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		int pressedState = android.R.attr.state_pressed;
		int selectedState = android.R.attr.state_selected;
		drawable.addState(new int[] { pressedState }, pressed);
		drawable.addState(new int[] { selectedState }, pressed);
		// A StateListDrawable uses the first entry that matches, so this empty, match-anything set
		// must come last. Placed first, it would hide the pressed and selected entries.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
