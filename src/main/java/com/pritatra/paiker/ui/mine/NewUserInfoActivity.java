/*
 * Shows another user's profile header and a paged list of that user's posts. It plays videos in
 * the list automatically, but only on Wi-Fi. initView wires up the toolbar, pull-to-refresh,
 * load-more and a scroll listener, then calls getUserInfo for the header and initAdapter for the
 * first page. The page counter is shared by refresh, load-more and the response handler. Refresh
 * resets it to 1, and each successful response increases it. mWIFIType, refreshed in onResume, and
 * the scroll fields firstVisible and visibleCount, set in onScrolled, decide which video views the
 * scroll-state handler starts or pauses. The follow button builds a follow or unfollow URL from
 * the loaded profile and sends it.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.NewUserInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.data.entity.response.NewUserResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.mine.adapter.NewUserInfoAdapter;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ListenPlayVideoView;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.utils.WiFiConntectUtils;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户详情
 */
public class NewUserInfoActivity extends BaseActivity {

	/**
	 * Intent extra holding the id of the user whose profile is shown. It is used both in the
	 * header request and in the list URL.
	 */
	public static final String EXTRA_KEY_USER_ID = "user_id";
	private String       mUserId;
	private EndlessRecyclerView  mRecyclerView;
	private SwipeRefreshLayout   mRefreshLayout;
	private NewUserInfoAdapter   mAdapter;
	/**
	 * Most recent list request. It is kept so that a request still in flight can be cancelled
	 * before a new page is requested.
	 */
	private BaseRequest          mBaseRequest = null;
	public  int                  firstVisible = 0;
	/**
	 * Despite its name, this holds the layout manager's total item count. autoPauseVideo uses it
	 * as its loop bound.
	 */
	public  int                  visibleCount = 0;
	/**
	 * Next page to request, counted from 1.
	 */
	public  int                  page         = 1;
	private CircleAvatarView     CircleAvatarView_User;
	private TextView             tv_userinfo_nickname, tv_userinfo_follow, tv_userinfo_fans, tv_userinfo_share;
	private ImageView            iv_userinfo_fellow;
	private ImageView            tv_userinfo_tag;
	/**
	 * The default avatar is shown while loading, on failure and for an empty URL. Loaded images
	 * are cached in memory and on disk.
	 */
	private DisplayImageOptions  mOptions     = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_default_avatar)
			.showImageOnFail(R.drawable.ic_default_avatar)
			.showImageOnLoading(R.drawable.ic_default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	/**
	 * Set on every onResume. While it is false, autoPlayVideo does nothing, but pausing still
	 * works.
	 */
	private boolean              mWIFIType    = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_info);
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(WiFiConntectUtils.isWifiConnected(this)){
			mWIFIType = true;
		}else{
			mWIFIType = false;


		}
	}
	private void initView() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.Toolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewUserInfoActivity.this.finish();
			}
		});
		mUserId = getIntent().getStringExtra(EXTRA_KEY_USER_ID);
		CircleAvatarView_User = (CircleAvatarView) findViewById(R.id.CircleAvatarView_User);
		tv_userinfo_nickname = (TextView) findViewById(R.id.tv_userinfo_nickname);
		tv_userinfo_follow = (TextView) findViewById(R.id.tv_userinfo_follow);
		tv_userinfo_fans = (TextView) findViewById(R.id.tv_userinfo_fans);
		tv_userinfo_share = (TextView) findViewById(R.id.tv_userinfo_share);
		iv_userinfo_fellow = (ImageView) findViewById(R.id.iv_userinfo_fellow);
		tv_userinfo_tag = (ImageView) findViewById(R.id.tv_userinfo_tag);


		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipteRefreshLayout);
		mRecyclerView = (EndlessRecyclerView) findViewById(R.id.RecyclerView);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets paging, the endless list's loading state and the adapter contents before
				// page 1 is fetched again.
				page = 1;
				mRecyclerView.resetLoadingState();
				mAdapter.cleanData();
				loadDataList();
			}
		});
		mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Requests the current value of page, which the previous successful response has
				// already advanced.
				loadDataList();
			}
		});

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Idle toggles the first attached item's video. Dragging or settling pauses every
				// attached video.
				switch (newState) {
					case RecyclerView.SCROLL_STATE_IDLE://停下来了
						autoPlayVideo(recyclerView);
						break;
					case RecyclerView.SCROLL_STATE_DRAGGING://拖动

						autoPauseVideo(recyclerView);
						break;
					case RecyclerView.SCROLL_STATE_SETTLING://滑动后自如停下

						autoPauseVideo(recyclerView);
						break;
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				// Positions are tracked only for a LinearLayoutManager. With any other manager the
				// fields keep their last values.
				if (layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
					firstVisible = linearManager.findFirstVisibleItemPosition();
					visibleCount = linearManager.getItemCount();
				}
			}
		});

		// Both calls start independent asynchronous requests. The header and the list can arrive
		// in either order.
		getUserInfo();
		initAdapter();

	}

	private void getUserInfo() {
		// With no user id no profile request is made, and the header keeps its layout defaults.
		if (!StringUtil.isEmpty(mUserId)) {
			if (DataManager.getInstance().isLogin()) {
				// A logged-in viewer's own id is sent along with the target id. Otherwise the
				// request sends only the target id.
				AccountApi.getUserInfoWithUid(DataManager.getInstance().getUserInfo().getUserid(),
						mUserId,
						new OnResponseListener<NewUserResponse>() {
							@Override
							public void onSuccess(NewUserResponse response) {
								if (response.isSuccessfull()) {
									NewUserInfo info = response.getData();
									displayUserInfo(info);
								}
								else {
									ToastUtil.showToast(NewUserInfoActivity.this, response.getMsg());
								}
							}

							@Override
							public void onError(ErrorType errorType, String errorMessage) {
								ToastUtil.showToast(NewUserInfoActivity.this, R.string.network_err_info);
							}
						});
			}
			else {
				AccountApi.getUserInfoInAct(mUserId,
						new OnResponseListener<NewUserResponse>() {
							@Override
							public void onSuccess(NewUserResponse response) {
								if (response.isSuccessfull()) {
									NewUserInfo info = response.getData();
									displayUserInfo(info);
								}
								else {
									ToastUtil.showToast(NewUserInfoActivity.this, response.getMsg());
								}
							}

							@Override
							public void onError(ErrorType errorType, String errorMessage) {
								ToastUtil.showToast(NewUserInfoActivity.this, R.string.network_err_info);
							}
						});
			}

		}
	}

	private void displayUserInfo(final NewUserInfo userInfo) {
		ImageLoader.getInstance().displayImage(userInfo.getHeader_image(),
				CircleAvatarView_User, mOptions);
		tv_userinfo_nickname.setText(userInfo.getNickname());
		tv_userinfo_follow.setText(userInfo.getAttentionnum());
		tv_userinfo_fans.setText(userInfo.getFansnum());
		// Appending "" turns the post count into a String for setText.
		tv_userinfo_share.setText(userInfo.getPaikenum() + "");
		//根据用户类型显示警察或vip标识
		if (userInfo.getUsertype().equals("2") || userInfo.getUsertype().equals("3")) {
			tv_userinfo_tag.setVisibility(View.VISIBLE);
			tv_userinfo_tag.setImageResource(R.drawable.icon_cop);

		}
		else {
			if (userInfo.getVip() == 1) {
				tv_userinfo_tag.setVisibility(View.VISIBLE);
				tv_userinfo_tag.setImageResource(R.drawable.icon_vip);
			}
			else {
				tv_userinfo_tag.setVisibility(View.GONE);
			}

		}

		// The listener captures this userInfo, so the follow or unfollow choice follows the
		// profile as it was loaded.
		iv_userinfo_fellow.setOnClickListener(new View.OnClickListener() {
			private String url;

			@Override
			public void onClick(View view) {
				if (!DataManager.getInstance().isLogin()) {
					ToastUtil.showToast(NewUserInfoActivity.this, R.string.please_login_first);
					UiHelper.toLoginActivity(NewUserInfoActivity.this);
				}
				else {
					// An is_signed value of 0 sends "Follow", and any other value sends
					// "CancelFollow". {uid} is the viewer, {fansuserid} is the profile owner.
					if (userInfo.getIs_signed() == 0) {
						url = ApiConstants.URL_ATTENT_USER.replace("{uid}",
								DataManager.getInstance().getUserInfo().getUserid())
								.replace("{type}", "Follow").replace("{fansuserid}", mUserId);
					}
					else {
						url = ApiConstants.URL_ATTENT_USER.replace("{uid}",
								DataManager.getInstance().getUserInfo().getUserid())
								.replace("{type}", "CancelFollow")
								.replace("{fansuserid}", mUserId);
					}
					// The progress dialog is dismissed in both callbacks. Either way the only
					// feedback is the server message.
					final Dialog dialog = DialogUtil.showProgressDialog(NewUserInfoActivity.this,
							0,
							R.string.submiting_data);
					AccountApi.attentUser(url, new OnResponseListener<BaseHttpResponse>() {
						@Override
						public void onSuccess(BaseHttpResponse response) {
							dialog.dismiss();
							if (response.isSuccessfull()) {
								ToastUtil.showToast(NewUserInfoActivity.this, response.getMsg());
							}
							else {
								ToastUtil.showToast(NewUserInfoActivity.this, response.getMsg());
							}
						}

						@Override
						public void onError(ErrorType errorType, String errorMessage) {
							dialog.dismiss();
							ToastUtil.showToast(NewUserInfoActivity.this, errorMessage);
						}
					});
				}

			}
		});
	}


	private void initAdapter() {
		// The adapter is created and attached only once. Every call still loads the current page.
		if (mAdapter == null) {
			mAdapter = new NewUserInfoAdapter(this);
			mRecyclerView.setAdapter(mAdapter);
		}
		loadDataList();
	}

	private void loadDataList() {
		// Cancels an earlier request that is still running, so that two page responses are not
		// applied together.
		if (mBaseRequest != null && !mBaseRequest.isCancelled()) {
			mBaseRequest.cancel();
		}
		// {uid} is the profile owner, and {num} is the page size of 10. The check at the end of
		// the response handler compares against the same 10.
		String url = ApiConstants.URL_MY_FACT_LIST_MYSELF.replace("{uid}", mUserId).replace(
				"{page}",
				String.valueOf(page)).replace("{num}", String.valueOf(10));

		mBaseRequest = HomepageApi.getNewMyBaoLiaoList(url,
				new OnResponseListener<NewMainItemResponse>() {
					@Override
					public void onSuccess(NewMainItemResponse response) {
						mRefreshLayout.setRefreshing(false);
						if (response.isSuccessfull()) {
							List<NewMainItemEntity> list = response.getData();
							// Page 1 replaces the adapter data, and later pages append to it.
							if (page == 1) {
								mAdapter.setData(list);
							}
							else {
								mAdapter.addData(list);
							}
							page++;
							// A null list, or fewer than 10 items, ends paging. For example, page
							// 2 returning 7 items sets page to 3 and shows the data_no_more
							// message.
							if (list == null || list.size() < 10) {
								mRecyclerView.showLoadingComplete(R.string.data_no_more);
							}
							else {
								mRecyclerView.loadMoreSuccess();
							}
						}
						else {
							// A failure response shows the list's error state. The refresh spinner
							// has already been stopped above.
							mRecyclerView.showLoadingError();
						}
					}

					@Override
					public void onError(ErrorType errorType, String errorMessage) {
					}
				});
	}


	/**
	 * Acts only on child 0, the first attached item, and only on Wi-Fi. A playing video is paused
	 * and a stopped one is started.
	 */
	public void autoPlayVideo(RecyclerView view) {
		if(view!=null&&view.getChildAt(0)!=null&&view.getChildAt(0).findViewById(R.id.videoplayer)!=null&&mWIFIType){
			VideoView videoPlayerStandard1 = (VideoView) view.getChildAt(0).findViewById(R.id.videoplayer);

			if (videoPlayerStandard1.isPlaying()){
				videoPlayerStandard1.pause();
			}else{
				videoPlayerStandard1.start();
			}

		}


	}

	public void autoPauseVideo(RecyclerView view) {
		// getChildAt returns null for indexes past the attached children, so the null checks skip
		// positions up to the total item count that have no view.
		for (int i = 0; i < visibleCount; i++) {

			if(view!=null&&view.getChildAt(i)!=null&&view.getChildAt(i).findViewById(R.id.videoplayer)!=null){
				ListenPlayVideoView videoPlayerStandard1 = (ListenPlayVideoView) view.getChildAt(i).findViewById(R.id.videoplayer);

				if (videoPlayerStandard1.isPlaying()){
					videoPlayerStandard1.pause();
				}
			}

		}
	}
}
