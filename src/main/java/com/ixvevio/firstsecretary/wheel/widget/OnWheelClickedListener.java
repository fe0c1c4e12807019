package com.ixvevio.firstsecretary.wheel.widget;

/**
 * Wheel 点击监听.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     * 当前的Wheel被点击
     * @param wheel WheelView 当前的 wheel view
     * @param itemIndex index of clicked item 
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
