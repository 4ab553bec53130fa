/*
 * Sets an ImageView's background to a category drawable chosen by the category name, matched
 * exactly against the listed names once spaces are removed.
 */
package com.kc.ihaigo.ui.utils;

import android.widget.ImageView;

import com.kc.ihaigo.R;

public class CategoryLogUtil {

	public static void setCategoryLog(ImageView img, String categoryName) {
		// Removing spaces lets a name with stray spaces still match; a null name throws here, and
		// a name that matches nothing leaves the current background untouched.
		String name = categoryName.replace(" ", "");
		if ("电子数码".equals(name)) {
			img.setBackgroundResource(R.drawable.class_3c);
		} else if ("服饰鞋帽".equals(name)) {
			img.setBackgroundResource(R.drawable.class_cloth);
		} else if ("个护化妆".equals(name)) {
			img.setBackgroundResource(R.drawable.class_makeup);
		} else if ("家居电器".equals(name)) {
			img.setBackgroundResource(R.drawable.class_home);
		} else if ("母婴玩具".equals(name)) {
			img.setBackgroundResource(R.drawable.class_baby);
		} else if ("日用百货".equals(name)) {
			img.setBackgroundResource(R.drawable.class_groceries);
		} else if ("食品健康".equals(name)) {
			img.setBackgroundResource(R.drawable.class_health);
		} else if ("箱包手袋".equals(name)) {
			img.setBackgroundResource(R.drawable.class_bag);
		} else if ("运动户外".equals(name)) {
			img.setBackgroundResource(R.drawable.class_sports);
		} else if ("钟表首饰".equals(name)){
			img.setBackgroundResource(R.drawable.class_watch);
		} else if ("全部".equals(name)) {
			img.setBackgroundResource(R.drawable.icon_all);
		}
		
	}
}
