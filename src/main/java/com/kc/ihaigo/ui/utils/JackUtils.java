/*
 * Maps a short country code to its jack_ drawable and sets it as the ImageView background. It
 * knows three codes that JackCircleUtils lacks (AUS, BE, KOR) and has no "all" entry.
 */
package com.kc.ihaigo.ui.utils;

import android.widget.ImageView;

import com.kc.ihaigo.R;

public class JackUtils {
	
	public static void setJack(ImageView img, String name) {
		// The literal sits on the left of equals, so a null code matches nothing instead of
		// throwing; any unmatched code leaves the background unchanged.
		if ("US".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_us);
		} else if ("MEX".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_mex);
		} else if ("CAN".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_can);
		} else if ("DE".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_de);
		} else if ("ESP".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_esp);
		} else if ("FR".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_fr);
		} else if ("IN".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_in);
		} else if ("IT".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_it);
		} else if ("JP".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_jp);
		} else if ("UK".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_uk);
		} else if ("AUS".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_aus);
		} else if ("BE".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_be);
		} else if ("KOR".equals(name)) {
			img.setBackgroundResource(R.drawable.jack_kor);
		}
	}
}
