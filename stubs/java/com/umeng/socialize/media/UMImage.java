// Stand-in for the Umeng social SDK's UMImage: the share image, kept as given (url, bitmap, resource, file or bytes).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage implements UMediaObject {

	private final Object image;

	public UMImage(Context context, String url) {
		image = url;
	}

	public UMImage(Context context, Bitmap bitmap) {
		image = bitmap;
	}

	public UMImage(Context context, int resId) {
		image = resId;
	}

	public UMImage(Context context, File file) {
		image = file;
	}

	public UMImage(Context context, byte[] bytes) {
		image = bytes;
	}
}
