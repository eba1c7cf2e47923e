/*
 * Lets the user pick fact categories by moving them between a grid of selected ones and a grid of
 * unselected ones, then saves the selection on the server. On creation both grids get their
 * adapters and click handlers, and the server's lists of the user's current and unselected
 * categories fill the two adapters. Confirming joins the selected keys with commas, submits them
 * under a progress dialog, and on success posts FactTypeUpdateEvent and closes the screen.
 */
package com.pritatra.paiker.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.fact.FactTypeInfo;
import com.pritatra.paiker.data.entity.fact.FactTypeWrapper;
import com.pritatra.paiker.data.entity.fact.MainFactTypeResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.event.FactTypeUpdateEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.adapter.DefaultFactTypeAdapter;
import com.pritatra.paiker.ui.main.adapter.UserFactTypeAdapter;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fact_type)
public class FactTypeAcitity extends BaseActivity{

	private static final String TAG = "FactTypeAcitity" ;
	
	/**
	 * Gates both move handlers; it starts true and this class never changes it, so moves are
	 * allowed here.
	 */
	private boolean mIsEdit = true;
	private UserFactTypeAdapter mUserAdapter;
	private DefaultFactTypeAdapter mDefaultAdapter;
	
	@ViewInject(R.id.GridView_Default)
	private GridView mGridViewDefault;
	@ViewInject(R.id.GridView_User)
	private GridView mGridViewUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() 
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//选中GridView
		mUserAdapter = new UserFactTypeAdapter(FactTypeAcitity.this,true);
		mGridViewUser.setAdapter(mUserAdapter);
		// Deleting from the selected grid moves the item into the unselected grid, the reverse of
		// the item click handler below.
		mUserAdapter.setOnDeleteListener(new UserFactTypeAdapter.OnDeleteListener() {
			@Override
			public void onDeleteItem(FactTypeInfo factTypeInfo) {
				if (mIsEdit)
				{
					mUserAdapter.deleteItem(factTypeInfo);
					mDefaultAdapter.addItem(factTypeInfo);
				}
			}
		});
		
		//未选择GridView
		mDefaultAdapter = new DefaultFactTypeAdapter(FactTypeAcitity.this);
		mGridViewDefault.setAdapter(mDefaultAdapter);
		// Tapping an unselected category moves it into the selected grid.
		mGridViewDefault.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (mIsEdit)
				{
					// The item comes from the adapter behind the grid, so it is the same
					// FactTypeInfo object that DefaultFactTypeAdapter holds.
					FactTypeInfo factTypeInfo = (FactTypeInfo)parent.getItemAtPosition(position);
					mDefaultAdapter.deleteItem(factTypeInfo);
					mUserAdapter.addItem(factTypeInfo);
				}
			}
		});
		
		getFactTypeList();
	}
	
	/**
	 * 获取事实分类列表
	 */
	private void getFactTypeList()
	{
		// A current user must already exist, because getUserid is called on the result without a
		// check.
		UserInfo userInfo = DataManager.getInstance().getUserInfo();
		// The user id is filled into the {uid} placeholder of the URL template.
		String url = ApiConstants.URL_MAIN_FACT_USER_TYPE.replace("{uid}", userInfo.getUserid());
		HomepageApi.getMainFactType(url, new OnResponseListener<MainFactTypeResponse>() 
		{
			@Override
			public void onSuccess(MainFactTypeResponse response) 
			{
				// A reply that arrives but reports failure shows the server's own message, while a
				// transport error shows the generic network string.
				if (response.isSuccessfull())
				{
					//设置用事实分类列表
					FactTypeWrapper wrapper = response.getData();
					List<FactTypeInfo> selectList = wrapper.getMy_fact_list();
					mUserAdapter.setData(selectList);
					//设置未选中事实分类列表
					List<FactTypeInfo> noSelectList = wrapper.getNo_select_fact_list();
					mDefaultAdapter.setData(noSelectList);
				}
				else
				{
					ToastUtil.showToast(FactTypeAcitity.this, response.getMsg());
				}
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) 
			{
				ToastUtil.showToast(FactTypeAcitity.this, R.string.network_err_info);
			}
		});
	}
	
	/**
	 * xUtils binds this handler to clicks on the confirm text view, so the switch has only that
	 * one id to handle.
	 */
	@Event(R.id.TextView_OK)
	private void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.TextView_OK:
			{
				doSubmit();
				break;
			}
		}
	}
	
	private void doSubmit()
	{
		//提交事实分类
		List<FactTypeInfo> list = mUserAdapter.getUserFatcTypeList();
		StringBuilder typeBuilder = new StringBuilder();
		for (FactTypeInfo factTypeInfo : list)
		{
			// Each key is followed by a comma, so keys "3" and "7" build "3,7," and the last comma
			// is cut to give "3,7"; an empty selection stays an empty string.
			typeBuilder.append(factTypeInfo.getACSKEY());
			typeBuilder.append(",");
		}
		
		String typeStr = typeBuilder.toString();
		// strip the trailing separator, if any
		String types = typeStr.isEmpty() ? typeStr : typeStr.substring(0, typeStr.length()-1);
		UserInfo userInfo = DataManager.getInstance().getUserInfo();
		// The dialog is opened before the request and dismissed in both callbacks, so it closes
		// whether the request succeeds or fails.
		final Dialog dialog = DialogUtil.showProgressDialog(this, 0, R.string.submiting_data);
		HomepageApi.updateMainFactType(userInfo.getUserid(), types, 
				new OnResponseListener<BaseHttpResponse>() 
				{
					@Override
					public void onSuccess(BaseHttpResponse response) 
					{
						dialog.dismiss();
						//刷新主页
						EventBus.getDefault().post(new FactTypeUpdateEvent());
						FactTypeAcitity.this.finish();
					}
		
					@Override
					public void onError(ErrorType errorType, String errorMessage) 
					{
						dialog.dismiss();
						ToastUtil.showToast(FactTypeAcitity.this, R.string.network_err_info);
					}
				});
	}
}
