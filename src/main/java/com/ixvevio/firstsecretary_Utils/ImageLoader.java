/*
 * Has only a constructor, which ignores its context and keeps no state.
 */
package com.ixvevio.firstsecretary_Utils;

import android.content.Context;

/**
 * Image loader of the list adapters. The adapters only construct it (their images go through
 * BitmapUtils), so it holds nothing.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
