package com.ixvevio.firstsecretary.wheel.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * Wheel 开始滑动时通知
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * Wheel 完成滑动时通知
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
