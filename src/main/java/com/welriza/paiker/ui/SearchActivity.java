/*
 * Searches posts within one category, received as a FractRankObj in the intent extra "data". Its
 * title becomes the screen title and its factid is sent as typeid. Three tabs choose the sort
 * order sent as orderby and underline the chosen tab. Choosing a tab, submitting from the keyboard
 * or pulling down restarts at page 1, while pulling up fetches the next page. refreshView starts
 * the screen by acting as a click on the first tab.
 */
package com.welriza.paiker.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.adapter.SearchListAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseInteractActivity implements View.OnClickListener {

	private TextView tv_fabu;
	private TextView tv_pinglun;
	private TextView tv_dianzan;
	private PullToRefreshListView lv_search;
	private ArrayList<FractRankObj> searchList;
	private SearchListAdapter mAdapter;
	private EditText et_input;
	private int page = 1;
	/**
	 * Sort order sent to the server: "1", "2" or "3", set by the matching tab in onClick.
	 */
	private String orderby = "1";
	private View tv_line_fabu;
	private View tv_line_pinglun;
	private View tv_line_dianzan;
	private FractRankObj fObj = null;
	
	public SearchActivity() {
		super(R.layout.act_home_search);
	}
	
	@Override
	protected void getData() {
		// findView and every search dereference fObj, so the screen needs this extra, and getData
		// must have set it before findView runs.
		fObj = (FractRankObj) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		tv_fabu.setOnClickListener(this);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_pinglun.setOnClickListener(this);
		tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
		tv_dianzan.setOnClickListener(this);

		et_input = (EditText) findViewById(R.id.et_input);
		tv_line_fabu = findViewById(R.id.tv_line_fabu);
		tv_line_pinglun = findViewById(R.id.tv_line_pinglun);
		tv_line_dianzan = findViewById(R.id.tv_line_dianzan);
		lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
		searchList = new ArrayList<>();
		mAdapter = new SearchListAdapter(this, searchList,"1");
		lv_search.setAdapter(mAdapter);
		lv_search.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				searchFactList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				searchFactList();
			}
		});
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one ahead of list indexes, so one is subtracted; the adapter
				// callback below gets a plain index instead.
				FractRankObj brokeObj = searchList.get(position - 1);
				brokeObj.setVidetype("2");
				startActivity(BrokeDetailsActivity .class,brokeObj);
			}
		});
		mAdapter.setOnCustomListener(new OnCustomListener() {
			public void onCustomerListener(View v, int position) {
				startActivity(UserDetailActivity.class,
						searchList.get(position).getUserid());
			}
		});

		RightWordTitle title = new RightWordTitle(this);
		title.setTitle(fObj.getFacttitle());
		
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query. Returning false lets the
				// default action handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					collapseSoftInputMethod();
					page = 1;
					searchFactList();
				}
				return false;
			}
		});
	}
	
	@Override
	protected void refreshView() {
		// Acting as a tap on the first tab sets orderby to "1", underlines that tab and loads page
		// 1.
		onClick(tv_fabu);
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		onCancel(res);
		if(res.getInfCode() == InterfaceFinals.SEARCH_FACT_LIST) {
			ArrayList<FractRankObj> result= (ArrayList<FractRankObj>) res.getResult();
			// Page 1 replaces the results and later pages append, e.g. after two pull-ups the page
			// 3 reply adds items 41 to 60 with pagesize 20. A null or empty page shows the
			// server's error message.
			if(page == 1) searchList.clear();
			if(result != null && ! result.isEmpty())
				searchList.addAll(result);
			else 
				showToast(res.getError_msg());
			mAdapter.notifyDataSetChanged();
		}
	}

	public void searchFactList() {
		String searchcontent = et_input.getText().toString().trim();
		Type t = new TypeToken<ArrayList<FractRankObj>>() {}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(
				this, t, InterfaceFinals.SEARCH_FACT_LIST);
		HashMap<String, String> params = new HashMap<>();
		params.put("page", "" + page);
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "searchFactList");
		params.put("typeid", fObj.getFactid());
		params.put("orderby", orderby);
		params.put("searchcontent", searchcontent);
		task.execute(params);
	}
	
	/**
	 * Hides all three underlines, then shows the one for 1, 2 or 3; any other number leaves all of
	 * them hidden.
	 */
	public void HiddenLine(int number) {
		tv_line_fabu.setVisibility(View.INVISIBLE);
		tv_line_pinglun.setVisibility(View.INVISIBLE);
		tv_line_dianzan.setVisibility(View.INVISIBLE);
		switch (number) {
			case 1:
				tv_line_fabu.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_line_pinglun.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_line_dianzan.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View arg0) {
		// An id outside the three tabs keeps the current orderby but still restarts the search at
		// page 1.
		switch (arg0.getId()) {
		case R.id.tv_fabu:
			HiddenLine(1);
			orderby = "1";
			break;
		case R.id.tv_pinglun:
			HiddenLine(2);
			orderby = "2";
			break;
		case R.id.tv_dianzan:
			HiddenLine(3);
			orderby = "3";
			break;
		}
		page = 1;
		collapseSoftInputMethod();
		searchFactList();
	}
	
	public void onCancel(BaseModel res) {
		// Called first in onSuccess, so the pull indicator stops whatever the reply holds.
		lv_search.onRefreshComplete();
	}
	
	public void collapseSoftInputMethod() {
		// Hides the keyboard using the input field's window token, so the search box loses its
		// keyboard before results load.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);				
	}
}
