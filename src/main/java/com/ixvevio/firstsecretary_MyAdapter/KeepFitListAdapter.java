/*
 * Binds a list of KeepFitEntity records to list rows, one row per entity, showing name, car types,
 * phone numbers, location and service description. The constructor passes its list through
 * setData, so a null list becomes an empty one and getCount never sees null. getView reuses
 * recycled rows by keeping their five TextViews in a ViewHold stored as the row's tag, then fills
 * them from the entity at that position.
 */
package com.ixvevio.firstsecretary_MyAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.KeepFitEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保修联系方式适配器
 * 
 */
public class KeepFitListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<KeepFitEntity> keepFitEntities;

	public KeepFitListAdapter(Context context, ArrayList<KeepFitEntity> keepFitEntities) {
		setData(keepFitEntities);

		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps a reference to the given list. A null argument is replaced by a new empty list, so
	 * size() and get() can always be called on the field.
	 */
	public void setData(ArrayList<KeepFitEntity> keepFitEntities) {
		if (keepFitEntities == null) {
			this.keepFitEntities = new ArrayList<KeepFitEntity>();
		} else {
			this.keepFitEntities = keepFitEntities;
		}
	}

	@Override
	public int getCount() {
		return keepFitEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return keepFitEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vHold;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views are cached in the tag. Otherwise the tag written in this branch is read back, so
		// every reused row must have been built here.
		if (convertView == null)
		{
			vHold = new ViewHold();
			convertView = inflater.inflate(R.layout.keepfit_list_item, null);

			vHold.tvName = (TextView) convertView.findViewById(R.id.keepfit_name);
			vHold.tvType = (TextView) convertView.findViewById(R.id.keepfit_type);
			vHold.tvTel = (TextView) convertView.findViewById(R.id.keepfit_tel);
			vHold.tvLocation = (TextView) convertView.findViewById(R.id.keepfit_location);
			vHold.tvServiceDesc = (TextView) convertView.findViewById(R.id.keepfit_service_desc);

			convertView.setTag(vHold);
		}
		else
		{
			vHold = (ViewHold) convertView.getTag();
		}
		
		KeepFitEntity mKeepFitEntity = keepFitEntities.get(position);
		vHold.tvName.setText(mKeepFitEntity.getNameString());
		
		// Appends '、' after every car type, then drops the final character. For example, [A, B]
		// builds "A、B、" and shows "A、B". The size check ensures substring never runs on an empty
		// string.
		String carTypeString = "";
		if (mKeepFitEntity.getCarTypeList() != null && mKeepFitEntity.getCarTypeList().size() > 0) {
			for(String s : mKeepFitEntity.getCarTypeList())
			{
				carTypeString += s + "、";
			}
			vHold.tvType.setText(carTypeString.substring(0, carTypeString.length() - 1));
		} else {
			vHold.tvType.setText("暂无详细信息");
		}
		
		String telString = "";
		if (mKeepFitEntity.getTelNums() != null && mKeepFitEntity.getTelNums().size() != 0) {
			for(String s : mKeepFitEntity.getTelNums())
			{
				telString += s + "、";
			}
			vHold.tvTel.setText(telString.substring(0, telString.length() - 1));
		} else {
			vHold.tvTel.setText("暂无联系方式");
		}
		
		// When location or description is null, the TextView is left as it was, which for a
		// recycled row is the text of the entity last shown in it.
		if (mKeepFitEntity.getLocation() != null) {
			vHold.tvLocation.setText(mKeepFitEntity.getLocation());
		}
		
		if (mKeepFitEntity.getServiceDesc() != null) {
			vHold.tvServiceDesc.setText(mKeepFitEntity.getServiceDesc());
		}
		return convertView;
	}

	class ViewHold {
		TextView tvName, tvType, tvLocation, tvTel, tvServiceDesc;
	}
}
