/**
 * Stand-in for bigkoo pickerview 2.x's OptionsPickerView (not served by any registry): a dialog with one
 * wheel (android.widget.NumberPicker) per option level, the second level following the first when linked,
 * that hands the chosen positions to its listener when 确定 is pressed.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final PickerDialog dialog;
	private final NumberPicker wheel1;
	private final NumberPicker wheel2;
	private ArrayList<T> options1 = new ArrayList<>();
	private ArrayList<ArrayList<T>> options2;
	private boolean linkage;
	private boolean cyclic = true;
	private OnOptionsSelectListener listener;

	public OptionsPickerView(Context context) {
		dialog = new PickerDialog(context) {
			@Override
			void onConfirm() {
				if (listener != null) {
					listener.onOptionsSelect(wheel1.getValue(), options2 == null ? 0 : wheel2.getValue(), 0);
				}
			}
		};
		wheel1 = dialog.addWheel();
		wheel2 = dialog.addWheel();
		wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (linkage) {
					fill(wheel2, second(newVal), 0);
				}
			}
		});
		fill(wheel1, options1, 0);
		wheel2.setVisibility(android.view.View.GONE);
	}

	/**
	 * @param options1 first level
	 * @param options2 second level, one list per first-level entry (or null for one level)
	 * @param linkage  whether the second wheel shows the list of the chosen first-level entry
	 */
	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
		this.options1 = options1 == null ? new ArrayList<T>() : options1;
		this.options2 = options2;
		this.linkage = linkage;
		fill(wheel1, this.options1, 0);
		wheel2.setVisibility(options2 == null ? android.view.View.GONE : android.view.View.VISIBLE);
		if (options2 != null) {
			fill(wheel2, second(wheel1.getValue()), 0);
		}
	}

	public void setTitle(String title) {
		dialog.setTitleText(title);
	}

	/** Whether the wheels wrap around. */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		wheel1.setWrapSelectorWheel(cyclic);
		wheel2.setWrapSelectorWheel(cyclic);
	}

	/** Sets the positions the wheels show. */
	public void setSelectOptions(int option1, int option2) {
		if (option1 >= 0 && option1 <= wheel1.getMaxValue()) {
			wheel1.setValue(option1);
		}
		if (options2 != null) {
			fill(wheel2, second(wheel1.getValue()), option2);
		}
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.showDialog();
	}

	private List<T> second(int option1) {
		if (options2 == null || options2.isEmpty()) {
			return new ArrayList<>();
		}
		int i = linkage ? option1 : 0;
		return i >= 0 && i < options2.size() ? options2.get(i) : new ArrayList<T>();
	}

	private void fill(NumberPicker wheel, List<T> items, int selected) {
		String[] texts;
		if (items == null || items.isEmpty()) {
			texts = new String[] {""};
		} else {
			texts = new String[items.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = String.valueOf(items.get(i));
			}
		}
		PickerDialog.setRange(wheel, 0, texts.length - 1, texts);
		wheel.setValue(selected >= 0 && selected < texts.length ? selected : 0);
		wheel.setWrapSelectorWheel(cyclic);
	}
}
