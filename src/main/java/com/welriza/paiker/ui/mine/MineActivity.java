/*
 * Shows the signed-in user's profile page and routes its many entries to other screens. getData
 * sets up the round avatar options and asks the server for fresh counts. onSuccess merges the
 * counts into the cached user, redraws through refreshView and updates the badges, the sign-in
 * button and the authentication label. The fields issignin and mAuth hold the last state the
 * server reported, and the click handlers read them to choose between a request, a dialog or
 * nothing.
 */
package com.welriza.paiker.ui.mine;

import com.pritatra.paiker.global.HostConfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.NewNumObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.util.DialogUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MineActivity extends BaseInteractActivity implements View.OnClickListener {

	private TextView tv_pai, tv_attention, tv_fan, tv_pai_num, tv_fan_num, tv_name, tv_locate,
			tv_sign, tv_msg;
	private ImageView iv_head, iv_left, iv_msg, iv_green_map;
	private LinearLayout ll_pai, ll_attention, ll_fan, ll_share, ll_collect, ll_download, ll_royal,
			ll_shop, ll_setting, ll_invite, ll_shake, ll_record;
	private TextView tv_exit, tv_auth;

	private TextView tv_record;// 最近记录

	/**
	 * Request code for AuthActivity; onActivityResult uses it to know when to re-query
	 * authentication state.
	 */
	private final int REQ_AUTH = 87; // 认证请求

	/**
	 * Set from the server's issignin flag or after a successful sign-in; while true, taps on
	 * tv_sign send nothing.
	 */
	private boolean issignin = false;

	private DisplayImageOptions imageOptions;



	public MineActivity() {
		super(R.layout.act_mine);
	}

	@Override
	protected void getData() {
		// Loading, empty-URI and failed loads all show default_head. A corner radius of 1000
		// rounds any normal-sized avatar into a circle, and RGB_565 drops alpha to halve bitmap
		// memory.
		imageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.displayer(new RoundedBitmapDisplayer(1000))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The reply arrives later in onSuccess under USER_INFO, which then redraws the page.
		UserInfo();
	}

	@Override
	protected void findView() {
		tv_pai = (TextView) findViewById(R.id.tv_pai);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_fan = (TextView) findViewById(R.id.tv_fan);
		tv_pai_num = (TextView) findViewById(R.id.tv_pai_num);
		tv_fan_num = (TextView) findViewById(R.id.tv_fan_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_locate = (TextView) findViewById(R.id.tv_locate);
		iv_green_map = (ImageView) findViewById(R.id.iv_green_map);
		

		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_msg.setOnClickListener(this);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_msg.setOnClickListener(this);

		ll_pai = (LinearLayout) findViewById(R.id.ll_pai);
		ll_pai.setOnClickListener(this);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_fan = (LinearLayout) findViewById(R.id.ll_fan);
		ll_fan.setOnClickListener(this);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		ll_download = (LinearLayout) findViewById(R.id.ll_download);
		ll_download.setOnClickListener(this);
		ll_royal = (LinearLayout) findViewById(R.id.ll_royal);
		ll_royal.setOnClickListener(this);
		ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		ll_shop.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		ll_setting.setOnClickListener(this);
		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
		ll_invite.setOnClickListener(this);
		ll_shake = (LinearLayout) findViewById(R.id.ll_shake);
		ll_shake.setOnClickListener(this);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);

		tv_auth = (TextView) findViewById(R.id.tv_auth);
		tv_auth.setOnClickListener(this);

		// 最近浏览
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_record.setOnClickListener(this);
		tv_record = (TextView) findViewById(R.id.tv_record);
	}

	@Override
	protected void refreshView() {
		// Reads only the locally cached user, so it shows the counts saved by the last USER_INFO
		// reply; it does nothing if no user is cached.
		UserObj user = getUserData();
		if (user != null) {
			tv_name.setText(user.getNickname() + "");
			// The map icon is hidden only when both province and city are empty. INVISIBLE keeps
			// its space, so the layout does not shift.
			if (TextUtils.isEmpty(user.getProvincename()) && TextUtils.isEmpty(user.getCityname())) {
				iv_green_map.setVisibility(View.INVISIBLE);
			} else {
				iv_green_map.setVisibility(View.VISIBLE);
				tv_locate.setText(user.getProvincename() + " " + user.getCityname());
			}
			tv_pai.setText(user.getPaikenum() + "");
			tv_attention.setText(user.getAttentionnum() + "");
			tv_fan.setText(user.getFansnum() + "");
			

			// The avatar URL is HostConfig.OLD_API, then "/paike", then the stored headimg path,
			// joined with no separator added.
			ImageLoader.getInstance().displayImage(HostConfig.OLD_API + "/paike" + user.getHeadimg(),
					iv_head, imageOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the avatar tap opening EditInfoActivity; after an edit, the
		// cached user is redrawn without a network call.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			refreshView();
		} else if (requestCode == REQ_AUTH && resultCode == RESULT_OK) {
			// 刷新认证状态
			UserInfo();
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Each request passes an InterfaceFinals code to BaseAsyncTask, and the reply is
		// dispatched here by that code.
		if (res.getInfCode() == InterfaceFinals.USER_INFO) {
			NewNumObj news = (NewNumObj) res.getResult();
			// Each "new" badge is hidden when its count is 0 and shows the number otherwise; for
			// example, 3 new fans shows "3" on tv_fan_num.
			if (news.getNewmessagenum() == 0) {
				tv_msg.setVisibility(View.INVISIBLE);
			} else {
				tv_msg.setVisibility(View.VISIBLE);
				tv_msg.setText(news.getNewmessagenum() + "");
			}

			if (news.getNewfansnum() == 0) {
				tv_fan_num.setVisibility(View.INVISIBLE);
			} else {
				tv_fan_num.setVisibility(View.VISIBLE);
				tv_fan_num.setText(news.getNewfansnum() + "");
			}
			if (news.getNewpaikenum() == 0) {
				tv_pai_num.setVisibility(View.INVISIBLE);
			} else {
				tv_pai_num.setVisibility(View.VISIBLE);
				tv_pai_num.setText(news.getNewpaikenum() + "");
			}
			
			mAuth = news.getIsAuthenticated();
			showAuth();
			
			// 保存所有数据
			UserObj mUser = getUserData();
			// Only the totals and the auth state are copied into the cached user. Other profile
			// fields stay as stored, then refreshView redraws from that cache.
			mUser.setPaikenum(news.getPaikenum());
			mUser.setAttentionnum(news.getAttentionnum());
			mUser.setFansnum(news.getFansnum());
			mUser.setIsAuthenticated(mAuth);
			setUserData(mUser);
			// 刷新界面
			refreshView();

			// Only the string "1" counts as signed in; any other value, including null, resets the
			// button to "签到".
			if ("1".equals(news.getIssignin())) {
				tv_sign.setText("已签到");
				tv_sign.setSelected(true);
				issignin = true;
			} else {
				tv_sign.setText("签到");
				tv_sign.setSelected(false);
				issignin = false;
			}
		} else if (res.getInfCode() == InterfaceFinals.SIGN) {
			// A successful sign-in updates the button locally instead of re-fetching user info.
			tv_sign.setText("已签到");
			tv_sign.setSelected(true);
			issignin = true;
		} else if (res.getInfCode() == InterfaceFinals.AUTH_CANCEL) {
			// After cancelling authentication, the info is re-queried so mAuth and the label
			// reflect the server's new state.
			showToast(res.getMsg());
			UserInfo();
		}

	}

	private void UserInfo() {
		BaseAsyncTask<NewNumObj> task = new BaseAsyncTask<NewNumObj>(this, NewNumObj.class,
				InterfaceFinals.USER_INFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appuserinfohttpservice");
		params.put("methodName", "getNewUserInfo");
		// Requires a cached user, because getUserid is called on getUserData's result directly.
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	private void Sign() {
		BaseAsyncTask<NewNumObj> task = new BaseAsyncTask<NewNumObj>(this, NewNumObj.class,
				InterfaceFinals.SIGN);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikesigninhttpservice");
		params.put("methodName", "signin");
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * Starts at 1 until the first USER_INFO reply overwrites it.
	 */
	private int mAuth = 1;	// 1:未认证 0:已认证未审核 2:审核通过
	
	private void showAuth() {
		// A value outside 0 to 2 leaves the label's previous text unchanged.
		if (mAuth == 0)	// 审核中
			tv_auth.setText("审核中 > ");
		else if (mAuth == 1) // 未认证
			tv_auth.setText("未认证 > ");
		else if (mAuth == 2) // 已认证
			tv_auth.setText("已认证 > ");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			// Request code 1 matches the refreshView branch in onActivityResult.
			startActivityForResult(EditInfoActivity.class, null, 1);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_msg:
		case R.id.tv_msg:
			startActivity(MsgActivity.class);
			break;
		case R.id.ll_pai:
			startActivity(PaikeActivity.class);
			break;
		case R.id.ll_attention:
			startActivity(AttentionActivity.class);
			break;
		case R.id.ll_fan:
			startActivity(FansActivity.class);
			break;
		case R.id.tv_sign:
			// Guards against a second sign-in request once the server has reported the user as
			// signed in.
			if (!issignin) {
				Sign();
			}
			break;
		case R.id.tv_auth:	// 认证/取消认证
			doAuth();
			break;
		case R.id.ll_share:
			startActivity(PaikeShareActivity.class);
			break;
		case R.id.ll_collect:
			startActivity(MyCollectActivity.class);
			break;
		case R.id.ll_record:
			startActivity(RecordActivity.class);
			break;
		case R.id.ll_download:
			startActivity(DownLoadActivity.class);
			break;
		case R.id.ll_royal:
			startActivity(MoneyActivity.class);
			break;
		case R.id.ll_shop:
			startActivity(JifenMallActivity.class);
			break;
		case R.id.ll_setting:
			startActivity(SettingActivity.class);
			break;
		case R.id.ll_invite:
			startActivity(InviteActivity.class);
			break;
		case R.id.ll_shake:
			startActivity(ShakeActivity.class);
			break;
		case R.id.tv_exit:
			DialogUtil.getAlertDialog(this, "提示", "确认退出吗？", "确认退出", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The cached user is wiped and the JPush alias reset before the screen
							// closes and LoginActivity opens.
							setUserData(null);
							JPushInterface.setAlias(MineActivity.this, "", null);
							finish();
							startActivity(LoginActivity.class);
						}
					}).show();
			break;
		default:
			break;
		}
	}
	
	private void doAuth() {
		// State 0 offers to cancel the pending review, state 1 opens AuthActivity with REQ_AUTH,
		// and state 2 only shows a notice.
		if (mAuth == 0)
			showAuthDialog("您是否取消认证");
		else if (mAuth == 1)
			startActivityForResult(AuthActivity.class, null, REQ_AUTH);
		else if (mAuth == 2)
			showAuthDialog("当前用户已认证！");
	}
	
	private void showAuthDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Custom_Dialog);
		builder.setTitle(title);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same dialog is the notice for state 2, so its confirm button acts only while
				// the review is pending.
				if (mAuth == 0)
					cancelAuth();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.create().show();
	}
	
	// 取消认证
	private void cancelAuth() {
		// The reply body is not read, so it is parsed as a plain Object. onSuccess handles it
		// under AUTH_CANCEL.
		Type type = new TypeToken<Object>(){}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<>(this, type, InterfaceFinals.AUTH_CANCEL);
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", getUserData().getUserid());
		task.execute(params);
	}
	
	
	
}
