/*
 * A simple dialog that inflates a downloading layout, looks up its title, message, progress bar
 * and button, and closes when the button is tapped.
 */
package com.pritatra.paiker.ui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.paiker.R;

public class DownloadingDialog extends Dialog {
    TextView tv_loading_title;
    TextView tv_loading_msg;
    ProgressBar pb_loading;
    Button btn_downloading;

    public DownloadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches this
        // content.
        setContentView(R.layout.dialog_downloading);
        initView();
    }

    /**
     * The view fields stay null until onCreate runs, which happens the first time the dialog is
     * shown.
     */
    private void initView(){
        tv_loading_title = (TextView) this.findViewById(R.id.btn_downloading);
        tv_loading_msg = (TextView) this.findViewById(R.id.tv_loading_msg);
        pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
        btn_downloading = (Button) this.findViewById(R.id.btn_downloading);
        btn_downloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
