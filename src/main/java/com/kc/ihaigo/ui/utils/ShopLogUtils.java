package com.kc.ihaigo.ui.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kc.ihaigo.R;

public class ShopLogUtils {
	
	/**
	 * Unlike the other icon helpers, a null or unmatched name hides the view with GONE. A match
	 * shows it again, so a reused view hidden earlier shows the logo. Matching is case-sensitive.
	 */
	public static void setJackCircle(ImageView img, String name) {
		img.setVisibility(View.VISIBLE);
		if ("Amazon".equals(name)) {
			img.setBackgroundResource(R.drawable.log_amazon);
		} else if ("bestbuy".equals(name)) {
			img.setBackgroundResource(R.drawable.log_bestbuy);
		} else if ("ebay".equals(name)) {
			img.setBackgroundResource(R.drawable.log_ebay);
		} else if ("walmart".equals(name)) {
			img.setBackgroundResource(R.drawable.log_walmart);
		} else if ("全部".equals(name)) {
			img.setBackgroundResource(R.drawable.icon_all);
		} else {
			img.setVisibility(View.GONE);
		}
	}
	/**
	 * Same mapping and hiding rule for a TextView.
	 */
	public static void setJackCircle(TextView text, String name) {
		text.setVisibility(View.VISIBLE);
		if ("Amazon".equals(name)) {
			text.setBackgroundResource(R.drawable.log_amazon);
		} else if ("bestbuy".equals(name)) {
			text.setBackgroundResource(R.drawable.log_bestbuy);
		} else if ("ebay".equals(name)) {
			text.setBackgroundResource(R.drawable.log_ebay);
		} else if ("walmart".equals(name)) {
			text.setBackgroundResource(R.drawable.log_walmart);
		} else if ("全部".equals(name)) {
			text.setBackgroundResource(R.drawable.icon_all);
		} else {
			text.setVisibility(View.GONE);
		}
	}
}
