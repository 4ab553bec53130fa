/*
 * Sets an ImageView's background from a category key that matches the drawable's own name, after
 * removing spaces from the key.
 */
package com.kc.ihaigo.ui.utils;

import android.widget.ImageView;

import com.kc.ihaigo.R;

public class EnCategoryLogUtil {

	public static void setCategoryLog(ImageView img, String categoryName) {
		// A null key throws here; an unmatched key changes nothing, so a reused view keeps its old
		// background.
		String name = categoryName.replace(" ", "");
		if ("class_3c".equals(name)) {
			img.setBackgroundResource(R.drawable.class_3c);
		} else if ("class_cloth".equals(name)) {
			img.setBackgroundResource(R.drawable.class_cloth);
		} else if ("class_makeup".equals(name)) {
			img.setBackgroundResource(R.drawable.class_makeup);
		} else if ("class_home".equals(name)) {
			img.setBackgroundResource(R.drawable.class_home);
		} else if ("class_baby".equals(name)) {
			img.setBackgroundResource(R.drawable.class_baby);
		} else if ("class_groceries".equals(name)) {
			img.setBackgroundResource(R.drawable.class_groceries);
		} else if ("class_health".equals(name)) {
			img.setBackgroundResource(R.drawable.class_health);
		} else if ("class_bag".equals(name)) {
			img.setBackgroundResource(R.drawable.class_bag);
		} else if ("class_sports".equals(name)) {
			img.setBackgroundResource(R.drawable.class_sports);
		} else if ("class_watch".equals(name)){
			img.setBackgroundResource(R.drawable.class_watch);
		} else if ("全部".equals(name)) {
			img.setBackgroundResource(R.drawable.icon_all);
		}
		
	}
}
