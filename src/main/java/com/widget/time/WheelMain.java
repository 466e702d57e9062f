/*
 * Drives five NumberPickers found in a supplied layout as a date or date-time chooser.
 * initDateTimePicker must run before getTime: it sets each picker's range and value and hooks year
 * and month changes to recompute the day limit. It also hides hour and minute unless time
 * selection was enabled in the constructor. getTime then formats the pickers' current values.
 */
package com.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.obrotia.poiandroid.R;

import java.util.Calendar;

/**
 * 日期时间滚轮选择(布局 timepicker 中的年、月、日、时、分)
 */
public class WheelMain {
	public int screenheight;
	private boolean hasSelectTime;
	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.min);
	}

	/**
	 * Date-only entry point; hour and minute start at 0.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month 与 Calendar.MONTH 相同，从0开始 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		setRange(wv_year, 1900, 2100, year);
		// The picker shows months 1 to 12, so Calendar month 0 displays as 1 and month 11 as 12.
		setRange(wv_month, 1, 12, month + 1);
		// Days start at 1 to 31, and updateDays below narrows the upper bound to the real month
		// length.
		setRange(wv_day, 1, 31, day);
		setRange(wv_hours, 0, 23, h);
		setRange(wv_mins, 0, 59, m);
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(dayRange);
		wv_month.setOnValueChangedListener(dayRange);
		// Applies the day limit for the initial year and month, because the listeners fire only on
		// later user changes.
		updateDays();
		int visibility = hasSelectTime ? View.VISIBLE : View.GONE;
		wv_hours.setVisibility(visibility);
		wv_mins.setVisibility(visibility);
	}

	private void setRange(NumberPicker picker, int min, int max, int value) {
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	// 按年、月调整当月天数
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields so only the chosen year and month decide the
		// result. A leap year's February gives a limit of 29, and other Februaries 28.
		calendar.clear();
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 有时间时返回 yyyy-MM-dd HH:mm，否则 yyyy-MM-dd */
	public String getTime() {
		// Month and day are zero-padded, so 5 and 7 become 05 and 07. The month is the displayed
		// 1-based value.
		String date = String.format("%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (hasSelectTime) {
			date += String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
		}
		return date;
	}
}
