/*
 * Lets the user send feedback: they pick a problem type, write the content and an optional phone
 * number, then submit through the title's right-hand text. The list of types is fetched from the
 * server on the first tap of the type field. Both requests go through BaseAsyncTask, each tagged
 * with its own interface code, and onSuccess branches on that code. A type-list reply is cached
 * and shown in a chooser dialog. A submit reply shows the server's message and closes the screen.
 * The dialog writes the chosen type into typeId, which validation and submission both read.
 */
package com.welriza.paiker.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.TypeObj;
import com.welriza.paiker.util.DeviceUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈
 *
 */
public class FeedBackActivity extends BaseInteractActivity implements View.OnClickListener {
    private EditText et_content;
    private EditText et_phone;
    private TextView tv_type;

    /**
     * Null until the first type request succeeds; after that, taps on the type field reopen the
     * dialog from this cache without asking the server again.
     */
    private ArrayList<TypeObj> typeList;
    /**
     * An empty string means no type has been chosen yet; checkData blocks submission in that
     * state, and only the dialog's item click sets a value.
     */
    private String typeId = "";

    public FeedBackActivity() {
        super(R.layout.act_feedback);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("意见反馈");
        title.setRightText("提交", this);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.FEEDBACK_TYPE) {
            // Unchecked cast; the element type matches the TypeToken given to the task in
            // getFeedbackType.
            typeList = (ArrayList<TypeObj>) res.getResult();
            showTypeDialog();
        } else if (res.getInfCode() == InterfaceFinals.FEEDBACK) {
            // After a successful submit the server's message is shown and the screen closes, so
            // the form cannot be sent twice from the same visit.
            showToast(res.getError_msg());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit action arrives here under the tv_right id and runs only after checkData
            // passes.
            case R.id.tv_right:
                if (checkData())
                    submitFeedback();
                break;
            case R.id.tv_type:
                // The type list is fetched lazily; when the reply arrives, onSuccess opens the
                // dialog itself, so one tap still ends in the chooser.
                if (typeList == null || typeList.isEmpty())
                    getFeedbackType();
                else
                    showTypeDialog();
                break;
            default:
                break;
        }
    }

    private boolean checkData() {
        // Checks run in order, type first and then content, and only the first problem is shown;
        // the phone field is not checked, so it may be sent empty.
        if (TextUtils.isEmpty(typeId))
            showToast("请选择问题类型");
        else if (TextUtils.isEmpty(et_content.getText().toString()))
            showToast("请填写意见反馈内容");
        else
            return true;
        return false;
    }

    private void showTypeDialog() {
        if (typeList != null && !typeList.isEmpty()) {
            // Each label keeps the index of its TypeObj, so the dialog's which index maps straight
            // back to the matching type id.
            final String[] pro = new String[typeList.size()];
            for (int i = 0; i < typeList.size(); i++) {
                pro[i] = typeList.get(i).getTypename();
            }
            AlertDialog getImgDialog = new AlertDialog.Builder(this).setTitle("选择问题类型")
                    .setItems(pro, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv_type.setText(pro[which]);
                            // Only the id goes to the server; the label set on tv_type just shows
                            // the choice.
                            typeId = typeList.get(which).getTypeid();
                        }
                    }).create();
            getImgDialog.show();
        }
    }

    private void getFeedbackType() {

        Type t = new TypeToken<ArrayList<TypeObj>>() {
        }.getType();
        BaseAsyncTask<ArrayList<TypeObj>> task = new BaseAsyncTask<ArrayList<TypeObj>>(
                this, t, InterfaceFinals.FEEDBACK_TYPE);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("beanName", "appsuggestionhttpservice");
        value.put("methodName", "getSuggestionTypeList");
        task.execute(value);
    }

    private void submitFeedback() {

        // The reply is parsed as a plain Object, since onSuccess reads only the error message for
        // this interface code.
        BaseAsyncTask<ArrayList<TypeObj>> task = new BaseAsyncTask<ArrayList<TypeObj>>(
                this, Object.class, InterfaceFinals.FEEDBACK);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("beanName", "appsuggestionhttpservice");
        value.put("methodName", "saveSuggestion");
        value.put("userid", getUserData().getUserid());
        value.put("content", et_content.getText().toString());
        value.put("mobile", et_phone.getText().toString());
        // typeId is never empty here, because submitFeedback runs only after checkData has passed.
        value.put("suggestiontype", typeId);
        task.execute(value);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields are cleared of the soft keyboard whenever the screen leaves the foreground,
        // whichever one had focus.
        DeviceUtil.hideKeyboard(this, et_content);
        DeviceUtil.hideKeyboard(this, et_phone);
    }
}
