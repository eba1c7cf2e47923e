/*
 * Lets the user submit appeal text for one report and hands the outcome back to the caller. The
 * report id comes from the EXTRA_KEY_REPORT_ID intent extra, and the commit button sends the text
 * through HomepageApi.doAppral. On a successful reply the page swaps the edit section for the done
 * section and records "commit". finish returns result code 1 with an "isCommit" extra holding "no"
 * or "commit".
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.ToastUtil;

public class ReportAppealActivity extends BaseActivity {
    private LinearLayout ll_edit;
    private LinearLayout ll_done;

    private TextView tv_commit;
    private String mReportId = "";
    /**
     * Either "no" or "commit"; it becomes "commit" only after a successful appeal, and it is the
     * value finish reports back.
     */
    private String is_Commit = "no";
    /**
     * Intent extra key under which the caller passes the report id; an empty id blocks submission.
     */
    public static final String EXTRA_KEY_REPORT_ID =  "report_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_appeal);

        mReportId = getIntent().getStringExtra(EXTRA_KEY_REPORT_ID);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        initView();
    }

    private void initView() {

        ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
        ll_done = (LinearLayout) findViewById(R.id.ll_done);

        final EditText etv_Content = (EditText) findViewById(R.id.etv_Content);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = etv_Content.getText().toString();
                // Both the text and the report id must be non-empty; otherwise only the prompt
                // toast is shown.
                if(content.length()>0 && mReportId.length()>0) {
                    HomepageApi.doAppral(mReportId, content, new OnResponseListener<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            // The server's message is toasted in both branches; only a successful
                            // reply hides the editor and the commit button, so the appeal cannot
                            // be sent a second time from this screen.
                            if (response.isSuccessfull()) {
                                is_Commit = "commit";
                                ll_edit.setVisibility(View.GONE);
                                ll_done.setVisibility(View.VISIBLE);
                                tv_commit.setVisibility(View.GONE);
                                ToastUtil.showToast(ReportAppealActivity.this, response.getMsg());
                            } else {
                                ToastUtil.showToast(ReportAppealActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onError(ErrorType type, String msg) {
                            ToastUtil.showToast(ReportAppealActivity.this, msg);
                        }
                    });
                }else{
                    ToastUtil.showToast(ReportAppealActivity.this, "请输入内容描述");
                }
            }
        });
        // The screen starts in edit mode; the done section appears only after a successful submit.
        ll_edit.setVisibility(View.VISIBLE);
        ll_done.setVisibility(View.GONE);
    }



    /**
     * Runs for the toolbar back arrow as well as any other finish, so the caller receives result
     * code 1 with the commit flag each time this screen closes.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("isCommit", is_Commit);
        setResult(1, i);
        super.finish();
    }
}
