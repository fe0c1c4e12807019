package com.ixvevio.firstsecretary.wheel.widget;

/**
 * Wheel 状态监听.
 */
public interface OnWheelChangedListener {
	/**
	 * 当前的Wheel改变时
	 * 
	 * @param wheel 当前的Wheel
	 * @param oldValue 之前的选择值
	 * @param newValue 新的选择值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
