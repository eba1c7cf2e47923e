/*
 * Draws a vertical column of section labels and turns touches on it into list scrolling.
 * updateData copies the sections of the list's adapter, which must implement SectionIndexer, into
 * mIndexList. onDraw spaces the labels evenly over the height, and onTouchEvent maps a touch's Y
 * back to the same slot. setView must run before updateData or any touch.
 */
package com.welriza.paiker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 侧边控制滑动AlphaBeta
 * 
 */
public class Sliderbar extends View {
	private Paint paint;

	private ArrayList<String> mIndexList;

	private ListView mListView;

	private TextView mShowCapital;

	private SectionIndexer mSectionIndexer;

	private int selectColor;

	/**
	 * -1 means no background resource; any other value is applied after the colour on touch down,
	 * so it wins.
	 */
	private int selectRes = -1;

	public Sliderbar(Context context) {
		super(context);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(12);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);

		selectColor = Color.LTGRAY;
		mIndexList = new ArrayList<String>();
	}

	public void setSelectColor(int colr) {
		selectColor = colr;
	}

	public void setSelectRes(int resId) {
		selectRes = resId;
	}

	/**
	 * 监听右侧滑动
	 * 
	 * @param lv
	 * @param capital
	 */
	public void setView(ListView lv, TextView capital) {
		mListView = lv;
		mShowCapital = capital;
	}

	public void updateData() {
		// The list is emptied even when no indexer or no sections are found, so the bar then draws
		// nothing and leaves touches unhandled.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer != null) {
			Object[] sectionsArr = mSectionIndexer.getSections();

			if (sectionsArr == null)
				return;

			for (int i = 0; i < sectionsArr.length; i++) {
				mIndexList.add(sectionsArr[i].toString());
			}
			invalidate();
		}
	}

	/**
	 * 重写onDraw方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 获取控件水平方向的中心
		float widthCenter = getMeasuredWidth() / 2;

		// 如果索引数字不为null的话，则把景母表渲染到任务条组件
		if (mIndexList != null && !mIndexList.isEmpty()) {

			// With 260 pixels and 26 labels each slot is 10 high, and label i gets its baseline at
			// (i + 0.5) * 10: 5, 15, 25 and so on.
			float height = getMeasuredHeight() / mIndexList.size();
			for (int i = 0; i < mIndexList.size(); i++) {
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter,
						(i + 0.5F) * height, paint);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * 重写onTouchEvent处理滚动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The touched slot is size * y / height, mirroring onDraw: 26 labels over 260 pixels and y
		// = 137 give 13.7, cut to slot 13.
		boolean result = false;

		// 判断当前触屏的范围
		if (mIndexList != null && !mIndexList.isEmpty()) {
			// 获得当前触屏的Y坐标
			float y = event.getY();
			// 计算当前字母在字母表数据中索引下标索引
			int index = (int) (mIndexList.size() * y / getMeasuredHeight());
			// 如果索引大于字母表最大索引的话，则把索引固定在字母表的最大索引
			if (index >= mIndexList.size()) {
				// A drag past either end of the bar is pinned to the last or first label.
				index = mIndexList.size() - 1;
			}
			// 如果(索引为负数)，则把索引固定从0开始
			if (index < 0) {
				index = 0;
			}
			// 处理触屏的事件（按下，滚动，抬起）
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Touch down highlights the bar and shows the letter box, then falls into the move
				// case, so the first touch already scrolls.
				setBackgroundColor(selectColor);
				if (selectRes != -1) {
					setBackgroundResource(selectRes);
				}
				mShowCapital.setVisibility(View.VISIBLE);
				// 不需要break
			case MotionEvent.ACTION_MOVE:
				// 当前选中的字母更新到Title
				mShowCapital.setText(String.valueOf(mIndexList.get(index)));

				// 当前首字母出现的位置
				if (mSectionIndexer == null) {
					mSectionIndexer = (SectionIndexer) mListView.getAdapter();
				}

				// Passes the label's first character as a char code, not the slot index, so the
				// adapter must look sections up by character.
				int position = mSectionIndexer.getPositionForSection(mIndexList
						.get(index).charAt(0));

				if (position == -1) {
					// No matching position skips scrolling but still consumes the event.
					return true;
				}

				// 让ListView始终处于同第position个item
				mListView.setSelection(position);

				break;
			case MotionEvent.ACTION_UP:
				// Lifting the finger clears the highlight, including any background resource, and
				// hides the letter box.
				setBackgroundColor(Color.TRANSPARENT);
				mShowCapital.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			result = true;
		} else {
			result = false;

		}
		return result;

	}
}
