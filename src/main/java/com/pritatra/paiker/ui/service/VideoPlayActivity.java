/*
 * Takes a file name from the "map4Data" extra, appends it to ApiConstants.BASE_PLAY_VIDEO_URL and
 * passes the URL to whatever app handles video/mp4, through an implicit ACTION_VIEW intent fired
 * right after creation.
 */
package com.pritatra.paiker.ui.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;

public class VideoPlayActivity extends AppCompatActivity {
    private VideoView vv_play_video;
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        initView();
        initData();
    }

    private void initData() {
        filename = getIntent().getStringExtra("map4Data");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Plain string concatenation: a missing extra yields the base URL followed by the text
        // null.
        intent.setDataAndType(Uri.parse(ApiConstants.BASE_PLAY_VIDEO_URL+filename), "video/mp4");
        startActivity(intent);

    }

    private void initView() {
        vv_play_video = (VideoView) findViewById(R.id.vv_play_video);
    }
}
