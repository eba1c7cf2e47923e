/*
 * Shows a help list loaded from the server, lets the user search it, and opens the feedback
 * screen. onCreate binds the views and listeners first, then requests the full list. A successful
 * response creates the adapter that later searches reuse. Pressing Enter in the search box hides
 * the keyboard and sends the URL-encoded query, and search results replace the adapter's data in
 * place. Server-reported failures and request errors are shown as toasts.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.HelpListResponse;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.mine.adapter.HelpListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HelpActivity extends BaseActivity {

    private EditText search_edit;
    private ListView lv_help;
    private RelativeLayout rl_response;

    /**
     * Stays null until the initial list request succeeds; doSearch checks it and drops search
     * results while it is null.
     */
    private HelpListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // initView must run first, because the list callback sets the adapter on lv_help, which
        // initView assigns.
        initView();
        initData();
    }

    private void initView() {
        search_edit = (EditText) findViewById(R.id.search_edit);
        lv_help = (ListView) findViewById(R.id.lv_help);
        rl_response = (RelativeLayout) findViewById(R.id.rl_response);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter triggers a search; returning false lets the key event keep its
                // default handling, so other keys still edit the text.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    doSearch();
                }

                return false;
            }
        });

        rl_response.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.toFeedbackActivity(HelpActivity.this);
            }
        });
    }

    private void doSearch() {
        // Trimming means a query of only spaces counts as empty and sends no request.
        String key = search_edit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showToast(this, "输入框为空，请输入");
        } else {
            try {
                // Encodes the query for use in a request URL: "a b" becomes "a+b", and non-ASCII
                // characters become UTF-8 percent escapes.
                key = URLEncoder.encode(key, "UTF8");
                HomepageApi.doHelpSearch(key, new OnResponseListener<HelpListResponse>() {
                    @Override
                    public void onSuccess(HelpListResponse response) {
                        // Without an adapter there is no list to update, so any response is
                        // dropped with no message, even a failed one.
                        if (adapter != null) {
                            if (response.isSuccessfull()) {
                                // Replaces the whole list with the matches rather than appending
                                // to it.
                                adapter.setData(response.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(HelpActivity.this, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorType type, String message) {
                        ToastUtil.showToast(HelpActivity.this, message);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        HomepageApi.getHelpList(new OnResponseListener<HelpListResponse>() {
            @Override
            public void onSuccess(HelpListResponse response) {
                if (response.isSuccessfull()) {
                    // The adapter is built only here; later searches swap its data instead of
                    // creating a new one.
                    adapter = new HelpListAdapter(HelpActivity.this, response.getData());
                    lv_help.setAdapter(adapter);
                } else {
                    ToastUtil.showToast(HelpActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                ToastUtil.showToast(HelpActivity.this, message);
            }
        });
    }
}
