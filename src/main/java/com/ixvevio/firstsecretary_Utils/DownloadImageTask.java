/*
 * Fetches a server image on a background thread, sending the shared session cookie, decodes it
 * into a Bitmap and sets it on the ImageView on the main thread. The full URL is Utils.fianl_url
 * plus the relative path, fixed at construction.
 */
package com.ixvevio.firstsecretary_Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Loads an image from the server (path relative to .../firstpa/) with the session cookie and
 * shows it in an ImageView. Nothing changes when the request or the decoding fails.
 */
public class DownloadImageTask extends AsyncTask<Map, Void, Bitmap> {
	private String url;
	private ImageView imageView;

	public DownloadImageTask(Context context, String relativeUrl, ImageView imageView) {
		this.url = Utils.fianl_url + relativeUrl;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(Map... params) {
		// Each task uses a new client, and the finally block shuts it down on every path,
		// including the early returns.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);
			String cookie = ExitApplication.getInstance().getCookie();
			// Without a stored cookie the request goes out with no session.
			if (cookie != null) {
				get.setHeader("Cookie", cookie);
			}
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return null;
			}
			byte[] data = EntityUtils.toByteArray(entity);
			// The body is read even for a non-200 response; any status other than 200, or an empty
			// body, gives null.
			if (response.getStatusLine().getStatusCode() != 200 || data.length == 0) {
				return null;
			}
			// decodeByteArray returns null for bytes that are not a decodable image, and
			// onPostExecute then leaves the view unchanged.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			Log.e("DownloadImageTask", "load failed: " + url, e);
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}
