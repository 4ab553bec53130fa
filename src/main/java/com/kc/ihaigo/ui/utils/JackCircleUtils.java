/*
 * Maps a short country code to its jack_c_ drawable and sets it as the ImageView background, with
 * the same non-ASCII "all" key as the category helpers mapping to the all icon.
 */
package com.kc.ihaigo.ui.utils;

import android.widget.ImageView;

import com.kc.ihaigo.R;

public class JackCircleUtils {
	
	public static void setJackCircle(ImageView img, String name) {
		// Matching is exact and case-sensitive, with no trimming; a null or unknown code sets
		// nothing and leaves the old background.
		if ("US".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_us);
		} else if ("MEX".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_mex);
		} else if ("CAN".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_can);
		} else if ("DE".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_de);
		} else if ("ESP".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_esp);
		} else if ("FR".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_fr);
		} else if ("IN".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_in);
		} else if ("IT".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_it);
		} else if ("JP".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_jp);
		} else if ("UK".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_c_uk);
		} else if ("全部".equals(name)) {
			img.setBackgroundResource(R.drawable.icon_all);
		} 
	}
}
