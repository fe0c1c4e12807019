// Stand-in for xUtils 2 (com.lidroid.xutils): loads an image URL on a background thread
// and shows it in the view on the main thread (no cache).
package com.lidroid.xutils;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class BitmapUtils {

	private final Context context;
	// The last URL asked for each view, so a recycled list row shows its newest image only.
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public <T extends View> void display(final T container, final String uri) {
		wanted.put(container, uri);
		final Handler handler = new Handler(Looper.getMainLooper());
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
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (!uri.equals(wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		}, "BitmapUtils").start();
	}
}
