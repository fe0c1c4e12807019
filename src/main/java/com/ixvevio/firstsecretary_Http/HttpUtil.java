/*
 * Posts a form built from a map of string pairs, sends the cookie string held by ExitApplication,
 * and returns the response body decoded as UTF-8, or "-1" on failure. It follows the same read and
 * cleanup steps as HTTPTool.HttpPost but adds a form body.
 */
package com.ixvevio.firstsecretary_Http;

import com.ixvevio.firstsecretary_Utils.ExitApplication;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class HttpUtil {

    static String private_key    =  "KQEcPVt4CUV3JHY=";
    static String key = "";
    
	public static String url = "bCO9iJphV3j3jf7nPdLdzg2lWGThNGRkWceubmRmbdD9PaOaWXWOG9WBS9sXN6FBMRWJMBeROS4PV6jmKvsaz07lKGFeqH5=";

	/**
	 * The target is server + method with nothing inserted between them, so "srv/" with "login"
	 * gives "srv/login"; any separator must already be in one of the two. psPamas must not be
	 * null, and an empty map sends an empty form.
	 */
	public static String HttpPost(String server, String method,
			Map<String, String> psPamas) {
		HttpPost httpPost = new HttpPost(server + method);
		HttpParams httpParams = new BasicHttpParams();
		HttpResponse response = null;
	
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		String result = null;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Here key is the loop variable and shadows the static field key. Pairs follow the map's
		// keySet order, so a HashMap gives no fixed field order.
		for (String key : psPamas.keySet()) {
			params.add(new BasicNameValuePair(key, psPamas
					.get(key)));
		}

		InputStream inputstream = null;
		BufferedInputStream basis = null;
		ByteArrayBuffer buffer = null;
		int ch;
		try {
			httpPost.addHeader("Cookie", ExitApplication.getInstance().getCookie());
			// Values are URL-encoded as UTF-8. This constructor can throw
			// UnsupportedEncodingException, which the first catch turns into "-1".
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTPTool.UTF_8));
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			response = client.execute(httpPost);

			HttpEntity entity = response.getEntity();
			inputstream = entity.getContent();

			basis = new BufferedInputStream(inputstream, 8192);
			buffer = new ByteArrayBuffer(50);
			while ((ch = basis.read()) != -1)
				buffer.append(ch);

			result = EncodingUtils.getString(buffer.toByteArray(),
					HTTPTool.UTF_8);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "-1";
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return "-1";
		} catch (IOException e) {
			e.printStackTrace();
			return "-1";
		} finally {
			try {
				if (inputstream != null) {
					inputstream.close();
				}

				if (basis != null) {
					basis.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}

		return result;
	}

}
