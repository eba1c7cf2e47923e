/*
 * Shows a centred dialog with a text box, a cancel icon and a submit button, with its root
 * stretched to Constants.SCREEN_WIDTH. Submitting empty text shows a toast and keeps the dialog
 * open. Otherwise the text goes to the registered OnSubmitClickListener, if there is one, and the
 * dialog closes. Cancel closes the dialog without calling the listener.
 */
package com.pritatra.paiker.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

public class CommentDialog extends Dialog implements View.OnClickListener {
    private Context mContent;
    private LinearLayout mDialogRoot;
    private ImageView mImgCancel;
    private TextView mTvSubmit;
    private EditText mEtContent;
    private OnSubmitClickListener mOnSubmitClickListener;

    public CommentDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.mContent = context;
        // Sets the window's gravity in the constructor, so it takes effect before the dialog is
        // first shown.
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        mDialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
        mImgCancel = (ImageView) findViewById(R.id.ImageView_Cancel);
        mTvSubmit = (TextView) findViewById(R.id.TextView_Submit);
        mEtContent = (EditText) findViewById(R.id.EditText_Content);
        // The layout params exist only after setContentView, so the width is set here, in pixels
        // from Constants.SCREEN_WIDTH.
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        params.width = Constants.SCREEN_WIDTH;
        mDialogRoot.setLayoutParams(params);
        mImgCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSubmit) {
            String content = mEtContent.getText().toString();
            // The early return skips the dismiss below, so the user can keep typing after the
            // toast.
            if (StringUtil.isEmpty(content)) {
                ToastUtil.showToast(mContent, R.string.content_not_null);
                return;
            } else {
                // With no listener set, the text is dropped but the dialog still closes.
                if (mOnSubmitClickListener != null) {
                    mOnSubmitClickListener.commentSubmit(content);
                }
            }
        } else if (v == mImgCancel) {
            dismiss();
        }
        // Reached after a non-empty submit or a cancel, so both paths close the dialog.
        dismiss();
    }

    /**
     * Receives the raw entered text, already checked as non-empty, just before the dialog is
     * dismissed.
     */
    public interface OnSubmitClickListener {
        void commentSubmit(String content);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.mOnSubmitClickListener = listener;
    }
}
