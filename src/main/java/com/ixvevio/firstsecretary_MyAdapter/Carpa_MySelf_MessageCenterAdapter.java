/*
 * Feeds Message items into swipeable rows. Each row is a SlideView wrapping the inflated item
 * layout, and this adapter is both the slide listener and the click listener for every row.
 * onSlide collapses the previously opened row, so normally only one stays open. A tap on a row's
 * delete area posts a message with that row's position to the Handler from the constructor, and
 * the Handler's owner does the removal. setData replaces the list without notifying the view.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.Message;
import com.ixvevio.firstsecretary_UI.SlideView;
import com.ixvevio.firstsecretary_Utils.UtilTools;

import java.util.ArrayList;
import java.util.List;

public class Carpa_MySelf_MessageCenterAdapter extends BaseAdapter implements SlideView.OnSlideListener, View.OnClickListener{
	private Context context = null;
	private List<Message> messages;
	private LayoutInflater inflater = null;
	
	private int position;
	
	private Handler handler;
	
	public Carpa_MySelf_MessageCenterAdapter(Context _context, ArrayList<Message> _messages, Handler _handler){
		setData(_messages);
		this.context = _context;
		this.inflater = LayoutInflater.from(this.context);
		this.handler = _handler;
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept as given, and callers must notify the adapter themselves after calling this.
	 */
	public void setData(ArrayList<Message> messages2) {
		if (null == messages2) {
			messages = new ArrayList<Message>();
		} else {
			messages = messages2;
		}
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView)convertView;
		ViewHolder holder;
		// A SlideView is built only when the list has no view to recycle. Otherwise the holder
		// comes from the tag, which relies on every recycled view having been built here.
		if (slideView == null) {
			View itemView =  inflater.inflate(R.layout.carpa_myself_message_center_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);

			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		Message msgMessage = messages.get(position);
		// The message keeps a reference to the row it is shown in. Shrinking collapses a recycled
		// row that was still slid open when it scrolled away.
		msgMessage.setSlideView(slideView);
		msgMessage.getSlideView().shrink();
		
		String sourceString = msgMessage.getSourceStr();
		holder.tvContent.setText("内容:" + msgMessage.getContentStr());
		holder.tvTime.setText(UtilTools.fromatDate(msgMessage.getTimeStr()));
		// Every row shares this adapter as click listener; the delete area carries its row's position.
		holder.deleteHolder.setTag(position);
		holder.deleteHolder.setOnClickListener(this);
		
		// A source string matching none of the five cases leaves the source text and icon from
		// whatever row last used this recycled view.
		if (sourceString.equals("Traffic")) {
			holder.tvSource.setText("信息来源:"+"违章办理");
			holder.iView.setBackgroundResource(R.drawable.carpa_wz);
		}else if (sourceString.equals("DaiJia")) {
			holder.tvSource.setText("信息来源:"+"代驾");
			holder.iView.setBackgroundResource(R.drawable.car_deldrive);
		}else if (sourceString.equals("Nianjian")) {
			holder.tvSource.setText("信息来源:"+"车辆年检");
			holder.iView.setBackgroundResource(R.drawable.car_yearcheck);
		}else if (sourceString.equals("JiaSZ")) {
			holder.tvSource.setText("信息来源:"+"驾照办理");
			holder.iView.setBackgroundResource(R.drawable.car_zjbl);
		}else if (sourceString.equals("HKJiaSZ")){
			holder.tvSource.setText("信息来源:"+"香港驾照");
			holder.iView.setBackgroundResource(R.drawable.car_hongkong);
		}
		return slideView;
	}

	
	@Override
	public void onClick(View v) {
		// Only the delete area reacts. The handler receives what = 1 with the row's position in arg1.
		if (v.getId() == R.id.holder) {
			Log.e("info", "onClick v=" + v);
			// The cast relies on the Integer tag that getView puts on the delete area.
			handler.obtainMessage(1, (Integer) v.getTag(), 0).sendToTarget();
		}
	}
	
	private SlideView mSlideView;
	@Override
	public void onSlide(View view, int status) {
		if (mSlideView != null && mSlideView != view) {
			mSlideView.shrink();
		}

		// remember the item that is currently slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mSlideView = (SlideView) view;
		}
	}
	
	/**
	 * Lookups run on the SlideView, so they find views inside the inflated item content it wraps.
	 */
	class ViewHolder {
		public ImageView iView;
		public TextView tvSource;
		public TextView tvTime;
		public TextView tvContent;
		public ViewGroup deleteHolder;
		
		ViewHolder(View view) {
			iView = (ImageView)view.findViewById(R.id.message_center_iv);
			tvSource = (TextView)view.findViewById(R.id.message_center_source);
			tvTime = (TextView)view.findViewById(R.id.message_center_time);
			tvContent = (TextView)view.findViewById(R.id.message_center_content);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);
		} 
		
	}
}
