/*
 * A centered waiting dialog that the user cannot cancel, showing a progress value as a percentage.
 */
package com.pritatra.paiker.ui.broke;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.pritatra.paiker.R;

/**
 * 自定义等待对话框
 */

public class PaikeLoadingDialog extends Dialog {

    private TextView tv_dialog_num;

    public PaikeLoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside touches do not close it, so the caller must dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.progressdialog_loading);
        tv_dialog_num = (TextView) findViewById(R.id.tv_dialog_num);
    }

    /**
     * Shows the value with a percent sign, so 42 becomes "42%"; the text view exists only after
     * onCreate, which runs when the dialog is first shown.
     */
    public void setNum(int num) {
        tv_dialog_num.setText(num + "%");
    }
}
