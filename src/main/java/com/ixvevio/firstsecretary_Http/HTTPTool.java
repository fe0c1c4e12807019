/*
 * Fetches text from HTTP servers through Apache HttpClient. Two synchronized GET methods build a
 * fresh client per call and decode the body as GB2312. A POST method decodes the body as UTF-8 and
 * returns "-1" on failure. getJSONDataWithToken then hands the response cookies to ExitApplication
 * through getCookie, and HttpPost sends the cookie that ExitApplication holds back as a Cookie
 * header.
 */
package com.ixvevio.firstsecretary_Http;

import android.util.Log;

import com.ixvevio.firstsecretary_Utils.ExitApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * httpClient is one static field. getJSONData and getJSONDataWithToken run one at a time, so
 * getCookie reads the client of the call that stored it.
 */
public class HTTPTool {
	public static final String UTF_8 = "UTF-8";
	public static String hiUrl = "https://203.0.113.9:8888/firstpa/action/hi?ctype=1&ver=1.0.1&time=2013-14-12&sign=1231456";

	static DefaultHttpClient httpClient;
	static String utf8_url ;
	public static String jsonString;
	
	//请求数据并保存返回的cookie
		public static synchronized String getJSONDataWithToken(String urlStr) throws ClientProtocolException, IOException{
			// Returns the body text, or "" when the response has no entity or a
			// ClientProtocolException is caught. An IOException propagates after the connection
			// manager is shut down, and in that case getCookie is skipped.
			String jsonString = "";
			HttpGet httpGet = new HttpGet(urlStr);
			// A new client per call starts with an empty cookie store, so getCookie sees only
			// cookies set by this response. The client goes into the static field because
			// getCookie reads it from there.
			httpClient = new DefaultHttpClient();
			InputStream in = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				if(entity != null ){
					in = entity.getContent();
					jsonString = convertStreamToString(in);
				}
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch(IOException e){
	
				throw e;
			}finally{
				if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
			}
			//更新cookie 数据
			getCookie();
			return jsonString;
	}
		
	/**
	 * to convert the InputStream to String
	 * 
	 * @param in
	 * @return String
	 */
	public static String convertStreamToString(InputStream in) {

		// Wraps the stream in a GB2312 reader with a 512 KiB (524288-char) buffer. readLine drops
		// each line terminator and "\n" is appended, so "a\r\nb" comes back as "a\nb\n". A read
		// error is logged and the text read so far is returned, and in is closed in the finally
		// block.
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, "GB2312"),
					1024 * 512);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e("DataProvier convertStreamToString", e.getLocalizedMessage(),
					e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	// 普通的请求数据
	public static synchronized String getJSONData(String urlString) throws ClientProtocolException, IOException{
		// Follows the same request path as getJSONDataWithToken but does not pass cookies on. A
		// ClientProtocolException yields "", while an IOException propagates.
		HttpGet httpGet = new HttpGet(urlString);
		httpClient = new DefaultHttpClient();
		String jsonString = "";
		InputStream in = null;
		try {
	
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();
			if(entity != null ){
				in = entity.getContent();
				jsonString = convertStreamToString(in);
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			return jsonString;
		} catch(IOException e){
			throw e;
		}finally{
			if(httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return jsonString;
	}
	/*
	 * 把httpClient中的cookie保存到ExitApplication
	 */
	public static void getCookie() {
		// Walks the list from last to first: with cookies [a=1, b=2] it calls setCookie("b=2") and
		// then setCookie("a=1"), so the store's first cookie is passed last. Only name=value is
		// passed, not domain, path or expiry. The static client must have been set by an earlier
		// GET call.
		CookieStore cookieStore = httpClient.getCookieStore();
	   List<Cookie> cookies = cookieStore.getCookies();
	  for (int i = cookies.size(); i >0 ; i--) {
		
				ExitApplication.getInstance().setCookie(cookies.get(i -1).getName() + "=" + cookies.get(i -1).getValue());
			}
	}
	
	
	public static String HttpPost(String urlString){
		
		
		HttpPost httpPost=new HttpPost(urlString);
		
		//设置cookie
		if (ExitApplication.getInstance().getCookie() != null) {
			//获取cookie设置
			httpPost.setHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		
		
		HttpParams httpParams = new BasicHttpParams();
		HttpResponse response = null;
	 	DefaultHttpClient client = new DefaultHttpClient(httpParams);
	 	String result = null;
	 
		InputStream inputstream = null;
		BufferedInputStream basis = null;
		ByteArrayBuffer buffer = null;
		int ch;
		try {
			
			//设置http连接时间为３０秒
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			response = client.execute(httpPost);
			
			
			HttpEntity entity = response.getEntity();
			inputstream = entity.getContent();
			basis = new BufferedInputStream(inputstream, 8192);
			buffer = new ByteArrayBuffer(50);
			// Copies the body one byte at a time into a ByteArrayBuffer that starts at 50 bytes
			// and grows. The whole body is gathered before decoding, so multi-byte UTF-8
			// characters are never split.
			while ((ch = basis.read()) != -1)
				buffer.append(ch);

			result = EncodingUtils.getString(buffer.toByteArray(),
					HTTPTool.UTF_8);

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException both extend IOException, so
			// their catches must precede the IOException catch to compile. All three return "-1",
			// and the finally block still runs.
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
