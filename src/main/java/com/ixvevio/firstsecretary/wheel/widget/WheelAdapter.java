package com.ixvevio.firstsecretary.wheel.widget;

/**
 * Wheel adapter.
 * Wheel 的适配器
 */
public interface WheelAdapter {
	
	/** 
	 * Wheel view item count getter
	 * @return the item count
	 */
    int getItemsCount();
    
    /**
     * Wheel view item getter
	 * @param index the item index
     * @return the wheel view item
     */
    String getItem(int index);
    
    /**
     * Getter for maximum available text length.
     * @return the maximum length of text items
     */
    int getMaximumLength();
}
