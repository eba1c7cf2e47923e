/*
 * Shows one user's profile: avatar, nickname, post/follow/fan counts, a paged grid of their posts,
 * a paged list of who they follow, and a follow toggle. getData reads the profile's user id and
 * sends three requests. Each BaseAsyncTask reports back through onSuccess or onFail, which branch
 * on the InterfaceFinals code the task was built with. paiPage and attPage are shared between the
 * request builders and these callbacks: pull handlers set them before a request, a page-1 success
 * replaces the list, and a failure steps the page back. Callbacks write to views found in
 * findView, so those must exist before any response arrives.
 */
package com.welriza.paiker.ui.show;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.AttentionPeopleAdapter;
import com.welriza.paiker.adapter.HomeGridAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.AttetionObj;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.NewNumObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class UserDetailActivity extends BaseInteractActivity implements View.OnClickListener {

	/**
	 * Rounded-avatar display options, built in getData and used only for the header image in
	 * onSuccess.
	 */
	private DisplayImageOptions op;
	/**
	 * The profile owner's id from the "data" extra. It is sent as userid for the post and follow
	 * lists, as pkuserid for the profile and as attentionuserid for follow changes.
	 */
	private String userId;
	private PullToRefreshGridView gv_pai;
	private ArrayList<FractRankObj> paiList;
	private HomeGridAdapter paiAdapter;
	/**
	 * 1-based page of the post grid; every request asks for 20 items.
	 */
	private int paiPage = 1;
	private PullToRefreshListView lv_attention;
	private ArrayList<AttetionObj> attList;
	private AttentionPeopleAdapter attAdapter;
	/**
	 * 1-based page of the followed-users list, also 20 per request.
	 */
	private int attPage = 1;
	private TextView tv_pai;
	private TextView tv_attention;
	private TextView tv_fan;
	private TextView tv_name;
	private TextView tv_locate;
	private ImageView iv_head;
	private ImageView iv_cup;

	/**
	 * Underline markers under the two tabs; onClick shows one and hides the other.
	 */
	private TextView tv_line_pai;
	private TextView tv_line_attention;

	public UserDetailActivity() {
		super(R.layout.act_user_detail);
	}

	@Override
	protected void getData() {
		// Must be set before the three requests below, since each of them sends it.
		userId = getIntent().getStringExtra("data");

		// A corner radius of 1000 px turns any avatar under 2000 px a side into a circle or pill.
		// The default head shows while loading, for an empty URI and on failure. RGB_565 halves
		// memory against ARGB_8888.
		op = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
		        .displayer(new RoundedBitmapDisplayer(1000)).showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
		        .showImageOnFail(R.drawable.default_head).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The three requests are independent and may finish in any order.
		UserInfo();
		getTaPai();
		getTaAttention();
	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void findView() {
		new RightWordTitle(this).setTitle("用户详情");

		gv_pai = (PullToRefreshGridView) findViewById(R.id.gv_pai);
		paiList = new ArrayList<FractRankObj>();
		// The adapter holds paiList itself, so onSuccess changes that list and then calls
		// notifyDataSetChanged to redraw.
		paiAdapter = new HomeGridAdapter(UserDetailActivity.this, paiList, 3);
		gv_pai.setAdapter(paiAdapter);
		gv_pai.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes onSuccess clear the grid before adding the fresh page.
				paiPage = 1;
				getTaPai();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Advancing first means the request asks for the next page; onFail undoes this if
				// the load fails.
				paiPage = paiPage + 1;
				getTaPai();
			}

		});
		gv_pai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FractRankObj brokeObj = paiList.get(position);
				// This changes the object stored in paiList itself before it is handed to the
				// detail screen.
				brokeObj.setVidetype("2");
				startActivity(BrokeDetailsActivity.class, brokeObj);
			}

		});
		lv_attention = (PullToRefreshListView) findViewById(R.id.lv_attention);
		attList = new ArrayList<AttetionObj>();
		attAdapter = new AttentionPeopleAdapter(UserDetailActivity.this, attList);
		lv_attention.setAdapter(attAdapter);
		lv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				attPage = 1;
				getTaAttention();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				attPage = attPage + 1;
				getTaAttention();
			}

		});
		lv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list view's header takes position 0
				startActivity(UserDetailActivity.class, attList.get(position - 1).getUserid());
			}

		});

		tv_pai = (TextView) findViewById(R.id.tv_pai);
		tv_attention = (TextView) findViewById(R.id.tv_attention);
		tv_fan = (TextView) findViewById(R.id.tv_fan);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_locate = (TextView) findViewById(R.id.tv_locate);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_cup = (ImageView) findViewById(R.id.iv_cup);

		tv_line_pai = (TextView) findViewById(R.id.tv_line_pai);
		tv_line_attention = (TextView) findViewById(R.id.tv_line_attention);

		// tv_care, ll_pai and ll_attention are declared further down, next to onClick.
		tv_care = (TextView) findViewById(R.id.tv_care);
		tv_care.setOnClickListener(this);

		ll_pai = (LinearLayout) findViewById(R.id.ll_pai);
		ll_pai.setOnClickListener(this);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; this screen takes no action on results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.USER_DETAIL) {
			UserObj user = (UserObj) res.getResult();
			// The avatar URL is the host, then "/paike", then the headimg path from the server.
			ImageLoader.getInstance().displayImage(HostConfig.OLD_PAIKER + "/paike" + user.getHeadimg(), iv_head, op);
			tv_name.setText(user.getNickname());
			// Only usertype "2" fills the location line with the real name; otherwise it keeps its
			// layout text.
			if ("2".equals(user.getUsertype())) {
				tv_locate.setText(user.getUserrealname());
			}
			// Appending "" forces the CharSequence overload; a bare int would be read as a string
			// resource id.
			tv_pai.setText(user.getPaikenum() + "");
			tv_attention.setText(user.getAttentionnum() + "");
			tv_fan.setText(user.getFansnum() + "");

			UserObj localUser = getUserData();
			// On one's own profile the follow button is hidden but keeps its space. When no one is
			// logged in, it stays visible.
			if (localUser != null
			        && user.getUserid().equals(localUser.getUserid())) {
				tv_care.setVisibility(View.INVISIBLE);
			} else {
				tv_care.setVisibility(View.VISIBLE);
				// The selected state records whether the viewer already follows this user; onClick
				// passes it to attention.
				if ("1".equals(user.getIsattention())) {
					tv_care.setText("已关注");
					tv_care.setSelected(true);
				} else {
					tv_care.setText("关注");
					tv_care.setSelected(false);
				}
			}
			// The cup icon reads the same isattention field and shows only for "2".
			if ("2".equals(user.getIsattention())) {
				iv_cup.setVisibility(View.VISIBLE);
			} else {
				iv_cup.setVisibility(View.GONE);
			}
		} else if (res.getInfCode() == InterfaceFinals.ATTETION) {
			// The response body is not read; the request code alone sets the button state.
			tv_care.setText("已关注");
			tv_care.setSelected(true);
		} else if (res.getInfCode() == InterfaceFinals.ATTETION_CANCEL) {
			tv_care.setText("关注");
			tv_care.setSelected(false);
		} else if (res.getInfCode() == InterfaceFinals.TA_PAI) {
			// The spinner stops first, even if the result is empty. On page 1 the list is
			// replaced; on page 3 the items are appended. A null or empty page leaves the current
			// items untouched.
			gv_pai.onRefreshComplete();
			ArrayList<FractRankObj> list = (ArrayList<FractRankObj>) res.getResult();
			if (paiPage == 1) {
				paiList.clear();
			}
			if (list != null && !list.isEmpty()) {
				paiList.addAll(list);
			}
			paiAdapter.notifyDataSetChanged();
		} else if (res.getInfCode() == InterfaceFinals.TA_ATTENTION) {
			lv_attention.onRefreshComplete();
			ArrayList<AttetionObj> list = (ArrayList<AttetionObj>) res.getResult();
			if (attPage == 1) {
				attList.clear();
			}
			if (list != null && !list.isEmpty()) {
				attList.addAll(list);
			}
			attAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// The base class handles the failure first; then the pager for the matching list is rolled
		// back.
		super.onFail(res);
		if (res.getInfCode() == InterfaceFinals.TA_PAI) {
			gv_pai.onRefreshComplete();
			// If a pull-up from page 2 to 3 fails, paiPage returns to 2, so the next pull-up asks
			// for 3 again. Page 1 stays at 1.
			paiPage = paiPage > 1 ? paiPage - 1 : 1;
		} else if (res.getInfCode() == InterfaceFinals.TA_ATTENTION) {
			lv_attention.onRefreshComplete();
			attPage = attPage > 1 ? attPage - 1 : 1;
		}
	}

	private LinearLayout ll_pai;
	private LinearLayout ll_attention;
	private TextView tv_care;

	@Override
	public void onClick(View v) {
		// Tabs only swap visibility; both lists keep their loaded data and page counters.
		switch (v.getId()) {
			case R.id.ll_pai:
				lv_attention.setVisibility(View.GONE);
				gv_pai.setVisibility(View.VISIBLE);
				tv_line_pai.setVisibility(View.VISIBLE);
				tv_line_attention.setVisibility(View.INVISIBLE);
			break;
			case R.id.ll_attention:
				lv_attention.setVisibility(View.VISIBLE);
				gv_pai.setVisibility(View.GONE);
				tv_line_pai.setVisibility(View.INVISIBLE);
				tv_line_attention.setVisibility(View.VISIBLE);
			break;
			case R.id.tv_care:
				// true means the viewer is already following, so attention sends a cancel.
				attention(tv_care.isSelected());
			break;

			default:
			break;
		}
	}

	private void getTaPai() {
		// The TypeToken keeps the generic list type so the task can parse the JSON array into
		// FractRankObj items.
		Type t = new TypeToken<ArrayList<FractRankObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(UserDetailActivity.this, t, InterfaceFinals.TA_PAI);
		HashMap<String, String> params = new HashMap<String, String>();
		// The page is read at call time, so callers must change paiPage before calling.
		params.put("page", paiPage + "");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getMyFactList");
		params.put("userid", userId);
		task.execute(params);
	}

	private void getTaAttention() {
		Type t = new TypeToken<ArrayList<AttetionObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<AttetionObj>> task = new BaseAsyncTask<ArrayList<AttetionObj>>(UserDetailActivity.this, t, InterfaceFinals.TA_ATTENTION);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", attPage + "");
		params.put("pagesize", "20");
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "getMyAttentionList");
		params.put("userid", userId);
		task.execute(params);
	}

	/**
	 * pkuserid names the profile being viewed. The viewer's userid is added only when someone is
	 * logged in.
	 */
	private void UserInfo() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(UserDetailActivity.this, UserObj.class, InterfaceFinals.USER_DETAIL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "appuserinfohttpservice");
		params.put("methodName", "getPaiKeInfo");
		params.put("pkuserid", userId);
		UserObj user = getUserData();
		if (user != null) {
			params.put("userid", user.getUserid());
		}
		task.execute(params);
	}

	private void attention(boolean attention) {
		UserObj user = getUserData();
		// Without a logged-in user, a toast is shown and the login screen opens instead of sending
		// a request.
		if (user == null || TextUtils.isEmpty(user.getUserid())) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		// A user cannot follow themselves; onSuccess also hides the button in that case.
		if (user.getUserid().equals(userId)) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "saveAttention");
		// Save is the default; an already-selected button switches both the request code and
		// methodName to cancel.
		InterfaceFinals f = InterfaceFinals.ATTETION;
		if (attention) {
			f = InterfaceFinals.ATTETION_CANCEL;
			params.put("methodName", "cancelAttention");
		}
		// The task is built only after f is chosen because the code is fixed at construction, and
		// onSuccess uses it to set the button text.
		BaseAsyncTask<NewNumObj> task = new BaseAsyncTask<NewNumObj>(UserDetailActivity.this, NewNumObj.class, f);
		params.put("userid", user.getUserid());
		params.put("attentionuserid", userId);
		task.execute(params);
	}
}
