/*
 * Shows a centered update dialog that the user cannot dismiss by cancelling, with a message and
 * two image buttons. Each click is forwarded to a NextPublishDialog.OnNextClickListener: cancel
 * calls factClick and publish calls reportClick. The views exist only after onCreate runs, and the
 * listener must be set before either button is pressed.
 */
package com.pritatra.paiker.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.broke.NextPublishDialog;

public class UpDateDialog extends Dialog implements View.OnClickListener {

    private TextView tv_update_msg;
    private ImageView iv_cancel, iv_publish;
    private NextPublishDialog.OnNextClickListener mOnNextClickListener;
    private Context context;

    public UpDateDialog(Context context) {
        // setCancelable(false) below stops the back key and outside taps from closing the dialog.
        super(context, R.style.CustomDialog);
        this.context = context;
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);

        tv_update_msg = (TextView) findViewById(R.id.tv_update_msg);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_publish = (ImageView) findViewById(R.id.iv_publish);

        iv_cancel.setOnClickListener(this);
        iv_publish.setOnClickListener(this);
    }


    public void setOnNextClickListener(NextPublishDialog.OnNextClickListener onNextClickListener) {
        this.mOnNextClickListener = onNextClickListener;
    }
    /**
     * tv_update_msg is looked up in onCreate, which Dialog runs on the first show, so call this
     * only after show().
     */
    public void setMsg(String context){
        tv_update_msg.setText(context);
    }

    @Override
    public void onClick(View v) {
        // mOnNextClickListener is called without a null check, so set it before showing the
        // dialog.
        switch (v.getId()) {
            case R.id.iv_cancel:
                mOnNextClickListener.factClick();
                break;
            case R.id.iv_publish:
                mOnNextClickListener.reportClick();
                break;
        }
    }
}
