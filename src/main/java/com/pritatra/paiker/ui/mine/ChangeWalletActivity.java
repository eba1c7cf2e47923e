/*
 * Screen for replacing a saved bank account number. initView fills the field with the number
 * passed in the Intent extra "number" and attaches the save handler, which calls judge. judge
 * submits the field's text through the same AccountApi.addBank call the add screen uses. On
 * success it returns the new number under result code 2 and closes; on failure it shows a message
 * and stays open.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
 * 更改银行账号
 */
public class ChangeWalletActivity extends AppCompatActivity {

    private EditText editText_bank_number;
    private EditText editText_bank_name;
    private Button button_save_bankinfo;
    private String bank_name;
    private String banknumber;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_wallet);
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
        // With no "number" extra, the field starts empty.
        String number=getIntent().getStringExtra("number");
        editText_bank_number.setText(number);
        button_save_bankinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judge();
            }
        });
    }

    private void judge(){
        // No emptiness check is made here; the text is submitted exactly as entered, empty or not.
        banknumber=editText_bank_number.getText().toString();

        AccountApi.addBank(banknumber, new OnResponseListener<AddWallet>() {
            @Override
            public void onSuccess(AddWallet addWallet) {
                Intent mIntent=new Intent();
                String number=editText_bank_number.getText().toString();
                mIntent.putExtra("number",number);
                // Result code 2 differs from the add screen's 1; the number returned is re-read
                // from the field when the reply arrives.
                setResult(2,mIntent);
                Toast.makeText(getApplicationContext(),"更改成功",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                Toast.makeText(getApplicationContext(),"更改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
