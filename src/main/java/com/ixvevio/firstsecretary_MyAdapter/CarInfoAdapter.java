/*
 * Binds a list of CarInfo records to list rows, each showing plate, frame number, engine number
 * and a vehicle type. getCount, getItem and getItemId read straight from the list given to the
 * constructor, and the item id is the position itself.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarInfo;

import java.util.List;

public class CarInfoAdapter extends BaseAdapter {

	private Context context = null;
	private List<CarInfo> list = null;
	private LayoutInflater inFlater = null;

	public CarInfoAdapter(Context context, List<CarInfo> list) {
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
		// A fresh row is inflated on every call and convertView is ignored, so the ViewHolder set
		// as tag is never read back.
		convertView = inFlater.inflate(R.layout.traffic_carlistitem, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.cph = (TextView) convertView.findViewById(R.id.cph);
		viewHolder.cjh = (TextView) convertView.findViewById(R.id.cjh);
		viewHolder.fdj = (TextView) convertView.findViewById(R.id.fdj);
		viewHolder.clx = (TextView) convertView.findViewById(R.id.clx);
		convertView.setTag(viewHolder);
		viewHolder.cph.setText(list.get(position).getCarcph());
		viewHolder.cjh.setText(list.get(position).getCarcjh());
		// The engine-number field is left with its layout text when the value is the literal
		// string "null".
		if (!list.get(position).getCarfdj().equals("null")) {
			viewHolder.fdj.setText(list.get(position).getCarfdj());
		}
		// The vehicle-type column gets the same fixed label on every row, whatever the CarInfo
		// holds.
		viewHolder.clx.setText("小型汽车");
		return convertView;
	}

	private static class ViewHolder {
		TextView cph = null;
		TextView cjh = null;
		TextView fdj = null;
		TextView clx = null;
	}
}
