package com.pritatra.paiker.ui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.mine.adapter.EventMine;

import org.greenrobot.eventbus.EventBus;

public class MyRecordDataDialog extends Dialog implements View.OnClickListener {

    private TextView tv_playvideo, tv_publish, tv_delete;
    private String videopath = "";
    private Context context;

    public MyRecordDataDialog(Context context) {
        // Because the dialog is not cancelable, back and outside taps do not close it; it closes
        // only through the dismiss calls in onClick.
        super(context, R.style.CustomDialog);
        this.context = context;

        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_record);
        tv_playvideo = (TextView) findViewById(R.id.tv_playvideo);
        tv_publish = (TextView) findViewById(R.id.tv_publish);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        tv_playvideo.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With an empty path a tap does nothing and the dialog stays open.
        if (!videopath.equals("")) {
            switch (v.getId()) {
                case R.id.tv_playvideo:
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("file://" + videopath);
                    it.setDataAndType(uri, "video/mp4");
                    context.startActivity(it);
                    dismiss();
                    break;
                case R.id.tv_publish:

                    // The command string is how the subscriber tells publish from delete, so it
                    // must match the value the subscriber checks.
                    EventBus.getDefault().post(
                            new EventMine("publish_my_record_video", videopath));
                    dismiss();
                    break;
                case R.id.tv_delete:

                    EventBus.getDefault().post(
                            new EventMine("delete_my_record_video", videopath));
                    dismiss();
                    break;
            }
        }

    }

    public void setVideoPath(String filePath) {
        videopath = filePath;
    }
}
