/*
 * Binds Carpool_MyListInfo records to carpool listing rows, reusing recycled rows through a
 * tag-held view holder. Each row shows start and end points, a date, a price or a negotiable-fuel
 * notice, and a role label. The icons depend on whether getIspa is 2 (driver) or not (passenger,
 * with an icon chosen by getSex). The avatar is loaded asynchronously by BitmapUtils from
 * pathString plus the record id and "/100". The constructor attaches a PauseOnScrollListener to
 * the ListView passed in, replacing any scroll listener it had.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Carpool_LongDistanceAdapter extends BaseAdapter {

	private Context context = null;
	private List<Carpool_MyListInfo> list = null;
	private LayoutInflater inFlater = null;
	/**
	 * Base of the avatar address; getView appends the record id and "/100".
	 */
	private String pathString = "https://www.carpool-server.example:12854/firstpa/usercenter/getLogo/";
	private BitmapUtils bitmapUtils;

	public Carpool_LongDistanceAdapter(Context context,
			List<Carpool_MyListInfo> list, ListView lv) {
		this.context = context;
		this.list = list;
		inFlater = LayoutInflater.from(this.context);
		this.bitmapUtils = new BitmapUtils(this.context);
		// The flags mean image loading keeps running during normal scrolling and pauses only while
		// the list is flung.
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
		// Views are looked up only when a row is first inflated. Recycled rows get their holder
		// back from the tag, so every field below must be set on each call.
		if (convertView == null) {
			convertView = inFlater.inflate(
					R.layout.carpool_longdestans_item, null);
			viewHolder = new carPoolMyListViewHolder();
			viewHolder.carpool_startaddree = (TextView) convertView
					.findViewById(R.id.carpool_startaddree);
			viewHolder.carpool_endaddree = (TextView) convertView
					.findViewById(R.id.carpool_endaddree);
			viewHolder.carpool_time = (TextView) convertView
					.findViewById(R.id.carpool_time);
			viewHolder.carpool_named = (TextView) convertView
					.findViewById(R.id.carpool_named);
			viewHolder.carpool_isico = (ImageView) convertView
					.findViewById(R.id.carpool_isico);
			viewHolder.carpool_ico = (ImageView) convertView
					.findViewById(R.id.carpool_headico);
			viewHolder.carpool_price = (TextView) convertView
					.findViewById(R.id.carpool_price);
			viewHolder.carpool_issize = (ImageView)convertView
					.findViewById(R.id.carpool_issize);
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
		if (list.get(position).getIspa() == 0) {

		}
		// A price of exactly "0" shows the negotiable-fuel text. For "50" the row shows "￥50  /人".
		if (list.get(position).getPrice().equals("0")) {
			viewHolder.carpool_price.setText("油费面议");
		} else {
			viewHolder.carpool_price.setText("￥"
					+ list.get(position).getPrice() + "  /人");
		}
		// In the driver case the issize badge is made visible in both branches, with status 0
		// picking one image and any other status the other. Passenger rows hide the badge
		// explicitly, so a recycled driver row does not carry it over.
		if (list.get(position).getIspa() == 2) { // 我是车主
			if (list.get(position).getStatus() == 0) {
				viewHolder.carpool_issize.setVisibility(View.VISIBLE);
				viewHolder.carpool_issize.setImageResource(R.drawable.carpool_hassize);
			}else{
				viewHolder.carpool_issize.setVisibility(View.VISIBLE);
				viewHolder.carpool_issize.setImageResource(R.drawable.carpool_nosize);
			}
			viewHolder.carpool_isico
					.setImageResource(R.drawable.carpool_boos_ico);
			viewHolder.carpool_named.setText(list.get(position).getName()
					+ " (车主)");
		} else {
			// Sex 0 gets the male passenger icon and any other value the female one. Both branches
			// set the name with the passenger suffix.
			if (list.get(position).getSex() == 0) {
				viewHolder.carpool_issize.setVisibility(View.GONE);
				viewHolder.carpool_isico
						.setImageResource(R.drawable.carpool_pa_man);
				viewHolder.carpool_named.setText(list.get(position).getName()
						+ " (乘客)");
			} else {
				viewHolder.carpool_issize.setVisibility(View.GONE);
				viewHolder.carpool_isico
						.setImageResource(R.drawable.carpool_oawoman);
				viewHolder.carpool_named.setText(list.get(position).getName()
						+ " (乘客)");
			}
		}
		// For a record id of 7 the request path ends in "7/100".
		bitmapUtils.display(viewHolder.carpool_ico, pathString
				+ list.get(position).getId() + "/100");
		return convertView;
	}

	/**
	 * Same conversion as in the other adapters: epoch-millisecond text to yyyy-MM-dd in the
	 * default time zone. Non-numeric text throws NumberFormatException.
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
		public TextView carpool_named = null;
		public ImageView carpool_isico = null;
		public ImageView carpool_ico = null;
		public TextView carpool_price = null;
		public ImageView carpool_issize = null;
	}
}
