/*
 * Screen for entering one bank account number and submitting it. onCreate binds the toolbar's back
 * action, then initView finds the field and button and calls initData to attach the save handler,
 * so the handler is wired only after the views exist. Pressing save runs add, which checks the
 * text and sends it through AccountApi.addBank. On success it hands the number back under result
 * code 1 and closes.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.domain.AddWallet;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

/**
 * 添加银行账号
 */
public class AddWalletActivity extends AppCompatActivity {

        private EditText editText_bank_number;
        private Button button_save_bankinfo;
        private String name;
        private String number;
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_wallet);
            Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            initView();
        }
    private void initView(){
        editText_bank_number= (EditText) findViewById(R.id.EditText_bank_number);
        button_save_bankinfo= (Button) findViewById(R.id.Button_save_bankinfo);
        initData();
    }
    private void initData(){
            button_save_bankinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add();
                }
            });
        }
    private String mName;
    /**
     * Reads the single bank number field into both mName and number; mName is what gets submitted,
     * and number is what the empty check tests.
     */
    private void add(){
        mName=editText_bank_number.getText().toString();
        number=editText_bank_number.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces passes and is sent.
        if(number.equals("")){
            Toast.makeText(getApplicationContext(),"输入内容不能为空",Toast.LENGTH_SHORT).show();
            Log.v("__","为空，不加入");
        }else {
            Log.v("__","加入");
            AccountApi.addBank(mName, new OnResponseListener<AddWallet>() {
                @Override
                public void onSuccess(AddWallet changeWallet) {
                    Toast.makeText(getApplicationContext(), "提交账号成功" + changeWallet.status_code, Toast.LENGTH_SHORT).show();
                    Intent mIntent=new Intent();
                    // The number is read from the field again inside the callback rather than
                    // reused from the earlier read.
                    number=editText_bank_number.getText().toString();
                    mIntent.putExtra("number",number);
                    setResult(1,mIntent);
                    finish();
                }

                @Override
                public void onError(ErrorType errorType, String errorMessage) {
                    // On failure the screen stays open and shows a generic busy message;
                    // errorMessage is not shown.
                    Toast.makeText(getApplicationContext(), "网络繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

}
