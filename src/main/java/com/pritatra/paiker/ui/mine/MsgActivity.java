/*
 * Shows one of two fragments, a message list and a reply list, in the fl_msg_fragment container,
 * switching between them whenever the radio group's checked button changes. The report id comes
 * from the launching intent and is carried across recreation through the saved-instance bundle
 * under the same key, restored in onCreate and written in onSaveInstanceState.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.EvolveInfo;
import com.pritatra.paiker.ui.BaseActivity;

public class MsgActivity extends BaseActivity {

    /**
     * Used as the key both for the intent extra and for the saved-state bundle, so one name covers
     * first launch and recreation.
     */
    public static final String EXTRA_KEY_REPORT_ID = "report_id";

    private RadioGroup mRadioGroup;

    private String mReportId;

    private EvolveInfo mEvolveInfo;

    /**
     * Created on first use and then kept, so switching back to a tab reuses the same fragment
     * instance; mFragmentReply below works the same way.
     */
    private FragmentMsg mFragmentMsg;

    private FragmentReply mFragmentReply;

    private FragmentReportDetail mFragmentReportDetail;

    private FragmentTransaction transaction;

    private String url;

    private Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        mReportId = getIntent().getStringExtra(EXTRA_KEY_REPORT_ID);
        // A saved bundle means the activity is being recreated, and the id stored there overrides
        // the intent value.
        if (savedInstanceState != null) {
            mReportId = savedInstanceState.getString(EXTRA_KEY_REPORT_ID);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_REPORT_ID, mReportId);
    }
    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup_Msg_Tab);
        if (mFragmentMsg == null) {
            mFragmentMsg = new FragmentMsg();
        }
        // replace removes whatever the container holds, including a fragment restored after
        // recreation, so the message tab is always the one shown first.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_msg_fragment, mFragmentMsg);
        transaction.commit();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.RadioButton_msg:
                        if (mFragmentMsg == null) {
                            mFragmentMsg = new FragmentMsg();
                        }
                        // No transaction is added to the back stack, so Back finishes the activity
                        // instead of stepping back through tab switches.
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_msg_fragment, mFragmentMsg);
                        transaction.commit();
                        break;

                    case R.id.RadioButton_reply:
                        if (mFragmentReply == null) {
                            mFragmentReply = new FragmentReply();
                        }
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_msg_fragment, mFragmentReply);
                        transaction.commit();
                        break;
                }
            }
        });
    }
}
