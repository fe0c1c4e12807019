/*
 * Sends one HTTP request through the xUtils client and reports back through the caller's Handler.
 * A stored cookie becomes a Cookie header. POST parameters go into the body, and other methods get
 * them as a URL query string. On success the Handler gets a Message with the caller's code in what
 * and the ResponseInfo in obj. On failure it gets an empty message with code 25, so callers'
 * success codes must differ from that value.
 */
package com.ixvevio.firstsecretary_Utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.util.Map;

/**
 * A single shared instance is used. mHandler and handlerSuccessMsg are overwritten by every
 * sendHttp call, but each callback uses the handler and code captured from its own call.
 */
public class MyHttpUtils 
{	
	//声明自己
	private static MyHttpUtils mMyHttpUtils = new MyHttpUtils();
	//返回自己
	public static MyHttpUtils getInstance()
	{
		return mMyHttpUtils;
	}
	//私有构造函数
	private MyHttpUtils()
	{
		
	}
	
	//保存mHandler
	private Handler mHandler;
	//保存handlerSuccessMsg
	private int handlerSuccessMsg;
	
	//发送请求，请求方式，请求路径，请求参数，过渡线程，成功编号
	public void sendHttp(HttpRequest.HttpMethod method ,String url , Map<String, String> params , Handler handler , int handlerSuccessMsg)
	{
		//给mHandler
		mHandler = handler;
		//给handlerSuccessMsg
		this.handlerSuccessMsg = handlerSuccessMsg;
		
		//声明向服务器发送请求的对象
		RequestParams rp = new RequestParams();
		//判断有没有携带密钥
		if(ExitApplication.getInstance().getCookie() != null)
		{
			//携带密钥
			rp.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		
		//判断请求方式
		if(HttpRequest.HttpMethod.POST == method)
		{
			//判断是否有请求参数
			if(params != null && !params.isEmpty())
			{
				//循环设置请求参数
				for (String key : params.keySet()) 
				{
					rp.addBodyParameter(key, params.get(key));
				}
			}
		}
		else//请求方式是get
		{
			//判断是否有请求参数
			if(params != null && !params.isEmpty())
			{
				//声明SBuilder
				StringBuilder sBuilder = new StringBuilder(url);
				sBuilder.append("?");
				//循环添加请求参数
				for (String key : params.keySet()) 
				{
					// Values go through Uri.encode and keys do not. For url "a/b" and params {k="x
					// y"}, this builds "a/b?k=x%20y&", and the trailing ampersand is removed next.
					// Parameter order follows the map's iteration order.
					sBuilder.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
				}
				
				//删除最后一个&
				sBuilder.deleteCharAt(sBuilder.length()-1);
				//给url
				url = sBuilder.toString();
			}
		}
		
		Log.e("info", "url="+url);
		
		//声明网络操作类
		HttpUtils http = new HttpUtils();
		//发送请求
		http.send(method, url, rp, new RequestCallBack<String>()
		{
			//请求失败
			public void onFailure(HttpException error, String msg)
			{
				//给主线程发送失败编号
				handler.sendEmptyMessage(25);
			};
			
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				//打印响应数据
				Log.e("result", responseInfo.result);
				//声明Message
				Message msg = new Message();
				//给Message赋值
				msg.what = handlerSuccessMsg;
				msg.obj = responseInfo;
				//给主线程发送数据
				handler.sendMessage(msg);
			};
		});
	}
	
	
	
}
