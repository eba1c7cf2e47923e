/**
 * Stand-in for bigkoo pickerview 2.x's TimePickerView (not served by any registry): a dialog with year,
 * month, day, hour and minute wheels (android.widget.NumberPicker) that hands the chosen time to its
 * listener when 确定 is pressed.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds five NumberPicker wheels in a PickerDialog, starts them at the current time, refits the
 * day range whenever year or month changes, and on 确定 builds a Date with seconds at zero. The Type
 * argument is ignored and all five wheels always show, whereas the library shows only the wheels
 * its type names.
 */
public class TimePickerView {

	/** Which fields are picked; only all of them here. */
	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private final PickerDialog dialog;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker minute;
	private OnTimeSelectListener listener;
	private boolean cyclic = true;

	public TimePickerView(Context context, Type type) {
		dialog = new PickerDialog(context) {
			@Override
			void onConfirm() {
				if (listener != null) {
					listener.onTimeSelect(selected());
				}
			}
		};
		year = dialog.addWheel();
		month = dialog.addWheel();
		day = dialog.addWheel();
		hour = dialog.addWheel();
		minute = dialog.addWheel();
		PickerDialog.setRange(year, START_YEAR, END_YEAR, null);
		PickerDialog.setRange(month, 1, 12, null);
		PickerDialog.setRange(hour, 0, 23, null);
		PickerDialog.setRange(minute, 0, 59, null);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		};
		hour.setFormatter(twoDigits);
		minute.setFormatter(twoDigits);
		NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fitDays();
			}
		};
		year.setOnValueChangedListener(fitDays);
		month.setOnValueChangedListener(fitDays);
		setTime(new Date());
	}

	/** Sets the time the wheels show. */
	public void setTime(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		int y = c.get(Calendar.YEAR);
		if (y < year.getMinValue() || y > year.getMaxValue()) {
			PickerDialog.setRange(year, Math.min(y, START_YEAR), Math.max(y, END_YEAR), null);
		}
		year.setValue(y);
		month.setValue(c.get(Calendar.MONTH) + 1);
		fitDays();
		day.setValue(c.get(Calendar.DAY_OF_MONTH));
		hour.setValue(c.get(Calendar.HOUR_OF_DAY));
		minute.setValue(c.get(Calendar.MINUTE));
	}

	/** Whether the wheels wrap around. */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		for (NumberPicker wheel : new NumberPicker[] {year, month, day, hour, minute}) {
			wheel.setWrapSelectorWheel(cyclic);
		}
	}

	/** Whether back or a tap outside closes the picker. */
	public void setCancelable(boolean cancelable) {
		dialog.setDialogCancelable(cancelable);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.showDialog();
	}

	private void fitDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		int d = Math.min(day.getValue() == 0 ? 1 : day.getValue(), days);
		PickerDialog.setRange(day, 1, days, null);
		day.setValue(d);
		day.setWrapSelectorWheel(cyclic);
	}

	private Date selected() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
		return c.getTime();
	}
}
