/*
 * Shows one program's details: a cover image with play and download actions, its length and
 * description, praise and collection toggles, recent comments, a share dialog and a comment
 * dialog. The FractRankObj from the intent supplies the fact id and video type sent with each
 * action request. The ProgramInfoObj fetched by getProgramInfo fills mData and drives the views.
 * Each request goes out through BaseAsyncTask tagged with an InterfaceFinals code, and onSuccess
 * dispatches on that code to update mData and the matching views. The praise and collection
 * buttons read the "1"/"0" flags in mData to choose between the add and cancel requests, so those
 * flags must track each reply.
 */
package com.welriza.paiker.ui.show;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.CommentListAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.FractRankHotCommentObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.ProgramInfoObj;
import com.welriza.paiker.obj.ShareObj;
import com.welriza.paiker.ui.broke.ReviewFragment;
import com.welriza.paiker.ui.broke.ShareOptionFragment;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.mine.DownLoadActivity;
import com.pritatra.paiker.utils.DateUtil;
import com.welriza.paiker.util.DownLoadUtil;
import com.welriza.paiker.util.StrParseUtil;
import com.welriza.paiker.widget.ExpandableHeightListView;
import com.welriza.paiker.widget.RightImageTitle;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class ShowDetailActivity extends BaseInteractActivity implements View.OnClickListener {
	private LinearLayout ll_comment, ll_zan, ll_collect, ll_report, ll_past;
	private TextView tv_more, tv_time, tv_desc, tv_zan, tv_ope_collect;
	private ImageView iv_show_play, iv_pic, iv_down, iv_zan, iv_collect;
	private ExpandableHeightListView lv_comment;
	private ArrayList<FractRankHotCommentObj> commentList;
	private CommentListAdapter adapter;
	/**
	 * Null until the first successful GET_PROGRAM_INFO reply; the click handlers and showDialog
	 * read it.
	 */
	private ProgramInfoObj mData;
	private DisplayImageOptions options;
	/**
	 * The item handed in through the "data" intent extra. Its factid and videtype key every action
	 * request, and its ishavepast flag controls the past-episodes entry.
	 */
	private FractRankObj ReceivedData;

	public ShowDetailActivity() {
		super(R.layout.act_show_detail);
	}

	/**
	 * The detail fetch starts as soon as the extra is read, and its reply later fills the views
	 * through showInfo.
	 */
	@Override
	protected void getData() {
		ReceivedData = (FractRankObj) getIntent().getSerializableExtra("data");
		getProgramInfo();
	}

	@Override
	protected void findView() {
		RightImageTitle title = new RightImageTitle(this);
		title.setTitle("节目详情");
		title.setOnRightListener(R.drawable.icn_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Uses the same placeholder for loading, an empty URL and failure, and caches in memory
		// and on disk. It decodes as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_1080_600).showImageForEmptyUri(R.drawable.default_1080_600).showImageOnFail(R.drawable.default_1080_600).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		lv_comment = (ExpandableHeightListView) findViewById(R.id.lv_comment);
		commentList = new ArrayList<FractRankHotCommentObj>();
		adapter = new CommentListAdapter(this, commentList, "1");
		lv_comment.setAdapter(adapter);
		// Only taps on the portrait are handled; any other view reported by the adapter is
		// ignored.
		adapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				// 头像
				switch (v.getId()) {
				case R.id.iv_portrait:
					startActivity(UserDetailActivity.class, commentList.get(position).getUserid());
					break;
				}
			}
		});
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_comment.setOnClickListener(this);
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
		ll_zan.setOnClickListener(this);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		ll_report = (LinearLayout) findViewById(R.id.ll_report);
		// The report action is hidden on this screen.
		ll_report.setVisibility(View.GONE);
		ll_past = (LinearLayout) findViewById(R.id.ll_past);
		ll_past.setOnClickListener(this);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_more.setOnClickListener(this);

		iv_show_play = (ImageView) findViewById(R.id.iv_show_play);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		iv_down.setOnClickListener(this);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_ope_collect = (TextView) findViewById(R.id.tv_ope_collect);
	}

	/**
	 * Clears the collection button's selected state; the real state is applied by showInfo once
	 * the details arrive.
	 */
	@Override
	protected void refreshView() {
		ll_collect.setSelected(false);
	}

	/**
	 * Fills every view from mData and is called only after a non-null program reply. The play
	 * button is made visible and clickable only here, so it cannot be tapped before mData exists.
	 */
	public void showInfo() {
		iv_show_play.setVisibility(View.VISIBLE);
		iv_show_play.setOnClickListener(this);
		// Filelength is a string of seconds, parsed to a long and formatted by DateUtil; an empty
		// value hides the time instead.
		if (!TextUtils.isEmpty(mData.getFilelength())) {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(DateUtil.transTimeBySec(StrParseUtil.parseLong(mData.getFilelength())));
		} else {
			tv_time.setVisibility(View.GONE);
		}
		// Media paths from the server are joined as OLD_MEDIA_HOST + "/app" + path, the same
		// scheme used for playback and sharing.
		ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/app" + mData.getSpicurl(), iv_pic, options);
		tv_desc.setText(mData.getDescr());
		// Only the string "1" counts as praised; null or any other value shows the unpraised
		// state.
		if ("1".equals(mData.getIspraise())) {
			iv_zan.setSelected(true);
			tv_zan.setSelected(true);
			tv_zan.setText("已赞");
		} else {
			iv_zan.setSelected(false);
			tv_zan.setSelected(false);
			tv_zan.setText("点赞");
		}
		if ("1".equals(mData.getIscollection())) {
			tv_ope_collect.setText("已收藏");
			tv_ope_collect.setSelected(true);
			iv_collect.setSelected(true);
		} else {
			tv_ope_collect.setText("收藏");
			tv_ope_collect.setSelected(false);
			iv_collect.setSelected(false);
		}
		// The list is cleared and refilled in place because the adapter holds this same list
		// object.
		commentList.clear();
		commentList.addAll(mData.getLatestCommentList());
		adapter.notifyDataSetChanged();

		// The past-episodes entry follows the flag on the item passed in, not a flag on the
		// fetched details.
		if ("1".equals(ReceivedData.getIshavepast())) {
			ll_past.setVisibility(View.VISIBLE);
		} else {
			ll_past.setVisibility(View.GONE);
		}
	}

	/**
	 * The branches after the first one use mData, because they are replies to actions taken on a
	 * loaded program.
	 */
	@Override
	public void onSuccess(BaseModel res) {
		if (res.getInfCode() == InterfaceFinals.GET_PROGRAM_INFO) {
			ProgramInfoObj result = (ProgramInfoObj) res.getResult();
			if (result == null) {
				showToast(res.getError_msg());
			} else {
				mData = result;
				// Copies the video type from the passed item onto the fetched details.
				mData.setVidetype(ReceivedData.getVidetype());
				showInfo();
			}
		} else if (res.getInfCode() == InterfaceFinals.DO_COMMENT) {
			showToast(res.getError_msg());
			// Re-fetching the program refreshes the latest comments shown below, which is how a
			// new comment appears.
			getProgramInfo();
		} else if (res.getInfCode() == InterfaceFinals.DO_CANCEL_PRAISE) {
			// The flag is updated here rather than on tap, so the next ll_zan tap picks the right
			// request. Until this reply arrives, another tap repeats the same request.
			mData.setIspraise("0");
			showToast("取消点赞成功");
			iv_zan.setSelected(false);
			tv_zan.setSelected(false);
			tv_zan.setText("点赞");
		} else if (res.getInfCode() == InterfaceFinals.DO_PRAISE) {
			mData.setIspraise("1");
			showToast("点赞成功");
			iv_zan.setSelected(true);
			tv_zan.setSelected(true);
			tv_zan.setText("已赞");
		} else if (res.getInfCode() == InterfaceFinals.DO_CANCEL_COLLECTION) {
			showToast("取消收藏成功");
			mData.setIscollection("0");
			tv_ope_collect.setText("收藏");
			tv_ope_collect.setSelected(false);
			iv_collect.setSelected(false);
		} else if (res.getInfCode() == InterfaceFinals.DO_COLLECTION) {
			showToast("收藏成功");
			mData.setIscollection("1");
			tv_ope_collect.setText("已收藏");
			tv_ope_collect.setSelected(true);
			iv_collect.setSelected(true);
		}
	}

	/**
	 * 收藏节目
	 * 
	 */
	public void doCollection() {
		// Without a logged-in user no request is sent, and the user is taken to login instead. The
		// same guard and the same type, otherkey and userid parameters appear in the other four
		// action requests.
		if (getUserData() == null) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_COLLECTION);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "doCollection");
		params.put("type", ReceivedData.getVidetype());
		params.put("otherkey", ReceivedData.getFactid());
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * 取消收藏节目
	 * 
	 */
	public void doCancelCollection() {
		if (getUserData() == null) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		Type t = new TypeToken<Object>() {
		}.getType();
		// The reply is handled in onSuccess under DO_CANCEL_COLLECTION, which sets the collected
		// flag to "0".
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_CANCEL_COLLECTION);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "doCancelCollection");
		params.put("type", ReceivedData.getVidetype());
		params.put("otherkey", ReceivedData.getFactid());
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * 点赞
	 * 
	 */
	public void doPraise() {
		if (getUserData() == null) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		Type t = new TypeToken<Object>() {
		}.getType();
		// The reply sets the praised flag to "1" in onSuccess and switches the praise views to
		// their selected state.
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_PRAISE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "doPraise");
		params.put("type", ReceivedData.getVidetype());
		params.put("otherkey", ReceivedData.getFactid());
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * 取消点赞
	 * 
	 */
	public void doCancelPraise() {
		if (getUserData() == null) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_CANCEL_PRAISE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "doCancelPraise");
		params.put("type", ReceivedData.getVidetype());
		params.put("otherkey", ReceivedData.getFactid());
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * 评论
	 * 
	 * @param comment
	 */
	public void doComment(String comment) {
		if (getUserData() == null) {
			showToast("您尚未登录，请先登录");
			startActivity(LoginActivity.class);
			return;
		}
		Type t = new TypeToken<Object>() {
		}.getType();
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_COMMENT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "1");
		params.put("pagesize", "20");
		params.put("beanName", "paikefacthttpservice");
		params.put("methodName", "doComment");
		params.put("type", ReceivedData.getVidetype());
		params.put("otherkey", ReceivedData.getFactid());
		// The text comes from the ReviewFragment send callback set up in PostComment.
		params.put("content", comment);
		params.put("userid", getUserData().getUserid());
		task.execute(params);
	}

	/**
	 * 获取节目详情
	 * 
	 */
	public void getProgramInfo() {
		// Unlike the action requests, this one runs without a login check and adds userid only
		// when someone is logged in.
		Type t = new TypeToken<ProgramInfoObj>() {
		}.getType();
		BaseAsyncTask<ProgramInfoObj> task = new BaseAsyncTask<ProgramInfoObj>(this, t, InterfaceFinals.GET_PROGRAM_INFO);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("beanName", "paikeprogramhttpservice");
		params.put("methodName", "getProgramInfo");
		params.put("programdetailid", "1");
		if (getUserData() != null) {
			params.put("userid", getUserData().getUserid());
		}
		task.execute(params);
	}

	/**
	 * Comment and download check login here, while collect and praise leave that check to their
	 * request methods.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			startActivity(CommentListActivity.class, ReceivedData);
			break;
		case R.id.ll_comment:
			if (getUserData() == null) {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
				return;
			}
			PostComment();
			break;
		case R.id.ll_collect:
			// Flag "1" means the program is already collected, so the tap cancels it; any other
			// value adds it.
			if ("1".equals(mData.getIscollection())) {
				doCancelCollection();
			} else {
				doCollection();
			}
			break;
		case R.id.iv_show_play:
			// Hands the full media URL to whichever app handles video/mp4 through ACTION_VIEW.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(HostConfig.OLD_MEDIA_HOST + "/app" + mData.getFileurl());
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
			break;
		case R.id.iv_down:
			if (getUserData() == null) {
				showToast("您尚未登录，请先登录");
				startActivity(LoginActivity.class);
				return;
			}
			// The download is queued first, and then the downloads screen is opened.
			DownLoadUtil.AddDownload(this, mData.getFiletitle(), mData.getFileurl());
			startActivity(DownLoadActivity.class);
			break;
		case R.id.ll_past:
			startActivity(PastShowActivity.class, ReceivedData);
			break;
		case R.id.ll_zan:
			if ("1".equals(mData.getIspraise())) {
				doCancelPraise();
			} else {
				doPraise();
			}
			break;
		}
	}

	/**
	 * Builds the share content from mData and shows ShareOptionFragment under the "dialog" tag,
	 * after removing any earlier fragment with that tag.
	 */
	void showDialog() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		ShareObj share = new ShareObj();
		share.setShareType(6);
		String shareTitle = "我从《交通拍客》分享了节目《" + mData.getProgramname() + "——" + mData.getSpicname() + "》";
		if (!TextUtils.isEmpty(mData.getFileurl())) {
			share.setUrl(HostConfig.OLD_MEDIA_HOST + "/app" + mData.getFileurl());
		} else {
			// Without a file URL, a fixed address is shared instead.
			share.setUrl("www.media-host.example");
		}
		share.setContent(shareTitle);
		// The image URL is left unset when there is no cover path.
		if (!TextUtils.isEmpty(mData.getSpicurl())) {
			share.setImageUrl(HostConfig.OLD_MEDIA_HOST + "/app" + mData.getSpicurl());
		}
		share.setTitle("交通拍客");
		ShareOptionFragment newFragment = ShareOptionFragment.newInstance(share);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Uses the "dialogs" tag, separate from the share dialog's "dialog" tag, so removing one never
	 * removes the other.
	 */
	void PostComment() {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogs");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		ReviewFragment newFragment = new ReviewFragment();
		newFragment.show(ft, "dialogs");
		// The send listener is attached after show, and each send passes the typed text to
		// doComment.
		newFragment.setOnSendClickListener(new ReviewFragment.OnSendClickListener() {
			@Override
			public void onSendClickListener(String msg) {
				doComment(msg);
			}
		});
	}
}
