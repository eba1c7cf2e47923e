/*
 * Hosts a FactFragment in the FrameLayout_Container of activity_my_fact, under a toolbar whose
 * navigation button closes the screen.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;

/**
 * 我的拍客：列出当前登录用户发布的拍客，列表由 FactFragment 加载。
 */
public class MyFactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up the toolbar, and before the
        // fragment transaction, which needs the container view to exist.
        setContentView(R.layout.activity_my_fact);
        initViews();
        // 重建时 FragmentManager 会自行恢复已添加的 fragment，不再重复添加
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.FrameLayout_Container, FactFragment.newInstance())
                    .commit();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
