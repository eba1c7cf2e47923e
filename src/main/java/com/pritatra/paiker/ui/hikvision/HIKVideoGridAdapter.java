/*
 * Backs a grid of event video clips. Each cell loads a thumbnail from the device over HTTP with
 * Universal Image Loader. Tapping the thumbnail or the play icon posts an HIKDialogEvent on the
 * default EventBus carrying that clip's file name. The clip list is passed in at construction and
 * read by getCount, getItem and getView, and every cell reuses the DisplayImageOptions built once
 * in the constructor. saveThumnail is a separate helper that writes a drawable's bitmap as a JPEG
 * under external storage.
 */
package com.pritatra.paiker.ui.hikvision;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HIKFileEntity;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HIKVideoGridAdapter extends BaseAdapter {
    Context context;
    /**
     * Clips shown by this grid, in display order. The list is held by reference, so changes the
     * caller makes show up on the next rebind. It may be null, which getCount treats as empty.
     */
    ArrayList<HIKFileEntity.ListingBean> daymp4data;
    private DisplayImageOptions options = null;
    private int msg_id;

    public HIKVideoGridAdapter(Context context, ArrayList<HIKFileEntity.ListingBean> daymp4data) {
        this.context = context;
        this.daymp4data = daymp4data;
        // One options object serves all cells. Images are cached in memory and on disk, decoded as
        // RGB_565 and scaled to the exact view size, and the banner drawable is shown when the URI
        // is empty or loading fails.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner)
                .resetViewBeforeLoading(false)  // default
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid can be attached before data arrives.
        return daymp4data == null ? 0 : daymp4data.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here; the grid only asks for positions below getCount, so a null
        // list never reaches this through the grid.
        return daymp4data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        VideoViewHolder holder = null;
        // Child views are inflated and looked up only for a fresh cell; recycled cells carry their
        // holder in the view tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_video_item,
                    null);
            holder = new VideoViewHolder();
            holder.iv_video_item = (SquareShapeImageView) convertView.findViewById(R.id.iv_video_item);
            holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
            holder.tv_video_date = (TextView) convertView.findViewById(R.id.tv_video_date);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // Listeners are reassigned on every bind, so a recycled cell reports the position it now
        // shows rather than the one it was created for.
        holder.iv_video_item.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both tap targets post the same event: code 1289 plus the clip's file name.
                EventBus.getDefault().post(new HIKDialogEvent(1289,daymp4data.get(position).getName()));
            }
        });
        holder.iv_play_video.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new HIKDialogEvent(1289,daymp4data.get(position).getName()));
            }
        });
        HIKFileEntity.ListingBean data =  (HIKFileEntity.ListingBean) getItem(position);
        // The thumbnail name comes from the clip name with every "mp4" swapped for "thm", e.g.
        // "EV_0001.mp4" becomes "EV_0001.thm".
        String title = data.getName();
        // The date label is always hidden in this grid.
        holder.tv_video_date.setVisibility(View.GONE);
        // The device serves a .thm thumbnail next to each .mp4 file; these are the event clips
        ImageLoader.getInstance().displayImage(HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/EVENT/" + title.replace("mp4", "thm"), holder.iv_video_item, options);
        return convertView;
    }

    /**
     * Caches a cell's child views so findViewById runs once per inflated cell.
     */
    class VideoViewHolder {
        public SquareShapeImageView iv_video_item;
        public ImageView iv_play_video;
        public TextView tv_video_date;
        public ProgressBar progress;
    }

    /**
     * Saves the drawable's bitmap as a full-quality JPEG named filename in the jtpk/image folder
     * on external storage, creating the folder first. An existing file with that name is left
     * untouched. Open failures are only printed, and the stream is flushed and closed in finally
     * whether or not compress ran.
     */
    public void saveThumnail(BitmapDrawable drawable, String filename) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";
        File fileFolder = new File(rootPath);
        if(!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
            fileFolder.mkdirs();
        }
        File file = new File(rootPath + filename);
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                Bitmap bitmap = drawable.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
