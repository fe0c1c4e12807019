package com.ixvevio.firstsecretary.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for view-based wheel adapter
 * 页面的适配器(wheel)
 */
public interface WheelViewAdapter {
    /**
     * Wheel view item count getter
     * 
     * @return the item count
     */
    public int getItemsCount();

    /**
     * Wheel view item
     * 
     * @param index
     *            the item index
     * @return the wheel view item
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer
     *            the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer
     *            the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays an empty wheel view item
     * 
     * @param convertView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the wheel view item
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
}
