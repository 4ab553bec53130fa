// Stand-in for ShareSDK's Platform: share() sends nothing, it records the params (with the platform's
// name) in SHARES, the last shares in order, for tests to read and clear.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	public static final List<ShareParams> SHARES = new ArrayList<ShareParams>();

	private String name;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams params) {
		params.platform = name;
		SHARES.add(params);
	}

	public static class ShareParams {
		public String platform;
		public int shareType;
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public Bitmap imageData;
		public String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return platform + " " + title + " " + text + " " + url;
		}
	}
}
