/*
 * Binds CarIllegalInfo records to checkable rows showing number, time, place, city, fee and
 * details. The constructor fills the static map isSelected with false for each index from 0 to
 * size minus 1. getView reads that map to set each row's checkbox, so code that changes a
 * selection writes to the map and then has the list redrawn. Because the map is static, every
 * instance shares one map and each new adapter replaces it.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarIllegalInfo;

import java.util.HashMap;
import java.util.List;

public class CarListInfoAdapter extends BaseAdapter {

	private Context context = null;
	private List<CarIllegalInfo> list = null;
	private LayoutInflater inFlater = null;
	/**
	 * Keyed by row position. Each constructor call swaps in a new map, so only the most recently
	 * built adapter's selections are kept.
	 */
	public static HashMap<Integer, Boolean> isSelected = null;

	// 构造函数
	public CarListInfoAdapter(Context context, List<CarIllegalInfo> list) {
		this.context = context;
		this.list = list;
		inFlater = LayoutInflater.from(this.context);
		isSelected = new HashMap<Integer, Boolean>();
		// getView unboxes isSelected.get(position), so every position it draws needs an entry
		// here. Positions added to the list after construction get none.
		for (int i = 0; i < this.list.size(); i++) {
			isSelected.put(i, false);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inFlater.inflate(R.layout.traffic_listitem, null);
		TrafficAidViewHolder viewHolder = new TrafficAidViewHolder();
		viewHolder.number = (TextView) convertView.findViewById(R.id.number);
		viewHolder.time = (TextView) convertView.findViewById(R.id.time);
		viewHolder.address = (TextView) convertView.findViewById(R.id.address);
		viewHolder.city = (TextView) convertView.findViewById(R.id.city);
		viewHolder.cost_poun = (TextView) convertView.findViewById(R.id.cost_poun);
		viewHolder.info = (TextView) convertView.findViewById(R.id.info);
		viewHolder.checked = (CheckBox) convertView.findViewById(R.id.checked);
		convertView.setTag(viewHolder);
		// Appending "" makes the number a String. Passing a bare int to TextView.setText would be
		// read as a string resource id.
		viewHolder.number.setText(list.get(position).getNumber() + "");
		viewHolder.time.setText(list.get(position).getTime());
		viewHolder.address.setText(list.get(position).getAddress());
		viewHolder.city.setText(list.get(position).getCity());
		// Only an iskeban value of "1" shows the fee. Any other value paints the fee field red and
		// replaces the fee with a fixed notice that the order cannot be handled for now.
		if (list.get(position).getIskeban().equals("1")) {
			viewHolder.cost_poun.setText(list.get(position).getCost_poun());
		} else {
			viewHolder.cost_poun.setTextColor(Color.RED);
			viewHolder.cost_poun.setText("此单暂时无法办理");
		}
		viewHolder.info.setText(list.get(position).getInfo());
		// The checkbox state comes only from the shared map, never from the row view.
		viewHolder.checked.setChecked(isSelected.get(position));
		return convertView;
	}

	public class TrafficAidViewHolder {
		public TextView number = null;
		public TextView time = null;
		public TextView address = null;
		public TextView city = null;
		public TextView cost_poun = null;
		public TextView info = null;
		public CheckBox checked = null;
	}
}
