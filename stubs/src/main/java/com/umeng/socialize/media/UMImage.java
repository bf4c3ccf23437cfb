// Stand-in for the Umeng share and sign-in SDK, written from the app's calls: an image to share, by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mUrl;

	public UMImage(Context context, String url) {
		mUrl = url;
	}
}
