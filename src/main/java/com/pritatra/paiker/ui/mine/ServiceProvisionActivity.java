/*
 * Shows the fixed layout activity_service_provision under a toolbar whose navigation button
 * finishes the activity; it reads no extras and loads nothing.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;

/**
 * 服务协议：显示用户服务条款全文（res/values 中的 service_provision_content）。
 */
public class ServiceProvisionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provision);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The toolbar's navigation button is the only control this activity wires up itself.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
