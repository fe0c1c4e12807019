/*
 * Backs a ListView with one row per BusInformationEntity, inflating R.layout.carpa_yw_item and
 * filling its four text fields from the entity. Rows are recycled through a ViewHolder kept in
 * each view's tag, so findViewById runs once per inflated row. The adapter keeps a reference to
 * the list it was given rather than a copy and reads it on every call, so changes to that list
 * appear once the owning ListView is refreshed.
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
import com.ixvevio.firstsecretary_DesDriving.entity.BusInformationEntity;

/**
 * Order rows: order number, business content, time and state (0 处理中, 2 委托中, 4 已完成).
 */
public class FirstPa_CarPa_InformationAdapter extends BaseAdapter {
	private List<BusInformationEntity> list;
	private LayoutInflater inflater;

	public FirstPa_CarPa_InformationAdapter(Context context, List<BusInformationEntity> list) {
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
		// Only a newly inflated row looks up its TextViews; a recycled convertView already carries
		// its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.carpa_yw_item, null);
			holder = new ViewHolder();
			holder.tv_num = (TextView) convertView.findViewById(R.id.carpa_indent);
			holder.tv_content = (TextView) convertView.findViewById(R.id.carpa_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.carpa_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.carpa_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set on every call, so a reused row never shows the previous item's
		// text.
		BusInformationEntity entity = list.get(position);
		holder.tv_num.setText(entity.getOrderNum());
		holder.tv_content.setText(entity.getBusContentString());
		holder.tv_time.setText(entity.getBeginTime());
		holder.tv_state.setText(getStateText(entity.getState()));
		return convertView;
	}

	/**
	 * Maps the state codes 0, 2 and 4 to their labels; any other code, such as 1 or 3, gives an
	 * empty string, so a recycled row's old label is cleared rather than kept.
	 */
	private String getStateText(int state) {
		switch (state) {
		case 0:
			return "处理中";
		case 2:
			return "委托中";
		case 4:
			return "已完成";
		default:
			return "";
		}
	}

	class ViewHolder {
		TextView tv_num;
		TextView tv_content;
		TextView tv_time;
		TextView tv_state;
	}
}
