/*
 * Hosts the main screen with a bottom bar of five tabs. Home, class and square swap fragments
 * inside one content container, while camera and mine open separate activities, sending the user
 * to login first when no user data is stored. On start it reads the launch extra "data" and, if a
 * user is stored, requests that user's authentication status; onSuccess copies the result onto the
 * stored user. Fragments are created on first selection and afterwards only hidden and shown. Back
 * needs a double press within two seconds unless the extra was "1".
 */
package com.welriza.paiker.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.UserAuthObj;
import com.welriza.paiker.obj.UserObj;
import com.pritatra.paiker.ui.broke.CameraActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.mine.MineActivity;
import com.welriza.paiker.util.PreferencesUtil;

import java.util.HashMap;

public class HomeActivity extends BaseInteractActivity implements View.OnClickListener {

	private LinearLayout ll_home, ll_class, ll_camera, ll_square, ll_mine;

	/**
	 * Null until its tab is first chosen; showMenu uses that null to decide between adding a new
	 * fragment and showing the existing one.
	 */
	private HomeFragment homeFra;
	private ClassificationFragment classificationFra;
	private SquareFragment squareFra;

	public HomeActivity() {
		super(R.layout.act_home);
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint, since the current time minus 0 exceeds 2000.
	 */
	private long exitTime = 0;
	private String type;

	@Override
	protected void getData() {
		type = getIntent().getStringExtra("data");
		getAuth();
	}

	@Override
	protected void findView() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
		ll_class = (LinearLayout) findViewById(R.id.ll_class);
		ll_class.setOnClickListener(this);
		ll_camera = (LinearLayout) findViewById(R.id.ll_camera);
		ll_camera.setOnClickListener(this);
		ll_square = (LinearLayout) findViewById(R.id.ll_square);
		ll_square.setOnClickListener(this);
		ll_mine = (LinearLayout) findViewById(R.id.ll_mine);
		ll_mine.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		// Selecting the home tab on first display creates and adds HomeFragment, so the content
		// container starts filled.
		onClick(ll_home);
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Only the AUTH_GET reply is handled: the server's authentication value replaces the
		// stored user's and is saved back through setUserData.
		if (res.getInfCode() == InterfaceFinals.AUTH_GET) {
			UserAuthObj authObj = (UserAuthObj) res.getResult();
			UserObj mUser = getUserData();
			mUser.setIsAuthenticated(authObj.getIsAuthenticated());
			setUserData(mUser);
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	private void getAuth() {
		UserObj userObj = getUserData();
		if (userObj != null) {
			BaseAsyncTask<UserAuthObj> task = new BaseAsyncTask<UserAuthObj>(this, UserAuthObj.class,
					InterfaceFinals.AUTH_GET);
			HashMap<String, String> params = new HashMap<>();
			params.put("userId", userObj.getUserid());
			task.execute(params);
		}
	}

	@Override
	public void onBackPressed() {
		if (!"1".equals(type)) {
			// For example, a press at 10000 ms sets exitTime; a second press at 11500 differs by
			// 1500 and exits, while one at 12500 shows the hint again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			} else {
				UserObj obj = getUserData();
				// A user without automatic login is cleared on exit, along with the push alias,
				// and "casual" is set true, which LoadingActivity reads on the next launch when
				// choosing the login screen.
				if (obj != null) {
					if (!obj.isAuto()) {//不是自动登录
						setUserData(null);
						JPushInterface.setAlias(this, "", null);
						PreferencesUtil.setPreferences(this, "casual", true);
					}
				}
				// Exit is signalled by a broadcast with a fixed action instead of finish(); what
				// closes depends on the receivers registered for that action.
				Intent intent = new Intent();
				intent.setAction("com.threeti.Empty.finshAllActivity");
				sendBroadcast(intent);
			}
		} else {
			super.onBackPressed();
		}
	}

	private void setAllSelected() {
		ll_home.setSelected(false);
		ll_class.setSelected(false);
		ll_camera.setSelected(false);
		ll_square.setSelected(false);
		ll_mine.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
		case R.id.ll_class:
		case R.id.ll_square:
			setAllSelected();
			showMenu(v.getId());
			break;
		case R.id.ll_camera:
			if (getUserData() != null) {
				startActivity(CameraActivity.class);
			} else {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.ll_mine:
			if (getUserData() == null) {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
			} else {
				startActivity(MineActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides every fragment created so far in the same transaction that shows or adds the chosen
	 * one, so only one is visible after commit.
	 */
	private void HideAllFragmen(FragmentTransaction ft) {
		if (homeFra != null) {
			ft.hide(homeFra);
		}
		if (classificationFra != null) {
			ft.hide(classificationFra);
		}
		if (squareFra != null) {
			ft.hide(squareFra);
		}
	}

	/**
	 * The first switch marks the tab and picks the cached fragment; if none exists yet, the second
	 * switch creates it, stores it in its field and adds it to fl_content, otherwise the fragment
	 * is shown again.
	 */
	private void showMenu(int resId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		HideAllFragmen(ft);

		BaseInteractFragment fragment = null;
		switch (resId) {
		case R.id.ll_home:
			ll_home.setSelected(true);
			fragment = homeFra;
			break;
		case R.id.ll_class:
			ll_class.setSelected(true);
			fragment = classificationFra;
			break;
		case R.id.ll_square:
			ll_square.setSelected(true);
			fragment = squareFra;
			break;
		default:
			break;
		}
		if (fragment == null) {
			switch (resId) {
			case R.id.ll_home:
				homeFra = new HomeFragment();
				fragment = homeFra;
				break;
			case R.id.ll_class:
				classificationFra = new ClassificationFragment();
				fragment = classificationFra;
				break;
			case R.id.ll_square:
				squareFra = new SquareFragment();
				fragment = squareFra;
				break;
			default:
				break;
			}
			ft.add(R.id.fl_content, fragment);
		} else {
			ft.show(fragment);
		}
		ft.commit();
	}
}
