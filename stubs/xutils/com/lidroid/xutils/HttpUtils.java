// Stand-in for xUtils 2 (com.lidroid.xutils): HTTP requests through the Apache HttpClient,
// send() on a background thread with callbacks on the main thread, sendSync() on the calling thread.
package com.lidroid.xutils;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.http.client.ResponseStream;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	// https only: every URL of the app is https (default certificate and host checks), and no cookie store (the app sends its own Cookie header).
	private static final CloseableHttpClient CLIENT;
	static {
		// Only https is registered, so an http URL fails with an HttpException here; xUtils
		// registers both http and https.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("https", SSLConnectionSocketFactory.getSocketFactory()).build());
		manager.setMaxTotal(20);
		manager.setDefaultMaxPerRoute(10);
		CLIENT = HttpClients.custom().setConnectionManager(manager).disableCookieManagement()
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
						.setSocketTimeout(TIMEOUT).build()).build();
	}

	static final class Reply {
		final int statusCode;
		final byte[] body;

		Reply(int statusCode, byte[] body) {
			this.statusCode = statusCode;
			this.body = body;
		}
	}

	/** There is no cache: nothing to set. */
	public HttpUtils configDefaultHttpGetCacheExpiry(long expiry) {
		return this;
	}

	/**
	 * Returns nothing, so a request cannot be cancelled; xUtils returns an HttpHandler for that.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Reply reply = execute(method, url, params);
					final String text = new String(reply.body, "UTF-8");
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// Called once, after the whole body has been read, whereas xUtils
							// reports progress as the data arrives.
							callBack.onLoading(reply.body.length, reply.body.length, false);
							callBack.onSuccess(new ResponseInfo<T>((T) text));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e
							: new HttpException(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}, "HttpUtils").start();
	}

	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params)
			throws HttpException {
		Reply reply = execute(method, url, params);
		return new ResponseStream(reply.statusCode, reply.body);
	}

	/** Runs one request and reads the whole body; a status of 300 or more is a failure. */
	static Reply execute(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			CloseableHttpResponse response = CLIENT.execute(new HttpRequest(method, url, params));
			try {
				int status = response.getStatusLine().getStatusCode();
				byte[] body = response.getEntity() == null ? new byte[0]
						: EntityUtils.toByteArray(response.getEntity());
				if (status >= 300) {
					throw new HttpException("HTTP " + status + " "
							+ response.getStatusLine().getReasonPhrase());
				}
				return new Reply(status, body);
			} finally {
				response.close();
			}
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			throw new HttpException(e);
		}
	}
}
