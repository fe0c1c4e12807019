/*
 * Binds a driver's customer appraisals to list rows showing a star rating, phone, comment text and
 * a formatted timestamp. setData swaps in the backing list, and getView reuses inflated rows
 * through a ViewHolder kept in each view's tag.
 */
package com.ixvevio.firstsecretary_DesDriving.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.entity.DriverDetail_Appraise_Entity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverDetail_Adapter extends BaseAdapter {
	private List<DriverDetail_Appraise_Entity> appraise_Entities;
	private LayoutInflater inflater;

	public DriverDetail_Adapter(Context context,
			List<DriverDetail_Appraise_Entity> appraise_Entities) {
		this.setData(appraise_Entities);
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list becomes an empty one, so getCount never fails. No change notice is sent, so
	 * callers must call notifyDataSetChanged after replacing data on a shown adapter.
	 */
	public void setData(List<DriverDetail_Appraise_Entity> appraise_Entities) {
		if (appraise_Entities == null) {
			this.appraise_Entities = new ArrayList<DriverDetail_Appraise_Entity>();
		} else {
			this.appraise_Entities = appraise_Entities;
		}
	}

	@Override
	public int getCount() {
		return appraise_Entities.size();
	}

	@Override
	public Object getItem(int position) {
		return appraise_Entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;

		if (convertView == null) {
			vHolder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.driving_driver_detail_list_item, null);

			vHolder._star = (RatingBar) convertView
					.findViewById(R.id.driver_detail_item_star_leve);
			// Max is 10, so getView doubles the level to get the progress.
			vHolder._star.setMax(10);
			vHolder.tv_content = (TextView) convertView
					.findViewById(R.id.driver_detail_item_content);
			vHolder.tv_telephone = (TextView) convertView
					.findViewById(R.id.driver_detail_item_telephone);

			vHolder.tv_time = (TextView) convertView
					.findViewById(R.id.driver_detail_item_time);

			convertView.setTag(vHolder);

		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		DriverDetail_Appraise_Entity entity = appraise_Entities.get(position);
		
		// The doubled level is truncated to int. For example, a level of 4 gives progress 8 of 10,
		// which fills 80% of the bar.
		vHolder._star.setProgress((int)(2*entity.getLeveInt()));
		Log.e("xingxing=======>", entity.getLeveInt()+"");
		vHolder.tv_telephone.setText(entity.getTelephoneString());
		vHolder.tv_content.setText(entity.getContentString());
		// Every view is set again on each call, so a recycled row never keeps the previous entry's
		// values.
		vHolder.tv_time.setText(fromatDate(entity.getTimeString()));

		return convertView;
	}

	class ViewHolder {
		private RatingBar _star;
		private TextView tv_telephone;
		private TextView tv_time;
		private TextView tv_content;
	}

	/**
	 * 格式化时间
	 */
	private String fromatDate(String datas) {
		// The string is read as epoch milliseconds and shown in the device time zone. A null or
		// non-numeric value makes Long.parseLong throw while the row is bound.
		Date d = new Date(Long.parseLong(datas));
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(d);
	}

}
