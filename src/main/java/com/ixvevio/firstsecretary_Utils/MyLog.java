/*
 * Acts as a process-wide switch around android.util.Log: i and e forward to Log only while the
 * shared enabled flag, initially true, is set.
 */
package com.ixvevio.firstsecretary_Utils;

import android.util.Log;

public class MyLog 
{
	//声明自己
	private static MyLog mMyLog = new MyLog();
	//声明布尔
	private boolean enabled = true;
	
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
	public void open(boolean enabled)
	{
		// open and close both just store their argument, so close(false) disables logging and
		// close(true) enables it.
		this.enabled = enabled;
	}
	//关
	public void close(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	
	public void i(String tag , String msg)
	{
		if(enabled)
		{
			Log.i(tag, msg);
		}
	}
	public void e(String tag , String msg)
	{
		if(enabled)
		{
			Log.e(tag, msg);
		}
	}
}
