/*
 * Stores the user's cars in one SQLite table that a SQLiteOpenHelper opens on demand. Every read
 * and write goes through db(), so any method may follow closeAll without other setup. WHERE
 * clauses select rows by plate, but nothing keeps plates unique: addData inserts without checking,
 * updates and deletes touch every row with that plate, and getInfoByCph returns the newest row by
 * _id.
 */
package com.ixvevio.firstsecretary_sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvevio.firstsecretary_Bean.CarInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cars on the phone (plate cph, frame number cjh, engine number fdj, car type clx and
 * the time the car was last saved or searched, cartime). The database is opened on first use,
 * so the object may be built in an Activity's field initialiser; closeAll closes it and the next
 * call opens it again.
 */
public class DBUtil_CarInfo {
	private static final String DB_NAME = "firstsecretary_car.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "carinfo";

	private DBHelper helper;

	public DBUtil_CarInfo(Context context) {
		helper = new DBHelper(context);
	}

	private SQLiteDatabase db() {
		// getWritableDatabase opens and caches the database on the first call and again after
		// close. When the file is new it creates the table through onCreate.
		return helper.getWritableDatabase();
	}

	/**
	 * 车牌号是否已保存
	 */
	public boolean isExistData(String cph) {
		Cursor c = db().query(TABLE, new String[] { "_id" }, "cph=?", new String[] { cph }, null, null, null);
		try {
			// Only _id is fetched because the answer is just whether any row matched.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 添加一辆车
	 */
	public void addData(CarInfo car) {
		ContentValues values = new ContentValues();
		values.put("cph", car.getCarcph());
		values.put("cjh", car.getCarcjh());
		values.put("fdj", car.getCarfdj());
		values.put("clx", car.getCarclx());
		values.put("cartime", car.getCartime());
		// There is no plate check here, so a second addData with the same plate adds a second row.
		db().insert(TABLE, null, values);
	}

	/**
	 * 修改车牌号为 cph 的车: plate, frame and engine number, type and time.
	 */
	public void updateData(CarInfo car, String cph) {
		ContentValues values = new ContentValues();
		values.put("cph", car.getCarcph());
		values.put("cjh", car.getCarcjh());
		values.put("fdj", car.getCarfdj());
		values.put("clx", car.getCarclx());
		values.put("cartime", car.getCartime());
		// The cph argument selects rows by their stored plate, so the plate inside car may differ
		// and renames the car.
		db().update(TABLE, values, "cph=?", new String[] { cph });
	}

	/**
	 * 修改车牌号为 cph 的车 after a search: plate, frame number, type and time; the stored engine
	 * number is kept.
	 */
	public void updateDataKeepFdj(CarInfo car, String cph) {
		ContentValues values = new ContentValues();
		values.put("cph", car.getCarcph());
		values.put("cjh", car.getCarcjh());
		values.put("clx", car.getCarclx());
		values.put("cartime", car.getCartime());
		db().update(TABLE, values, "cph=?", new String[] { cph });
	}

	/**
	 * 删除一辆车
	 */
	public void deleteData(String cph) {
		db().delete(TABLE, "cph=?", new String[] { cph });
	}

	/**
	 * 删除全部车辆
	 */
	public void removeAll() {
		db().delete(TABLE, null, null);
	}

	/**
	 * 保存发动机号
	 */
	public void setCarFdj(String cph, String fdj) {
		ContentValues values = new ContentValues();
		values.put("fdj", fdj);
		// When the plate is not stored, no row is touched and nothing reports it.
		db().update(TABLE, values, "cph=?", new String[] { cph });
	}

	/**
	 * 车牌号为 cph 的车, null when it is not stored
	 */
	public CarInfo getInfoByCph(String cph) {
		// _id DESC returns the newest row when a plate was added more than once.
		Cursor c = db().query(TABLE, null, "cph=?", new String[] { cph }, null, null, "_id DESC");
		try {
			if (c.moveToFirst()) {
				return toCarInfo(c);
			}
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * 全部车辆, the most recently saved or searched first
	 */
	public List<CarInfo> getCarInfoList() {
		List<CarInfo> list = new ArrayList<CarInfo>();
		// cartime is compared as text; the fixed-width time format makes text order match time
		// order, and _id breaks ties between equal times.
		Cursor c = db().query(TABLE, null, null, null, null, null, "cartime DESC, _id DESC");
		try {
			while (c.moveToNext()) {
				list.add(toCarInfo(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 关闭数据库
	 */
	public void closeAll() {
		helper.close();
	}

	private CarInfo toCarInfo(Cursor c) {
		CarInfo car = new CarInfo();
		// Columns are looked up by name, so the query's column order does not matter.
		car.setCarcph(c.getString(c.getColumnIndex("cph")));
		car.setCarcjh(c.getString(c.getColumnIndex("cjh")));
		car.setCarfdj(c.getString(c.getColumnIndex("fdj")));
		car.setCarclx(c.getString(c.getColumnIndex("clx")));
		car.setCartime(c.getString(c.getColumnIndex("cartime")));
		return car;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cph TEXT, cjh TEXT, fdj TEXT, clx TEXT, cartime TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DB_VERSION drops the table, so every stored car is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
