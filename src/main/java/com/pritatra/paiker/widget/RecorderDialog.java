/*
 * A centred two-choice dialog whose content comes from dialog_next_record_setting. Its root is
 * sized to 60% of Constants.SCREEN_WIDTH. Tapping either text view dismisses it and reports
 * factClick or reportClick to the listener given to setOnNextClickListener.
 */
package com.pritatra.paiker.widget;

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

public class RecorderDialog extends Dialog implements View.OnClickListener{

	private OnNextClickListener mOnNextClickListener;
	private RelativeLayout mDialogRoot;
	private ImageView mImgCancel;
	private TextView mTvFact;
	private TextView mTvReport;


	public RecorderDialog(Context context) {
		// The CustomDialog style gives the window its look, and the window is already available
		// here, so its gravity is set at construction.
		super(context, R.style.CustomDialog);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_next_record_setting);
		mDialogRoot = (RelativeLayout) findViewById(R.id.Dialog_LineToRecorder);
		mTvFact = (TextView) findViewById(R.id.TextView_Yes);
		mTvReport = (TextView) findViewById(R.id.TextView_No);
		ViewGroup.LayoutParams params = mDialogRoot.getLayoutParams();
		// A stored width of 1080 gives 648 px; the int cast drops any fraction.
		params.width = (int) (Constants.SCREEN_WIDTH * 0.6);
		mDialogRoot.setLayoutParams(params);

		mTvFact.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is already closing when the callback runs, and it
		// still closes when no listener is set.
		dismiss();
		if (v ==  mTvFact) {
			if(mOnNextClickListener != null){
				mOnNextClickListener.factClick();
			}
		}else if (v == mTvReport) {
			if(mOnNextClickListener != null){
				mOnNextClickListener.reportClick();
			}
		}else if (v == mImgCancel) {
			dismiss();
		}
	
	}


	/**
	 * onClick reads the field only at tap time, so the listener may be set before or after show.
	 */
	public void setOnNextClickListener(OnNextClickListener onNextClickListener){
		mOnNextClickListener = onNextClickListener;
	}

	public interface OnNextClickListener{
		public void factClick();
        public void reportClick();
	}

}
