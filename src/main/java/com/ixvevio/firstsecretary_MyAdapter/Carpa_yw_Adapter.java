/*
 * Binds CarMen_yw records to rows showing order number, content, a start date and a payment value.
 * Each row is inflated fresh, and the start time goes through fromatDate before display.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarMen_yw;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Carpa_yw_Adapter extends BaseAdapter {

	private Context context = null;
	private List<CarMen_yw> list = null;
	private LayoutInflater inFlater = null;

	public Carpa_yw_Adapter(Context context, List<CarMen_yw> list) {
		this.context = context;
		this.list = list;
		inFlater = LayoutInflater.from(this.context);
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
		// A new row is inflated on every call and convertView is not reused.
		convertView = inFlater.inflate(R.layout.carpa_yw_item, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.indent = (TextView) convertView
				.findViewById(R.id.carpa_indent);
		viewHolder.content = (TextView) convertView
				.findViewById(R.id.carpa_content);
		viewHolder.startime = (TextView) convertView
				.findViewById(R.id.carpa_time);
		viewHolder.papay = (TextView) convertView.findViewById(R.id.carpa_pay);
		convertView.setTag(viewHolder);
		// getstart_time must hold epoch milliseconds as decimal text. Anything else makes
		// Long.parseLong in fromatDate throw NumberFormatException.
		viewHolder.startime.setText(fromatDate(list.get(position)
				.getstart_time()));
		viewHolder.content.setText(list.get(position).getcontent());
		viewHolder.papay.setText(list.get(position).getPapay());
		viewHolder.indent.setText(list.get(position).getindent());
		return convertView;
	}

	private static class ViewHolder {
		TextView indent = null;
		TextView content = null;
		TextView startime = null;
		TextView papay = null;
	}

	/**
	 * Parses the text as milliseconds since the epoch and formats it in the device's default time
	 * zone. For example, "86400000" gives "1970-01-02" in a UTC zone. A new SimpleDateFormat is
	 * built on each call.
	 */
	private String fromatDate(String datas) {
		Date d = new Date(Long.parseLong(datas));
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		return fmt.format(d);
	}
}
