/*
 * Binds driver summaries to list rows showing ride count, hometown, busy or free status, name, a
 * rating bar and an avatar. Each avatar is loaded by BitmapUtils from a path built from the
 * driver's id. setData turns null into an empty list, and rows are recycled through a ViewHolder
 * stored in each view's tag.
 */
package com.ixvevio.firstsecretary_DesDriving.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.entity.DrivierEntity;
import com.ixvevio.firstsecretary_Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DriverListAdapter extends BaseAdapter {
	private List<DrivierEntity> drivers;

	/**
	 * Base path for avatars; getView appends the driver id and "/100", so driver 42 loads the base
	 * followed by "42/100".
	 */
	private String pathString = "https://www.carservice.example:12854/firstpa/app/traffic/dj/downloadImg2/";

	private LayoutInflater inflater;

	private ImageLoader mImageLoader;
	private BitmapUtils bitmapUtils;

	private boolean mBusy = false;

	public DriverListAdapter(Context context, List<DrivierEntity> drivers,
			ListView lv) {
		this.setData(drivers);
		this.inflater = LayoutInflater.from(context);
		mImageLoader = new ImageLoader(context);
		bitmapUtils=new BitmapUtils(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	/**
	 * Replaces the backing list without notifying; callers must call notifyDataSetChanged
	 * themselves when the adapter is already shown.
	 */
	public void setData(List<DrivierEntity> drivers) {
		if (drivers == null) {
			this.drivers = new ArrayList<DrivierEntity>();
		} else {
			this.drivers = drivers;
		}
	}

	@Override
	public int getCount() {
		return this.drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every field below is set on each call, so recycled rows never show a previous driver's
		// values.
		ViewHolder vhHolder = null;
		if (convertView == null) {

			vhHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.carpa_driver_list_item,
					null);

			vhHolder.drivingNumTextView = (TextView) convertView
					.findViewById(R.id.driver_detail_driving_temp);
			vhHolder.Hometown = (TextView) convertView
					.findViewById(R.id.driver_detail_jg);
			vhHolder.icon = (ImageView) convertView
					.findViewById(R.id.driver_detail_icon);
			vhHolder.isFreee = (TextView) convertView
					.findViewById(R.id.isFree);
			vhHolder.nameT = (TextView) convertView
					.findViewById(R.id.driver_detail_name_tv);
			vhHolder.star = (RatingBar) convertView
					.findViewById(R.id.driver_detail_star_leve);

			convertView.setTag(vhHolder);

		} else {
			vhHolder = (ViewHolder) convertView.getTag();
		}

		DrivierEntity driverDrivierEntity = this.drivers.get(position);
		
		vhHolder.drivingNumTextView.setText("代驾:"+driverDrivierEntity.getTotalTimes()+"次");
		
		vhHolder.Hometown.setText("籍贯:"
				+ driverDrivierEntity.getHometown());
		
		// Only the value 1 counts as busy; 0 or any other value shows as free.
		if (driverDrivierEntity.getIsBusy() == 1) {
			vhHolder.isFreee.setText("忙碌");
		} else
			vhHolder.isFreee.setText("空闲");
		vhHolder.nameT.setText(driverDrivierEntity.getNameString());
		//总分
		vhHolder.star.setMax(500);
		vhHolder.star.setProgress(driverDrivierEntity.getLeveInt());

		// The image loads asynchronously into the row's ImageView, which may be a recycled one,
		// and replaces whatever avatar it showed before.
		bitmapUtils.display(vhHolder.icon, pathString + driverDrivierEntity.getDriId() + "/100");

		return convertView;
	}

	/**
	 * Keeps the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		private ImageView icon;// 头像
		private TextView nameT;// 姓名
		private TextView Hometown;// 籍贯
		private TextView drivingNumTextView;// 代驾次数
		private TextView isFreee;// 繁忙
		private RatingBar star;
	}

}
