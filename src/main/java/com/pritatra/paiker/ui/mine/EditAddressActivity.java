/*
 * Screen for editing or deleting one saved address. initView reads the address id and the current
 * name, number and address from the launching Intent, pre-fills three fields, and derives two
 * endpoint URLs from the id before attaching the delete and save handlers. Each handler reads the
 * fields and passes them to sendDeleteAddress or sendEditAddress, which send them as a JSON body
 * to deleteurl or url. A successful reply of either kind sets result code 2 with no extras and
 * closes the screen.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.domain.DeleteAddAddress;
import com.pritatra.paiker.domain.EditAddAddress;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改地址
 */
public class EditAddressActivity extends AppCompatActivity {


    private EditText et_name;
    private EditText et_number;
    private EditText et_address;
    private EditText et_jiedao;
    private Button btn_delete;
    private Button btn_save;
    /**
     * Id taken from the Intent; both url and deleteurl are built from it in initView, before any
     * button can trigger a request.
     */
    private String address_id;
    public String url;
    private String deleteurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initView();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        et_address = (EditText) findViewById(R.id.et_address);
        // The street field is bound but never pre-filled from the Intent.
        et_jiedao = (EditText) findViewById(R.id.et_jiedao);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_delete = (Button) findViewById(R.id.btn_delete);


        //获取地址详细信息
        Intent intent = getIntent();
        address_id = intent.getStringExtra("address_id");

        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("number");
        String address = intent.getStringExtra("address");
        //显示获取的信息
        et_name.setText(name);
        et_number.setText(number);
        et_address.setText(address);
        // The edit endpoint is the add-address URL plus /id; if the Intent lacked address_id,
        // string concatenation puts the text null in the path.
        url = ApiConstants.URL_ADD_ADDRESS + "/" + address_id;
        Toast.makeText(getApplicationContext(),address_id,Toast.LENGTH_SHORT).show();
        Log.v("__",url);
        // Delete uses the same base with /id/Delete appended, so it differs from url only by that
        // suffix.
        deleteurl= ApiConstants.URL_ADD_ADDRESS + "/" + address_id + "/Delete";
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name1 = et_name.getText().toString();
                String number1 = et_number.getText().toString();
                String address1 = et_address.getText().toString();
                et_jiedao.getText().toString();
                // The delete request also carries the current field values, in the same body shape
                // as an edit.
                sendDeleteAddress(name1, number1, address1, new OnResponseListener<DeleteAddAddress>() {
                    @Override
                    public void onSuccess(DeleteAddAddress deleteAddAddress) {
                        Intent intent1=new Intent();
                        setResult(2,intent1);
                        Toast.makeText(getApplicationContext(),deleteAddAddress.status_code+"OK",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {

                    }
                });

            }
        });

        //保存修改信息
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears on every press, before the request is sent; the status-code
                // toast follows only on success.
                Toast.makeText(getApplicationContext(),"OK",Toast.LENGTH_SHORT).show();
                String name = et_name.getText().toString();
                String number = et_number.getText().toString();
                String address = et_address.getText().toString();
                et_jiedao.getText().toString();


                sendEditAddress(name, number, address, new OnResponseListener<EditAddAddress>() {
                    @Override
                    public void onSuccess(EditAddAddress editAddAddress) {
                        Intent intent=new Intent();
                        setResult(2,intent);
                        Toast.makeText(getApplicationContext(),editAddAddress.status_code+"OK",Toast.LENGTH_SHORT).show();
                        finish();

                    }

                    @Override
                    public void onError(ErrorType errorType, String errorMessage) {
                        Toast.makeText(getApplicationContext(),"失败",Toast.LENGTH_SHORT).show();
                        Log.v("__",errorMessage);

                    }
                });

            }
        });

    }

    /**
     * Builds a JsonRequest for url with EditAddAddress as the reply type, calls execute on it and
     * returns it. getJsonBody serialises name, moblile and address with fastjson from the captured
     * parameters, so the body holds the values read at click time.
     */
    public BaseRequest sendEditAddress(final String name, final String moblile, final String address,
                                       final OnResponseListener<EditAddAddress> listener) {

        BaseRequest request = new JsonRequest<EditAddAddress>(url, EditAddAddress.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", name);
                // The phone number goes out under the key moblile, spelt as here; renaming it
                // changes the JSON the server receives.
                map.put("moblile", moblile);
                map.put("address", address);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    /**
     * Same as sendEditAddress, except that it targets deleteurl and parses the reply as
     * DeleteAddAddress.
     */
    public BaseRequest sendDeleteAddress(final String name, final String moblile, final String address,
                                       final OnResponseListener<DeleteAddAddress> listener) {

        BaseRequest request = new JsonRequest<DeleteAddAddress>(deleteurl, DeleteAddAddress.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", name);
                map.put("moblile", moblile);
                map.put("address", address);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
}
