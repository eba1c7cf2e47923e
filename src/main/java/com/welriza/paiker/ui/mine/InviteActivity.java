/*
 * Shows an invite screen with a share image and five share targets. refreshView requests the share
 * content, and onSuccess builds a ShareObj from it and loads the image into im_code. A tap maps
 * the clicked row to a ShareSDK platform name. shareClass checks that content has loaded, then
 * share builds the parameters for that platform. The ShareSDK callbacks pass their results to
 * UIHandler as messages, with arg1 set to 0 for an error, 1 for completion and 2 for cancellation.
 * handleMessage turns these into toasts and, on success, a broadcast.
 */
package com.welriza.paiker.ui.mine;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.net.BaseAsyncTask;
import com.welriza.paiker.obj.BaseModel;
import com.welriza.paiker.obj.InviteObj;
import com.welriza.paiker.obj.ShareObj;
import com.welriza.paiker.widget.RightWordTitle;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 邀请好友
 *
 */
public class InviteActivity extends BaseInteractActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private ImageView im_code;
    private LinearLayout ll_wechat;
    private LinearLayout ll_moment;
    private LinearLayout ll_sina;
    private LinearLayout ll_qq_space;
    private LinearLayout ll_msg;
    /**
     * Null until the INVITE request succeeds; shareClass treats null as not loaded yet and only
     * shows a toast.
     */
    ShareObj shareData;
    /**
     * One toast is created lazily and reused, so a new message replaces the text on screen instead
     * of queueing another toast.
     */
    private Toast mToast;

    public InviteActivity() {
        super(R.layout.act_invite_friends);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {

        RightWordTitle title = new RightWordTitle(this);
        title.setTitle("邀请好友");
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_wechat.setOnClickListener(this);
        ll_moment = (LinearLayout) findViewById(R.id.ll_moment);
        ll_moment.setOnClickListener(this);
        ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
        ll_sina.setOnClickListener(this);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_msg.setOnClickListener(this);
        ll_qq_space = (LinearLayout) findViewById(R.id.ll_qq_space);
        ll_qq_space.setOnClickListener(this);
        im_code = (ImageView) findViewById(R.id.im_code);
    }

    @Override
    protected void refreshView() {
        getInfo();
    }

    private void getInfo() {
        BaseAsyncTask<InviteObj> task = new BaseAsyncTask<InviteObj>(this,
                InviteObj.class, InterfaceFinals.INVITE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikesharehttpservice");
        params.put("methodName", "getShareContent");
        task.execute(params);
    }

    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.INVITE) {
            InviteObj invite = (InviteObj) res.getResult();
            shareData = new ShareObj();
            // Share type 4 is passed as it stands to every platform's parameters except the SMS
            // one, which takes only text.
            shareData.setShareType(4);
            shareData.setContent(invite.getContent());
            shareData.setUrl(invite.getUrl());
            shareData.setTitle("交通拍客");
            // The image URL is HostConfig.OLD_SHARE plus "/service" plus the returned path; the
            // same URL feeds QZone's image and the code picture below.
            shareData.setImageUrl(HostConfig.OLD_SHARE + "/service" + invite.getSpicurl());
            ImageLoader.getInstance().displayImage(HostConfig.OLD_SHARE + "/service" + invite.getSpicurl(), im_code);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays empty for any id not in the switch, so shareClass returns at once and nothing is
        // shared.
        String platName = "";
        switch (v.getId()) {
            case R.id.ll_wechat:
                platName = Wechat.NAME;
                break;
            case R.id.ll_moment:
                platName = WechatMoments.NAME;
                break;
            case R.id.ll_sina:
                platName = SinaWeibo.NAME;
                break;
            case R.id.ll_qq_space:
                platName = QZone.NAME;
                break;
            case R.id.ll_msg:
                platName = ShortMessage.NAME;
                break;
        }
        shareClass(platName);
    }

    public void shareClass(String platName) {
        if (TextUtils.isEmpty(platName))
            return;
        // Share content has not been loaded yet
        if (shareData == null) {
            showToast(R.string.EmptyShare);
            return;
        }
        // The chosen platform name is stored on the shared object, because share reads it back
        // from there to pick a branch.
        shareData.setPlatName(platName);
        // Content that loaded but is empty is treated like missing content and gives the same
        // toast.
        if (TextUtils.isEmpty(shareData.getContent()))
            showToast(R.string.EmptyShare);
        else
            share();
    }

    public void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }

        // The text is resolved from the resource id on each call, and the one toast instance is
        // shown again.
        mToast.setText(getResString(resId));
        mToast.show();
    }

    private void share() {
        // The SDK is initialised before each share, and then the platform object is looked up by
        // the name chosen in shareClass.
        ShareSDK.initSDK(this);
        Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
        showToast(R.string.sharing);
        // The listener is set before share is called, so results come back to onCancel, onComplete
        // and onError on this activity.
        plat.setPlatformActionListener(this);

        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setShareType(shareData.getShareType());
            sp.setText(shareData.getContent());
            plat.SSOSetting(true);
            plat.share(sp);
        } else if (Wechat.NAME.equals(shareData.getPlatName())) {
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            wechatSp.setShareType(shareData.getShareType());
            wechatSp.setText(shareData.getContent());
            wechatSp.setUrl(shareData.getUrl());
            wechatSp.setTitle(shareData.getTitle());

            plat.share(wechatSp);
        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
            WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
            momentsSp.setShareType(shareData.getShareType());
            momentsSp.setText(shareData.getContent());
            momentsSp.setUrl(shareData.getUrl());
            momentsSp.setTitle(shareData.getTitle());

            plat.share(momentsSp);
        } else if (QZone.NAME.equals(shareData.getPlatName())) {
            QZone.ShareParams qzone = new QZone.ShareParams();
            qzone.setShareType(shareData.getShareType());
            qzone.setText(shareData.getContent());
            // Only QZone gets an image URL, and it takes the link as a site URL; the two WeChat
            // targets get the link through setUrl.
            qzone.setImageUrl(shareData.getImageUrl());
            qzone.setSiteUrl(shareData.getUrl());
            qzone.setTitle(shareData.getTitle());

            plat.share(qzone);
        } else if (ShortMessage.NAME.equals(shareData.getPlatName())) {
            ShortMessage.ShareParams shortSp = new ShortMessage.ShareParams();
            // SMS receives only the content text, with no title, link or image.
            shortSp.text = shareData.getContent();
            plat.share(shortSp);
        }
    }

    @Override
    public void onCancel(Platform paramPlatform, int paramInt) {
        // The callback does no UI work itself; it hands a message with arg1 2 to UIHandler, and
        // handleMessage shows the cancel toast.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.obj = paramPlatform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform paramPlatform, int paramInt,
                           HashMap<String, Object> paramHashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        // arg1 1 marks success; the result map is attached, but handleMessage does not read it.
        msg.obj = paramHashMap;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform paramPlatform, int paramInt,
                        Throwable paramThrowable) {
        // The throwable travels as the message object, so handleMessage can tell failures apart by
        // exception class.
        paramThrowable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj = paramThrowable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, paramPlatform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0: {
                // Failures are matched by simple class name. Example: a
                // WechatClientNotExistException gives the client-unavailable toast, while any
                // other class gives the generic failure toast.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName)
                        || "WechatTimelineNotSupportedException".equals(expName)) {
                    showToast(R.string.wechat_client_inavailable);
                } else {
                    showToast(R.string.ShareFail);
                }
            }
            break;
            case 1: {
                showToast(R.string.ShareSuccess);
                // A successful share is announced with the com.threeti.share broadcast action, so
                // any receiver registered for it can react.
                Intent mIntent = new Intent("com.threeti.share");
                sendBroadcast(mIntent);
            }
            break;
            case 2:
                showToast(R.string.ShareStop);
                break;
        }
        // Returns false for every message, including codes the switch does not handle.
        return false;
    }
}
