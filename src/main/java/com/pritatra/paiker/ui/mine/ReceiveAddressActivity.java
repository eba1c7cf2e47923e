/*
 * Shows the signed-in user's saved receiving addresses in a list and lets each row be made the
 * default, deleted or edited. The list is fetched through HomepageApi with a URL built from the
 * user id, then handed to the inner adapter. Each row binds its own click handlers, which post a
 * JSON body of name, moblile and address to a per-address URL held in the deleteurl or defaulturl
 * field. The add and edit screens are opened for a result, and onActivityResult reloads the whole
 * list when either returns.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.domain.DeFaultAddAddress;
import com.pritatra.paiker.domain.DeleteAddAddress;
import com.pritatra.paiker.domain.ReceiveAddress;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReceiveAddressActivity extends AppCompatActivity {
    private Button button_addAddress;
    private ListView lv_receive_address;
    /**
     * Rows from the last successful load. It stays null until the first onSuccess and is replaced
     * on every reload, so the adapter always reads the current list.
     */
    private ArrayList<ReceiveAddress.Data> mDataList;
    private MyAdatper myAdatper;
    /**
     * Target URLs read by sendDeleteAddress and sendDefaultAddress when they build a request.
     * getView and the row click handlers write them, so they must be set before either send method
     * runs.
     */
    private String deleteurl;
    private String defaulturl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
        initData();
    }

    /**
     * Every successful response replaces mDataList and attaches a new adapter, so a reload redraws
     * the list from scratch. A failed request leaves the list already on screen as it was.
     */
    private void initData() {
        String userId = DataManager.getInstance().getUserInfo().getUserid();
        // The user id is substituted for the USER_ID placeholder token inside the address-list URL
        // template.
        String url = ApiConstants.URL_REVEIVE_ADDRESS.replace(ApiConstants.USER_ID, userId);
        HomepageApi.getReceiveAddress(url, new OnResponseListener<ReceiveAddress>() {
            @Override
            public void onSuccess(ReceiveAddress receiveAddress) {
                mDataList = receiveAddress.data;
                myAdatper = new MyAdatper();
                Log.v("__", mDataList.size() + "集合长度");
                lv_receive_address.setAdapter(myAdatper);

            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {

            }
        });
    }
    /**
     * Switches on resultCode rather than requestCode, so either child screen returning 1 or 2
     * triggers a reload. RESULT_OK (-1), RESULT_CANCELED (0) and any other code leave the list
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // These extras are read but not used. The refreshed list comes from the server
                // through initData.
                String name = data.getStringExtra("name");
                String number = data.getStringExtra("number");
                String address = data.getStringExtra("address");
                String jiedao = data.getStringExtra("jiedao");
                initData();
                break;
            case 2:
                initData();
                break;
        }
    }

    private void initView() {
        button_addAddress = (Button) findViewById(R.id.Button_addAddress);
        lv_receive_address = (ListView) findViewById(R.id.lv_receive_address);
        String userid = DataManager.getInstance().getUserInfo().getUserid();
        Log.v("__", userid);
        button_addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                // Request code 1 marks the add screen. Code 2 is used for the edit screen in the
                // adapter.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Builds a JsonRequest whose body is built from the three captured values, runs execute(), and
     * returns the request to the caller.
     */
    public BaseRequest sendDeleteAddress(final String name, final String moblile, final String address, OnResponseListener<DeleteAddAddress> listener) {
        // deleteurl is read here, when the request is built, so whatever the field holds at this
        // moment is the address that gets deleted.
        BaseRequest request = new JsonRequest<DeleteAddAddress>(deleteurl, DeleteAddAddress.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("moblile", moblile);
                map.put("address", address);
                // fastjson serialises the map. The key is spelled "moblile" exactly as it appears
                // in the map.
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    public BaseRequest sendDefaultAddress(final String name, final String moblile, final String address, OnResponseListener<DeFaultAddAddress> listener) {
        // Same shape as sendDeleteAddress, but it reads defaulturl and parses the reply as
        // DeFaultAddAddress.
        BaseRequest request = new JsonRequest<DeFaultAddAddress>(defaulturl, DeFaultAddAddress.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("moblile", moblile);
                map.put("address", address);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Caches the row's child views on the row view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public TextView tv_name;
        public TextView tv_number;
        public TextView tv_address;
        public TextView tv_edit_address;
        public TextView tv_delete_address;
        public ImageButton ib_default_address;
        public LinearLayout ll_default_address;
        public TextView tv_default_address;

    }

    /**
     * Reads mDataList directly, so it must only be attached after that list has been assigned, as
     * initData does.
     */
    class MyAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public ReceiveAddress.Data getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its index. It changes when an earlier row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means a new row must be inflated and its holder attached.
            // Otherwise the holder stored on the recycled view is reused.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.listview_receive_address, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
                holder.tv_edit_address = (TextView) convertView.findViewById(R.id.tv_edit_address);
                holder.tv_delete_address = (TextView) convertView.findViewById(R.id.tv_delete_address);
                holder.ib_default_address = (ImageButton) convertView.findViewById(R.id.ib_default_address);
                holder.ll_default_address = (LinearLayout) convertView.findViewById(R.id.ll_default_address);
                holder.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ReceiveAddress.Data data = getItem(position);
            String isdefault = data.ISDEFAULT;
            Log.v("__isdefault", isdefault);
            // An ISDEFAULT of "1" marks the default row, which gets the default label, the colour
            // and the default_address background. A null ISDEFAULT would throw here.
            if (isdefault.equals("1")) {
                holder.tv_default_address.setText("默认地址");
                holder.tv_default_address.setTextColor(Color.parseColor("#02BACD"));
                holder.ib_default_address.setBackgroundResource(R.drawable.default_address);
                Log.v("__", "默认地址初始化");
                Log.v("默认地址", (String) holder.tv_default_address.getText());


            } else {
                // Non-default rows only have their label text changed. The colour and background
                // are left as the view already had them.
                holder.tv_default_address.setText("设为默认");
            }
            holder.tv_name.setText(data.SHNAME);
            holder.tv_number.setText(data.SHMOBILE);

            holder.tv_address.setText(data.SHADDRESS);
            final String address_id = data.ACSKEY;

            // URLs take the form URL_ADD_ADDRESS/<ACSKEY>/Delete and
            // URL_ADD_ADDRESS/<ACSKEY>/Default. For example, ACSKEY "42" yields .../42/Delete.
            deleteurl = ApiConstants.URL_ADD_ADDRESS + "/" + address_id + "/Delete";
            defaulturl = ApiConstants.URL_ADD_ADDRESS + "/" + address_id + "/Default";
            final ViewHolder finalHolder = holder;
            holder.ll_default_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is rebuilt from this row's captured address_id before sending,
                    // because the field may have been overwritten by a later row's bind.
                    defaulturl = ApiConstants.URL_ADD_ADDRESS + "/" + address_id + "/Default";
                    Log.v("__", "address_id" + address_id);
                    sendDefaultAddress(data.SHNAME, data.SHMOBILE, data.SHADDRESS, new OnResponseListener<DeFaultAddAddress>() {
                        @Override
                        public void onSuccess(DeFaultAddAddress deFaultAddAddress) {
                            finalHolder.tv_default_address.setText("默认地址");
                            finalHolder.ib_default_address.setBackgroundResource(R.drawable.default_address);
                            Log.v("__", "默认地址改变");
                            // After updating this row's views, the whole list is reloaded so that
                            // the previously default row also shows its new state.
                            initData();
                            Toast.makeText(getApplicationContext(), deFaultAddAddress.status_code + "设为默认地址成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {

                        }
                    });
                }
            });

            holder.tv_delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the field holds the URL of the last rendered row, so point it at this row
                    deleteurl = ApiConstants.URL_ADD_ADDRESS + "/" + address_id + "/Delete";
                    sendDeleteAddress(data.SHNAME, data.SHMOBILE, data.SHADDRESS, new OnResponseListener<DeleteAddAddress>() {
                        @Override
                        public void onSuccess(DeleteAddAddress deleteAddAddress) {
                            // The row is removed by the position captured when it was bound. For
                            // example, with three rows, deleting the row bound at 1 removes index
                            // 1 and leaves two rows.
                            mDataList.remove(position);
                            myAdatper.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ErrorType errorType, String errorMessage) {

                        }
                    });
                }
            });
            holder.tv_edit_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), EditAddressActivity.class);
                    // The edit screen receives the id and the current values and is started with
                    // request code 2. That code is what makes onActivityResult reload the list.
                    intent.putExtra("address_id", address_id);
                    intent.putExtra("name", data.SHNAME);
                    intent.putExtra("number", data.SHMOBILE);
                    intent.putExtra("address", data.SHADDRESS);
                    startActivityForResult(intent, 2);
                }
            });
            return convertView;
        }
    }
}
