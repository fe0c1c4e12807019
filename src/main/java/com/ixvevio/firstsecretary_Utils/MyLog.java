package com.ixvevio.firstsecretary_Utils;

import android.util.Log;

public class MyLog 
{
	//声明自己
	private static MyLog mMyLog = new MyLog();
	//声明布尔
	private boolean temp = true;
	
	//私有构造函数
	private MyLog()
	{
		
	}
	
	//返回自己
	public static MyLog getInstence()
	{
		return mMyLog;
	}
	
	//开
	public void open(boolean temp)
	{
		this.temp = temp;
	}
	//关
	public void close(boolean temp)
	{
		this.temp = temp;
	}
	
	
	public void i(String tag , String msg)
	{
		if(temp)
		{
			Log.i(tag, msg);
		}
	}
	public void e(String tag , String msg)
	{
		if(temp)
		{
			Log.e(tag, msg);
		}
	}
}
