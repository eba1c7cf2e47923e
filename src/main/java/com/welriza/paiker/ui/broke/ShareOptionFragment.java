/*
 * Shows a dialog with one button per sharing platform and sends the ShareObj passed to newInstance
 * to the one the user taps. A tap goes from onClick through shareClass, which checks for content,
 * to share, which closes the dialog and builds the platform's own parameter object. The sharing
 * SDK reports back through onComplete, onError or onCancel; each wraps the outcome in a Message
 * that handleMessage turns into a toast. The shared state is the share object, the host activity
 * kept from onAttach, and one reused Toast.
 */
package com.welriza.paiker.ui.broke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.ShareObj;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * 分享选项窗口
 */
public class ShareOptionFragment extends DialogFragment implements View.OnClickListener,Handler.Callback, PlatformActionListener {
	
	/**
	 * Each layout below is one platform's button, bound in onCreateView and told apart in onClick
	 * by view id.
	 */
	private LinearLayout ll_wechant;
	private LinearLayout ll_moments;
	private LinearLayout ll_sina;
	private LinearLayout ll_qq_space;
    private LinearLayout ll_msg;
	private TextView tv_cancel;
	/**
	 * Kept from onAttach and used for toasts, resources, the SDK and broadcasts, including
	 * callbacks that arrive after the dialog has been dismissed.
	 */
	private Activity mActivity;
	private Toast mToast;
	private ShareObj share;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	
	/**
	 * Puts the share object in the arguments bundle so it can be read again in onCreate.
	 */
	public static ShareOptionFragment newInstance(ShareObj share) {
		ShareOptionFragment f = new ShareOptionFragment();
		Bundle args = new Bundle();
		args.putSerializable("share", share);
		f.setArguments(args);
		return f;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
        // The fragment has to be built through newInstance: without arguments getArguments() is
        // null and this line throws.
        share = (ShareObj) getArguments().getSerializable("share");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.share_pop_win, container,false);
		
