package kale.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kale.bottombar.R;

/**
 * A row of bottom tabs that are checked one at a time, like a RadioGroup.
 * <p>
 * Each child that carries the BottomTab attributes (android:text, android:drawableTop,
 * android:textColor, android:textSize) becomes a tab: the group inflates R.layout.bottom_tab_main
 * for it (tab_btn with tab_icon, tab_title and the hidden tab_hint), gives tab_btn the child's id
 * and layout, and puts it in the child's place. Other children (spacers) are kept as they are.
 * The checked tab is selected (so the icon and title selectors show it); tapping a tab or calling
 * check(int) checks it, unchecks the others and tells the OnCheckedChangeListener.
 */
public class BottomTabGroup extends LinearLayout {

	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			check(v.getId());
		}
	};

	public BottomTabGroup(Context context) {
		super(context);
	}

	public BottomTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomTabGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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
		if (mCheckedId != View.NO_ID) {
			setTabChecked(mCheckedId, false);
		}
		if (id != View.NO_ID) {
			setTabChecked(id, true);
		}
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void setTabChecked(int id, boolean checked) {
		View tab = findViewById(id);
		if (tab != null) {
			tab.setSelected(checked);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (params instanceof TabParams && ((TabParams) params).isTab() && child.findViewById(R.id.tab_title) == null) {
			child = createTab(child.getId(), (TabParams) params);
		}
		super.addView(child, index, params);
	}

	/**
	 * Inflates one tab (tab_btn, the root of bottom_tab_main) with the child's text, icon, colour
	 * and size; its tab_hint stays hidden.
	 */
	private View createTab(int id, TabParams tp) {
		View btn = LayoutInflater.from(getContext()).inflate(R.layout.bottom_tab_main, this, false);
		ImageView icon = (ImageView) btn.findViewById(R.id.tab_icon);
		TextView title = (TextView) btn.findViewById(R.id.tab_title);
		if (tp.icon != null) {
			icon.setImageDrawable(tp.icon);
		} else {
			icon.setVisibility(View.GONE);
		}
		title.setText(tp.text);
		if (tp.textColor != null) {
			title.setTextColor(tp.textColor);
		}
		if (tp.textSize > 0) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tp.textSize);
		}
		btn.setId(id == View.NO_ID ? View.generateViewId() : id);
		btn.setOnClickListener(mTabClickListener);
		btn.setSelected(btn.getId() == mCheckedId);
		return btn;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new TabParams(getContext(), attrs);
	}

	/**
	 * A child's layout, with the BottomTab attributes it was declared with.
	 */
	static class TabParams extends LinearLayout.LayoutParams {
		CharSequence text;
		ColorStateList textColor;
		float textSize;
		Drawable icon;

		TabParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.BottomTab);
			text = a.getText(R.styleable.BottomTab_android_text);
			textColor = a.getColorStateList(R.styleable.BottomTab_android_textColor);
			textSize = a.getDimension(R.styleable.BottomTab_android_textSize, 0);
			icon = a.getDrawable(R.styleable.BottomTab_android_drawableTop);
			a.recycle();
		}

		boolean isTab() {
			return text != null || icon != null;
		}
	}
}
