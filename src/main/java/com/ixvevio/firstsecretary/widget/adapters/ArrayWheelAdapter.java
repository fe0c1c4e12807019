/*
 * Shows each element of an array through the base class's generated TextViews, with null elements
 * shown as empty text.
 */
package com.ixvevio.firstsecretary.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array: each item shows its element's toString() in a plain TextView.
 * 
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		// The array is kept as given, not copied, so getItemsCount follows its length.
		this.items = items;
	}

	/** index is in range: getItem checks it */
	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}

	public int getItemsCount() {
		return items.length;
	}
}
