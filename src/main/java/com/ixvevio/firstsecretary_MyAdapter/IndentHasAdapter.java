/*
 * Binds IndentMsg orders to rows showing order number, total in yuan and a status. The flag passed
 * to the constructor picks the mode: "0" marks every row unpaid with a pay prompt, and any other
 * value shows the state from each order.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.IndentMsg;

import java.util.List;

public class IndentHasAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<IndentMsg> list;
	private Context context;
	private String flag;

	public IndentHasAdapter(Context context, List<IndentMsg> list,String flag) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		this.flag = flag;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so views start from the layout's own defaults and nothing
		// carries over between rows.
		convertView = this.inflater.inflate(R.layout.traffic_indentitem_haspay, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.indent = (TextView) convertView.findViewById(R.id.indent);
		viewHolder.total = (TextView) convertView.findViewById(R.id.total);
		viewHolder.state = (TextView) convertView.findViewById(R.id.state);
		viewHolder.datail = (TextView) convertView.findViewById(R.id.details);
		viewHolder.bcj = (ImageView) convertView.findViewById(R.id.repay);
		convertView.setTag(viewHolder);
		viewHolder.indent.setText(list.get(index).getIndent());
		viewHolder.total.setText(list.get(index).getTotal()+"元");
		// State 0 reads as under review and every other state as paid successfully.
		if (list.get(index).getState() == 0) {
			viewHolder.state.setText("正在审核中");
		}else{
			viewHolder.state.setText("支付成功");
		}
		// In the "0" mode the state text set just above is overwritten with unpaid. The repay
		// image is shown only for orders of type 2; other rows keep the visibility their layout
		// declares.
		if (flag.equals("0")) {
			viewHolder.state.setText("未支付");
			viewHolder.datail.setText("去支付");
			if (list.get(index).getIndentType()==2) {
				viewHolder.bcj.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView indent;
		TextView total;
		TextView state;
		TextView datail;
		ImageView bcj;
	}
}
