/*
 * Feeds a RecyclerView list in which row 0 is a header driven by MainListHeaderViewController, row
 * 1 is a horizontal bar of tag labels, and each later row shows one NewMainItemEntity from
 * mDataList, at index position minus 2, as an image post or a video post. getItemViewType returns
 * a layout resource id; onCreateViewHolder inflates that id directly, and SquareViewHolder uses it
 * to decide which child views to look up. User actions mostly leave the adapter as EventBus posts
 * (bar picks, bar scrolling, share, video pause) or as activity launches through UiHelper and
 * PhotoPagerActivity. The bar's selected index and scroll offset live in adapter fields that
 * setBar and setScollChanged update before re-binding row 1, so a recycled bar view comes back in
 * the same state.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.MainTagResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.EventBar;
import com.pritatra.paiker.ui.main.EventMainShare;
import com.pritatra.paiker.ui.main.EventObservableScrollView;
import com.pritatra.paiker.ui.main.PhotoPagerActivity;
import com.pritatra.paiker.utils.DialogUtil;
import com.pritatra.paiker.utils.ListenPlayVideoView;
import com.pritatra.paiker.utils.RichTextUtils;
import com.pritatra.paiker.utils.ToastUtil;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.pritatra.paiker.widget.ObservableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

/**
 * Also acts as the click listener for the nickname and avatar of every data row, reading the user
 * id from the clicked view's tag.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.SquareViewHolder> implements View.OnClickListener {
    private Context mContext;
    private List<NewMainItemEntity> mDataList;
    /**
     * Created once, when the first header holder is made, and reused by every later bind of
     * position 0.
     */
    private MainListHeaderViewController mHeaderViewController;
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mGridOptions;
    private DisplayImageOptions mOptions;
    /**
     * Index of the highlighted bar label; it must stay within 0 to 19 because it indexes the
     * 20-label array while binding.
     */
    private int barType = 0;
    /**
     * Scroll offset of the bar, applied with scrollTo each time row 1 is bound.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Latest tag response from the bar request, stored whether or not it reports success.
     */
    private MainTagResponse response;
    /**
     * A single instance is reused for every bar tap; only its code and data are rewritten before
     * each post.
     */
    private EventBar eventBar = new EventBar("bar", 0);


    public MainAdapter(Context context) {
        mContext = context;
        mAvatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mGridOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_grid)
                .showImageOnFail(R.drawable.ic_default_grid)
                .showImageOnLoading(R.drawable.ic_default_grid)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(400))
                .build();
    }

    /**
     * Keeps the given list object itself rather than a copy, so addData and cleanData later change
     * the caller's list too. A null list leaves only the two fixed rows.
     */
    public void setData(List<NewMainItemEntity> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held from setData, so setData with a non-null list must come first. The
     * whole list is re-bound, not only the new rows.
     */
    public void addData(List<NewMainItemEntity> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Notifies only when rows were really removed; a null or empty list is left alone. Clearing
     * also empties the caller's list, since it is the same object.
     */
    public void cleanData() {
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the offset and re-binds row 1, where onBindViewHolder scrolls the bar back to these
     * values.
     */
    public void setScollChanged(int x, int y) {
        this.x = x;
        this.y = y;
        notifyItemChanged(1);

    }

    /**
     * Re-binds row 1 so the label at this index is drawn as selected.
     */
    public void setBar(int index) {
        this.barType = index;
        notifyItemChanged(1);
    }

    @Override
    public int getItemCount() {
        // The header and the bar come before the data rows, so 5 entities give 7 rows; with no
        // list the header and bar still show.
        return mDataList != null ? mDataList.size() + 2 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type. Position 2 maps to mDataList.get(0); filetype
        // "1" picks the image layout and any other value the video layout.
        return position == 0 ? R.layout.layout_square_new_header : position == 1 ? R.layout.layout_float : mDataList.get(position - 2).getFiletype().equals("1") ? R.layout.list_item_new_square_image : R.layout.list_item_new_square_video;
    }


    /**
     * Inflates the layout named by viewType. For the bar it requests tags; on success it posts the
     * response on EventBus, names as many labels as there are tags and hides the rest, so 6 tags
     * fill labels 0–5 and hide 6–19. A failed or unsuccessful request leaves the labels as
     * inflated. The request runs once per created bar holder, not on each bind. For the header,
     * the first call builds the controller on this view and later calls only refresh its image.
     */
    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(viewType, null);
        final SquareViewHolder viewHolder = new SquareViewHolder(view, viewType);
        if (viewType != R.layout.list_item_new_square_video && viewType != R.layout.list_item_new_square_image) {
            if (viewType == R.layout.layout_float) {
                HomepageApi.getMainTag(new OnResponseListener<MainTagResponse>() {
                    @Override
                    public void onSuccess(MainTagResponse response) {
                        MainAdapter.this.response = response;
                        if (response.isSuccessfull()) {
                            EventBus.getDefault().post(response);
                            for (int i = 0; i < viewHolder.tv_bars.length; i++) {
                                if (i < response.getData().size()) {
                                    viewHolder.tv_bars[i].setText(response.getData().get(i).getName());
                                } else {
                                    viewHolder.tv_bars[i].setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String msg) {
                    }
                });
            } else if (mHeaderViewController == null) {
                mHeaderViewController = new MainListHeaderViewController(mContext, view);
            } else {
                mHeaderViewController.updateImage();
            }
        }


        return viewHolder;
    }

    /**
     * The uid comes from the tag set in onBindViewHolder on the same view; both ids lead to the
     * same user page.
     */
    @Override
    public void onClick(View v) {
        String uid = (String) v.getTag();
        switch (v.getId()) {
            case R.id.cav_sq_info_hrader:
                UiHelper.toUserInfoActivity(mContext, uid);
                break;
            case R.id.tv_sq_info_nickname:
                UiHelper.toUserInfoActivity(mContext, uid);
                break;

        }
    }


    /**
     * Clears every label; each caller then selects one, so only one label shows as selected.
     */
    private void setSelected(SquareViewHolder viewHolder) {
        for (int i = 0; i < viewHolder.tv_bars.length; i++) {
            viewHolder.tv_bars[i].setSelected(false);
        }
    }


    /**
     * Binds by position: 0 is the header, 1 the bar, anything higher a data row.
     */
    @Override
    public void onBindViewHolder(final SquareViewHolder holder, int position) {
        if (position == 0) {
            // Depends on the controller made when the header holder was created.
            mHeaderViewController.updateImage();
        } else if (position == 1) {
            setSelected(holder);
            holder.tv_bars[barType].setSelected(true);
            holder.hsv_bar.scrollTo(x, y);
            // Each label's listener captures its own index. A tap highlights that label at once
            // and posts the shared eventBar with that index, so tapping the fourth label posts
            // data 3. The tap does not change barType; only setBar does.
            for (int i = 0; i < holder.tv_bars.length; i++) {
                final int finalI = i;
                holder.tv_bars[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelected(holder);
                        holder.tv_bars[finalI].setSelected(true);
                        eventBar.setCode("bar");
                        eventBar.setData(finalI);
                        EventBus.getDefault().post(eventBar);
                    }
                });
            }

            // Each scroll of the bar posts its new offset as an EventObservableScrollView. The
            // stored x and y change only through setScollChanged.
            holder.hsv_bar.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    EventBus.getDefault().post(new EventObservableScrollView(x, y));
                }
            });
        } else {
            // Data rows sit two places below their list index because of the header and bar.
            final NewMainItemEntity entity = mDataList.get(position - 2);
            holder.tv_sq_info_nickname.setText(entity.getNickname());
            ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.cav_sq_info_hrader, mAvatarOptions);
            holder.tv_sq_info_time.setText(entity.getDate());
            // A usertype of "2" or "3" takes precedence over VIP status. Otherwise vip 1 shows the
            // VIP icon, and the tag is hidden in all remaining cases so a recycled view does not
            // keep an old icon.
            if (entity.getUsertype().equals("2") || entity.getUsertype().equals("3")) {
                holder.iv_sq_info_tag.setVisibility(View.VISIBLE);
                holder.iv_sq_info_tag.setImageResource(R.drawable.icon_cop);
            } else {
                if (entity.getVip() == 1) {
                    holder.iv_sq_info_tag.setVisibility(View.VISIBLE);
                    holder.iv_sq_info_tag.setImageResource(R.drawable.icon_vip);
                } else {
                    holder.iv_sq_info_tag.setVisibility(View.GONE);
                }
            }
            // Counts longer than four characters drop their last four and gain 万, so "123456"
            // becomes "12万" and "12345" becomes "1万", while "9999" stays as it is. A null or empty
            // count shows 暂无.
            String num = entity.getBrowsenum();
            if (num != null && num.length() > 0) {
                if (num.length() > 4) {
                    num = num.substring(0, num.length() - 4);
                    num += "万";
                }
            } else {
                num = "暂无";
            }
            holder.tv_sq_info_vivenum.setText(num);
            holder.tv_sq_info_pranum.setText(entity.getPraisenum());
            // When the entity has tab entries, RichTextUtils builds the shown text from them and
            // the content; otherwise the content is shown plain.
            List<String> tabs = entity.getTabList();
            if (tabs == null || tabs.size() == 0) {
                holder.tv_sq_info_content.setText(entity.getContent());
            } else {
                holder.tv_sq_info_content.setText(RichTextUtils.getContent(mContext, tabs, entity.getContent()));
            }
            holder.tv_sq_info_comnum.setText(entity.getReplynum());

            // Sharing is handed off through EventBus with the sourcetype as a string and the
            // acskey; the adapter does no sharing itself.
            holder.rl_detail_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventMainShare(entity.getSourcetype() + "", entity.getAcskey()));
                }
            });
            // Opens the detail page with a ShareObj of type 4 whose image is the first file.
            // Content of 22 or more characters is cut to its first 20 for the title, so 30
            // characters give 20, while content of 20 or 21 characters is used whole. A non-empty
            // file list and non-null content are needed here.
            holder.rl_detail_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj shareObj = new ShareObj();
                    shareObj.setShareType(4);
                    shareObj.setImageUrl(entity.getFileList().get(0));
                    shareObj.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        shareObj.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        shareObj.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, entity.getSourcetype() + "", entity.getAcskey(), entity.getUid(), shareObj);
                }
            });
            holder.rl_detail_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking needs a logged-in user; otherwise a toast is shown and the login
                    // screen opens.
                    if (!DataManager.getInstance().isLogin()) {
                        ToastUtil.showToast(mContext, R.string.please_login_first);
                        UiHelper.toLoginActivity(mContext);
                    } else {
                        String type;
                        // sourcetype "1" sends type "Fact"; any other value sends "Report".
                        if (entity.getSourcetype().equals("1")) {
                            type = "Fact";
                        } else {
                            type = "Report";
                        }
                        UserInfo userinfo = DataManager.getInstance().getUserInfo();
                        // The progress dialog is dismissed in both callbacks, so it closes whether
                        // the request succeeds or fails.
                        final Dialog dialog = DialogUtil.showProgressDialog(mContext, 0, R.string.submiting_data);
                        HomepageApi.opDetail(type, "like", userinfo.getUserid(), entity.getAcskey(), new OnResponseListener<BaseHttpResponse>() {
                            @Override
                            public void onSuccess(BaseHttpResponse response) {
                                dialog.dismiss();
                                if (response.isSuccessfull()) {
                                    ToastUtil.showToast(mContext, "点赞成功");
                                    // Shows the entity's praisenum plus one, so "7" becomes "8";
                                    // praisenum must parse as an int. Only the label changes and
                                    // the entity keeps its value, so a later re-bind shows the
                                    // stored count again.
                                    holder.tv_sq_info_pranum.setText(Integer.parseInt(entity.getPraisenum()) + 1 + "");
                                } else {
                                    // On an unsuccessful result, the text of the response's data
                                    // object is shown as the toast.
                                    ToastUtil.showToast(mContext, response.getData().toString());
                                }
                            }

                            @Override
                            public void onError(ErrorType errorType, String msg) {
                                dialog.dismiss();
                                ToastUtil.showToast(mContext, R.string.network_err_info);
                            }
                        });
                    }
                }
            });
            // Shows up to three comments, and a list of three or more shows only its first three.
            // Each slot in use is made visible again because a recycled holder may have hidden it.
            // LinkMovementMethod makes link spans in the rich text tappable. The comment list must
            // not be null.
            List<NewMainItemEntity.CommentListBean> lists = entity.getCommentList();

            if (lists.size() == 0) {
                for (int i = 0; i < 3; i++) {
                    holder.comment[i].setVisibility(View.GONE);
                }
            } else if (lists.size() == 1) {
                for (int i = 1; i < 3; i++) {
                    holder.comment[i].setVisibility(View.GONE);
                }
                holder.comment[0].setVisibility(View.VISIBLE);
                holder.comment[0].setText(RichTextUtils.getComment(mContext, lists.get(0)));
                holder.comment[0].setMovementMethod(LinkMovementMethod.getInstance());
            } else if (lists.size() == 2) {
                holder.comment[2].setVisibility(View.GONE);
                holder.comment[0].setVisibility(View.VISIBLE);
                holder.comment[0].setText(RichTextUtils.getComment(mContext, lists.get(0)));
                holder.comment[0].setMovementMethod(LinkMovementMethod.getInstance());
                holder.comment[1].setVisibility(View.VISIBLE);
                holder.comment[1].setText(RichTextUtils.getComment(mContext, lists.get(1)));
                holder.comment[1].setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                for (int i = 0; i < 3; i++) {
                    holder.comment[i].setVisibility(View.VISIBLE);
                    holder.comment[i].setText(RichTextUtils.getComment(mContext, lists.get(i)));
                    holder.comment[i].setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // onClick reads the uid from these tags. setOnClickListener marks a view clickable, so
            // the anonymous check must come after it to switch clicking off; for a non-anonymous
            // row, the listener call switches clicking back on for a recycled view.
            holder.tv_sq_info_nickname.setTag(entity.getUid());
            holder.tv_sq_info_nickname.setOnClickListener(this);
            holder.cav_sq_info_hrader.setTag(entity.getUid());
            holder.cav_sq_info_hrader.setOnClickListener(this);
            if (entity.getIs_anonymous().equals("1")) {
                holder.tv_sq_info_nickname.setClickable(false);
                holder.cav_sq_info_hrader.setClickable(false);
            }

            // Image posts are laid out below according to how many files the entity has.
            if (entity.getFiletype().equals("1")) {
                // Holds the number of grid slots, 9.
                final int view = holder.grid_image.length;
                if (entity.getFileList() != null && entity.getFileList().size() > 0) {
                    int count = entity.getFileList().size();
                    // Makes every slot and row visible and hides iv_only, then each count case
                    // hides what it does not use. This clears state left by the entity previously
                    // bound to this holder. The hiding patterns treat slots 0–2, 3–5 and 6–8 as
                    // the first, second and third rows.
                    for (int i = 0; i < 9; i++) {
                        holder.grid_image[i].setVisibility(View.VISIBLE);
                    }
                    holder.myOneManyPictures.setVisibility(View.VISIBLE);
                    holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                    holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                    holder.iv_only.setVisibility(View.GONE);


                    //judge how many pictures
                    if (count == 1) {
                        holder.myOneManyPictures.setVisibility(View.GONE);
                        holder.myTwoManyPictures.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        for (int i = 0; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }

                        ImageLoader.getInstance().displayImage(entity.getFileList().get(0), holder.iv_only, mGridOptions);
                        holder.iv_only.setVisibility(View.VISIBLE);
                        holder.iv_only.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds preview lists from the small and large file lists and
                                // opens PhotoPagerActivity at index 0. mContext must be an
                                // Activity, because it is cast for the zoom transition.
                                List<String> listSmall = entity.getFileList();
                                List<String> listBig = entity.getFileList_L();
                                if (listSmall != null && !listSmall.isEmpty()) {
                                    ArrayList<PreviewObj> previews = new ArrayList<PreviewObj>();
                                    for (int i = 0; i < listSmall.size(); i++) {
                                        PreviewObj po = new PreviewObj();
                                        po.setImgUrl(listSmall.get(i));
                                        po.setLocal(false);
                                        previews.add(po);
                                    }
                                    ArrayList<PreviewObj> previews_large = new ArrayList<PreviewObj>();
                                    for (int i = 0; i < listBig.size(); i++) {
                                        PreviewObj po = new PreviewObj();
                                        po.setImgUrl(listBig.get(i));
                                        po.setLocal(false);
                                        previews_large.add(po);
                                    }
                                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                                    intent.putExtra("type", entity.getSourcetype() + "");
                                    intent.putExtra("id", entity.getAcskey());
                                    intent.putExtra("index", 0);
                                    intent.putExtra("data", previews);
                                    intent.putExtra("data_L", previews_large);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).overridePendingTransition(R.anim.zoomin, 0);
                                }
                            }
                        });

                    } else if (count == 2) {
                        // Two pictures use only the first row: slot 2 and slots 3–8 are hidden.
                        // Images and listeners are set by the shared loop further down.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myOneManyPictures.setVisibility(View.VISIBLE);
                        holder.myTwoManyPictures.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.grid_image[2].setVisibility(View.GONE);
                        for (int i = 3; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }
                    } else if (count == 3) {
                        // Three pictures fill the first row, and slots 3–8 are hidden.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myOneManyPictures.setVisibility(View.VISIBLE);
                        holder.myTwoManyPictures.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        for (int i = 3; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }
                    } else if (count == 4) {
                        // Four pictures form a two-by-two block from the first two rows with each
                        // row's third slot hidden, so files 0–3 go to slots 0, 1, 3 and 4.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.grid_image[2].setVisibility(View.GONE);
                        holder.grid_image[5].setVisibility(View.GONE);
                        for (int i = 6; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }


                        ImageLoader.getInstance().displayImage(entity.getFileList().get(0), holder.grid_image[0], mGridOptions);
                        ImageLoader.getInstance().displayImage(entity.getFileList().get(1), holder.grid_image[1], mGridOptions);

                        ImageLoader.getInstance().displayImage(entity.getFileList().get(2), holder.grid_image[3], mGridOptions);
                        ImageLoader.getInstance().displayImage(entity.getFileList().get(3), holder.grid_image[4], mGridOptions);


                        // Maps a slot to a picture index for the pager: i above 2 becomes i−1, so
                        // slot 3 opens picture 2 and slot 4 opens picture 3. Slot 2 also gets a
                        // listener with index 2, but it is hidden.
                        for (int i = 0; i < 5; i++) {
                            final int finalI;
                            if (i > 2) {
                                finalI = i - 1;
                            } else {
                                finalI = i;
                            }
                            holder.grid_image[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    List<String> listSmall = entity.getFileList();
                                    List<String> listBig = entity.getFileList_L();
                                    if (listSmall != null && !listSmall.isEmpty()) {
                                        ArrayList<PreviewObj> previews = new ArrayList<PreviewObj>();
                                        for (int i = 0; i < listSmall.size(); i++) {
                                            PreviewObj po = new PreviewObj();
                                            po.setImgUrl(listSmall.get(i));
                                            po.setLocal(false);
                                            previews.add(po);
                                        }
                                        ArrayList<PreviewObj> previews_large = new ArrayList<PreviewObj>();
                                        for (int j = 0; j < listBig.size(); j++) {
                                            PreviewObj po = new PreviewObj();
                                            po.setImgUrl(listBig.get(j));
                                            po.setLocal(false);
                                            previews_large.add(po);
                                        }
                                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                                        intent.putExtra("type", entity.getSourcetype() + "");
                                        intent.putExtra("id", entity.getAcskey());
                                        intent.putExtra("index", finalI);
                                        intent.putExtra("data", previews);
                                        intent.putExtra("data_L", previews_large);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).overridePendingTransition(R.anim.zoomin, 0);
                                    }

                                }
                            });
                        }


                    } else if (count == 5) {
                        // Five pictures use the first two rows, with slot 5 hidden.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        holder.grid_image[5].setVisibility(View.GONE);
                        for (int i = 6; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }
                    } else if (count == 6) {
                        // Six pictures fill the first two rows.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                        holder.myThreeManyPictures.setVisibility(View.GONE);
                        for (int i = 6; i < view; i++) {
                            holder.grid_image[i].setVisibility(View.GONE);
                        }
                    } else if (count == 7) {
                        // Seven pictures use all three rows, with slots 7 and 8 hidden.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                        holder.grid_image[7].setVisibility(View.GONE);
                        holder.grid_image[8].setVisibility(View.GONE);
                    } else if (count == 8) {
                        // Eight pictures leave only slot 8 hidden.
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                        holder.grid_image[8].setVisibility(View.GONE);
                    }
                    // Nine pictures fill every slot.
                    if (count == 9) {
                        holder.iv_only.setVisibility(View.GONE);
                        holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                    }

                    // For every count except 1 and 4, the first count slots are shown again and
                    // get file i along with a listener that opens the pager at index i; a count of
                    // 5 fills slots 0–4.
                    if (count != 1 && count != 4) {
                        for (int i = 0; i < count; i++) {
                            holder.grid_image[i].setVisibility(View.VISIBLE);
                            String smallFile = entity.getFileList().get(i);
                            ImageLoader.getInstance().displayImage(smallFile, holder.grid_image[i], mGridOptions);

                            final int finalI = i;
                            holder.grid_image[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    List<String> listSmall = entity.getFileList();
                                    List<String> listBig = entity.getFileList_L();
                                    if (listSmall != null && !listSmall.isEmpty()) {
                                        ArrayList<PreviewObj> previews = new ArrayList<PreviewObj>();
                                        for (int i = 0; i < listSmall.size(); i++) {
                                            PreviewObj po = new PreviewObj();
                                            po.setImgUrl(listSmall.get(i));
                                            po.setLocal(false);
                                            previews.add(po);
                                        }
                                        ArrayList<PreviewObj> previews_large = new ArrayList<PreviewObj>();
                                        for (int i = 0; i < listBig.size(); i++) {
                                            PreviewObj po = new PreviewObj();
                                            po.setImgUrl(listBig.get(i));
                                            po.setLocal(false);
                                            previews_large.add(po);
                                        }
                                        // The Activity cast follows the same rule as the other
                                        // pager launches: mContext must be an Activity.
                                        Activity activity = (Activity) mContext;
                                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                                        intent.putExtra("type", entity.getSourcetype() + "");
                                        intent.putExtra("id", entity.getAcskey());
                                        intent.putExtra("index", finalI);
                                        intent.putExtra("data", previews);
                                        intent.putExtra("data_L", previews_large);
                                        mContext.startActivity(intent);
                                        activity.overridePendingTransition(R.anim.zoomin, 0);
                                    }

                                }

                            });

                        }
                    }
                } else {

                    // With no files, every slot and all three rows are hidden.
                    for (int i = 0; i < view; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                    holder.myOneManyPictures.setVisibility(View.GONE);
                    holder.myTwoManyPictures.setVisibility(View.GONE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                }

                // A tap on the item body opens the detail page with the same ShareObj rules as the
                // comment button, so the file list must not be empty here.
                holder.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareType(4);
                        shareObj.setImageUrl(entity.getFileList().get(0));
                        shareObj.setContent(entity.getContent());
                        if (entity.getContent().length() >= 22) {
                            shareObj.setTitle(entity.getContent().substring(0, 20));
                        } else {
                            shareObj.setTitle(entity.getContent());
                        }
                        UiHelper.toNewDetailActivityWithSourceUid(mContext, entity.getSourcetype() + "", entity.getAcskey(), entity.getUid(), shareObj);
                    }
                });
            } else {
                // Each bind resets the cover to shown, the loading view to hidden and the play
                // icon to shown.
                holder.iv_bg.setVisibility(View.VISIBLE);
                holder.loading.setVisibility(View.GONE);
                holder.play.setVisibility(View.VISIBLE);
                holder.loading.setImageResource(R.drawable.loading_anim);
                // The info listener below starts and stops this same drawable; the cast needs
                // loading_anim to be an animation-list drawable.
                final AnimationDrawable gifFromResource = (AnimationDrawable) holder.loading.getDrawable();
                // The time, the view count and the content each open the detail page with the same
                // ShareObj rules.
                holder.tv_sq_info_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareType(4);
                        shareObj.setImageUrl(entity.getFileList().get(0));
                        shareObj.setContent(entity.getContent());
                        if (entity.getContent().length() >= 22) {
                            shareObj.setTitle(entity.getContent().substring(0, 20));
                        } else {
                            shareObj.setTitle(entity.getContent());
                        }
                        UiHelper.toNewDetailActivityWithSourceUid(mContext, entity.getSourcetype() + "", entity.getAcskey(), entity.getUid(), shareObj);
                    }
                });
                holder.tv_sq_info_vivenum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareType(4);
                        shareObj.setImageUrl(entity.getFileList().get(0));
                        shareObj.setContent(entity.getContent());
                        if (entity.getContent().length() >= 22) {
                            shareObj.setTitle(entity.getContent().substring(0, 20));
                        } else {
                            shareObj.setTitle(entity.getContent());
                        }
                        UiHelper.toNewDetailActivityWithSourceUid(mContext, entity.getSourcetype() + "", entity.getAcskey(), entity.getUid(), shareObj);
                    }
                });
                holder.tv_sq_info_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareObj shareObj = new ShareObj();
                        shareObj.setShareType(4);
                        shareObj.setImageUrl(entity.getFileList().get(0));
                        shareObj.setContent(entity.getContent());
                        if (entity.getContent().length() >= 22) {
                            shareObj.setTitle(entity.getContent().substring(0, 20));
                        } else {
                            shareObj.setTitle(entity.getContent());
                        }
                        UiHelper.toNewDetailActivityWithSourceUid(mContext, entity.getSourcetype() + "", entity.getAcskey(), entity.getUid(), shareObj);
                    }
                });
                holder.tv_sq_info_comnum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


                // File 1 is the video address and file 0 the cover image, so a video entry needs
                // at least two files.
                Uri uri = Uri.parse(entity.getFileList().get(1));
                // The start of buffering shows the loading view and starts its animation. The end
                // of buffering, or any other info code, hides it and stops it. Returning false
                // reports the info as not handled.
                holder.videoplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            //缓冲中
                            holder.loading.setVisibility(View.VISIBLE);
                            gifFromResource.start();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            //缓冲完毕，继续播放
                            holder.loading.setVisibility(View.GONE);
                            gifFromResource.stop();

                        } else {
                            holder.loading.setVisibility(View.GONE);
                            gifFromResource.stop();
                        }
                        return false;
                    }

                });
                // When playback completes, the play icon comes back while the cover stays hidden.
                holder.videoplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.play.setVisibility(View.VISIBLE);
                    }
                });

                ImageLoader.getInstance().displayImage(entity.getFileList().get(0), holder.iv_bg, mGridOptions);
                // onPlay hides both the play icon and the cover; onPause shows only the play icon
                // again.
                holder.videoplayer.setPlayPauseListener(new ListenPlayVideoView.PlayPauseListener() {
                    @Override
                    public void onPlay() {
                        holder.play.setVisibility(View.GONE);
                        holder.iv_bg.setVisibility(View.GONE);

                    }

                    @Override
                    public void onPause() {
                        holder.play.setVisibility(View.VISIBLE);
                    }
                });
                View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                    // toggles playback on touch
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Posts an EventBar with code "pause" before starting, so subscribers hear
                        // of it before playback begins. Returning false leaves the touch
                        // unconsumed, so the video view's own touch handling still runs.
                        if (holder.videoplayer.isPlaying()) {
                            holder.videoplayer.pause();
                        } else {
                            EventBus.getDefault().post(new EventBar("pause"));
                            holder.videoplayer.start();
                        }
                        return false;
                    }
                };
                holder.videoplayer.setOnTouchListener(onTouchListener);
                // The URI is set last, after every listener is attached.
                holder.videoplayer.setVideoURI(uri);

            }
        }
    }

    /**
     * Looks up only the child views of the layout its viewType names, and fields for other layouts
     * stay null. Binding code must therefore touch only the fields that match the row type; a
     * header holder looks up no views at all.
     */
    static class SquareViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_sq_info_nickname;
        private TextView tv_sq_info_time;
        private TextView tv_sq_info_vivenum;
        private TextView tv_sq_info_content;
        private TextView tv_sq_info_comnum;
        private TextView tv_sq_info_pranum;
        private ImageView iv_sq_info_tag;
        private CircleAvatarView cav_sq_info_hrader;
        /**
         * The array sizes are fixed: 9 grid slots, 3 comment lines and 20 bar labels. The bar code
         * loops over all 20 labels, so the float layout must contain each of them.
         */
        private ImageView[] grid_image = new ImageView[9];
        private TextView[] comment = new TextView[3];
        private TextView[] tv_bars = new TextView[20];
        private RelativeLayout rl_detail_share, rl_detail_comment, rl_detail_good;
        private LinearLayout myOneManyPictures;
        private LinearLayout myTwoManyPictures;
        private LinearLayout myThreeManyPictures;
        private ImageView iv_only;
        private ListenPlayVideoView videoplayer;
        private GifImageView loading;
        private ImageView iv_bg;
        private ImageView play;
        private ObservableScrollView hsv_bar;
        private LinearLayout ll_item;


        /**
         * The video and image branches look up the same shared row views. The video branch adds
         * the player, loading view, play icon and cover; the image branch adds the three row
         * layouts, the nine grid slots and iv_only.
         */
        public SquareViewHolder(View view, int viewType) {
            super(view);
            if (viewType == R.layout.list_item_new_square_video) {
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                cav_sq_info_hrader = (CircleAvatarView) view.findViewById(R.id.cav_sq_info_hrader);
                tv_sq_info_nickname = (TextView) view.findViewById(R.id.tv_sq_info_nickname);
                tv_sq_info_time = (TextView) view.findViewById(R.id.tv_sq_info_time);
                tv_sq_info_vivenum = (TextView) view.findViewById(R.id.tv_sq_info_vivenum);
                tv_sq_info_content = (TextView) view.findViewById(R.id.tv_sq_info_content);
                tv_sq_info_comnum = (TextView) view.findViewById(R.id.tv_sq_info_comnum);
                tv_sq_info_pranum = (TextView) view.findViewById(R.id.tv_sq_info_pranum);
                comment[0] = (TextView) view.findViewById(R.id.iv_sq_info_comment0);
                comment[1] = (TextView) view.findViewById(R.id.iv_sq_info_comment1);
                comment[2] = (TextView) view.findViewById(R.id.iv_sq_info_comment2);
                rl_detail_share = (RelativeLayout) view.findViewById(R.id.rl_detail_share);
                rl_detail_comment = (RelativeLayout) view.findViewById(R.id.rl_detail_comment);
                rl_detail_good = (RelativeLayout) view.findViewById(R.id.rl_detail_good);
                iv_sq_info_tag = (ImageView) view.findViewById(R.id.iv_sq_info_tag);
                videoplayer = (ListenPlayVideoView) view.findViewById(R.id.videoplayer);
                loading = (GifImageView) view.findViewById(R.id.gif_loading);
                play = (ImageView) view.findViewById(R.id.iv_play);
                iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            } else if (viewType == R.layout.list_item_new_square_image) {
                ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                cav_sq_info_hrader = (CircleAvatarView) view.findViewById(R.id.cav_sq_info_hrader);
                tv_sq_info_nickname = (TextView) view.findViewById(R.id.tv_sq_info_nickname);
                tv_sq_info_time = (TextView) view.findViewById(R.id.tv_sq_info_time);
                tv_sq_info_vivenum = (TextView) view.findViewById(R.id.tv_sq_info_vivenum);
                tv_sq_info_content = (TextView) view.findViewById(R.id.tv_sq_info_content);
                tv_sq_info_comnum = (TextView) view.findViewById(R.id.tv_sq_info_comnum);
                tv_sq_info_pranum = (TextView) view.findViewById(R.id.tv_sq_info_pranum);
                comment[0] = (TextView) view.findViewById(R.id.iv_sq_info_comment0);
                comment[1] = (TextView) view.findViewById(R.id.iv_sq_info_comment1);
                comment[2] = (TextView) view.findViewById(R.id.iv_sq_info_comment2);
                rl_detail_share = (RelativeLayout) view.findViewById(R.id.rl_detail_share);
                rl_detail_comment = (RelativeLayout) view.findViewById(R.id.rl_detail_comment);
                rl_detail_good = (RelativeLayout) view.findViewById(R.id.rl_detail_good);
                iv_sq_info_tag = (ImageView) view.findViewById(R.id.iv_sq_info_tag);
                myOneManyPictures = (LinearLayout) view.findViewById(R.id.ll_many_pictures);
                myTwoManyPictures = (LinearLayout) view.findViewById(R.id.ll_two_many_pictures);
                myThreeManyPictures = (LinearLayout) view.findViewById(R.id.ll_three_many_pictures);
                grid_image[0] = (ImageView) view.findViewById(R.id.ImageView_Grad0);
                grid_image[1] = (ImageView) view.findViewById(R.id.ImageView_Grad1);
                grid_image[2] = (ImageView) view.findViewById(R.id.ImageView_Grad2);
                grid_image[3] = (ImageView) view.findViewById(R.id.ImageView_Grad3);
                grid_image[4] = (ImageView) view.findViewById(R.id.ImageView_Grad4);
                grid_image[5] = (ImageView) view.findViewById(R.id.ImageView_Grad5);
                grid_image[6] = (ImageView) view.findViewById(R.id.ImageView_Grad6);
                grid_image[7] = (ImageView) view.findViewById(R.id.ImageView_Grad7);
                grid_image[8] = (ImageView) view.findViewById(R.id.ImageView_Grad8);
                iv_only = (ImageView) view.findViewById(R.id.iv_only);
            } else if (viewType == R.layout.layout_float) {
                tv_bars[0] = (TextView) view.findViewById(R.id.tv_bar_0);
                tv_bars[1] = (TextView) view.findViewById(R.id.tv_bar_1);
                tv_bars[2] = (TextView) view.findViewById(R.id.tv_bar_2);
                tv_bars[3] = (TextView) view.findViewById(R.id.tv_bar_3);
                tv_bars[4] = (TextView) view.findViewById(R.id.tv_bar_4);
                tv_bars[5] = (TextView) view.findViewById(R.id.tv_bar_5);
                tv_bars[6] = (TextView) view.findViewById(R.id.tv_bar_6);
                tv_bars[7] = (TextView) view.findViewById(R.id.tv_bar_7);
                tv_bars[8] = (TextView) view.findViewById(R.id.tv_bar_8);
                tv_bars[9] = (TextView) view.findViewById(R.id.tv_bar_9);
                tv_bars[10] = (TextView) view.findViewById(R.id.tv_bar_10);
                tv_bars[11] = (TextView) view.findViewById(R.id.tv_bar_11);
                tv_bars[12] = (TextView) view.findViewById(R.id.tv_bar_12);
                tv_bars[13] = (TextView) view.findViewById(R.id.tv_bar_13);
                tv_bars[14] = (TextView) view.findViewById(R.id.tv_bar_14);
                tv_bars[15] = (TextView) view.findViewById(R.id.tv_bar_15);
                tv_bars[16] = (TextView) view.findViewById(R.id.tv_bar_16);
                tv_bars[17] = (TextView) view.findViewById(R.id.tv_bar_17);
                tv_bars[18] = (TextView) view.findViewById(R.id.tv_bar_18);
                tv_bars[19] = (TextView) view.findViewById(R.id.tv_bar_19);
                hsv_bar = (ObservableScrollView) view.findViewById(R.id.hsv_bar);
            }
        }
    }


}
