/*
 * Shows the detail screen for one reported item that arrives as an intent extra. It fetches the
 * full record from the server and shows its picture or video, counts, author and two comment
 * lists. Taps on the screen send async requests, and onSuccess updates the screen in place based
 * on each reply's interface code. getData stores the intent item in ReceivedData and starts
 * getFactInfo. The FACT_INFO reply fills mData, and showInfo renders it. ReceivedData supplies the
 * ids for every fact request, while mData's flags decide whether a tap sends the "do" or the
 * "cancel" request.
 */
package com.welriza.paiker.ui.broke;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.obj.FractRankHotCommentObj;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.obj.ShareObj;
import com.welriza.paiker.ui.login.LoginActivity;
import com.welriza.paiker.ui.mine.DownLoadActivity;
import com.welriza.paiker.ui.show.CommentListActivity;
import com.welriza.paiker.ui.show.UserDetailActivity;
import com.pritatra.paiker.utils.DateUtil;
import com.welriza.paiker.util.DownLoadUtil;
import com.welriza.paiker.util.StrParseUtil;
import com.welriza.paiker.widget.ExpandableHeightListView;
import com.welriza.paiker.widget.RightImageTitle;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Overrides the base hooks getData, findView and refreshView, and receives network replies through
 * onSuccess. Each reply is told apart by the interface code its BaseAsyncTask was created with.
 */
public class BrokeDetailsActivity extends BaseInteractActivity implements OnClickListener {

    /**
     * Server copy of the item, set only by a non-null FACT_INFO reply. It is null until then:
     * onResume tests for that, while the click handlers and showDialog read it directly.
     */
    private FractRankObj mData;
    // 是否已关注 1已关注 0未关注
    private String Isattention = "0";
    /**
     * Display options for the main picture: one placeholder for loading, an empty URI and failure
     * alike.
     */
    private DisplayImageOptions options;
    /**
     * Display options for the author avatar, drawn through RoundedBitmapDisplayer with a corner
     * radius of 1000.
     */
    private DisplayImageOptions optionHead;
    private TextView tv_desc, tv_collect, tv_replynum, tv_praisenum, tv_brock_name, tv_brock_data, tv_zan,
            tv_ope_collect, tv_follow, tv_more, tv_address, tv_brock_title, tv_brock_dtime, tv_down;
    private ImageView iv_pic, iv_brock_head, iv_brock_play, iv_zan, iv_collect;
    private LinearLayout ll_comment, ll_zan, ll_collect, ll_report, ll_user;
    /**
     * Two lists on the screen: hot comments in lv_comment and latest comments in lv_new_comment,
     * each with its own adapter and backing list.
     */
    private ExpandableHeightListView lv_comment, lv_new_comment;
    private CommentListAdapter adapter;
    private ArrayList<FractRankHotCommentObj> commentList;
    /**
     * Item passed in by the caller. Its factid and videtype go into every fact request, and its
     * videtype is copied onto each mData that arrives.
     */
    private FractRankObj ReceivedData;
    private CommentListAdapter newAdapter;
    private ArrayList<FractRankHotCommentObj> newCommentList;// 最新回复集合
    /**
     * Row index of the hot comment whose praise request is pending. The DO_COMMENT_PRAISE reply
     * reads it back, because that reply carries no row.
     */
    private int praiseId = 0;
    /**
     * Same as praiseId, but for the latest-comments list.
     */
    private int newPraiseId = 0;
    /**
     * Tells the DO_COMMENT_PRAISE handler which list and index to update. A second tap before the
     * reply arrives overwrites it.
     */
    private int anyPraise = 1;// 点赞的列表 1-热门评论 ；2最新评论

    public BrokeDetailsActivity() {
        super(R.layout.act_brock_details);
    }

    @Override
    protected void getData() {
        // The caller must put a FractRankObj under the key "data". Its factid is what getFactInfo
        // requests next.
        ReceivedData = (FractRankObj) getIntent().getSerializableExtra("data");
        getFactInfo();
    }