		ll_wechant = (LinearLayout) v.findViewById(R.id.ll_wechant);
		ll_wechant.setOnClickListener(this);
		ll_moments = (LinearLayout) v.findViewById(R.id.ll_moments);
		ll_moments.setOnClickListener(this);
		ll_sina = (LinearLayout) v.findViewById(R.id.ll_sina);
		ll_sina.setOnClickListener(this);
		ll_qq_space = (LinearLayout) v.findViewById(R.id.ll_qq_space);
		ll_qq_space.setOnClickListener(this);
        ll_msg = (LinearLayout) v.findViewById(R.id.ll_msg);
        ll_msg.setOnClickListener(this);
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		return v;
	}

	/**
	 * The cancel button only closes the dialog; each platform button maps to that platform's SDK
	 * name and hands it to shareClass.
	 */
	@Override
	public void onClick(View v) {
		String platName;
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.ll_sina:
			platName = SinaWeibo.NAME;
			shareClass(platName);
			break;
		case R.id.ll_qq_space:
			platName = QZone.NAME;
			shareClass(platName);
			break;
		case R.id.ll_msg:
			platName = ShortMessage.NAME;
			shareClass(platName);
			break;
		case R.id.ll_wechant:
			platName = Wechat.NAME;
			shareClass(platName);
			break;
		case R.id.ll_moments:
			platName = WechatMoments.NAME;
			shareClass(platName);
			break;
		}
		
	}
	

	
	/**
	 * A null share is replaced by a fresh object, and sharing goes ahead only when the content is
	 * not empty; otherwise the EmptyShare toast is shown and the dialog stays open.
	 */
	public void shareClass(String platName){
		if(share == null){
			share = new ShareObj();
		}
		if(!TextUtils.isEmpty(platName)){
			share.setPlatName(platName);
			if(TextUtils.isEmpty(share.getContent())){
				showToast(R.string.EmptyShare);
			}else{
				share();
			}
		}
	}
	
	/**
	 * The single Toast is made once and then reused, so a new message replaces the text on screen
	 * rather than queueing behind the last one.
	 */
	public void showToast(int rid) {
		if (mToast == null) {
			mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
		}
		mToast.setText(getResString(rid));
		mToast.show();
	}
	
	/**
	 * The dialog is dismissed before the platform call, so the result callbacks run after it has
	 * closed.
	 */
	private void share() {
		ShareSDK.initSDK(mActivity);
		Platform plat = ShareSDK.getPlatform(mActivity, share.getPlatName());
		showToast(R.string.sharing);
		this.dismiss();
		if(TextUtils.isEmpty(share.getUrl())){
			// An empty URL is given a default address so that every platform gets a link.
			share.setUrl("www.share-site.example");
		}
		// Registers this fragment so the SDK reports the result to onComplete, onError or
		// onCancel.
		plat.setPlatformActionListener(this);
		if(SinaWeibo.NAME.equals(share.getPlatName())){
			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setShareType(share.getShareType());
			if(TextUtils.isEmpty(share.getUrl())){
				sp.setText(share.getContent());
			}else{
				// Weibo gets no separate URL field here, so the URL is added to the end of the
				// text after a label.
				sp.setText(share.getContent()+"观看地址："+share.getUrl());
			}
			if(!TextUtils.isEmpty(share.getImageUrl())){
				sp.setImageUrl(share.getImageUrl());
			}
			plat.SSOSetting(true);
			// 执行图文分享
			plat.share(sp);
		}else if(Wechat.NAME.equals(share.getPlatName())){
			Wechat.ShareParams wechatSp = new Wechat.ShareParams();
			wechatSp.setShareType(share.getShareType());
			wechatSp.setText(share.getContent());
			wechatSp.setImageUrl(share.getImageUrl());
			wechatSp.setUrl(share.getUrl());
			wechatSp.setTitle(share.getTitle());
			 // 执行图文分享
			plat.share(wechatSp);
		}else if(WechatMoments.NAME.equals(share.getPlatName())){
			WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
			momentsSp.setShareType(share.getShareType());
			momentsSp.setText(share.getContent());
			momentsSp.setImageUrl(share.getImageUrl());
			momentsSp.setUrl(share.getUrl());
			momentsSp.setTitle(share.getTitle());
			 // 执行图文分享
			plat.share(momentsSp);
		}else if(QZone.NAME.equals(share.getPlatName())){
			QZone.ShareParams qzone = new QZone.ShareParams();
			qzone.setShareType(share.getShareType());
			qzone.setText(share.getContent());
			qzone.setImageUrl(share.getImageUrl());
			// QZone takes the link as a site URL rather than through setUrl.
			qzone.setSiteUrl(share.getUrl());
			qzone.setTitle(share.getTitle());
			plat.share(qzone);
		}else if(ShortMessage.NAME.equals(share.getPlatName())){
            ShortMessage.ShareParams message = new ShortMessage.ShareParams();
            message.setShareType(share.getShareType());
            message.setImageUrl(share.getImageUrl());
            // Each non-empty part is added after a space; with content "Hi" and URL "u" the
            // message text is " Hi u", leading space included.
            String content = "";
            message.setImagePath(share.getImagePath());
            if(!TextUtils.isEmpty(share.getContent())) {
                content += " " + share.getContent();
            }
            if(!TextUtils.isEmpty(share.getUrl())){
                content += " " + share.getUrl();
            }
            message.setText(content);
            plat.share(message);
        }
	}
	
	/** 获取文字 **/
	private String getResString(int rId) {
		return mActivity.getResources().getString(rId);
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		// Each callback tags the message in arg1 (0 error, 1 success, 2 cancel) and passes it with
		// this fragment to UIHandler, which hands it back to handleMessage.
		Message msg = new Message();
		msg.arg1 = 2;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int keyId,HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.obj = hashMap;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int keyId, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, platform);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.arg1) {
		case 0: {
			// The exception is told apart by its simple class name, so both WeChat client failures
			// give the client-unavailable toast and any other error gives ShareFail.
			String expName = msg.obj.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)) {
				showToast(R.string.wechat_client_inavailable);
			} else {
				showToast(R.string.ShareFail);
			}
			break;
		}
		case 1: {
			showToast(R.string.ShareSuccess);
			// On success a broadcast with a fixed action is sent so other parts of the app can
			// react to the finished share.
			Intent mIntent = new Intent("com.threeti.share");
			mActivity.sendBroadcast(mIntent);
			break;
		}
		case 2: {
			showToast(R.string.ShareStop);
			break;
		}
		}
		// Returning false reports the message as not fully handled to the caller.
		return false;
	}
	

}
