/*
 * Builds the home recommendation screen: a banner pager of promoted items above a pull-to-refresh
 * grid of recommended users. refreshView and pull-down load the user grid first. The banner list
 * is requested only after that reply succeeds, so the two requests run in that order. Both replies
 * return through onSuccess and are told apart by their InterfaceFinals code. Tapping a banner
 * opens a screen chosen by the item's recotype, and tapping a grid cell opens that user's detail
 * page.
 */
package com.welriza.paiker.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.BannerProgramAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.adapter.RecommendGridAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.HomeRecoObj;
import com.welriza.paiker.obj.UserObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.mine.ShakeActivity;
import com.welriza.paiker.ui.show.ShowDetailActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.ui.show.WebActivity;
import com.welriza.paiker.widget.BannerPager;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页推荐
 *
 */
public class RecommendFragment extends BaseInteractFragment {

	protected BannerPager bp_home;
	private ArrayList<HomeRecoObj> programList;
	private BannerProgramAdapter programAdapter;
	private LinearLayout ll_dots;
	private PullToRefreshGridView gv_recommend;
	/**
	 * Only ever set to 1 in this class, so every load sends page 1 and replaces the grid instead
	 * of appending.
	 */
	private int page = 1;
	private ArrayList<UserObj> mList;
	private RecommendGridAdapter recommendAdapter;
	
	public RecommendFragment() {
		super(R.layout.frag_recommend);
	}
	
	@Override
	protected void findView(View v) {
		bp_home = v.findViewById(R.id.bp_home);
		bp_home.setCanScroll(false);

        programList = new ArrayList<>();
		programAdapter = new BannerProgramAdapter(mActivity, programList);
		programAdapter.setOnCustomListener(new OnCustomListener() {
			public void onCustomerListener(View v, int position) {
				// recotype picks the target: 1 opens a show detail, 2 or 3 a broke detail, 4 a web
				// page with the item's title and URL, and 5 the shake screen. Any other value does
				// nothing. For types 1 to 3, a new FractRankObj is built with the item's otherkey
				// as its factid.
				String recoType = programList.get(position).getRecotype();
				if("1".equals(recoType)) {
					FractRankObj showObj = new FractRankObj();
					showObj.setVidetype("1");
					showObj.setFactid(programList.get(position).getOtherkey());
					showObj.setIshavepast("1");
					startActivity(ShowDetailActivity .class,showObj);
				} else if("2".equals(recoType) || "3".equals(recoType)) {
					FractRankObj brokeObj = new FractRankObj();
					brokeObj.setVidetype("2");
					brokeObj.setFactid(programList.get(position).getOtherkey());
					startActivity(BrokeDetailsActivity.class,brokeObj);
				} else if("4".equals(recoType)) {
					HashMap<String, String> data = new HashMap<>();
					data.put("title", programList.get(position).getTitle());
					data.put("url", programList.get(position).getWeburl());
					startActivity(WebActivity.class, data);
				} else if ("5".equals(recoType)) {
                    // The shake screen needs a signed-in user with a non-empty userid; otherwise a
                    // toast asks the user to log in and the login screen opens.
                    UserObj user = getUserData();
                    if(user != null && !TextUtils.isEmpty(user.getUserid())) {
                        startActivity(ShakeActivity.class);
                    } else {
                        showToast("您尚未登录，请先登录");
                        startActivity(LoginActivity.class);
                    }
                }
			}
		});
		bp_home.setAdapter(programAdapter);
		
		ll_dots = v.findViewById(R.id.ll_dots);
		
		gv_recommend = v.findViewById(R.id.gv_recommend);
		mList = new ArrayList<>();
		recommendAdapter = new RecommendGridAdapter(mActivity, mList);
		gv_recommend.setAdapter(recommendAdapter);
		gv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as the index into mList.
				startActivity(UserDetailActivity.class, 
						mList.get(position).getUserid());
			}
		});
		gv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				getRecoUserList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) { }
		});
	}
	
	@Override
	protected void refreshView() {
		getRecoUserList();
	}

	@Override
	protected void getData() {
		
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		onCancel(res);
		// The banner request is sent only from this branch, so it follows each successful
		// user-list reply.
		if(res.getInfCode() == InterfaceFinals.RECO_USER_LIST) {
			ArrayList<UserObj> result= (ArrayList<UserObj>) res.getResult();
			// With page always 1, the grid is cleared each time. An empty reply therefore leaves
			// it empty and shows the server's error message.
			if(page == 1) mList.clear();
			if(result != null && ! result.isEmpty())
				mList.addAll(result);
			else 
				showToast(res.getError_msg());
			recommendAdapter.notifyDataSetChanged();
			getSquareRecoList();
		} else if(res.getInfCode() == InterfaceFinals.SQUARE_RECO_LIST) {
			ArrayList<HomeRecoObj> result = (ArrayList<HomeRecoObj>) res.getResult();
			// A null or empty banner reply keeps the previous banners instead of clearing them.
			if (result != null && !result.isEmpty()) {
				programList.clear();
				programList.addAll(result);
			}
			programAdapter.notifyDataSetChanged();
			// The indicator row is given the current banner count, so it still matches when an
			// empty reply left the old banners in place. Scrolling is restarted after every banner
			// reply.
			bp_home.setOvalLayout(mActivity, ll_dots, programList.size(), R.drawable.selector_dot);
			bp_home.startScroll(mActivity);
		}
	}
	
	/**
	 * Sends no page or user parameters; the banner list is requested as a whole.
	 */
	public void getSquareRecoList() {
		Type t = new TypeToken<ArrayList<HomeRecoObj>>(){}.getType();
		BaseAsyncTask<ArrayList<HomeRecoObj>> task = new BaseAsyncTask<ArrayList<HomeRecoObj>>(
				mActivity, t, InterfaceFinals.SQUARE_RECO_LIST);
		HashMap<String, String> params = new HashMap<>();
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getSquareRecoList");
		task.setFragment(this);
		task.execute(params);
	}
	
	public void getRecoUserList() {
		Type t = new TypeToken<ArrayList<UserObj>>(){}.getType();
		BaseAsyncTask<ArrayList<UserObj>> task = new BaseAsyncTask<ArrayList<UserObj>>(
				mActivity, t, InterfaceFinals.RECO_USER_LIST);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", "" + page);
		params.put("pagesize", "20");
		params.put("beanName", "appuserinfohttpservice");
		params.put("methodName", "getRecoUserList");
		task.setFragment(this);
		task.execute(params);
	}
	
	@Override
	public void onCancel(BaseModel res) {
		gv_recommend.onRefreshComplete();
	}
}
