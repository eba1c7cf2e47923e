/*
 * Static contact screen: the layout and the five option rows are supplied through xUtils
 * annotations. onCreate only wires the toolbar's back action and fills each row with a fixed label
 * and value in TEXT style.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.widget.OptionItemView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_us)
public class ContactUsActivity extends BaseActivity {

    @ViewInject(R.id.Option_Tel)
    private OptionItemView mOptionTel;

    @ViewInject(R.id.Option_EMail)
    private OptionItemView mOptionEMail;

    @ViewInject(R.id.Option_Website)
    private OptionItemView mOptionWebsite;

    @ViewInject(R.id.Option_WX)
    private OptionItemView mOptionWX;

    @ViewInject(R.id.Option_WB)
    private OptionItemView mOptionWB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate: the rows used by initViews are annotation-injected
        // fields and are not looked up here.
        initViews();
    }

    private void initViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Each row gets its label and value once; none of them is given a click action here.
        mOptionTel.initType(OptionItemView.OptionStyle.TEXT, "电话", "400-000-0000");
        mOptionEMail.initType(OptionItemView.OptionStyle.TEXT, "邮箱", "contact@company.example");
        mOptionWebsite.initType(OptionItemView.OptionStyle.TEXT, "网址", "www.company.example");
        mOptionWX.initType(OptionItemView.OptionStyle.TEXT, "官方微信号", "official_account");
        mOptionWB.initType(OptionItemView.OptionStyle.TEXT, "官方微博","示例账号");
    }

}
