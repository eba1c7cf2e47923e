/*
 * Shows the signed-in user's followed content in two pull-to-refresh lists that share one screen.
 * The first list holds followed posts and is loaded by refreshView. The second holds followed
 * users and is loaded only when a search is submitted from the input box. Each list keeps its own
 * page counter: pulling down resets it to 1, pulling up adds one, and then a request tagged with
 * an InterfaceFinals code is sent. onSuccess tells the two replies apart by that code, and typing
 * switches which list is visible.
 */
package com.welriza.paiker.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.AttentionPeopleAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.adapter.SearchListAdapter;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.AttetionObj;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的关注
 * @ClassName: MyAttentionFragment
 */
public class MyAttentionFragment extends BaseInteractFragment {

	/**
	 * Values accepted by showList; any other number leaves both lists hidden.
	 */
	public final static int ATTENTION_VIDEO = 1;
	public final static int ATTENTION_PEOPLE = 2;
	/**
	 * Page counters start at 1 and are sent as the page parameter. onSuccess reads them to decide
	 * whether to clear before appending, e.g. a pull-up from page 1 requests page 2, and its 20
	 * items are added after the first 20.
	 */
	private int attentionPage = 1;
	private int peoplePage = 1;
	
	private PullToRefreshListView lv_attention;
	private PullToRefreshListView lv_people; // 关注的拍客
	private ArrayList<FractRankObj> attentionList;
	private ArrayList<AttetionObj> peopleList;
	private AttentionPeopleAdapter peopleAdapter;
	private EditText et_input;
	private TextView tv_idea;
	private SearchListAdapter mAdapter;
	
	public MyAttentionFragment() {
		super(R.layout.frag_my_attention);
	}

