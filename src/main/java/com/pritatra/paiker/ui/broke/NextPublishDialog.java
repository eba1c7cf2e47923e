/*
 * A centered dialog offering two choices, with a title, whose root is sized to 60% of the screen
 * width. Each click dismisses it first, then the fact view calls factClick and the report view
 * calls reportClick on the optional OnNextClickListener. Its title and two choice views are public
 * so callers can change their text.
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

public class NextPublishDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout mDialogRoot;
    /**
     * Public so callers can change the texts; these views are only assigned in onCreate, which
     * runs when the dialog is first shown, so they are null before then.
     */
    public TextView mTvFact;
    public TextView mTvReport;
    private ImageView mImgCancel;
    public TextView mTvTitle;

    private OnNextClickListener mOnNextClickListener;

    public NextPublishDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_next_publish);
        mDialogRoot = (RelativeLayout) this.findViewById(R.id.Dialog_Root);
        mImgCancel = (ImageView) findViewById(R.id.ImageView_Cancel);
        mTvFact = (TextView) findViewById(R.id.TextView_Fact);
        mTvReport = (TextView) findViewById(R.id.TextView_Report);
        mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
        // With Constants.SCREEN_WIDTH at 1080, the root becomes 648 px wide.
        params.width = (int) (Constants.SCREEN_WIDTH * 0.6);
        mDialogRoot.setLayoutParams(params);

        mTvFact.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding, so the callback runs while the dialog is already closing.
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
     * Optional; without it both choices only close the dialog.
     */
    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        mOnNextClickListener = onNextClickListener;
    }

    /**
     * factClick answers the fact view and reportClick the report view.
     */
    public interface OnNextClickListener {
        void factClick();

        void reportClick();
    }
}