    @Override
    protected void findView() {
        // Title bar whose right share icon opens the share dialog built from mData.
        RightImageTitle title = new RightImageTitle(this);
        title.setTitle("爆料详情");
        title.setOnRightListener(R.drawable.icn_share, new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        lv_comment = (ExpandableHeightListView) findViewById(R.id.lv_comment);
        commentList = new ArrayList<FractRankHotCommentObj>();
        // commentList is refilled in place by showInfo, which then calls notifyDataSetChanged on
        // this adapter.
        adapter = new CommentListAdapter(this, commentList, "2");
        lv_comment.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                // A praise tap only sends a request when the comment's ispraise is not "1". There
                // is no cancel path for comment praise. The row is stored so the reply can mark
                // it.
                switch (v.getId()) {
                    case R.id.iv_zan:
                        // Set before the ispraise check, so it names the list that was tapped
                        // last.
                        anyPraise = 1;
                        if (!"1".equals(commentList.get(position).getIspraise())) {
                            doCommentPraise(commentList.get(position).getCommentid());
                            praiseId = position;
                        }
                        break;
                    case R.id.iv_portrait:// 评论的头像
                        startActivity(UserDetailActivity.class, commentList.get(position).getUserid());
                        break;
                    default:
                        break;
                }
            }
        });

        lv_new_comment = (ExpandableHeightListView) findViewById(R.id.lv_new_comment);
        newCommentList = new ArrayList<FractRankHotCommentObj>();
        newAdapter = new CommentListAdapter(this, newCommentList, "2");
        lv_new_comment.setAdapter(newAdapter);
        newAdapter.setOnCustomListener(new OnCustomListener() {

            @Override
            public void onCustomerListener(View v, int position) {
                switch (v.getId()) {
                    case R.id.iv_zan:
                        // Same flow as the hot list, but tagged 2 so the reply updates
                        // newCommentList at newPraiseId.
                        anyPraise = 2;
                        if (!"1".equals(newCommentList.get(position).getIspraise())) {
                            doCommentPraise(newCommentList.get(position).getCommentid());
                            newPraiseId = position;
                        }
                        break;
                    case R.id.iv_portrait:
                        startActivity(UserDetailActivity.class, newCommentList.get(position).getUserid());
                        break;
                    default:
                        break;
                }

            }
        });
        // Bottom-bar buttons, the user row, the follow button and "more" all route to this
        // activity's onClick. iv_pic and iv_brock_play get their listeners later in showInfo,
        // depending on the item type.
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(this);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        iv_brock_play = (ImageView) findViewById(R.id.iv_brock_play);
        tv_down = (TextView) findViewById(R.id.tv_down);

        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        iv_brock_head = (ImageView) findViewById(R.id.iv_brock_head);
        ll_user.setOnClickListener(this);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_brock_dtime = (TextView) findViewById(R.id.tv_brock_dtime);
        tv_brock_title = (TextView) findViewById(R.id.tv_brock_title);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_replynum = (TextView) findViewById(R.id.tv_replynum);
        tv_praisenum = (TextView) findViewById(R.id.tv_praisenum);
        tv_brock_name = (TextView) findViewById(R.id.tv_brock_name);
        tv_brock_data = (TextView) findViewById(R.id.tv_brock_data);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_ope_collect = (TextView) findViewById(R.id.tv_ope_collect);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_follow.setOnClickListener(this);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);

        // Caches in memory and on disk and resets the view before each load. RGB_565 uses two
        // bytes per pixel instead of the four of ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_1080_600)
                .showImageForEmptyUri(R.drawable.default_1080_600)
                .showImageOnFail(R.drawable.default_1080_600)
                .cacheInMemory(true)// 设置下载的图片是缓存在内存中
                .cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();

        optionHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head)
                .cacheInMemory(true)// 设置下载的图片是缓存在内存中
                .cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(1000))// 圆角操作
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .build();
    }

    @Override
    protected void refreshView() {

    }

    /**
     * Writes every field of mData into the views. It runs after each FACT_INFO reply, including
     * the refetch after a posted comment, so server values replace any locally toggled states.
     */
    public void showInfo() {
        // A fact type of "1" takes the picture branch. The play icon is hidden, the counter shows
        // "1/N" (three files give "1/3"), the first file is loaded and a picture tap opens the
        // preview.
        if ("1".equals(mData.getFacttype())) {
            iv_brock_play.setVisibility(View.GONE);
            iv_brock_play.setOnClickListener(null);
            if (mData.getFileList() != null && !mData.getFileList().isEmpty()) {
                tv_brock_dtime.setText("1/" + mData.getFileList().size());
                ImageLoader.getInstance().displayImage(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(0).getFileurl(), iv_pic, options);
                tv_brock_dtime.setVisibility(View.VISIBLE);
            } else {
                tv_brock_dtime.setVisibility(View.INVISIBLE);
            }
            iv_pic.setOnClickListener(this);
        } else {
            // Every other type takes the video branch. The play icon is shown and handles taps,
            // and the picture itself is not clickable.
            iv_brock_play.setVisibility(View.VISIBLE);
            iv_brock_play.setOnClickListener(this);

            if (mData.getFileList() != null && !mData.getFileList().isEmpty()) { // 视频
                // 即第一个为图片  第二个为视频
                String fLength = mData.getFileList().get(mData.getFileList().size() - 1).getFilelength();
                if (TextUtils.isEmpty(fLength)) {
                    tv_brock_dtime.setVisibility(View.INVISIBLE);
                } else {
                    tv_brock_dtime.setVisibility(View.VISIBLE);
                    if (fLength.contains(":")) {
                        // 已经转化好时间的情况
                        tv_brock_dtime.setText(fLength);
                    } else {
                        tv_brock_dtime.setText(DateUtil.transTimeBySec(Long.parseLong(fLength)));
                    }
                }
                ImageLoader.getInstance().displayImage(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(0).getFileurl(), iv_pic, options);
            } else {
                tv_brock_dtime.setVisibility(View.INVISIBLE);
            }
            iv_pic.setOnClickListener(null);
        }
        // Logged-out users are sent to login. Otherwise the second file is queued for download
        // under the item title, and the download screen opens.
        tv_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUserData() == null) {
                    showToast("您尚未登录，请先登录");
                    // 未登录状态
                    startActivity(LoginActivity.class);
                } else {
                    // 已登录状态
                    DownLoadUtil.AddDownload(BrokeDetailsActivity.this, mData.getFacttitle(), mData.getFileList().get(1).getFileurl());
                    startActivity(DownLoadActivity.class);
                }
            }
        });

        // Visibility is set only when there are at least two files. It is hidden if the second
        // file is already downloaded or the type is "1". With fewer files, tv_down keeps whatever
        // visibility it already had.
        if (mData.getFileList() != null && !mData.getFileList().isEmpty() && mData.getFileList().size() > 1) {
            if (DownLoadUtil.isExist(this, mData.getFileList().get(1).getFileurl()) || "1".equals(mData.getFacttype()))
                tv_down.setVisibility(View.GONE);
            else
                tv_down.setVisibility(View.VISIBLE);
        }

        tv_brock_title.setText(mData.getFacttitle());
        tv_address.setText(mData.getAddress());
        tv_desc.setText(mData.getContent());
        tv_collect.setText(mData.getCollectnum());
        tv_replynum.setText(mData.getReplynum());
        tv_praisenum.setText(mData.getPraisenum());
        tv_brock_name.setText(mData.getNickname());
        // Reformats the add date from pattern "yyyy-MM-dd HH:mm:ss" to "MM.dd.yyyy".
        tv_brock_data.setText(DateUtil.format(mData.getAdddate(), "yyyy-MM-dd HH:mm:ss", "MM.dd.yyyy"));
        Isattention = mData.getIsattention();
        // 需要判断是否是登录的用户的车拍信息 才显示是否关注
        if (getUserData() == null || getUserData().getUserid().equals(mData.getUserid())) {
            tv_follow.setVisibility(View.GONE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
            if ("1".equals(Isattention)) {
                tv_follow.setSelected(true);
                tv_follow.setText("已关注");
            } else {
                tv_follow.setSelected(false);
                tv_follow.setText("关注");
            }
        }

        // Sets the selected state of the icon, label and count together, which feeds their
        // selectors.
        if ("1".equals(mData.getIspraise())) {
            iv_zan.setSelected(true);
            tv_zan.setSelected(true);
            tv_praisenum.setSelected(true);
            tv_zan.setText("已赞");
        } else {
            iv_zan.setSelected(false);
            tv_zan.setSelected(false);
            tv_praisenum.setSelected(false);
            tv_zan.setText("点赞");
        }

        if ("1".equals(mData.getIscollection())) {
            tv_ope_collect.setText("已收藏");
            tv_ope_collect.setSelected(true);
            iv_collect.setSelected(true);
            tv_collect.setSelected(true);
        } else {
            tv_ope_collect.setText("收藏");
            tv_ope_collect.setSelected(false);
            iv_collect.setSelected(false);
            tv_collect.setSelected(false);
        }
        ImageLoader.getInstance().displayImage(HostConfig.OLD_FILES + "/app" + mData.getHeadimg(), iv_brock_head, optionHead);
        // Both lists are cleared and refilled from the reply, not appended, so a refetch never
        // duplicates comments.
        commentList.clear();
        commentList.addAll(mData.getHotCommentList());
        adapter.notifyDataSetChanged();

        newCommentList.clear();
        newCommentList.addAll(mData.getLatestCommentList());
        newAdapter.notifyDataSetChanged();
    }

    /**
     * Any existing dialog tagged "dialogs" is removed in the same transaction before the review
     * dialog is shown. Adding it to the back stack lets the back key pop it. The send callback
     * posts the text through doComment.
     */
    void PostComment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogs");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ReviewFragment newFragment = new ReviewFragment();
        newFragment.show(ft, "dialogs");
        newFragment.setOnSendClickListener(new ReviewFragment.OnSendClickListener() {

            @Override
            public void onSendClickListener(String msg) {
                doComment(msg);
            }
        });
    }

    /**
     * Builds a ShareObj of type 2 from mData and shows it under the tag "dialog", which is
     * separate from the review dialog's "dialogs". Picture items share the first file as the
     * image. Video items also set a link: the second file, or HostConfig.OLD_FILES_SITE when that
     * file URL is empty.
     */
    void showDialog() {
        // 弹窗分享
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ShareObj share = new ShareObj();
        share.setShareType(2);
        String shareTitle;
        if ("1".equals(mData.getFacttype())) { // 图片
            shareTitle = "我分享了来自《交通拍客》的图片爆料《" + mData.getFacttitle() + "》";
            // An empty file URL gives an empty image URL, rather than the host prefix with no
            // path.
            if (TextUtils.isEmpty(mData.getFileList().get(0).getFileurl()))
                share.setImageUrl("");
            else
                share.setImageUrl(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(0).getFileurl());
        } else {// 视频
            shareTitle = "我分享了来自《交通拍客》的视频爆料《" + mData.getFacttitle() + "》";
            if (!TextUtils.isEmpty(mData.getFileList().get(1).getFileurl()))
                share.setUrl(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(1).getFileurl());
            else share.setUrl(HostConfig.OLD_FILES_SITE);

            if (TextUtils.isEmpty(mData.getFileList().get(0).getFileurl())) {
                share.setImageUrl("");
            } else {
                share.setImageUrl(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(0).getFileurl());
            }
        }
        share.setContent(shareTitle);
        share.setTitle("交通拍客");

        // Builds the share dialog from the ShareObj filled in above.
        ShareOptionFragment newFragment = ShareOptionFragment.newInstance(share);
        newFragment.show(ft, "dialog");
    }

    /**
     * Each branch handles the reply to one kind of request. Apart from FACT_INFO and DO_COMMENT,
     * the screen is updated locally rather than refetched.
     */
    @Override
    public void onSuccess(BaseModel res) {
        if (res.getInfCode() == InterfaceFinals.FACT_INFO) {// 车拍信息
            FractRankObj result = (FractRankObj) res.getResult();
            // A null result shows the server's error message and leaves the previous mData and
            // views as they were.
            if (result == null) {
                showToast(res.getError_msg());
            } else {
                mData = result;
                // videtype is copied from ReceivedData onto every fresh mData.
                mData.setVidetype(ReceivedData.getVidetype());
                showInfo();
            }
        } else if (res.getInfCode() == InterfaceFinals.SAVE_ATTENTION) {// 关注成功
            // Updates both the button and Isattention, so the next tap sends cancelAttention.
            tv_follow.setSelected(true);
            tv_follow.setText("已关注");
            Isattention = "1";
            showToast("关注成功");
        } else if (res.getInfCode() == InterfaceFinals.CANCEL_ATTENTION) {// 取消关注
            tv_follow.setSelected(false);
            tv_follow.setText("关注");
            Isattention = "0";
            showToast("取消关注成功");
        } else if (res.getInfCode() == InterfaceFinals.DO_PRAISE) {// 点赞动作
            // 点赞成功
            mData.setIspraise("1");
            // The count is read back from the TextView and incremented, so "12" becomes "13" with
            // no refetch.
            long number = StrParseUtil.parseLong(tv_praisenum.getText().toString().trim());
            tv_praisenum.setText(number + 1 + "");
            showToast("点赞成功");
            iv_zan.setSelected(true);
            tv_zan.setSelected(true);
            tv_praisenum.setSelected(true);
            tv_zan.setText("已赞");
        }

        else if (res.getInfCode() == InterfaceFinals.DO_CANCEL_PRAISE) {// 取消点赞动作

            // Only decrements when the count is above zero, so "0" stays "0" and the count never
            // shows a negative number.
            long number = StrParseUtil.parseLong(tv_praisenum.getText().toString().trim());
            if (number > 0)
                tv_praisenum.setText(number - 1 + "");
            // 取消点赞成功
            mData.setIspraise("0");

            showToast("取消点赞成功");
            iv_zan.setSelected(false);
            tv_zan.setSelected(false);
            tv_praisenum.setSelected(false);
            tv_zan.setText("点赞");
        } else if (res.getInfCode() == InterfaceFinals.DO_COMMENT) {// 评论资讯动作
            // 重新刷新数据
            showToast(res.getError_msg());
            getFactInfo();
        } else if (res.getInfCode() == InterfaceFinals.DO_COMMENT_PRAISE) { // 点赞动作
            // anyPraise picks the list and the stored index. The row's praisenum string is
            // incremented, for example "4" to "5", and the row is marked as praised.
            if (anyPraise == 1) {
                commentList.get(praiseId).setIspraise("1");
                long number = StrParseUtil.parseLong(commentList.get(praiseId).getPraisenum());
                commentList.get(praiseId).setPraisenum(number + 1 + "");
                adapter.notifyDataSetChanged();
            } else {
                newCommentList.get(newPraiseId).setIspraise("1");
                long number = StrParseUtil.parseLong(newCommentList.get(newPraiseId).getPraisenum());
                newCommentList.get(newPraiseId).setPraisenum(number + 1 + "");
                newAdapter.notifyDataSetChanged();
            }
            // 点赞成功
            showToast("点赞成功");
        } else if (res.getInfCode() == InterfaceFinals.DO_COLLECTION) {  // 收藏动作
            showToast("收藏成功");
            // Incremented from the text shown, the same way as the praise count, and the flag on
            // mData switches the next ll_collect tap to cancel.
            long number = StrParseUtil.parseLong(tv_collect.getText().toString().trim());
            tv_collect.setText(number + 1 + "");
            // 收藏成功
            mData.setIscollection("1");
            tv_ope_collect.setText("已收藏");
            tv_ope_collect.setSelected(true);
            iv_collect.setSelected(true);
            tv_collect.setSelected(true);
        } else if (res.getInfCode() == InterfaceFinals.DO_CANCEL_COLLECTION) {// 取消收藏动作
            // 取消收藏成功
            showToast("取消收藏成功");
            // Decrements only above zero, then clears the flag so the next tap sends doCollection.
            long number = StrParseUtil.parseLong(tv_collect.getText().toString().trim());
            if (number > 0)
                tv_collect.setText(number - 1 + "");
            mData.setIscollection("0");
            tv_ope_collect.setText("收藏");
            tv_ope_collect.setSelected(false);
            iv_collect.setSelected(false);
            tv_collect.setSelected(false);
        }
    }

    /**
     * Every request method below follows one pattern. Logged-out users get a toast and the login
     * screen. Otherwise a BaseAsyncTask is built with the matching interface code and sent a map
     * naming the server bean and method. TypeToken<Object> is used because these replies are only
     * acted on by their code.
     */
    public void doCancelCollection() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_CANCEL_COLLECTION);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", "1");
            params.put("pagesize", "20");
            params.put("beanName", "paikefacthttpservice");
            params.put("methodName", "doCancelCollection");
            // type and otherkey come from ReceivedData, not mData, so these requests do not depend
            // on the fetch having completed.
            params.put("type", ReceivedData.getVidetype());
            params.put("otherkey", ReceivedData.getFactid());
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    /**
     * Collects the item, and the DO_COLLECTION reply bumps the collection count.
     */
    public void doCollection() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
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
    }

    /**
     * Identified only by commentid and userid. The target row is tracked separately through
     * anyPraise and the stored index.
     */
    public void doCommentPraise(String commentid) {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.DO_COMMENT_PRAISE);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page", "1");
            params.put("pagesize", "20");
            params.put("beanName", "paikefacthttpservice");
            params.put("methodName", "doCommentPraise");
            params.put("commentid", commentid);
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    /**
     * Sends the comment text for this item. Its DO_COMMENT reply triggers a refetch.
     */
    public void doComment(String comment) {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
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
            params.put("content", comment);
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    /**
     * Withdraws the user's praise, and its reply lowers the praise count by at most one.
     */
    public void doCancelPraise() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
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
    }

    /**
     * Sends a praise for this item, and its reply raises the praise count by one.
     */
    public void doPraise() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
            Type t = new TypeToken<Object>() {
            }.getType();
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
    }

    /**
     * Uses a different bean from the fact requests. The followed user is the item's author, taken
     * from mData.
     */
    public void cancelAttention() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.CANCEL_ATTENTION);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("beanName", "paikefanshttpservice");
            params.put("methodName", "cancelAttention");
            params.put("attentionuserid", mData.getUserid());
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    /**
     * Follows the item's author. The SAVE_ATTENTION reply marks the button as followed.
     */
    public void saveAttention() {
        if (getUserData() == null) {
            showToast("您尚未登录，请先登录");
            // 未登录状态
            startActivity(LoginActivity.class);
        } else {
            // 已登录状态
            Type t = new TypeToken<Object>() {
            }.getType();
            BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t, InterfaceFinals.SAVE_ATTENTION);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("beanName", "paikefanshttpservice");
            params.put("methodName", "saveAttention");
            params.put("attentionuserid", mData.getUserid());
            params.put("userid", getUserData().getUserid());
            task.execute(params);
        }
    }

    // 车拍详情
    public void getFactInfo() {
        // Needs no login. The userid is added only when logged in. The praise, collection and
        // attention flags that showInfo reads come from this reply.
        Type t = new TypeToken<FractRankObj>() {
        }.getType();
        BaseAsyncTask<FractRankObj> task = new BaseAsyncTask<FractRankObj>(this, t, InterfaceFinals.FACT_INFO);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("beanName", "paikefacthttpservice");
        params.put("methodName", "getFactInfo");
        params.put("factid", ReceivedData.getFactid());
        if (getUserData() != null)
            params.put("userid", getUserData().getUserid());
        task.execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                startActivity(PicturePreviewActivity.class, mData);
                break;
            case R.id.iv_brock_play:
                // 视频
                if (mData.getFileList().size() < 2) {
                    showToast("视频地址错误");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(HostConfig.OLD_FILES + "/app" + mData.getFileList().get(1).getFileurl());
                    intent.setDataAndType(uri, "video/mp4");
                    startActivity(intent);
                }
                break;
            case R.id.ll_user:
                startActivity(UserDetailActivity.class, mData.getUserid());
                break;
            case R.id.tv_follow:// 关注
                isFollow(Isattention);
                break;
            case R.id.tv_more:// 更多评论
                startActivity(CommentListActivity.class, mData);
                break;
            case R.id.ll_comment:// 发送评论
                if (getUserData() == null) {
                    showToast("您尚未登录，请先登录");
                    // 未登录状态
                    startActivity(LoginActivity.class);
                } else {
                    PostComment();
                }
                break;
            // The "1" flag on mData picks between the cancel and do requests, and each reply flips
            // that flag for the next tap.
            case R.id.ll_collect:// 是否收藏
                if ("1".equals(mData.getIscollection())) {
                    doCancelCollection();
                } else {
                    doCollection();
                }
                break;
            case R.id.ll_zan:// 是否点赞
                if ("1".equals(mData.getIspraise())) {
                    doCancelPraise();
                } else {
                    doPraise();
                }
                break;
            case R.id.ll_report:
                startActivity(ReportActivity.class, mData);
                break;
            default:
                break;
        }
    }

    /**
     * "1" sends cancelAttention, and any other value sends saveAttention.
     */
    public void isFollow(String isattention) {
        if ("1".equals(isattention)) {
            // 取消关注
            cancelAttention();
        } else {
            // 关注
            saveAttention();
        }
    }

    /**
     * Re-checks the download button each time the screen resumes, for example after returning from
     * the download screen. This is only done once mData is loaded, the type is not "1" and there
     * are at least two files.
     */
    @Override
    protected void onResume() {
        if (mData != null && "1".equals(mData.getFacttype())) { // 图片
        } else {// 视频
            if (mData != null && mData.getFileList() != null && !mData.getFileList().isEmpty()
                    && mData.getFileList().size() > 1) {
                if (DownLoadUtil.isExist(this, mData.getFileList().get(1).getFileurl()))
                    tv_down.setVisibility(View.GONE);
                else
                    tv_down.setVisibility(View.VISIBLE);
            }
        }
        super.onResume();
    }
}
