/*
 * Backs a ListView with one row per MyFusion, inflating R.layout.tab_myself_timesun_item and
 * showing the item's date and content. A ViewHolder stored in each row's tag lets recycled rows
 * skip findViewById. The list passed in is held by reference and read on every call.
 */
package com.ixvevio.firstsecretary_DesDriving.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.MyFusion;

/**
 * 时光轴 rows: the date and the content of each footprint.
 */
public class MyFusionAdapter extends BaseAdapter {
	private List<MyFusion> list;
	private LayoutInflater inflater;

	public MyFusionAdapter(Context context, List<MyFusion> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_myself_timesun_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set whether the row is new or recycled, so a reused row never keeps the
		// previous item's text.
		MyFusion fusion = list.get(position);
		holder.tv_time.setText(fusion.getDate());
		holder.tv_content.setText(fusion.getContent());
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		TextView tv_content;
	}
}
