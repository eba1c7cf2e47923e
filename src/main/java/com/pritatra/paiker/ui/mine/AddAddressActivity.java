/*
 * Screen that collects a contact name, phone number, address and street/community entry and
 * submits a new address. onCreate wires the toolbar's navigation button to finish, then initView
 * binds the input fields and initData attaches the save handler, which needs those fields already
 * bound. On save, the name, number and address go to AccountApi.addAddress, and all four values,
 * including the street entry the request does not carry, are returned to the caller under result
 * code 1.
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
import com.pritatra.paiker.domain.BackAddAddress;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

/**
 * 添加地址
 */
public class AddAddressActivity extends AppCompatActivity {
    private EditText et_add_name;   //姓名
    private EditText et_add_number; //号码
    private EditText et_add_address;//地址
    private Button btn_save;        //保存修改
    private EditText et_add_jiedao; //街道、小区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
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
        initData();

    }
    private void initView(){
        et_add_name= (EditText) findViewById(R.id.et_add_name);
        et_add_number=(EditText) findViewById(R.id.et_add_number);
        et_add_address=(EditText) findViewById(R.id.et_add_address);
        et_add_jiedao=(EditText) findViewById(R.id.et_add_jiedao);
        btn_save= (Button) findViewById(R.id.btn_save);
    }
    private void initData(){
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_add_name.getText().toString();
                String number = et_add_number.getText().toString();
                final String address = et_add_address.getText().toString();
                String jiedao = et_add_jiedao.getText().toString();

                // Only name, number and address are sent; the street entry is left out of the
                // request.
                AccountApi.addAddress(name, number, address, new OnResponseListener<BackAddAddress>() {
                    @Override
                    public void onSuccess(BackAddAddress backAddAddress) {
                        // Runs when the reply arrives; it shows the status code and sets result
                        // code 1 again, this time with an Intent carrying no extras.
                        Toast.makeText(getApplicationContext(),backAddAddress.status_code+"提交成功",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        setResult(1,intent);
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {

                    }
                });
                // Result code 1 with all four entered values is set, and the screen finishes
                // within this same click, without depending on the request's callback.
                Intent intent=new Intent();
                intent.putExtra("name",name);
                intent.putExtra("number",number);
                intent.putExtra("address",address);
                intent.putExtra("jiedao",jiedao);
                setResult(1,intent);
                finish();

            }
        });
    }
}
