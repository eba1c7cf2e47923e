/*
 * Shows the signed-in user's check-in page. On creation it fetches the sign page for the stored
 * user id, fills a grid with the returned sign list and shows recommended gift cards that open the
 * points shop. initView looks up every view and then calls initData, so all view fields are set
 * before the response callbacks touch them. A progress dialog covers the screen from initView
 * until either network callback dismisses it.
 */
package com.pritatra.paiker.ui.mine;

import com.pritatra.paiker.global.HostConfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.SignPageEntity;
import com.pritatra.paiker.data.entity.response.SignPageResponse;
import com.pritatra.paiker.data.event.EventClick;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.mine.adapter.SignPageGridAdapter;
import com.pritatra.paiker.utils.StringUtil;
import com.pritatra.paiker.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignActivity extends Activity {

	private GridView gv_sign;
	private TextView tv_sign_status;
	/**
	 * Slot i of rl_gift, iv_gift and tv_gift together make up one gift card, and all three arrays
	 * are sized to the four cards in the layout.
	 */
	private RelativeLayout[] rl_gift = new RelativeLayout[4];
	private ImageView[] iv_gift = new ImageView[4];
	private TextView[] tv_gift = new TextView[4];
	private SignPageGridAdapter adapter;
	private ProgressDialog loadDialog;
	/**
	 * The same grid placeholder is shown for a missing URL, for a failed load and while loading,
	 * and covers are cached in memory and on disk.
	 */
	private DisplayImageOptions mGridOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		// Registering here is paired with unregister in onDestroy, so the bus stops holding this
		// activity once it is destroyed.
		EventBus.getDefault().register(this);
		mGridOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_default_grid)
				.showImageOnFail(R.drawable.ic_default_grid)
				.showImageOnLoading(R.drawable.ic_default_grid).cacheInMemory(true).cacheOnDisk(true)
				.build();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(EventClick event){
	}

	private void initView(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gv_sign = (GridView) findViewById(R.id.gv_sign);
		tv_sign_status = (TextView) findViewById(R.id.tv_sign_status);
		rl_gift[0] = (RelativeLayout) findViewById(R.id.rl_gift0);
		rl_gift[1] = (RelativeLayout) findViewById(R.id.rl_gift1);
		rl_gift[2] = (RelativeLayout) findViewById(R.id.rl_gift2);
		rl_gift[3] = (RelativeLayout) findViewById(R.id.rl_gift3);
		iv_gift[0] = (ImageView) findViewById(R.id.iv_gift0);
		iv_gift[1] = (ImageView) findViewById(R.id.iv_gift1);
		iv_gift[2] = (ImageView) findViewById(R.id.iv_gift2);
		iv_gift[3] = (ImageView) findViewById(R.id.iv_gift3);
		tv_gift[0] = (TextView) findViewById(R.id.tv_gift0);
		tv_gift[1] = (TextView) findViewById(R.id.tv_gift1);
		tv_gift[2] = (TextView) findViewById(R.id.tv_gift2);
		tv_gift[3] = (TextView) findViewById(R.id.tv_gift3);
		adapter = new SignPageGridAdapter(this);
		gv_sign.setAdapter(adapter);
		// The final false argument makes the dialog non-cancelable, so the user cannot dismiss it;
		// only the dismiss calls in the response callbacks close it.
		loadDialog = ProgressDialog.show(this, "请稍候", null, true, false);
		initData();
	}

	private void initData(){
		String uid = DataManager.getInstance().getUserInfo().getUserid();
		// The page request is made only when a user id is stored.
		if(!StringUtil.isEmpty(uid)){
			HomepageApi.getSignPage(uid, new OnResponseListener<SignPageResponse>() {
				@Override
				public void onSuccess(SignPageResponse data) {
					loadDialog.dismiss();
					if(data.isSuccessfull()){
						final SignPageEntity entity = data.getData();
						adapter.setData(entity.getSign_list());
						adapter.notifyDataSetChanged();
						for(int i=0;i<rl_gift.length;i++){
						}
						// Card i is filled from recommended good i. For example, two goods make
						// cards 0 and 1 visible with their covers and names, while cards 2 and 3
						// keep the visibility set by the layout.
						for(int i=0;i<entity.getGood_recommend_list().size();i++){
							rl_gift[i].setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(entity.getGood_recommend_list().get(i).getCover_url(),iv_gift[i],mGridOptions);
							tv_gift[i].setText(entity.getGood_recommend_list().get(i).getName());
							// Copied into a final local because the anonymous click listener can
							// only capture effectively final variables.
							final int finalI = i;
							rl_gift[i].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The URL is built at click time, so the uid and token come
									// from the user info current when the card is tapped. It takes
									// the form SHOP + "/integrals/info/" + good id +
									// "?uid=…&token=…&m=1".
									String url = HostConfig.SHOP + "/integrals/info/"
											+entity.getGood_recommend_list().get(finalI).getId()
											+"?uid="+ DataManager.getInstance().getUserInfo().getUserid()
											+"&token="+DataManager.getInstance().getUserInfo().getToken()
											+"&m=1";
									UiHelper.toScoreShopActivityWithUrl(SignActivity.this,url);
								}
							});
						}

					}else{
						ToastUtil.showToast(SignActivity.this,data.getMsg()  );
					}
				}

				@Override
				public void onError(ErrorType errorType, String errorMessage) {
					loadDialog.dismiss();
					ToastUtil.showToast(SignActivity.this, errorMessage);
				}
			});
		}

	}


}
