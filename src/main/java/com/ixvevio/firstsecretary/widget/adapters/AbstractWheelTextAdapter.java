/*
 * Builds the wheel's item views. WheelView calls getItem for rows in range and getEmptyItem for
 * the blank rows past the ends. Both create a view through getView when no convertView is given,
 * then find the text view through getTextView and set its text. Subclasses supply getItemsCount
 * and getItemText. textSize is read only when a TextView is created, so it must be set before the
 * wheel builds its items.
 */
package com.ixvevio.firstsecretary.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items show text. Each item is inflated from itemResource (a plain TextView
 * when it is NO_RESOURCE); the text goes into the view itemTextResource names, or into the item
 * view itself when that is NO_RESOURCE. Plain TextView items take the text size and colour set here.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No resource: a TextView is made for the item, or the item itself holds the text */
	protected static final int NO_RESOURCE = 0;

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	/**
	 * Applies only to TextViews created after it is set.
	 */
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Text size in sp for items made as plain TextViews */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/** The text of the item at index */
	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes give null, which WheelView replaces with a blank View.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text is shown as empty.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the same layout as real items so the blank rows look like them.
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			textView.setText("");
		}
		return convertView;
	}

	// The items never change once the adapter is made (a new list gets a new adapter), so there is
	// nothing to tell an observer; WheelView registers none.
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == NO_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setTextColor(DEFAULT_TEXT_COLOR);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			textView.setGravity(Gravity.CENTER);
			// The padding is 6dp, for example 18px at density 3.
			int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			return textView;
		}
		// Passing the parent with attach false gives the layout root its params without adding it.
		return inflater.inflate(resource, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResourceId == NO_RESOURCE) {
			// When the item itself is not a TextView, null is returned and no text is set.
			return view instanceof TextView ? (TextView) view : null;
		}
		// A missing id gives null and the text is skipped; a view at that id that is not a
		// TextView throws ClassCastException.
		return (TextView) view.findViewById(itemTextResourceId);
	}
}
