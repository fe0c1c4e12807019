/*
 * Provides static helpers for screen size and density, a compact timestamp string, and format
 * checks for Chinese mobile numbers and names. It also holds shared constants for the service
 * phone number and the API base URL.
 */
package com.ixvevio.firstsecretary_Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	
	//用户客户电话号码（客服电话）
	public final static String customer_tel = "4000000000";
	
	public final static String fianl_url = "https://api.service.example:12854/firstpa/";
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) 
	{
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getWidth();
	}
	
	/**
	 * 获取屏幕高度
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) 
	{
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		return display.getHeight();
	}
	
	/**
	 * 获取屏幕密度
	 * @param context
	 * @return
	 */
	public static float getScreenDensity(Context context) 
	{
		try 
		{
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(dm);
			return dm.density;
		} catch (Exception e) 
		{
			// Any failure while reading the display metrics yields 1.0, the baseline density, so
			// callers can still scale by the result.
			return 1.0F;
		}

	}
	
	//获取当前时间
	public static String getDateTime() 
	{
		//创建日期格式化对象
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// The pattern gives a 14-digit string running from year to second with no separators.
		System.out.println(df.format(new Date()));
		return df.format(new Date());

	}
	
	
	//判断是不是电话号码
	public static boolean isMobileNO(String mobiles)
	{
		//判断位数是否是11位
		if(mobiles.length() !=11)
		{
			//返回用户信息错误
			return false;
		}
		else
		{
			// A null argument throws from length() before this try is reached. For "13812345678",
			// the prefix 138 matches 13[0-9] and eight digits follow, so it passes. "15412345678"
			// fails because the class after 15 excludes 4.
			try
			{
				boolean flag = false;
				//声明正则表达式
				//以13、15（154除外）或18开头，后面再跟8个数字
				Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$");
				//匹配
				Matcher m = p.matcher(mobiles);
				//开始匹配
				flag = m.matches();
				//返回匹配是否符合标准
				return flag;
			}
			catch (Exception e) 
			{
				//出现异常，匹配失败
				return false;
			}
		}
	}
	
	/**
	 * 判断是否是姓名
	 * @param name
	 * @return
	 */
	public static boolean isName(String name)
	{
		//判断名字是否为空
		if(name.length() ==0)
		{
			//返回用户信息错误
			return false;
		}
		else
		{
			// Only one or more characters from the ranges U+4E00 to U+9FA5 and U+F900 to U+FA2D
			// pass, so a name containing a space or a Latin letter fails. A null name throws
			// before this try.
			try
			{
				boolean flag = false;
				//声明正则表达式
				Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uf900-\\ufa2d]+$");
				//匹配
				Matcher m = p.matcher(name);
				//开始匹配
				flag = m.matches();
				//返回匹配是否符合标准
				return flag;
			}
			catch (Exception e) 
			{
				//出现异常，匹配失败
				return false;
			}
		}
	}
}
