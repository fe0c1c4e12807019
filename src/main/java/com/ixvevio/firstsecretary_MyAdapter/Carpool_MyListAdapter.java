/*
 * Binds Carpool_MyListInfo records to the user's own carpool rows, showing start, end, a date, an
 * avatar and an ended marker. Rows are recycled through a tag-held view holder. The avatar is
 * fetched by BitmapUtils from pathString plus the record id and "/100", and the constructor puts a
 * PauseOnScrollListener on the given ListView so loading pauses while the list is flung.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.Carpool_MyListInfo;
import com.ixvevio.firstsecretary_Utils.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Carpool_MyListAdapter extends BaseAdapter {

	private Context context = null;
	private List<Carpool_MyListInfo> list = null;
	private LayoutInflater inFlater = null;
	private String pathString = "https://www.carpool-server.example:12854/firstpa/usercenter/getLogo/";
	private BitmapUtils bitmapUtils;
	private ImageLoader mImageLoader;

	public Carpool_MyListAdapter(Context context,
			List<Carpool_MyListInfo> list, ListView lv) {
		this.context = context;
		this.list = list;
		this.mImageLoader = new ImageLoader(context);
		inFlater = LayoutInflater.from(this.context);
		this.bitmapUtils = new BitmapUtils(this.context);
		// Replaces any scroll listener the ListView already had. The flags leave loading running
		// on ordinary scrolls and pause it only during a fling.
		lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false,
				true));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		carPoolMyListViewHolder viewHolder;
		// Only a newly inflated row looks up its views. A recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = inFlater.inflate(R.layout.carpool_mylist_item, null);
			viewHolder = new carPoolMyListViewHolder();
			viewHolder.carpool_startaddree = (TextView) convertView
					.findViewById(R.id.carpool_startaddree);
			viewHolder.carpool_endaddree = (TextView) convertView
					.findViewById(R.id.carpool_endaddree);
			viewHolder.carpool_time = (TextView) convertView
					.findViewById(R.id.carpool_time);
			viewHolder.carpool_ico = (ImageView) convertView
					.findViewById(R.id.carpool_headico);
			viewHolder.carpool_statu = (TextView) convertView
					.findViewById(R.id.carpool_statu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (carPoolMyListViewHolder) convertView.getTag();
		}

		viewHolder.carpool_startaddree.setText("出发："
				+ list.get(position).getStar_addree());
		viewHolder.carpool_endaddree.setText("到达："
				+ list.get(position).getEnd_addree());
		viewHolder.carpool_time.setText("时间："
				+ fromatDate(list.get(position).getTime()));
		// Any status other than 0 marks the trip as ended. The else branch clears the text so a
		// recycled row does not keep an old marker.
		if (list.get(position).getStatus() != 0) { // 不可预约
			viewHolder.carpool_statu.setText("已结束");
		} else {
			viewHolder.carpool_statu.setText("");
		}
		// For a record id of 12 the avatar request path ends in "12/100". BitmapUtils then loads
		// the image into the row.
		bitmapUtils.display(viewHolder.carpool_ico, pathString
				+ list.get(position).getId() + "/100");
		return convertView;
	}

	/**
	 * Epoch-millisecond text becomes yyyy-MM-dd in the default time zone, so "0" gives
	 * "1970-01-01" under UTC. Non-numeric text throws NumberFormatException.
	 */
	private String fromatDate(String datas) {
		Date d = new Date(Long.parseLong(datas));
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(d);
	}

	public class carPoolMyListViewHolder {
		public TextView carpool_startaddree = null;
		public TextView carpool_endaddree = null;
		public TextView carpool_time = null;
		public ImageView carpool_ico = null;
		public TextView carpool_statu = null;
	}
}
