/*
 * Dialog fragment where the user types a comment and sends it to a listener registered with
 * setOnSendClickListener. Both the close icon and the send button dismiss it. Before dismissing,
 * the send button hides the keyboard and either passes the trimmed text to the listener, when the
 * text is non-empty and a listener is set, or shows a toast when it is empty. The attached
 * activity is kept for the toast and the input method service.
 */
package com.welriza.paiker.ui.broke;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriza.paiker.R;

public class ReviewFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach; showToast and collapseSoftInputMethod need it.
     */
    private Activity mActivity;
    private ImageView iv_rev_close;
    private TextView tv_rev_fabu;
    private EditText et_rev_input;
    private Toast mToast;
    private OnSendClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied in onCreate, before the dialog is created, so the DialogStyles
        // theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.review_pop_win, container, false);
        iv_rev_close = (ImageView) v.findViewById(R.id.iv_rev_close);
        iv_rev_close.setOnClickListener(this);
        tv_rev_fabu = (TextView) v.findViewById(R.id.tv_rev_fabu);
        tv_rev_fabu.setOnClickListener(this);
        et_rev_input = (EditText) v.findViewById(R.id.et_rev_input);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rev_close:
                dismiss();
                break;
            case R.id.tv_rev_fabu:
                String content = et_rev_input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入评论内容");
                } else {
                    // With no listener registered, non-empty text is dropped without notice.
                    if (null != listener) {
                        listener.onSendClickListener(content);
                    }
                }
                // Runs for empty input too, so an empty send shows the toast and still closes the
                // dialog.
                collapseSoftInputMethod();
                dismiss();
                break;
        }
    }


    public interface OnSendClickListener {
        public void onSendClickListener(String content);
    }

    public void showToast(String data) {
        // A single Toast is created lazily and reused. setText replaces its message, so repeated
        // taps update one toast instead of queuing several.
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        }
        mToast.setText(data);
        mToast.show();
    }

    public void setOnSendClickListener(OnSendClickListener listener) {
        this.listener = listener;
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the input field's window token, so it works on the dialog's own window rather than
        // the activity's.
        imm.hideSoftInputFromWindow(et_rev_input.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
}
