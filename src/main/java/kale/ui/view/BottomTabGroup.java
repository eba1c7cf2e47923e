package kale.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of bottom tabs: the CompoundButton children (RadioButtons with an icon and a title) are
 * checked one at a time, like a RadioGroup. Tapping a tab or calling check(int) checks it,
 * unchecks the others and tells the OnCheckedChangeListener. Children that are not CompoundButtons
 * (spacers) are left alone.
 */
public class BottomTabGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (mProtectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				setCheckedId(buttonView.getId());
			} else if (buttonView.getId() == mCheckedId) {
				// The checked tab stays checked until another one is chosen.
				mProtectFromCheckedChange = true;
				buttonView.setChecked(true);
				mProtectFromCheckedChange = false;
			}
		}
	};

	public BottomTabGroup(Context context) {
		super(context);
		init();
	}

	public BottomTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomTabGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (parent == BottomTabGroup.this && child instanceof CompoundButton) {
					if (child.getId() == View.NO_ID) {
						child.setId(View.generateViewId());
					}
					CompoundButton button = (CompoundButton) child;
					button.setOnCheckedChangeListener(mChildListener);
					if (button.isChecked()) {
						// A tab checked in XML becomes the group's choice.
						setCheckedId(button.getId());
					}
				}
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
				if (parent == BottomTabGroup.this && child instanceof CompoundButton) {
					((CompoundButton) child).setOnCheckedChangeListener(null);
					if (child.getId() == mCheckedId) {
						mCheckedId = View.NO_ID;
					}
				}
			}
		});
	}

	/**
	 * Called when the checked tab changes, by a tap or by check(int).
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(BottomTabGroup group, int checkedId);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Checks the tab with this id and unchecks the others. Nothing happens when it is already the
	 * checked tab; otherwise the listener is told.
	 */
	public void check(int id) {
		if (id != View.NO_ID && id == mCheckedId) {
			return;
		}
		if (id != View.NO_ID) {
			setTabChecked(id, true);
		}
		setCheckedId(id);
	}

	private void setCheckedId(int id) {
		if (id == mCheckedId) {
			return;
		}
		if (mCheckedId != View.NO_ID) {
			setTabChecked(mCheckedId, false);
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void setTabChecked(int id, boolean checked) {
		View tab = findViewById(id);
		if (tab instanceof CompoundButton && ((CompoundButton) tab).isChecked() != checked) {
			mProtectFromCheckedChange = true;
			((CompoundButton) tab).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}
}
