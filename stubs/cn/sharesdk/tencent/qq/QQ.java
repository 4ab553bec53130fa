// Stand-in for ShareSDK's QQ platform: its name and its share params (with the title link).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}
	}
}
