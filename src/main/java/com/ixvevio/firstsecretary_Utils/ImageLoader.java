package com.ixvevio.firstsecretary_Utils;

import android.content.Context;

/**
 * Image loader of the list adapters. The adapters only construct it (their images go through
 * BitmapUtils), so it holds its context and nothing more.
 */
public class ImageLoader {
	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
