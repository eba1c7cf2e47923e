/*
 * Shows a local image, whose path comes in the "data" extra, in a zoomable view and reports the
 * user's decision to the caller. The confirm button sets RESULT_OK and the cancel button sets
 * RESULT_CANCELED before closing. The toolbar back arrow closes the screen without setting a
 * result.
 */
package com.pritatra.paiker.ui.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_auth_preview)
public class AuthPreViewActivity extends BaseActivity {
    private static final String TAG = "AuthPreViewActivity";

    private String imgUrl = "";

    @ViewInject(R.id.image)
    private ImageViewTouch image;

    //定义图片显示参数
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_483_300)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    private void initData(){
        imgUrl = getIntent().getStringExtra("data");
        // Logs the received path to help trace which file the preview was asked to show.
        Log.d(TAG, "imgUrl = " + imgUrl);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageLoader.getInstance().displayImage("file://" + imgUrl, image, options);
    }

    @Event({R.id.tv_ok, R.id.tv_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
