/*
 * Lets the user pick a report reason and describe it, then sends a report for the item carried in
 * the launching intent. onCreate reads that item from the "data" extra. The reason row opens a
 * list dialog whose choice fills the reason label and a numeric type. The submit button checks
 * both fields, then calls HomepageApi.reportDetail while a progress dialog is shown. The activity
 * finishes only when the server reports success; otherwise it stays open and shows the server
 * message or a network error toast.
 */
package com.pritatra.paiker.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_report)
public class UserReportActivity extends BaseActivity{

	@ViewInject(R.id.TextView_Type)
	private TextView mTvType;
	@ViewInject(R.id.EditText_Content)
	private EditText mEtContent;
	
	/**
	 * Item being reported, read from the intent's "data" extra; its source type and detail id are
	 * sent with the report, so submitting expects the extra to have been present.
	 */
	private UserReportInfo mReportInfo;
	/**
	 * One-based index of the chosen reason, set only by the reason dialog; it stays 0 until a
	 * reason is picked.
	 */
	private int mReportType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReportInfo = (UserReportInfo) getIntent().getSerializableExtra("data");
        initViews();
    }
    
    private void initViews(){
    	Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    }
    
    @Event({R.id.TextView_Submit, R.id.RelativeLayout_Type})
    private void onClick(View view){
    	switch (view.getId()) {
		case R.id.TextView_Submit:
			doSubmit();
			break;
        case R.id.RelativeLayout_Type:
            showReportDialog();
            break;
		}
    }

    private void showReportDialog(){
        final String[] reportTypes = getResources().getStringArray(R.array.detail_report_type);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(reportTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTvType.setText(reportTypes[which]);
                // The dialog index is zero-based, so the first entry of detail_report_type gives
                // type 1 and the third gives type 3.
                mReportType = which + 1;
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void doSubmit(){
		// Whether a reason was chosen is judged by the reason label's text, not by mReportType, so
		// this check relies on the label starting empty.
		String type = mTvType.getText().toString();
        if(StringUtil.isEmpty(type)){
            ToastUtil.showToast(this, "请选择举报原因");
        }else{
            String content = mEtContent.getText().toString();
            if(StringUtil.isEmpty(content)){
                ToastUtil.showToast(this, "请详细填写举报原因和内容");
            }else{
                UserInfo userInfo = DataManager.getInstance().getUserInfo();
                // The progress dialog stays up until one of the two callbacks below dismisses it.
                final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
                // The action is fixed to "report", and the user id comes from DataManager, so this
                // path expects a logged-in user.
                HomepageApi.reportDetail(mReportInfo.getSourseType(), "report", userInfo.getUserid(), mReportInfo.getDetailId(), content, mReportType, new OnResponseListener<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse baseHttpResponse) {
                        dialog.dismiss();
                        if(baseHttpResponse.isSuccessfull()){
                            finish();
                        }else{
                            ToastUtil.showToast(UserReportActivity.this, baseHttpResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtil.showToast(UserReportActivity.this, R.string.network_err_info);
                    }
                });
            }
        }
    }
}
