/*
 * Lets the user type a new password twice and submits both values through AccountApi.modifyPsw.
 * The toolbar's navigation icon closes the screen.
 */
package com.pritatra.paiker.ui.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.domain.ModifyPassword;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.widget.EditTextWithClear;

public class ModifyPwdActivity extends AppCompatActivity {
    private EditTextWithClear et_psw;
    private EditTextWithClear et_again_psw;
    private Button button_modify_psw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        // The first field holds the new password and the second holds its confirmation, even
        // though their view ids name a mobile number and a password.
        et_psw = (EditTextWithClear) findViewById(R.id.EditText_Mobile);
        et_again_psw = (EditTextWithClear) findViewById(R.id.EditText_Pwd);
        button_modify_psw = (Button) findViewById(R.id.Button_modify_psw);
        button_modify_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are sent exactly as typed.
                String psw = et_psw.getText().toString();
                String again_psw = et_again_psw.getText().toString();
                AccountApi.modifyPsw(psw, again_psw, new OnResponseListener<ModifyPassword>() {
                    @Override
                    public void onSuccess(ModifyPassword modifyPassword) {
                        // A "200" status_code shows a success toast. The screen closes after any
                        // successful response, whatever its code, and stays open on error.
                        if (modifyPassword.status_code.equals("200")) {
                            Toast.makeText(getApplicationContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                        }
                        ModifyPwdActivity.this.finish();
                    }

                    @Override
                    public void onError(ErrorType errorType, String msg) {

                    }
                });

            }
        });

    }
}
