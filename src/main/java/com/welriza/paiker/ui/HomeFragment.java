/*
 * Shows the home tab: a banner of recommended items above a pull-to-refresh grid of ranked
 * entries, plus buttons for search and two report flows. Both lists come from BaseAsyncTask
 * requests whose replies arrive in onSuccess, told apart by interface code. Banner items are saved
 * in preferences under "program" and reloaded from there on refresh; rank lists are saved under
 * "day", "week" or "month". The fields page and ranktype are shared: click handlers and refresh
 * listeners set them before calling getFactRankList, and onSuccess reads them to replace or append
 * rows and to tag them. The report buttons need a stored user id and an authentication value of 2,
 * and show a help page only the first time.
 */
package com.welriza.paiker.ui;

import com.pritatra.paiker.global.HostConfig;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.BannerProgramAdapter;
import com.welriza.paiker.adapter.HomeGridAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FactHelpObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.HomeRecoObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.mine.ShakeActivity;
import com.welriza.paiker.ui.show.ShowDetailActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.ui.show.WebActivity;
import com.welriza.paiker.util.PreferencesUtil;
import com.welriza.paiker.widget.BannerPager;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseInteractFragment implements View.OnClickListener {

	private PullToRefreshGridView gv_content;
	private ArrayList<FractRankObj> mList;
	private HomeGridAdapter mAdapter;

	protected BannerPager bp_home;
	private LinearLayout ll_dots;
	private ArrayList<HomeRecoObj> programList;
	private BannerProgramAdapter programAdapter;

	private TextView tv_dhjb, tv_zjjb;
	private View tv_day, tv_week, tv_month;// 横线
	private LinearLayout ll_day, ll_week, ll_month;// 切换View

	/**
	 * Page sent with the next rank request; reset to 1 on a type change or pull-down, increased by
	 * one on each pull-up.
	 */
	private int page = 1;
	/**
	 * Rank type sent with each rank request: "1" to "3" come from the day, week and month switch,
	 * "4" from the right label.
	 */
	private String ranktype = "1";
	/**
	 * Rank type of the last applied reply; onSuccess compares it with ranktype to choose between
	 * notifying and re-setting the adapter.
	 */
	private String last = "1";

	private View left_line, right_line;
	private TextView left_label, right_label;
	private ImageView iv_search;
	private LinearLayout ll_left_view, ll_right_view;

	public HomeFragment() {
		super(R.layout.frag_home);
	}

	@Override
	protected void findView(View v) {
		left_line = v.findViewById(R.id.left_line);
		right_line = v.findViewById(R.id.right_line);
		left_label = (TextView) v.findViewById(R.id.left_label);
		left_label.setOnClickListener(this);
		right_label = (TextView) v.findViewById(R.id.right_label);
		right_label.setOnClickListener(this);
		iv_search = (ImageView) v.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);

		ll_left_view = (LinearLayout) v.findViewById(R.id.ll_left_view);
		ll_right_view = (LinearLayout) v.findViewById(R.id.ll_right_view);

		tv_dhjb = (TextView) v.findViewById(R.id.tv_dhjb);
		tv_dhjb.setOnClickListener(this);
		tv_zjjb = (TextView) v.findViewById(R.id.tv_zjjb);
		tv_zjjb.setOnClickListener(this);

		tv_day = v.findViewById(R.id.tv_day);
		tv_week = v.findViewById(R.id.tv_week);
		tv_month = v.findViewById(R.id.tv_month);

		ll_dots = (LinearLayout) v.findViewById(R.id.ll_dots);

		ll_day = (LinearLayout) v.findViewById(R.id.ll_day);
		ll_day.setOnClickListener(this);
		ll_week = (LinearLayout) v.findViewById(R.id.ll_week);
		ll_week.setOnClickListener(this);
		ll_month = (LinearLayout) v.findViewById(R.id.ll_month);
		ll_month.setOnClickListener(this);

		bp_home = (BannerPager) v.findViewById(R.id.bp_home);
		bp_home.setCanScroll(false);

		programList = new ArrayList<HomeRecoObj>();
		programAdapter = new BannerProgramAdapter(mActivity, programList);
		programAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// Dispatch on recotype: "1" opens show detail with video type "1", "2" or "3" open
				// broke detail with video type "2", "4" opens a web page with the item's title and
				// url, "5" opens shake only for a stored user with an id; any other value does
				// nothing.
				String recoType = programList.get(position).getRecotype();
				if ("1".equals(recoType)) {
					FractRankObj showObj = new FractRankObj();
					showObj.setVidetype("1");
					showObj.setFactid(programList.get(position).getOtherkey());
					showObj.setIshavepast("1");
					startActivity(ShowDetailActivity.class, showObj);
				} else if ("2".equals(recoType) || "3".equals(recoType)) {
					FractRankObj brokeObj = new FractRankObj();
					brokeObj.setVidetype("2");
					brokeObj.setFactid(programList.get(position).getOtherkey());
					startActivity(BrokeDetailsActivity.class, brokeObj);
				} else if ("4".equals(recoType)) {
					HashMap<String, String> data = new HashMap<>();
					data.put("title", programList.get(position).getTitle());
					data.put("url", programList.get(position).getWeburl());
					startActivity(WebActivity.class, data);
				} else if ("5".equals(recoType)) {
					UserObj user = getUserData();
					if (user != null && !TextUtils.isEmpty(user.getUserid())) {
						startActivity(ShakeActivity.class);
					} else {
						showToast("您尚未登录，请先登录");
						startActivity(LoginActivity.class);
					}
				}
			}
		});
		bp_home.setAdapter(programAdapter);

		gv_content = (PullToRefreshGridView) v.findViewById(R.id.gv_content);
		mList = new ArrayList<>();
		mAdapter = new HomeGridAdapter(mActivity, mList, 1);
		gv_content.setAdapter(mAdapter);
		gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list entry itself gets videtype "2" before being passed on, so the change
				// stays on the row.
				FractRankObj brokeObj = mList.get(position);
				brokeObj.setVidetype("2");
				startActivity(BrokeDetailsActivity.class, brokeObj);
			}
		});
		gv_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {// 上下拉刷新

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Pull-down asks for page 1 so onSuccess clears the list; pull-up asks for
						// the next page so onSuccess appends.
						page = 1;
						getFactRankList();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						page++;
						getFactRankList();
					}
				});
		mAdapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				startActivity(UserDetailActivity.class,mList.get(position).getUserid());
			}
		});
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void refreshView() {

		// Starts on the day ranking: onClick(ll_day) sets ranktype "1", resets page and sends the
		// first rank request.
		onClick(ll_day);

		getHomeRecoList();

		// Banner items saved by an earlier successful reply are added to programList; a later
		// reply with items clears and replaces them.
		ArrayList<HomeRecoObj> mObj = (ArrayList<HomeRecoObj>) PreferencesUtil.getPreferences(mActivity, "program");
		if (mObj != null && !mObj.isEmpty()) {
			programList.addAll(mObj);
			programAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Ends the grid's refresh state for every reply, banner replies included.
		onCancel(res);
		if (res.getInfCode() == InterfaceFinals.GET_FACT_RANK) {
			ArrayList<FractRankObj> result = (ArrayList<FractRankObj>) res.getResult();
			// Page 1 replaces the rows; later pages are added after the existing ones.
			if (page == 1) {
				mList.clear();
			}
			if (result != null && !result.isEmpty()) {
				mList.addAll(result);
				// The whole accumulated list is saved under the key for types "1" to "3"; type "4"
				// has no branch and is not saved.
				if ("1".equals(ranktype))
					PreferencesUtil.setPreferences(mActivity, "day", mList);
				else if ("2".equals(ranktype))
					PreferencesUtil.setPreferences(mActivity, "week", mList);
				else if ("3".equals(ranktype))
					PreferencesUtil.setPreferences(mActivity, "month", mList);
				// Every row, including those from earlier pages, is tagged with the current rank
				// type.
				for (int i = 0; i < mList.size(); i++) {
					mList.get(i).setRanktype(ranktype);
				}
			} else {
				// A null or empty page shows the server's error message; on a later page the rows
				// already loaded stay.
				showToast(res.getError_msg());
			}

			// When the type changed since the last reply, the adapter is set on the grid again
			// instead of only notified; e.g. switching from day "1" to week "2" takes the
			// setAdapter branch, and last then becomes "2".
			if (last.equals(ranktype)) {
				mAdapter.notifyDataSetChanged();
			} else {
				gv_content.setAdapter(mAdapter);// 刚进来时，mAdapter已经绑定过数据源
			}
			last = ranktype;

		} else if (res.getInfCode() == InterfaceFinals.HOME_RECO_LIST) {
			ArrayList<HomeRecoObj> result = (ArrayList<HomeRecoObj>) res.getResult();
			// An empty banner reply keeps the current items, and the dots and auto scroll are
			// rebuilt for whatever count remains.
			if (result != null && !result.isEmpty()) {
				programList.clear();
				programList.addAll(result);
				PreferencesUtil.setPreferences(mActivity, "program", programList);
			}
			programAdapter.notifyDataSetChanged();
			bp_home.setOvalLayout(mActivity, ll_dots, programList.size(), R.drawable.selector_dot);
			bp_home.startScroll(mActivity);
		}
	}

	@Override
	public void onFail(BaseModel res) {
		onCancel(res);
		super.onFail(res);
	}

	/**
	 * Requests the banner list; the TypeToken gives the generic list type for the reply, which
	 * onSuccess handles under HOME_RECO_LIST.
	 */
	public void getHomeRecoList() {
		Type t = new TypeToken<ArrayList<HomeRecoObj>>() {
		}.getType();
		BaseAsyncTask<ArrayList<HomeRecoObj>> task = new BaseAsyncTask<ArrayList<HomeRecoObj>>(mActivity, t,
				InterfaceFinals.HOME_RECO_LIST);

		HashMap<String, String> params = new HashMap<>();
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getHomeRecoList");

		task.setFragment(this);
		task.execute(params);
	}

	/**
	 * Requests one page of ten rows for the current ranktype, so callers set page and ranktype
	 * first.
	 */
	private void getFactRankList() {
		Type t = new TypeToken<ArrayList<FractRankObj>>() {
		}.getType();

		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(mActivity, t,
				InterfaceFinals.GET_FACT_RANK);

		HashMap<String, String> params = new HashMap<>();
		params.put("page", page + "");
		params.put("pagesize", "10");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getFactRankList");
		params.put("ranktype", ranktype);

		task.setFragment(this);
		task.execute(params);
	}

	/**
	 * Shows only the chosen period's underline, maps 1, 2, 3 to ranktype "1", "2", "3", then
	 * reloads from page 1; any other number hides all three lines and reloads with the previous
	 * ranktype.
	 */
	public void HiddenLine(int number) {
		tv_day.setVisibility(View.INVISIBLE);
		tv_week.setVisibility(View.INVISIBLE);
		tv_month.setVisibility(View.INVISIBLE);
		switch (number) {
		case 1:
			tv_day.setVisibility(View.VISIBLE);
			ranktype = "1";
			break;
		case 2:
			tv_week.setVisibility(View.VISIBLE);
			ranktype = "2";
			break;
		case 3:
			tv_month.setVisibility(View.VISIBLE);
			ranktype = "3";
			break;
		default:
			break;
		}
		page = 1;
		getFactRankList();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The left label shows the period switch and sets type "1" without going through
		// HiddenLine, so the visible underline is left as it was; the right label hides the switch
		// and loads type "4".
		case R.id.left_label:
			left_line.setVisibility(View.VISIBLE);
			right_line.setVisibility(View.INVISIBLE);
			ll_left_view.setVisibility(View.VISIBLE);
			ll_right_view.setVisibility(View.GONE);
			ranktype = "1";
			page = 1;
			getFactRankList();
			break;
		case R.id.right_label:
			left_line.setVisibility(View.INVISIBLE);
			right_line.setVisibility(View.VISIBLE);
			ll_left_view.setVisibility(View.GONE);
			ll_right_view.setVisibility(View.VISIBLE);
			ranktype = "4";
			page=1;
			getFactRankList();
			break;

		case R.id.iv_search:
			FractRankObj FObj = new FractRankObj();
			FObj.setFacttitle("搜索");
			startActivity(SearchActivity.class, FObj);
			break;
		case R.id.ll_day:
			HiddenLine(1);
			break;
		case R.id.ll_week:
			HiddenLine(2);
			break;
		case R.id.ll_month:
			HiddenLine(3);
			break;
		case R.id.tv_dhjb:
			// Clue reporting needs a stored user with an id and authentication value 2; the first
			// time it opens the clue help page and saves "fact_submit_first" as false, after that
			// it opens the submit screen directly.
			UserObj user = getUserData();
			if (user != null && !TextUtils.isEmpty(user.getUserid())) {
				if (2 == user.getIsAuthenticated()) {
					if (isFirstFactSubmit()) {
						Class<FactHelpActivity> c = FactHelpActivity.class;
						FactHelpObj helpObj = new FactHelpObj("线索举报须知", HostConfig.OLD_REPORTING + "/clue.html", true, 1);
						startActivity(c, helpObj);

						PreferencesUtil.setPreferences(mActivity, "fact_submit_first", false);
					} else {
						startActivity(FactSubmitActivity.class);
					}

				} else {// 未认证
					showToast("你的身份认证尚未通过！");
				}
			} else {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.tv_zjjb:
			// Same checks as clue reporting, with its own first-time flag "fact_proof_first" and
			// the evidence help page.
			UserObj user2 = getUserData();
			if (user2 != null && !TextUtils.isEmpty(user2.getUserid())) {
				if (2 == user2.getIsAuthenticated()) {
					if (isFirstFactProof()) {
						Class<FactHelpActivity> c = FactHelpActivity.class;
						FactHelpObj helpObj = new FactHelpObj("证据举报须知", HostConfig.OLD_REPORTING + "/evidence.html", true, 2);
						startActivity(c, helpObj);
						PreferencesUtil.setPreferences(mActivity, "fact_proof_first", false);
					} else {
						startActivity(FactProofActivity.class);
					}

				} else {// 未认证
					showToast("你的身份认证尚未通过！");
				}
			} else {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Defaults to true when the flag was never saved, so a fresh install counts as a first time.
	 */
	private boolean isFirstFactSubmit() {
		return PreferencesUtil.getBooleanPreferences(mActivity, "fact_submit_first", true);
	}

	private boolean isFirstFactProof() {
		return PreferencesUtil.getBooleanPreferences(mActivity, "fact_proof_first", true);
	}

	/**
	 * Called from both onSuccess and onFail, so the pull-to-refresh state ends whichever way a
	 * request finishes.
	 */
	@Override
	public void onCancel(BaseModel res) {
		gv_content.onRefreshComplete();
	}
}
