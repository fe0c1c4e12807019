/*
 * Lists stored plate strings in R.layout.traffic_pullitem rows and reports taps to its owner
 * through a Handler instead of a listener interface. Each getView call attaches new click
 * listeners that capture that call's position, so the index sent always matches the item the row
 * currently shows. The owner tells a selection from a deletion by the message's what code and
 * reads the index under the matching Bundle key.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;

/**
 * Rows of the stored plates in the plate drop-down. A tap on a row sends what = 1 with the row's
 * index as "selIndex", a tap on its delete mark what = 2 with the index as "delIndex".
 */
public class OptionsAdapter extends BaseAdapter {

	private ArrayList<String> list;
	private Handler handler;
	private LayoutInflater inflater;

	public OptionsAdapter(Context context, Handler handler, ArrayList<String> list) {
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.traffic_pullitem, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			holder.imageView = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));

		// The listeners are set on every bind, not only when the row is inflated; otherwise a
		// recycled row would keep reporting the position it was first bound to.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendIndex(1, "selIndex", position);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendIndex(2, "delIndex", position);
			}
		});
		return convertView;
	}

	private void sendIndex(int what, String key, int index) {
		// Each tap builds its own Message carrying the index in a Bundle; sendMessage queues it to
		// the Handler's thread, so the owner handles it after the click callback has returned.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt(key, index);
		msg.setData(data);
		msg.what = what;
		handler.sendMessage(msg);
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
