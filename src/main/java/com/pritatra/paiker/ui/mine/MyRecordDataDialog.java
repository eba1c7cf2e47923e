/*
 * Shows a three-option menu for one recorded video file, whose location must be given through
 * setPath before the user taps an option. Publish and delete post an EventMine with their action
 * tag and the path on the default EventBus, leaving the work to a subscriber. Play hands the file
 * to another app as an mp4 view intent. Every option dismisses the dialog after acting.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.mine.adapter.EventMine;

import org.greenrobot.eventbus.EventBus;

public class MyRecordDataDialog extends Dialog {
    /**
     * Kept so the play option can start an activity from the dialog's creating context.
     */
    Context context;
    /**
     * Read only when an option is tapped, so a later setPath call still takes effect.
     */
    String path = "";
    RelativeLayout rl_record_publish;   // 发布
    RelativeLayout rl_record_play;  // 播放
    RelativeLayout rl_record_delete;    // 删除

    public MyRecordDataDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_data);
        initView();
    }

    private void initView() {
        rl_record_publish = (RelativeLayout) findViewById(R.id.rl_record_publish);
        rl_record_play = (RelativeLayout) findViewById(R.id.rl_record_play);
        rl_record_delete = (RelativeLayout) findViewById(R.id.rl_record_delete);
        rl_record_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMine("publish_my_record_video", path));
                MyRecordDataDialog.this.dismiss();
            }
        });
        rl_record_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored path is prefixed with the file scheme, so it is expected to be an
                // absolute filesystem path; the type is fixed to video/mp4 whatever the file
                // holds.
                intent.setDataAndType(Uri.parse("file://" + path), "video/mp4");
                context.startActivity(intent);
                MyRecordDataDialog.this.dismiss();
            }
        });
        rl_record_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new EventMine("delete_my_record_video", path));
                MyRecordDataDialog.this.dismiss();
            }
        });
    }

    public void setPath(String path) {
        this.path = path;
    }
}
