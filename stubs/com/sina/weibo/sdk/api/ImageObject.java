// Stand-in for the Sina Weibo SDK's image part of a share: keeps the bitmap it is given.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	public Bitmap bitmap;

	public void setImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
