/*
 * Small helpers shared by the app's screens: string settings kept in private SharedPreferences
 * files, the current time and epoch dates as text, the app's version name, a phone-call Intent and
 * a rounded-corner copy of a bitmap. The preference methods are instance methods and the rest are
 * static. None of them keeps state between calls, so a fresh UtilTools reads what another one
 * wrote.
 */
package com.ixvevio.firstsecretary_Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilTools {

	/**
	 * 读取SharedPreferences file 中 key 的值，没有时返回 ""
	 */
	public String getValue(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	/**
	 * 写入SharedPreferences file 中 key 的值
	 */
	public void setValue(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// commit writes to disk before it returns, so a getValue right afterwards, even from
		// another UtilTools, sees the new value; writing the same key again replaces the old
		// value.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 当前时间, "yyyy-MM-dd HH:mm:ss.SSS". The text sorts in time order, which the car table
	 * uses to list the most recently used car first.
	 */
	public String getAllTime() {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
		// not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return df.format(new Date());
	}

	/**
	 * 判断是不是电话号码 (same rule as Utils.isMobileNO)
	 */
	public boolean isMobileNO(String mobiles) {
		return Utils.isMobileNO(mobiles);
	}

	/**
	 * Epoch milliseconds as text → "yyyy-MM-dd" in the device's zone. The callers show dates
	 * that their date pickers also write as "yyyy-MM-dd". Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String fromatDate(String datas) {
		// trim lets surrounding spaces through. For example, "86400000" is one day after the
		// epoch: it gives "1970-01-02" in a UTC zone but "1970-01-01" in a zone west of UTC.
		Date d = new Date(Long.parseLong(datas.trim()));
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(d);
	}

	/**
	 * SD卡根目录 (no trailing separator)
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 当前应用的版本名 (manifest versionName), "" if it cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none, and that case also gives "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 拨打电话
	 */
	public static void callTelephone(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		// An ARGB_8888 output of the same size keeps an alpha channel, so the cut-off corners can
		// be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent before the mask is drawn.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The rounded rectangle is an opaque mask; only its alpha matters, and its colour never
		// reaches the result.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the mask has alpha. With a 100×100 bitmap and
		// roundPx 10, each corner loses the pixels outside a 10-pixel-radius arc.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
