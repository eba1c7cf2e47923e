/*
 * Feeds a RecyclerView with a user's posts, drawing each NewMainItemEntity either as an image post
 * with a grid of up to nine pictures or as a video post with an inline player. getItemViewType
 * returns a layout resource id, and onCreateViewHolder inflates that id directly. SquareViewHolder
 * then looks up only the views that layout contains, so the view-type value, the inflated layout
 * and the filled holder fields must stay in step. onBindViewHolder fills the shared header, text
 * and tag line, then wires per-type listeners that open the poster's page, a photo pager, a detail
 * page, or start and pause playback. Data arrives through setData, grows through addData and is
 * emptied by cleanData, and each of these refreshes the whole list.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.ui.UiHelper;
import com.pritatra.paiker.ui.main.PhotoPagerActivity;
import com.pritatra.paiker.utils.ListenPlayVideoView;
import com.pritatra.paiker.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NewUserInfoAdapter extends RecyclerView.Adapter<NewUserInfoAdapter.SquareViewHolder> implements View.OnClickListener{
    private List<NewMainItemEntity> mDataList;
    private Context mContext;
    private DisplayImageOptions mAvatarOptions;
    private DisplayImageOptions mGridOptions;
    private DisplayImageOptions mOptions;

    public NewUserInfoAdapter(Context context) {
        mContext = context;
        // Both option sets show the same placeholder while loading, on failure and for an empty
        // URI, and cache results in memory and on disk; avatars and grid pictures differ only in
        // the placeholder drawable.
        mAvatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_avatar).showImageOnFail(R.drawable.ic_default_avatar).showImageOnLoading(R.drawable.ic_default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
        mGridOptions=new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_grid).showImageOnFail(R.drawable.ic_default_grid).showImageOnLoading(R.drawable.ic_default_grid).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addData and cleanData calls
     * change that list too.
     */
    public void setData(List<NewMainItemEntity> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given by setData, so setData must have been called with a mutable,
     * non-null list first.
     */
    public void addData(List<NewMainItemEntity> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears the stored list in place; when it is null or already empty nothing is cleared and no
     * refresh is sent.
     */
    public void cleanData() {
        if (mDataList != null && mDataList.size() > 0) {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id itself is the view type: filetype "1" selects the image layout and any
        // other value the video layout. onCreateViewHolder and SquareViewHolder depend on
        // receiving exactly these ids.
        return mDataList.get(position).getFiletype().equals("1") ? R.layout.list_item_new_userinfo_image : R.layout.list_item_new_userinfo_video;
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(viewType, null);
        // The view type is passed on so the holder knows which set of child views to look up.
        SquareViewHolder viewHolder = new SquareViewHolder(view, viewType);
        return viewHolder;
    }
    /**
     * The avatar and nickname views both carry the poster's uid as their tag, set during binding,
     * and either one opens that user's page; other view ids do nothing.
     */
    @Override
    public void onClick(View v) {
              String uid = (String)v.getTag();
                switch (v.getId()){
                    case R.id.cav_sq_info_hrader:
                        UiHelper.toUserInfoActivity(mContext, uid);
                        break;
                    case R.id.tv_sq_info_nickname:
                        UiHelper.toUserInfoActivity(mContext, uid);
                        break;
                    default:
                        break;
                }
    }
        @Override
    public void onBindViewHolder(final SquareViewHolder holder, int position) {
        // A recycled holder comes back through here for each new position, so the texts, tags and
        // click handlers set below are overwritten with the current entity's.
        final NewMainItemEntity entity = mDataList.get(position);
        holder.tv_sq_info_nickname.setText(entity.getNickname());
        ImageLoader.getInstance().displayImage(entity.getAvatar(), holder.cav_sq_info_hrader, mAvatarOptions);
        holder.tv_sq_info_time.setText(entity.getDate());
        holder.tv_sq_info_vivenum.setText(entity.getBrowsenum());
        holder.tv_sq_info_content.setText(entity.getContent());
        holder.tv_sq_info_nickname.setTag(entity.getUid());
        holder.tv_sq_info_nickname.setOnClickListener(this);
        holder.cav_sq_info_hrader.setTag(entity.getUid());
        holder.cav_sq_info_hrader.setOnClickListener(this);
        List<String> tags=entity.getTabList();
        // A null or empty tag list hides the tag line. Otherwise each tag is wrapped as #tag# plus
        // a space, e.g. [travel, food] gives "#travel# #food# ".
        if(tags==null ||tags.size()==0){
            holder.iv_sq_info_tag.setVisibility(View.GONE);
        }else {
            String tag="";
            for (int i=0;i<tags.size();i++){
                tag=tag+"#"+tags.get(i)+"# ";
            }
            holder.iv_sq_info_tag.setText(tag);
            holder.iv_sq_info_tag.setVisibility(View.VISIBLE);
        }
        // Image posts choose grid rows by picture count: 1 to 3 show myOneManyPictures, 4 to 6
        // myTwoManyPictures and 7 to 9 myThreeManyPictures. Cells past the count are hidden so a
        // recycled holder does not keep pictures from an earlier item.
        if (entity.getFiletype().equals("1")) {
            // length is the fixed cell count of grid_image, nine, used to hide every cell above
            // the picture count.
            int length = holder.grid_image.length;
            if (entity.getFileList() != null && entity.getFileList().size() > 0) {
                int length1 = entity.getFileList().size();
                // One picture: the first row stays visible, the other rows are hidden, and cells 1
                // to 8 are hidden, leaving only cell 0.
                if (length1 == 1) {
                    holder.myOneManyPictures.setVisibility(View.VISIBLE);
                    holder.myTwoManyPictures.setVisibility(View.GONE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    holder.grid_image[1].setVisibility(View.GONE);
                    holder.grid_image[2].setVisibility(View.GONE);
                    for (int i = 3; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 2) {
                    holder.myOneManyPictures.setVisibility(View.VISIBLE);
                    holder.myTwoManyPictures.setVisibility(View.GONE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    holder.grid_image[2].setVisibility(View.GONE);
                    for (int i = 3; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 3) {
                    holder.myOneManyPictures.setVisibility(View.VISIBLE);
                    holder.myTwoManyPictures.setVisibility(View.GONE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    for (int i = 3; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 4) {
                    holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    holder.grid_image[4].setVisibility(View.GONE);
                    holder.grid_image[5].setVisibility(View.GONE);
                    for (int i = 6; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 5) {
                    holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    holder.grid_image[5].setVisibility(View.GONE);
                    for (int i = 6; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 6) {
                    holder.myTwoManyPictures.setVisibility(View.VISIBLE);
                    holder.myThreeManyPictures.setVisibility(View.GONE);
                    for (int i = 6; i < length; i++) {
                        holder.grid_image[i].setVisibility(View.GONE);
                    }
                } else if (length1 == 7) {
                    holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                    holder.grid_image[7].setVisibility(View.GONE);
                    holder.grid_image[8].setVisibility(View.GONE);
                } else if (length1 == 8) {
                    holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                    holder.grid_image[8].setVisibility(View.GONE);
                }
                // Nine pictures fill all nine cells, so nothing is hidden and only the third row
                // is switched on.
                if (length1 == 9) {
                    holder.myThreeManyPictures.setVisibility(View.VISIBLE);
                }
                // Shows the first length1 cells and loads each from the matching URL in the file
                // list.
                for (int i = 0; i < length1; i++) {
                    holder.grid_image[i].setVisibility(View.VISIBLE);
                    String url=entity.getFileList().get(i);
                    ImageLoader.getInstance().displayImage(url, holder.grid_image[i], mGridOptions);
                }
            } else {
                for (int i = 0; i < length; i++) {
                    holder.grid_image[i].setVisibility(View.GONE);
                }
                holder.myOneManyPictures.setVisibility(View.GONE);
                holder.myTwoManyPictures.setVisibility(View.GONE);
                holder.myThreeManyPictures.setVisibility(View.GONE);
            }
            // Shows and loads each picture cell and gives it a click handler. finalI copies the
            // loop index because the anonymous listener can only capture effectively final locals.
            for (int i = 0; entity.getFileList() != null && i < entity.getFileList().size(); i++) {
                holder.grid_image[i].setVisibility(View.VISIBLE);
                String url=entity.getFileList().get(i);
                ImageLoader.getInstance().displayImage(url, holder.grid_image[i],mGridOptions);
                final int finalI = i;
                holder.grid_image[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens PhotoPagerActivity at the tapped picture. The file list and the
                        // getFileList_L list are each wrapped as non-local PreviewObj lists and
                        // passed as data and data_L, along with type "1", the acskey and the
                        // tapped cell's index.
                        List<String> list = entity.getFileList();
                        List<String> list_L = entity.getFileList_L();
                        if (list != null && !list.isEmpty()) {
                            ArrayList<PreviewObj> objs = new ArrayList<PreviewObj>();
                            for (int i = 0; i < list.size(); i++) {
                                PreviewObj obj = new PreviewObj();
                                obj.setImgUrl(list.get(i));
                                obj.setLocal(false);
                                objs.add(obj);
                            }
                            ArrayList<PreviewObj> objs_L = new ArrayList<PreviewObj>();
                            for (int i = 0; i < list_L.size(); i++) {
                                PreviewObj obj = new PreviewObj();
                                obj.setImgUrl(list_L.get(i));
                                obj.setLocal(false);
                                objs_L.add(obj);
                            }
                            // The context must be an Activity, since it is cast to one to apply
                            // the zoom-in transition after starting the pager.
                            Activity activity = (Activity) mContext;
                            Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("id", entity.getAcskey());
                            intent.putExtra("index", finalI);
                            intent.putExtra("data", objs);
                            intent.putExtra("data_L",objs_L);
                            mContext.startActivity(intent);
                            activity.overridePendingTransition(R.anim.zoomin, 0);
                        }
                    }
                });
            }
            // Tapping the item body opens the detail page with a share object whose image is the
            // first file. Its title is the content cut to 20 characters when the content is 22 or
            // longer, e.g. 25 characters become 20, while 21 stay whole.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj share=new ShareObj();
                    share.setShareType(4);
                    share.setImageUrl(entity.getFileList().get(0));
                    share.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        share.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        share.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, "1",entity.getAcskey(), entity.getUid(),share);
                }
            });
        } else {
            // Video posts attach the same detail-page handler to the time, view count, content and
            // tag views instead of the item body, with the first file as the share image and the
            // same title rule.
            holder.tv_sq_info_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj share=new ShareObj();
                    share.setShareType(4);
                    share.setImageUrl(entity.getFileList().get(0));
                    share.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        share.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        share.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, "1",entity.getAcskey(), entity.getUid(),share);
                }
            });
            holder.tv_sq_info_vivenum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj share=new ShareObj();
                    share.setShareType(4);
                    share.setImageUrl(entity.getFileList().get(0));
                    share.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        share.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        share.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, "1",entity.getAcskey(), entity.getUid(),share);
                }
            });
            holder.tv_sq_info_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj share=new ShareObj();
                    share.setShareType(4);
                    share.setImageUrl(entity.getFileList().get(0));
                    share.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        share.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        share.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, "1",entity.getAcskey(), entity.getUid(),share);
                }
            });
            holder.iv_sq_info_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareObj share=new ShareObj();
                    share.setShareType(4);
                    share.setImageUrl(entity.getFileList().get(0));
                    share.setContent(entity.getContent());
                    if (entity.getContent().length() >= 22) {
                        share.setTitle(entity.getContent().substring(0, 20));
                    } else {
                        share.setTitle(entity.getContent());
                    }
                    UiHelper.toNewDetailActivityWithSourceUid(mContext, "1",entity.getAcskey(), entity.getUid(),share);
                }
            });
            // In video posts the file list must hold at least two entries: the second is played as
            // the video, while the first serves as the share image.
            String video = entity.getFileList().get(1);
            Uri uri = Uri.parse(video);
            // The loading GIF shows from a buffering-start report until buffering ends, and any
            // other info code hides it. Returning false reports the event as not handled.
            holder.videoplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        holder.loading.setVisibility(View.VISIBLE);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        holder.loading.setVisibility(View.GONE);
                    } else
                        holder.loading.setVisibility(View.GONE);
                    return false;
                }
            });
            // The play icon reappears when playback completes or pauses and is hidden when
            // playback starts, as reported through ListenPlayVideoView's play and pause callbacks.
            holder.videoplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    holder.play.setVisibility(View.VISIBLE);
                }
            });
            holder.videoplayer.setPlayPauseListener(new ListenPlayVideoView.PlayPauseListener() {
                @Override
                public void onPlay() {
                    holder.play.setVisibility(View.GONE);
                }

                @Override
                public void onPause() {
                    holder.play.setVisibility(View.VISIBLE);
                }
            });
            // Switches between pause and start on each touch event it receives. Returning false
            // lets the touch carry on to the view's own handling.
            holder.videoplayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (holder.videoplayer.isPlaying()) {
                        holder.videoplayer.pause();
                    } else {
                        holder.videoplayer.start();
                    }
                    return false;
                }
            });
            // The URI is set last, after this item's listeners are in place on the player.
            holder.videoplayer.setVideoURI(uri);
        }
    }
    /**
     * Fields are filled only for the layout that matches the view type. The video layout leaves
     * the grid cells and row layouts null, and the image layout leaves the player, play icon and
     * loading GIF null, so binding must branch on the same filetype test.
     */
    static class SquareViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView cav_sq_info_hrader;
        private TextView comment[] = new TextView[3];//评论
        private TextView tv_sq_info_nickname;
        private TextView tv_sq_info_time;
        private TextView tv_sq_info_vivenum;
        private TextView tv_sq_info_content;
        private TextView iv_sq_info_tag;
        private LinearLayout ll_item;
        /**
         * Nine cells in the order ImageView_Grad0 to ImageView_Grad8; a picture's position in the
         * file list is used directly as its cell index.
         */
        private ImageView[] grid_image = new ImageView[9];
        private LinearLayout myOneManyPictures;
        private LinearLayout myTwoManyPictures;
        private LinearLayout myThreeManyPictures;
        private ListenPlayVideoView videoplayer;
        private ImageView play;
        private GifImageView loading;

        public SquareViewHolder(View itemView, int Type) {
            super(itemView);
            if (Type == R.layout.list_item_new_userinfo_video) {
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                cav_sq_info_hrader = (CircleAvatarView) itemView.findViewById(R.id.cav_sq_info_hrader);
                tv_sq_info_nickname = (TextView) itemView.findViewById(R.id.tv_sq_info_nickname);
                tv_sq_info_time = (TextView) itemView.findViewById(R.id.tv_sq_info_time);
                tv_sq_info_vivenum = (TextView) itemView.findViewById(R.id.tv_sq_info_vivenum);
                tv_sq_info_content = (TextView) itemView.findViewById(R.id.tv_sq_info_content);
                iv_sq_info_tag = (TextView) itemView.findViewById(R.id.iv_sq_info_tag);
                videoplayer=(ListenPlayVideoView)itemView.findViewById(R.id.videoplayer);
                loading=(GifImageView)itemView.findViewById(R.id.gif_loading);
                play=(ImageView)itemView.findViewById(R.id.iv_play);
            } else if (Type == R.layout.list_item_new_userinfo_image) {
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                cav_sq_info_hrader = (CircleAvatarView) itemView.findViewById(R.id.cav_sq_info_hrader);
                tv_sq_info_nickname = (TextView) itemView.findViewById(R.id.tv_sq_info_nickname);
                tv_sq_info_time = (TextView) itemView.findViewById(R.id.tv_sq_info_time);
                tv_sq_info_vivenum = (TextView) itemView.findViewById(R.id.tv_sq_info_vivenum);
                tv_sq_info_content = (TextView) itemView.findViewById(R.id.tv_sq_info_content);
                iv_sq_info_tag = (TextView) itemView.findViewById(R.id.iv_sq_info_tag);
                myOneManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_many_pictures);
                myTwoManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_two_many_pictures);
                myThreeManyPictures = (LinearLayout) itemView.findViewById(R.id.ll_three_many_pictures);
                grid_image[0] = (ImageView) itemView.findViewById(R.id.ImageView_Grad0);
                grid_image[1] = (ImageView) itemView.findViewById(R.id.ImageView_Grad1);
                grid_image[2] = (ImageView) itemView.findViewById(R.id.ImageView_Grad2);
                grid_image[3] = (ImageView) itemView.findViewById(R.id.ImageView_Grad3);
                grid_image[4] = (ImageView) itemView.findViewById(R.id.ImageView_Grad4);
                grid_image[5] = (ImageView) itemView.findViewById(R.id.ImageView_Grad5);
                grid_image[6] = (ImageView) itemView.findViewById(R.id.ImageView_Grad6);
                grid_image[7] = (ImageView) itemView.findViewById(R.id.ImageView_Grad7);
                grid_image[8] = (ImageView) itemView.findViewById(R.id.ImageView_Grad8);
            }
        }
    }
}
