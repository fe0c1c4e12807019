// Stand-in for xUtils 2 (com.lidroid.xutils): an Apache HttpClient request built from a method, a URL and RequestParams.
package com.lidroid.xutils.http.client;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class HttpRequest extends HttpEntityEnclosingRequestBase {

	/**
	 * Only four methods here; the xUtils enum also has HEAD, OPTIONS and others.
	 */
	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}

	private final HttpMethod method;

	public HttpRequest(HttpMethod method, String url, RequestParams params)
			throws UnsupportedEncodingException {
		this.method = method;
		if (params != null && !params.queryParams.isEmpty()) {
			url += (url.indexOf('?') < 0 ? "?" : "&")
					+ URLEncodedUtils.format(params.queryParams, Consts.UTF_8);
		}
		setURI(URI.create(url));
		if (params == null) {
			return;
		}
		for (Header header : params.headers) {
			addHeader(header);
		}
		if (!params.fileParams.isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
					.setCharset(Consts.UTF_8);
			ContentType text = ContentType.create("text/plain", Consts.UTF_8);
			for (NameValuePair pair : params.bodyParams) {
				builder.addTextBody(pair.getName(), pair.getValue(), text);
			}
			for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
				builder.addBinaryBody(entry.getKey(), entry.getValue());
			}
			setEntity(builder.build());
		} else if (!params.bodyParams.isEmpty()) {
			setEntity(new UrlEncodedFormEntity(params.bodyParams, "UTF-8"));
		}
	}

	@Override
	public String getMethod() {
		return method.name();
	}
}