	@Override
	protected void findView(View v) {
		tv_idea = (TextView) v.findViewById(R.id.tv_idea);
		lv_attention = (PullToRefreshListView) v.findViewById(R.id.lv_attention);
		attentionList = new ArrayList<>();
		// The adapter reads attentionList itself, so the screen changes only through clear and
		// addAll on this same list followed by notifyDataSetChanged.
		mAdapter = new SearchListAdapter(mActivity, attentionList,"2");
		lv_attention.setAdapter(mAdapter);
		lv_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				attentionPage = 1;
				getMyAttentionFactList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				attentionPage++;
				getMyAttentionFactList();
			}
		});
		lv_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions here run one ahead of list indexes, so position 1 maps to
				// attentionList index 0.
				FractRankObj brokeObj = attentionList.get(position - 1);
				brokeObj.setVidetype("2");
				startActivity(BrokeDetailsActivity .class,brokeObj);
			}
		});
		mAdapter.setOnCustomListener(new OnCustomListener() {
			public void onCustomerListener(View v, int position) {
				// The adapter callback passes a plain list index, so no offset is subtracted here,
				// unlike the row click above.
				startActivity(UserDetailActivity.class,
						attentionList.get(position).getUserid());
			}
		});
		
		lv_people = (PullToRefreshListView) v.findViewById(R.id.lv_people);
		peopleList = new ArrayList<>();
		peopleAdapter = new AttentionPeopleAdapter(mActivity, peopleList);
		lv_people.setAdapter(peopleAdapter);
		lv_people.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				peoplePage = 1;
				getMyAttentionList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				peoplePage++;
				getMyAttentionList();
			}
		});
		lv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(UserDetailActivity.class, 
						peopleList.get(position - 1).getUserid());
			}
		});
		
		et_input = (EditText) v.findViewById(R.id.et_input);
		et_input.setHint("输入拍客昵称");
		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's send action or an enter key submits the search. The event
				// can be null for keyboard actions, hence the check. Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					// A new search always restarts from page 1, so onSuccess replaces the people
					// list instead of appending to it.
					peoplePage = 1;
					getMyAttentionList();
					collapseSoftInputMethod();
					return true;
				}
				return false;
			}
		});
		et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Only switches which list is shown: empty input shows the posts, any other text
				// shows the users. No request is sent until the search is submitted.
				String content = et_input.getText().toString().trim();
				if(TextUtils.isEmpty(content)) {
					showList(1);
				} else {
					showList(2);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			@Override
			public void afterTextChanged(Editable arg0) { }
		});
		
		// Starts on the posts list; with nothing loaded yet, showList makes the empty-state text
		// visible.
		showList(1);
	}
	
	/**
	 * Hides both lists first, so for a known number exactly one is visible afterwards. The
	 * empty-state text is updated only for the posts list and is left as it was when the people
	 * list is shown.
	 */
	public void showList(int number) {
		lv_attention.setVisibility(View.GONE);
		lv_people.setVisibility(View.GONE);
		switch (number) {
			case ATTENTION_VIDEO:
				lv_attention.setVisibility(View.VISIBLE);
				if(attentionList == null || attentionList.isEmpty()) {
					tv_idea.setVisibility(View.VISIBLE);
				} else {
					tv_idea.setVisibility(View.GONE);
				}
				break;
			case ATTENTION_PEOPLE:
				lv_people.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void refreshView() {
		getMyAttentionFactList();
	}

	@Override
	protected void getData() {
		
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		// Stops the refresh animation on both lists, whichever request finished.
		onCancel(res);
		if(res.getInfCode() == InterfaceFinals.MY_ATTENTION_FACT) {
			ArrayList<FractRankObj> result= (ArrayList<FractRankObj>) res.getResult();
			// Page 1 replaces the posts and later pages append. A null or empty page shows the
			// server's error message and keeps what is already listed.
			if(attentionPage == 1) attentionList.clear();
			if(result != null && ! result.isEmpty())
				attentionList.addAll(result);
			else 
				showToast(res.getError_msg());
			
			if(attentionList != null && ! attentionList.isEmpty()) {
				tv_idea.setVisibility(View.GONE);
				lv_attention.setVisibility(View.VISIBLE);
			} else {
				tv_idea.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the list's space in the layout while the
				// empty-state text shows.
				lv_attention.setVisibility(View.INVISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		} else if(res.getInfCode() == InterfaceFinals.TA_ATTENTION) {
			ArrayList<AttetionObj> list = (ArrayList<AttetionObj>) res.getResult();
			// Unlike the posts branch, an empty people page shows no toast and no empty-state
			// text.
			if(peoplePage == 1) peopleList.clear();
			if(list != null && ! list.isEmpty()) 
				peopleList.addAll(list);
			peopleAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sends the trimmed input as searchcontent, so an empty box sends an empty string. userid is
	 * added only when a user is signed in, and the request is sent either way.
	 */
	private void getMyAttentionList() {
		String mContent = et_input.getText().toString().trim();
		Type t = new TypeToken<ArrayList<AttetionObj>>() {}.getType();
		BaseAsyncTask<ArrayList<AttetionObj>> task = new BaseAsyncTask<ArrayList<AttetionObj>>(
				mActivity, t, InterfaceFinals.TA_ATTENTION);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + peoplePage);
		params.put("pagesize", "20");
		params.put("beanName", "paikefanshttpservice");
		params.put("methodName", "getMyAttentionList");
		params.put("searchcontent", mContent);
		if (getUserData() != null)
			params.put("userid", getUserData().getUserid());
		task.setFragment(this);
		task.execute(params);
	}
	
	public void getMyAttentionFactList() {
		Type t = new TypeToken<ArrayList<FractRankObj>>() {}.getType();
		BaseAsyncTask<ArrayList<FractRankObj>> task = new BaseAsyncTask<ArrayList<FractRankObj>>(
				mActivity, t, InterfaceFinals.MY_ATTENTION_FACT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + attentionPage);
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "getMyAttentionFactList");
		// Without a signed-in user the method returns before the task is executed, so no request
		// is made.
		if (getUserData() == null)
			return;
		params.put("userid", getUserData().getUserid());
		task.setFragment(this);
		task.execute(params);
	}

	@Override
	public void onFail(BaseModel res) {
		onCancel(res);
		super.onFail(res);
	}
	
	@Override
	public void onCancel(BaseModel res) {
		// Called from both onSuccess and onFail, so a pull on either list ends its refresh
		// indicator whatever the outcome.
		lv_attention.onRefreshComplete();
		lv_people.onRefreshComplete();
	}
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
	}
}
