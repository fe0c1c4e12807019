/*
 * Lists provinces from maps holding a "shortname" and a "proname" key, one row per map. The row
 * whose shortname equals the selection string from the constructor gets black text. That string
 * replaces the default and must be non-null, since getView calls equals on it. getView inflates a
 * fresh row on every call rather than reusing convertView.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.CarPa.R;

import java.util.HashMap;
import java.util.List;

/**
 * @Description:省份的适配器(显示左右省份名称)
 * @FileName:com.ixvevio.firstsecretary_MyAdapter.ProvinceAdapter.java
 * 
 */
public class ProvinceAdapter extends BaseAdapter {
	/**
	 * 外部环境上下文
	 */
	private Context context = null;
	/**
	 * 需要解析的数据源
	 */
	private List<HashMap<String, String>> list = null;
	/**
	 * 布局解析器
	 */
	private LayoutInflater inFlater = null;
	/**
	 * 当前选中的省份简称
	 */
	private String shor = "粤";

	public ProvinceAdapter(Context context, List<HashMap<String, String>> list,
			String shor) {
		this.context = context;
		this.list = list;
		this.shor = shor;
		inFlater = LayoutInflater.from(context);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated each time, so colours set for an earlier highlighted row cannot
		// carry over. That is why non-matching rows need no colour reset.
		View v = inFlater.inflate(R.layout.traffic_proitem, null);
		ViewHolder hold = new ViewHolder();

		hold.shortname = (TextView) v.findViewById(R.id.shortname);
		hold.proname = (TextView) v.findViewById(R.id.proname);
		v.setTag(hold);
		// A map without a "shortname" key yields null, which never equals shor, so that row is not
		// highlighted.
		if (shor.equals(list.get(position).get("shortname"))) {
			hold.shortname.setTextColor(context.getResources().getColor(R.color.black));
			hold.proname.setTextColor(context.getResources().getColor(R.color.black));
		}
		hold.shortname.setText(list.get(position).get("shortname"));
		hold.proname.setText(list.get(position).get("proname"));

		return v;
	}

	/**
	 * @Description:控件管理器
	 * @FileName:com.ixvevio.firstsecretary_MyAdapter.ProvinceAdapter.java
	 * 
	 */
	private static class ViewHolder {
		TextView shortname = null;
		TextView proname = null;
	}
}
