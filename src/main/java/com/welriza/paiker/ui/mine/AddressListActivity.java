/*
 * Lists, adds, edits and deletes the user's delivery addresses through the address service. mList
 * is the one list shared with the adapter, and only onSuccess refills it. Every delete, add or
 * edit reply triggers a fresh getAddressList instead of patching the list locally. showEditDialog
 * serves both add and edit, choosing by whether it receives an AddressObj.
 */
package com.welriza.paiker.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.AddressListAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.AddressObj;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.util.DialogUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收货地址：积分兑换的商品寄到这里。列表中可删除（"删除"）和修改（点击一行），右上角新增。
 */
public class AddressListActivity extends BaseInteractActivity {

	private ListView lv_address;
	private TextView tv_idea;
	private ArrayList<AddressObj> mList;
	private AddressListAdapter adapter;

	public AddressListActivity() {
		super(R.layout.act_address_list_old);
	}

	@Override
	protected void getData() {
		getAddressList();
	}

	@Override
	protected void findView() {
		tv_idea = (TextView) findViewById(R.id.tv_idea);
		lv_address = (ListView) findViewById(R.id.lv_address);
		// The list is created once and handed to the adapter; onSuccess only clears and refills
		// this same object before calling notifyDataSetChanged.
		mList = new ArrayList<AddressObj>();
		adapter = new AddressListAdapter(this, mList);
		lv_address.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, final int position) {
				// Only the delete control inside a row is handled here; taps on the row itself go
				// through the item click listener below.
				if (v.getId() == R.id.tv_cancle) {
					DialogUtil.getAlertDialog(AddressListActivity.this, "提示", "确认删除该地址吗？", "删除", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// position is read when the dialog is confirmed, so it indexes
									// mList as the list stands at that moment.
									delAddress(mList.get(position).getAddressid());
								}
							}).show();
				}
			}
		});
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditDialog(mList.get(position));
			}
		});
	}

	@Override
	protected void refreshView() {
		RightWordTitle title = new RightWordTitle(this);
		title.setTitle("收货地址");
		title.setRightText("新增", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditDialog(null);
			}
		});
	}

	/**
	 * 新增（obj 为 null）或修改一个地址
	 */
	@SuppressLint("InflateParams")
	private void showEditDialog(final AddressObj obj) {
		// Inflated with a null parent because the dialog supplies its own container, which is why
		// the lint warning is suppressed.
		View view = getLayoutInflater().inflate(R.layout.dia_address_old, null);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);
		final EditText et_phone = (EditText) view.findViewById(R.id.et_phone);
		final EditText et_addr = (EditText) view.findViewById(R.id.et_addr);
		// Edit mode pre-fills the three fields; add mode leaves them empty.
		if (obj != null) {
			et_name.setText(obj.getShname());
			et_phone.setText(obj.getShmobile());
			et_addr.setText(obj.getShaddress());
		}
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(obj == null ? "新增地址" : "修改地址")
				.setView(view).setPositiveButton("保存", null).setNegativeButton("取消", null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				String phone = et_phone.getText().toString().trim();
				String addr = et_addr.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast("请输入收货人");
				} else if (phone.length() != 11) {
					showToast("请输入正确的手机号码");
				} else if (TextUtils.isEmpty(addr)) {
					showToast("请输入收货地址");
				} else {
					// Dismissed only after every check passes, so a rejected entry keeps the
					// dialog and its typed text.
					dialog.dismiss();
					saveAddress(obj == null ? null : obj.getAddressid(), name, phone, addr);
				}
			}
		});
	}

	private void getAddressList() {
		Type t = new TypeToken<ArrayList<AddressObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AddressObj>> task = new BaseAsyncTask<ArrayList<AddressObj>>(this, t,
				InterfaceFinals.ADDRESS_LIST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikeaddresshttpservice");
		params.put("methodName", "getAddressList");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	private void delAddress(String addressid) {
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.ADDRESS_DEL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikeaddresshttpservice");
		params.put("methodName", "delAddress");
		params.put("userid", getUserData().getUserid());
		params.put("addressid", addressid);
		task.execute(params);
	}

	/**
	 * addressid 为 null 时新增
	 */
	private void saveAddress(String addressid, String name, String phone, String addr) {
		Type t = new TypeToken<Object>() {
		}.getType();
		// The interface code and the service method follow addressid: null means saveAddress with
		// ADDRESS_NEW, otherwise editAddress with ADDRESS_EDIT and the id sent along.
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				addressid == null ? InterfaceFinals.ADDRESS_NEW : InterfaceFinals.ADDRESS_EDIT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikeaddresshttpservice");
		params.put("methodName", addressid == null ? "saveAddress" : "editAddress");
		params.put("userid", getUserData().getUserid());
		if (addressid != null) {
			params.put("addressid", addressid);
		}
		params.put("shname", name);
		params.put("shmobile", phone);
		params.put("shaddress", addr);
		task.execute(params);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case ADDRESS_LIST:
			ArrayList<AddressObj> result = (ArrayList<AddressObj>) res.getResult();
			// Always cleared before adding, so each reply replaces the whole list; a null result
			// leaves it empty and shows the hint.
			mList.clear();
			if (result != null) {
				mList.addAll(result);
			}
			adapter.notifyDataSetChanged();
			// tv_idea is the empty-state view, shown only when the list has no rows.
			tv_idea.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			break;
		case ADDRESS_DEL:
		case ADDRESS_NEW:
		case ADDRESS_EDIT:
			// Each of the three write replies shows the server's message and reloads the list to
			// pick up the change.
			showToast(res.getMsg());
			getAddressList();
			break;
		default:
			break;
		}
	}
}
