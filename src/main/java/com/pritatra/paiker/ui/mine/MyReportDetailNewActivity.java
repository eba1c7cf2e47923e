/*
 * Shows one report in two tabs, progress and detail, and lets the user appeal it when its status
 * allows. onCreate reads the report id and status from the launching intent, shows the appeal
 * entry only for status "1", and then calls initView. initView builds one argument bundle that
 * both tab fragments share, and it shows the progress tab first. An appeal runs in this order: a
 * confirm dialog, then a points request to the server, then ReportAppealActivity. When that
 * activity returns a "commit" result, onActivityResult hides the appeal entry.
 */
package com.pritatra.paiker.ui.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.EvolveInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.utils.ToastUtil;

public class MyReportDetailNewActivity extends BaseActivity {

    private RadioGroup mRadioGroup;
    private FragmentReportDetail mFragmentReportDetail;
    private FragmentReportEvolve mFragmentReportEvolve;
    private EvolveInfo mEvolveInfo;
    /**
     * Intent extra that holds the report id. The same key stores the id in the saved instance
     * state.
     */
    public static final String EXTRA_KEY_REPORT_ID   = "report_id";
    public static final String EXTRA_KEY_STATUS      = "report_status";
    /**
     * Request code for starting ReportAppealActivity. onActivityResult checks for it before hiding
     * the appeal entry.
     */
    public static final int    EXTRA_KEY_APPEAL      = 1;//申诉时跳转
    private             String mReportId, mStatus;
    private FragmentTransaction transaction;
    private Bundle data;
    private String url;
    private ProgressDialog loadDialog;
    private TextView       tv_appeal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_new);
        mReportId = getIntent().getStringExtra(EXTRA_KEY_REPORT_ID);
        mStatus = getIntent().getStringExtra(EXTRA_KEY_STATUS);
        // After a restore, the id comes from the saved bundle. The status is read from the intent
        // again, because onSaveInstanceState stores only the id.
        if (savedInstanceState != null) {
            mReportId = savedInstanceState.getString(EXTRA_KEY_REPORT_ID);
            mStatus = getIntent().getStringExtra(EXTRA_KEY_STATUS);
        }


        Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyReportDetailNewActivity.this.finish();
            }
        });

        tv_appeal = (TextView) findViewById(R.id.tv_appeal);
        // Only status "1" shows the appeal entry and wires its click. Every other status hides it.
        if(mStatus.equals("1")){
            tv_appeal.setVisibility(View.VISIBLE);
            tv_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPointDialog();
                }
            });
        }else{
            tv_appeal.setVisibility(View.GONE);
        }

        initView();


    }

    /**
     * 申诉前提示积分消耗，确认后进入申诉页面
     */
    private void showPointDialog() {
        // Confirming (factClick) sends the appeal-points request to the server. Cancelling
        // (reportClick) just closes the dialog.
        final NextPublishDialog dialog = new NextPublishDialog(this);
        dialog.setOnNextClickListener(new NextPublishDialog.OnNextClickListener() {
            @Override
            public void factClick() {
                // The points request carries the logged-in user's id. On success the server
                // message is shown and the appeal page opens with this report id. On a failure
                // response or a network error only the message is shown.
                HomepageApi.doAppealPointSearch(DataManager.getInstance().getUserInfo().getUserid(), new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        loadDialog.dismiss();
                        if(baseHttpResponse.isSuccessfull()){
                            ToastUtil.showToast(MyReportDetailNewActivity.this,baseHttpResponse.getMsg());

                            Intent intent = new Intent(MyReportDetailNewActivity.this,ReportAppealActivity.class);
                            intent.putExtra("report_id",mReportId);
                            startActivityForResult(intent,EXTRA_KEY_APPEAL);
                        }else{
                            ToastUtil.showToast(MyReportDetailNewActivity.this,baseHttpResponse.getMsg());
                        }

                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        loadDialog.dismiss();
                        ToastUtil.showToast(MyReportDetailNewActivity.this,errorMessage);
                    }
                });
                dialog.dismiss();
                // The blocking progress dialog is created right after the request is sent. Both
                // callbacks dismiss it through the loadDialog field.
                loadDialog = ProgressDialog.show(MyReportDetailNewActivity.this, "请稍候", null, true, false);
            }

            @Override
            public void reportClick() {
                dialog.dismiss();

            }
        });
        dialog.show();
        // The labels are set after show(), so the confirm button reads 确定, the cancel button reads
        // 取消, and the title states the 2000-point cost.
        dialog.mTvFact.setText("确定");
        dialog.mTvReport.setText("取消");
        dialog.mTvTitle.setText("提示:每次申述将消耗2000积分");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the report id is saved. The status is always taken from the intent.
        outState.putString(EXTRA_KEY_REPORT_ID, mReportId);
    }

    private void initView() {

        // The fragments read the id under the key "reportid", which differs from the intent key
        // "report_id".
        data = new Bundle();
        data.putString("reportid", mReportId);


        mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup_Report_detail_new_Tab);

        /**
         *  设置默认显示
         */
        if (mFragmentReportEvolve == null) {
            mFragmentReportEvolve = new FragmentReportEvolve();
            mFragmentReportEvolve.setArguments(data);
        }
        transaction = getSupportFragmentManager().beginTransaction();
        // replace() swaps the single fl_fragment container, so only one tab's fragment is attached
        // at a time.
        transaction.replace(R.id.fl_fragment, mFragmentReportEvolve);
        transaction.commit();


        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int group) {
                // The id of the checked radio button picks the fragment. Ids that match neither
                // tab are ignored.
                switch (group) {
                    case R.id.RadioButton_report_evolve:
                        if (mFragmentReportEvolve == null) {
                            mFragmentReportEvolve = new FragmentReportEvolve();
                            mFragmentReportEvolve.setArguments(data);
                        }

                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_fragment, mFragmentReportEvolve);
                        transaction.commit();

                        break;
                    case R.id.RadioButton_report_detail:
                        if(mFragmentReportDetail==null){
                            mFragmentReportDetail = new FragmentReportDetail();
                            mFragmentReportDetail.setArguments(data);
                        }
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fl_fragment, mFragmentReportDetail);
                        transaction.commit();

                        break;

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent counts as not committed. "commit".equals also copes with a missing
        // extra.
        String isCommit = data != null ? data.getStringExtra("isCommit") : null;
        if(requestCode == EXTRA_KEY_APPEAL && "commit".equals(isCommit)){
            tv_appeal.setVisibility(View.GONE);
        }
    }
}
