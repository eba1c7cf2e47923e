/*
 * Loads the logged-in user's wallet transaction records once, during onCreate, and lists them in a
 * ListView through WalletRecordListAdapter. A response that reports failure shows its message as a
 * toast, and so does a network error, leaving the list empty.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.response.WalletRecordResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.mine.adapter.WalletRecordListAdapter;
import com.pritatra.paiker.utils.ToastUtil;

/**
 * 钱包流水
 */
public class WalletRecordActivity extends BaseActivity {

    private ListView lv_wallet_record;
    private WalletRecordListAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_record);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletRecordActivity.this.finish();
            }
        });
        initView();
    }

    private void initView() {
        lv_wallet_record=(ListView)findViewById(R.id.lv_wallet_record);

        // Nothing reloads after creation, so records added while this screen is open appear only
        // after it is reopened.
        HomepageApi.getWalletRecord(DataManager.getInstance().getUserInfo().getUserid(), new OnResponseListener<WalletRecordResponse>() {
            @Override
            public void onSuccess(WalletRecordResponse walletRecordResponse) {
               if(walletRecordResponse.isSuccessfull()){
                   // A new adapter is built from the response data each time a successful response
                   // arrives.
                   mAdapter=new WalletRecordListAdapter(walletRecordResponse.getData(),WalletRecordActivity.this);
                   lv_wallet_record.setAdapter(mAdapter);
               }else{
                   ToastUtil.showToast(WalletRecordActivity.this,walletRecordResponse.getMsg());
               }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                ToastUtil.showToast(WalletRecordActivity.this,errorMessage);
            }
        });
    }
}
