// Stand-in for xUtils 2 (com.lidroid.xutils): loads an image URL on a background thread
// and shows it in the view on the main thread (no cache).
package com.lidroid.xutils;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class BitmapUtils {

	// The last URL asked for each view, so a recycled list row shows its newest image only.
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	/** The context is not needed: every caller shows its images in an ImageView. */
	public BitmapUtils(Context context) {
	}

	public void display(final ImageView container, final String uri) {
		wanted.put(container, uri);
		final Handler handler = new Handler(Looper.getMainLooper());
		// Each call starts its own thread, whereas xUtils queues image loads on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					byte[] body = HttpUtils.execute(HttpMethod.GET, uri, null).body;
					bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
				} catch (HttpException e) {
					Log.w("BitmapUtils", uri + ": " + e.getMessage());
					return;
				}
				if (bitmap == null) {
					Log.w("BitmapUtils", uri + ": not an image");
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						container.setImageBitmap(bitmap);
					}
				});
			}
		}, "BitmapUtils").start();
	}
}
