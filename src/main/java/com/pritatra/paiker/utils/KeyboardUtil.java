/*
 * Builds a plate-number keypad in code and attaches it to the bottom of the activity's content
 * FrameLayout, where it edits the EditText's text at the cursor. The view carries a tag, which is
 * how a later KeyboardUtil finds the old keypad, removes it and keeps its visibility. Key taps go
 * from createKey's listeners into onKey. Tapping Done calls hideKeyboard, which posts the event
 * only when the keypad was actually showing.
 */
package com.pritatra.paiker.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.ui.broke.EventCar;

import org.greenrobot.eventbus.EventBus;

/**
 * 车牌号码键盘：数字和字母(不含I、O)，贴在界面底部，代替系统软键盘向EditText输入。
 * 一个界面只保留一个键盘，新建的KeyboardUtil会替换之前的键盘。收起时发送EventCar("hide")。
 */
public class KeyboardUtil {

    /**
     * Tag on the root view, used to find an earlier keypad inside the content frame.
     */
    private static final String TAG_KEYBOARD = "plate_keyboard";
    private static final String KEY_DELETE = "删除";
    private static final String KEY_DONE = "完成";
    /**
     * Each inner array is one row of keys. Delete and Done are function keys, styled darker and
     * given weight 1.5.
     */
    private static final String[][] ROWS = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"Q", "W", "E", "R", "T", "Y", "U", "P"},
            {"A", "S", "D", "F", "G", "H", "J", "K", "L"},
            {"Z", "X", "C", "V", "B", "N", "M", KEY_DELETE, KEY_DONE}
    };

    private Context mContext;
    private EditText mEditText;
    private LinearLayout mKeyboardView;

    public KeyboardUtil(Context context, Activity activity, EditText editText) {
        mContext = context;
        mEditText = editText;
        // The cast relies on the activity's content container being a FrameLayout.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(TAG_KEYBOARD);
        // The new keypad takes over the visibility of the one it replaces, so a keypad that was
        // showing stays shown.
        boolean visible = old != null && old.getVisibility() == View.VISIBLE;
        if (old != null) {
            content.removeView(old);
        }
        mKeyboardView = createKeyboard();
        mKeyboardView.setVisibility(visible ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(mKeyboardView, lp);
    }

    public void showKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
        // Brings the keypad above any views that were added to the content frame after it.
        mKeyboardView.bringToFront();
    }

    public void hideKeyboard() {
        // Guarding on visibility means repeated hide calls post the hide event only once.
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            mKeyboardView.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventCar("hide"));
        }
    }

    private LinearLayout createKeyboard() {
        int pad = dp(3);
        LinearLayout keyboard = new LinearLayout(mContext);
        keyboard.setTag(TAG_KEYBOARD);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"));
        keyboard.setPadding(pad, pad, pad, pad);
        // 键盘空白处也吃掉触摸，不让它落到下面的控件上
        keyboard.setClickable(true);
        for (String[] row : ROWS) {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER);
            for (String key : row) {
                line.addView(createKey(key));
            }
            // Every row is 48dp high, and the keys fill that height.
            keyboard.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        return keyboard;
    }

    private TextView createKey(final String key) {
        boolean function = KEY_DELETE.equals(key) || KEY_DONE.equals(key);
        TextView tv = new TextView(mContext);
        tv.setText(key);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(function ? 14 : 18);
        tv.setTextColor(function ? Color.WHITE : Color.BLACK);
        tv.setBackgroundColor(function ? Color.parseColor("#6B7280") : Color.WHITE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        // Width 0 with a weight splits the row among its keys. For example, the last row has 7
        // keys of weight 1 and 2 of weight 1.5, which is 10 units in all, so each letter key gets
        // one tenth of the width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                function ? 1.5f : 1f);
        int m = dp(3);
        lp.setMargins(m, m, m, m);
        tv.setLayoutParams(lp);
        return tv;
    }

    private void onKey(String key) {
        if (KEY_DONE.equals(key)) {
            hideKeyboard();
            return;
        }
        Editable editable = mEditText.getText();
        // getSelectionStart/End return -1 when there is no selection, and clamping to 0 makes a
        // key insert at the start of the text.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        if (KEY_DELETE.equals(key)) {
            // With a range selected, Delete removes that range. Otherwise it removes one character
            // before the cursor, and does nothing at position 0.
            if (start != end) {
                editable.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // min/max are needed because the start is larger than the end when text is selected
            // backwards. Typing replaces any selected range with the key's text.
            editable.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest. For example, 3dp at density 2.75 gives 8.25
        // + 0.5, which truncates to 8.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
