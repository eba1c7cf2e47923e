/*
 * Shows a dialog that shares a ShareObj through one of three ShareSDK platforms and reports the
 * outcome as a toast. newInstance stores the object in the arguments and onCreate reads it back. A
 * click picks a platform name, shareClass checks that there is content, and share builds that
 * platform's ShareParams and sends them. The SDK's result callbacks post a Message through
 * UIHandler with arg1 set to 0 for failure, 1 for success or 2 for cancel, and handleMessage turns
 * it into a toast. Toasts, resources and the broadcast all go through the Activity kept from
 * onAttach, so they still work after the dialog is dismissed.
 */
package com.pritatra.paiker.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.utils.Logger;

import java.util.HashMap;

public class ShareOptionFragment extends DialogFragment implements View.OnClickListener, Handler.Callback, PlatformActionListener {
    private ImageView mImgShareWX, mImgShareWXCircle, mImgShareWB;
    private Button mBtnCancel;

    /**
     * Read from the arguments in onCreate. shareClass replaces it with an empty ShareObj if it is
     * null.
     */
    private ShareObj shareData;

    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public static ShareOptionFragment newInstance(ShareObj share) {
        ShareOptionFragment f = new ShareOptionFragment();
        // Supply share input as an argument.
        Bundle args = new Bundle();
        // The key "share" must match the one read back in onCreate.
        args.putSerializable("share", share);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set here, before the dialog is created, so that it applies.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyles);
        shareData = (ShareObj) getArguments().getSerializable("share");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_detail_share, container, false);
        mImgShareWX = (ImageView) v.findViewById(R.id.ImageView_Share_WX);
        mImgShareWXCircle = (ImageView) v.findViewById(R.id.ImageView_Share_WX_Circle);
        mImgShareWB = (ImageView) v.findViewById(R.id.ImageView_Share_WB);
        mBtnCancel = (Button) v.findViewById(R.id.Button_Cancel);
        mImgShareWX.setOnClickListener(this);
        mImgShareWXCircle.setOnClickListener(this);
        mImgShareWB.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Each icon maps to a ShareSDK platform name constant. Cancel only dismisses and shares
        // nothing.
        String platName;
        switch (v.getId()) {
            case R.id.ImageView_Share_WX:
                platName = Wechat.NAME;
                shareClass(platName);
                break;
            case R.id.ImageView_Share_WX_Circle:
                platName = WechatMoments.NAME;
                shareClass(platName);
                break;
            case R.id.ImageView_Share_WB:
                platName = SinaWeibo.NAME;
                shareClass(platName);
                break;
            case R.id.Button_Cancel:
                dismiss();
                break;
        }


    }

    public void shareClass(String platName) {
        // Replacing a null object means the content check below runs instead of failing on null.
        if (shareData == null) {
            shareData = new ShareObj();
        }

        if (!TextUtils.isEmpty(platName)) {
            shareData.setPlatName(platName);

            // With empty content the user gets a toast, the dialog stays open, and nothing is
            // sent.
            if (TextUtils.isEmpty(shareData.getContent())) {
                showToast(R.string.empty_share);
            } else {
                share();
            }
        }

    }


    /**
     * A single Toast instance is reused, and only its text is replaced for each message.
     */
    public void showToast(int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        }

        mToast.setText(getResString(resId));
        mToast.show();
    }

    private void share() {
        ShareSDK.initSDK(mActivity);
        Platform plat = ShareSDK.getPlatform(mActivity, shareData.getPlatName());

        showToast(R.string.sharing);

        // Dismissing before the share call is safe because later callbacks use mActivity, not the
        // fragment's views.
        dismiss();

        // A share without a URL gets a default URL before the parameters are built.
        if (TextUtils.isEmpty(shareData.getUrl())) shareData.setUrl("www.share-default.example");
        Logger.d("shareData = ", shareData.toString());
        plat.setPlatformActionListener(this);
        // The three branches set the same fields; only the Weibo branch also turns on SSOSetting.
        // A platform name matching no branch sends nothing.
        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setShareType(shareData.getShareType());
            sp.setText(shareData.getContent());
            sp.setImageUrl(shareData.getImageUrl());
            sp.setUrl(shareData.getUrl());
            sp.setTitle(shareData.getTitle());
            plat.SSOSetting(true);
            plat.share(sp);
        } else if (Wechat.NAME.equals(shareData.getPlatName())) {
            Wechat.ShareParams wechatSp = new Wechat.ShareParams();
            wechatSp.setShareType(shareData.getShareType());
            wechatSp.setText(shareData.getContent());
            wechatSp.setImageUrl(shareData.getImageUrl());
            wechatSp.setUrl(shareData.getUrl());
            wechatSp.setTitle(shareData.getTitle());
            plat.share(wechatSp);
        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
            WechatMoments.ShareParams momentsSp = new WechatMoments.ShareParams();
            momentsSp.setShareType(shareData.getShareType());
            momentsSp.setText(shareData.getContent());
            momentsSp.setImageUrl(shareData.getImageUrl());
            momentsSp.setUrl(shareData.getUrl());
            momentsSp.setTitle(shareData.getTitle());
            plat.share(momentsSp);
        }
    }

    private String getResString(int resId) {
        return mActivity.getResources().getString(resId);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Code 2 marks a cancel. handleMessage reads arg1 to choose the toast.
        Message msg = new Message();
        msg.arg1 = 2;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = hashMap;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Besides posting code 0 with the Throwable, this also reports the platform through
        // ShareSDK.logDemoEvent.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 0;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    private Toast mToast;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 0:
                // 失败
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)) {
                    showToast(R.string.wechat_client_inavailable);
                } else {
                    showToast(R.string.ShareFail);
                }
                break;
            case 1:
                showToast(R.string.ShareSuccess);
                // On success a broadcast with this action is sent, so receivers registered for it
                // can react to a completed share.
                Intent mIntent = new Intent("com.threeti.share");
                mActivity.sendBroadcast(mIntent);
                break;
            case 2:
                showToast(R.string.ShareStop);
                break;
        }
        // Returning false in a Handler.Callback lets the Handler's own handleMessage run as well.
        return false;
    }

}
