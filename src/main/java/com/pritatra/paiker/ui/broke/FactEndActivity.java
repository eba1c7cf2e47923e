/*
 * Sets its layout itself in onCreate. The toolbar's navigation, the back-home text and the system
 * back key all go to one method, toMain, which opens the main screen in a new, cleared task and
 * finishes this one.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.NewMainActivity;

/**
 * 爆料发布完成页面。返回键、标题栏返回和“返回首页”都清空发布流程的界面，回到主界面。
 */
public class FactEndActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact_end);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMain();
            }
        });
        // The click listener is this activity; onClick switches on the view id.
        tv_back_home = (TextView) findViewById(R.id.tv_back_home);
        tv_back_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_home:
                toMain();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        toMain();
    }

    /**
     * 发布界面、相机界面都留在栈中，新建任务打开主界面把它们一并清掉。
     */
    private void toMain() {
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        Intent intent = new Intent(FactEndActivity.this, NewMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
