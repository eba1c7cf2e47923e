/*
 * A centered two-choice dialog whose root is sized to 60% of the screen width. Every click
 * dismisses it first, then the "Yes" view calls factClick and the "No" view calls reportClick on
 * the optional OnNextClickListener; with no listener set, a click just closes the dialog.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.Constants;

public class NextLineToRecorderDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mDialogRoot;
    private TextView mTvFact;
    private TextView mTvReport;
    private ImageView mImgCancel;

    private OnNextClickListener mOnNextClickListener;

    /**
     * The dialog style and center gravity are applied in the constructor, before the dialog is
     * first shown.
     */
    public NextLineToRecorderDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_next_linetorecorder);
        mDialogRoot = (RelativeLayout) this.findViewById(R.id.Dialog_LineToRecorder);
        mTvFact = (TextView) findViewById(R.id.TextView_Yes);
        mTvReport = (TextView) findViewById(R.id.TextView_No);
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // Width is computed from Constants.SCREEN_WIDTH: a value of 1080 gives a 648 px wide root.
        params.width = (int) (Constants.SCREEN_WIDTH * 0.6);
        mDialogRoot.setLayoutParams(params);

        mTvFact.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback on every click, so the listener runs while the
        // dialog is already closing.
        this.dismiss();
        if (v == mTvFact) {
            if (mOnNextClickListener != null) {
                mOnNextClickListener.factClick();
            }
        } else if (v == mTvReport) {
            if (mOnNextClickListener != null) {
                mOnNextClickListener.reportClick();
            }
        } else if (v == mImgCancel) {
            this.dismiss();
        }
    }

    /**
     * Can be set at any time before a click; a null listener turns both choices into a plain
     * dismiss.
     */
    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        mOnNextClickListener = onNextClickListener;
    }

    /**
     * factClick answers the "Yes" view and reportClick the "No" view.
     */
    public interface OnNextClickListener {
        void factClick();

        void reportClick();
    }
}
