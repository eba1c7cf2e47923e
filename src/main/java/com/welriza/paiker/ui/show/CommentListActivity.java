/*
 * Lists the comments for the FractRankObj passed as "data", and lets the user like a comment or
 * post a new one through a ReviewFragment dialog. getCommentList, doCommentPraise and doComment
 * all report to onSuccess, which branches on the interface code. A list reply replaces or appends
 * by page, a like reply marks the row at praiseId and raises its count locally, and a post reply
 * reloads the list. Each request method first checks getUserData; when it is null, it shows a
 * login prompt and opens LoginActivity instead of sending. getData starts the first load, and
 * findView reads ReceivedData, so both depend on the intent extra.
 */
package com.welriza.paiker.ui.show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.CommentListAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankHotCommentObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.ReviewFragment;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.util.StrParseUtil;
import com.welriza.paiker.widget.RightWordTitle;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * describe：评论列表
 */
public class CommentListActivity extends BaseInteractActivity implements View.OnClickListener {
    private PullToRefreshListView lv_comment;
    private CommentListAdapter adapter;
    private ArrayList<FractRankHotCommentObj> commentList;
    /**
     * Its videtype is sent as type and its factid as otherkey in both the list and post requests.
     */
    private FractRankObj ReceivedData;
	private LinearLayout ll_comment;
	private int page = 1;
	/**
	 * Index in commentList of the row whose like request was last sent; onSuccess reads it when
	 * the like reply arrives.
	 */
	private int praiseId =0;

    public CommentListActivity() {
        super(R.layout.act_comments);
    }

    @Override
    protected void getData() {
        ReceivedData = (FractRankObj) getIntent().getSerializableExtra("data");
		// The first page is requested here; refreshView does nothing.
		getCommentList();
    }

    @Override
    protected void findView() {
		RightWordTitle mTitle = new RightWordTitle(this);
		mTitle.setTitle("评论");
        lv_comment = (PullToRefreshListView) findViewById(R.id.lv_comment);
        commentList = new ArrayList<>();
        // The adapter receives the item's videtype along with the shared commentList.
        adapter = new CommentListAdapter(this, commentList,ReceivedData.getVidetype());
        lv_comment.setAdapter(adapter);
		lv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getCommentList();
			}
		});
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View view, int position) {
				switch (view.getId()){
					case R.id.iv_zan:
						// A like is sent only when the row's ispraise is not "1", so tapping a row
						// that is already liked does nothing.
						if(!"1".equals(commentList.get(position).getIspraise())){
							doCommentPraise(commentList.get(position).getCommentid());
							// Records the row so the like reply in onSuccess updates the right
							// comment.
							praiseId = position;
						}
						break;
					case R.id.iv_portrait:
						startActivity(UserDetailActivity.class,commentList.get(position).getUserid());
						break;
				}
			}
		});

		// Tapping this bar opens the comment dialog through onClick.
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(BaseModel res) {
        onCancel(res);
        if(res.getInfCode() == InterfaceFinals.GET_COMMENT_LIST){
            @SuppressWarnings("unchecked")
            ArrayList<FractRankHotCommentObj> result = (ArrayList<FractRankHotCommentObj>) res.getResult();
            // Page 1 replaces the list; higher pages append to it.
            if(page == 1){
                commentList.clear();
            }
            if(result == null || result.isEmpty()){
                showToast(res.getError_msg());
            }else{
                commentList.addAll(result);
            }
            adapter.notifyDataSetChanged();
        }else if(res.getInfCode() == InterfaceFinals.DO_COMMENT_PRAISE){
			// A like succeeded: the row is marked "1" and its count is parsed and increased by
			// one, so "12" becomes "13".
			commentList.get(praiseId).setIspraise("1");
			long number = StrParseUtil.parseLong(commentList.get(praiseId).getPraisenum());
			commentList.get(praiseId).setPraisenum(""+(number+1));
			adapter.notifyDataSetChanged();
			showToast("点赞成功");
		}else if(res.getInfCode() == InterfaceFinals.DO_COMMENT){
			showToast(res.getError_msg());
			getCommentList();
		}
    }
	public void doCommentPraise(String commentid){
		// Without stored user data no request is sent; the user is sent to log in instead.
		if(getUserData() == null){
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
		}else{
			Type t = new TypeToken<Object>() {}.getType();
			BaseAsyncTask<Object> mTask = new BaseAsyncTask<>(this,t,InterfaceFinals.DO_COMMENT_PRAISE);
			HashMap<String, String> params = new HashMap<>();
			// page and pagesize are sent with the like request as well, with fixed values.
			params.put("page", "1");
			params.put("pagesize", "20");
			params.put("beanName", "paikefacthttpservice");
			params.put("methodName", "doCommentPraise");
			params.put("commentid", commentid);
			params.put("userid", getUserData().getUserid());
			mTask.execute(params);
		}
	}
	public void doComment(String comment){
		if(getUserData() == null){
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
		}else{
			Type t = new TypeToken<Object>() {
			}.getType();
			BaseAsyncTask<Object> mTask = new BaseAsyncTask<>(this, t, InterfaceFinals.DO_COMMENT);
			HashMap<String, String> params = new HashMap<>();
			params.put("page", "1");
			params.put("pagesize", "20");
			params.put("beanName", "paikefacthttpservice");
			params.put("methodName", "doComment");
			params.put("type", ReceivedData.getVidetype());
			// A post targets the same item as the list: type is its videtype and otherkey is its
			// factid.
			params.put("otherkey", ReceivedData.getFactid());
			params.put("content", comment);
			params.put("userid", getUserData().getUserid());
			mTask.execute(params);
		}
	}
	public void getCommentList(){
		// Loading the list also needs a logged-in user; otherwise nothing is requested and the
		// list keeps its contents.
		if(getUserData() == null){
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
		}else{
			Type t = new TypeToken<ArrayList<FractRankHotCommentObj>>() {}.getType();
			BaseAsyncTask<ArrayList<FractRankHotCommentObj>> mTask = new BaseAsyncTask<>(this,t,InterfaceFinals.GET_COMMENT_LIST);
			HashMap<String, String> params = new HashMap<>();
			params.put("page", ""+page);
			params.put("pagesize", "20");
			params.put("beanName", "paikefacthttpservice");
			params.put("methodName", "getCommentList");
			params.put("type", ReceivedData.getVidetype());
			params.put("otherkey", ReceivedData.getFactid());
			params.put("userid", getUserData().getUserid());
			mTask.execute(params);
		}
	}


	@Override
    public void onFail(BaseModel res) {
        onCancel(res);
        super.onFail(res);
    }

	void PostComment() {
		// Removes any fragment tagged "dialogs" in the same transaction before showing a new one,
		// so only one dialog has that tag; addToBackStack lets Back undo the transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogs");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		// Create and show the dialog.
		ReviewFragment newFragment = new ReviewFragment();
		newFragment.show(ft, "dialogs");
		// Text sent from the dialog goes to doComment, which then checks the login itself.
		newFragment.setOnSendClickListener(new ReviewFragment.OnSendClickListener() {
			@Override
			public void onSendClickListener(String msg) {
				doComment(msg);
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Only the ll_comment bar is handled; other views are ignored.
		switch (view.getId()){
			case R.id.ll_comment:
				PostComment();
				break;
		}
	}

    /**
     * Ends the list's refresh animation; res is unused, and both onSuccess and onFail call it.
     */
    public void onCancel(BaseModel res) {
        lv_comment.onRefreshComplete();
    }
}
