/*
 * Lets a signed-in user report the item passed under the "data" extra by choosing a report type
 * and entering text. Each tap on the type row fetches report types from the server, and onSuccess
 * turns them into a list dialog whose choice is kept in mReportType. The submit button checks the
 * text, then submitReport checks login and type before sending. onSuccess shows a toast and closes
 * the screen once the submit succeeds.
 */
package com.welriza.paiker.ui.broke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.ReportTypeObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

// 举报
public class ReportActivity extends BaseInteractActivity {
    private EditText et_report_input;
    /**
     * Supplies the factid sent with the report.
     */
    private FractRankObj mData;
    private Dialog dialog;
    /**
     * Null until a type is picked in the dialog; submitReport refuses to send while it is null.
     */
    private ReportTypeObj mReportType = null;
    private LinearLayout ll_reporttype;
    private TextView tv_reporttype;

    public ReportActivity() {
        super(R.layout.act_report);
    }

    @Override
    protected void getData() {
        mData = (FractRankObj) getIntent().getSerializableExtra("data");
    }

    /**
     * Hides the soft keyboard from the window of whichever view currently has focus. It is called
     * just before the request is sent.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void findView() {
        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("举报");
        title.setRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so whitespace-only input is rejected; the trimmed text is what gets
                // sent.
                String content = et_report_input.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入举报内容");
                } else {
                    hideKeyboard();
                    submitReport(content);
                }
            }
        });
        ll_reporttype = (LinearLayout) findViewById(R.id.ll_reporttype);
        ll_reporttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getReportTypeList();
            }
        });
        et_report_input = (EditText) findViewById(R.id.et_report_input);
        tv_reporttype = (TextView) findViewById(R.id.tv_reporttype);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.REPORT_TYPE_LIST) {
            final ArrayList<ReportTypeObj> result = (ArrayList<ReportTypeObj>) res.getResult();
            // Names are copied in the same order as result, so the dialog's which index maps back
            // to the matching ReportTypeObj. A null or empty result shows the server's error
            // message instead of a dialog.
            if (null != result && !result.isEmpty()) {
                final int length = result.size();
                String[] items = new String[length];
                for (int i = 0; i < length; i++) {
                    items[i] = result.get(i).getTypename();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mReportType = result.get(which);
                        tv_reporttype.setText(mReportType.getTypename());
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
            } else {
                showToast(res.getError_msg());
            }
        } else if (res.getInfCode() == InterfaceFinals.SUBMIT_REPORT) {
            showToast("举报申请已提交，我们正在核实，请耐心等候");
            finish();
        }
    }

    /**
     * Login is checked first and redirects to the login screen, then the report type is checked.
     * page and pagesize are sent along with the report fields.
     */
    public void submitReport(final String content) {
        if (null == getUserData()) {
            showToast("您尚未登录，请先登录");
            startActivity(LoginActivity.class);
        } else if (null == mReportType) {
            showToast("请选择举报类型");
        } else {
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
                    InterfaceFinals.SUBMIT_REPORT);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", "1");
            params.put("pagesize", "20");
            params.put("beanName", "paikereporthttpservice");
            params.put("methodName", "submitReport");
            params.put("factid", mData.getFactid());
            params.put("reporttypeid", mReportType.getReporttypeid());
            params.put("content", content);
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    /**
     * Nothing is cached: every tap on the type row sends a new request, and a new dialog is built
     * when it returns.
     */
    public void getReportTypeList() {
        Type t = new TypeToken<ArrayList<ReportTypeObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<ReportTypeObj>> task = new BaseAsyncTask<ArrayList<ReportTypeObj>>(
                this, t, InterfaceFinals.REPORT_TYPE_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "1");
        params.put("pagesize", "20");
        params.put("beanName", "paikereporthttpservice");
        params.put("methodName", "getReportTypeList");
        task.execute(params);
    }
}
