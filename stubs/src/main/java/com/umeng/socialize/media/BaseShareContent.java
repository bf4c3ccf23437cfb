// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: what is shared to one platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String mShareContent;
	private String mTitle;
	private UMImage mShareImage;
	private String mTargetUrl;

	public void setShareContent(String text) {
		mShareContent = text;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setShareImage(UMImage image) {
		mShareImage = image;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
