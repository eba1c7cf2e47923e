/*
 * Shows a closing screen with a toolbar and two text buttons, each of which sends the user
 * somewhere else. The toolbar's back arrow clears the whole task and opens NewMainActivity. The
 * first button closes this screen and returns to whatever opened it. The second opens
 * MyReportActivity and then closes this screen. Both buttons set RESULT_CANCELED before leaving.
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
import com.pritatra.paiker.ui.mine.MyReportActivity;

public class ReportEndActivity extends BaseActivity implements View.OnClickListener {
    private TextView iv_again;
    private TextView iv_evolve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_end);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using NEW_TASK and CLEAR_TASK together empties the existing back stack.
                // NewMainActivity becomes the only activity, so pressing back from it leaves the
                // app instead of returning here.
                Intent intent = new Intent(ReportEndActivity.this, NewMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        iv_again = (TextView) findViewById(R.id.iv_again);
        iv_evolve = (TextView) findViewById(R.id.iv_evolve);

        // The activity is the listener for both buttons, and onClick tells them apart by view id.
        iv_again.setOnClickListener(this);
        iv_evolve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_again:
                // Both branches report RESULT_CANCELED, so a caller using startActivityForResult
                // gets the same code from either button. This branch only closes, which shows the
                // previous screen again.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_evolve:
                setResult(RESULT_CANCELED);
                Intent intent1 = new Intent(ReportEndActivity.this, MyReportActivity.class);
                // The extra is an empty string rather than absent, so the receiver gets a non-null
                // value.
                intent1.putExtra("awards", "");
                startActivity(intent1);
                // Finishing right after the launch keeps this screen out of the back stack beneath
                // MyReportActivity.
                finish();
                break;
        }
    }
}
