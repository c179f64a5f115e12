/*
 * Breaks the links between a finished screen's views and their drawables so both can be collected.
 * It does this through one static call on the screen's root view, which walks the tree depth
 * first.
 */
package com.drasalio.flashlight.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets a finished screen's views, drawables and bitmaps be collected.
 */
public class memoryUtil {

	/**
	 * Walks the view tree from root: drops each view's background and image, with their
	 * callbacks to the view, and empties each ViewGroup. An AdapterView's children belong to its
	 * adapter and stay.
	 */
	public static void recursiveRecycle(View root) {
		// A null root returns at once without effect.
		if (root == null)
			return;
		Drawable background = root.getBackground();
		if (background != null) {
			background.setCallback(null);
			root.setBackgroundDrawable(null);
		}
		if (root instanceof ImageView) {
			ImageView image = (ImageView) root;
			Drawable drawable = image.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
				image.setImageDrawable(null);
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are visited before removeAllViews, because after it they would be out of
			// reach.
			for (int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
			if (!(root instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
