/*
 * Drives the date and time wheels found in a given view. initDateTimePicker fills each WheelView
 * with zero-padded number labels and selects the starting values; getTime reads the selected
 * indices back as text. Wheel indices are offsets, not values: the year index is the year minus
 * 1950, and the month and day indices are one less than the month and day. A change on the year or
 * month wheel rebuilds the day wheel so its length matches the chosen month.
 */
package com.ixvevio.firstsecretary_UI;

import java.util.Calendar;

import android.view.View;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.OnWheelChangedListener;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary.widget.adapters.ArrayWheelAdapter;

/**
 * 日期/时间滚轮: the year, month, day (and, with hasTime, hour and minute) wheels of a view
 * inflated from R.layout.timepicker. The day wheel follows the chosen month and year.
 */
public class WheelMain {

	/**
	 * The range 1950–2100 gives 151 year entries; a year outside it maps to an index outside
	 * 0..150.
	 */
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	private View view;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private boolean hasTime;

	/** Screen height in pixels, set by the callers; the wheels' text has a fixed size */
	public int screenheight;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	/** month is 0-based, as Calendar.MONTH gives it */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is 0-based, as Calendar.MONTH gives it */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		wv_year.setViewAdapter(numbers(START_YEAR, END_YEAR));
		// The index is the offset from START_YEAR, so 2014 is index 64.
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(numbers(1, 12));
		// The month wheel shows "01" to "12", so 0-based month 4 selects "05".
		wv_month.setCurrentItem(month);
		// The day wheel is sized for the chosen month before the day is selected; the day index is
		// the day minus 1.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		// The listener is registered after the initial selections, so those selections do not
		// trigger it; the day wheel was already sized by the explicit updateDays call.
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		// Hours and minutes are filled and shown only with hasTime; otherwise they are set to GONE
		// and take no space.
		if (hasTime) {
			wv_hours.setViewAdapter(numbers(0, 23));
			wv_hours.setCurrentItem(hour);
			wv_mins.setViewAdapter(numbers(0, 59));
			wv_mins.setCurrentItem(minute);
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	/** "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with hasTime */
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		// Indices are converted back to values: year index 64, month index 4 and day index 5 give
		// "2014-05-06".
		sb.append(START_YEAR + wv_year.getCurrentItem()).append("-")
				.append(pad(wv_month.getCurrentItem() + 1)).append("-")
				.append(pad(wv_day.getCurrentItem() + 1));
		if (hasTime) {
			sb.append(" ").append(pad(wv_hours.getCurrentItem())).append(":")
					.append(pad(wv_mins.getCurrentItem()));
		}
		return sb.toString();
	}

	// gives the day wheel as many days as the chosen month has, keeping the day when it still fits
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() removes the current moment's time fields, and setting day 1 keeps the date valid
		// for any month; February 2016 then reports 29 days and February 2015 reports 28.
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = wv_day.getCurrentItem();
		wv_day.setViewAdapter(numbers(1, days));
		// If the old day no longer fits, the selection moves to the last day: index 30 (the 31st)
		// becomes index 29 in April.
		wv_day.setCurrentItem(Math.min(day, days - 1));
	}

	private ArrayWheelAdapter<String> numbers(int from, int to) {
		// The array covers the inclusive range, so 0..59 gives 60 labels.
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = pad(i);
		}
		return new ArrayWheelAdapter<String>(view.getContext(), items);
	}

	private static String pad(int value) {
		// Only single digits are padded: 5 becomes "05", while 12 and four-digit years stay
		// unchanged.
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
