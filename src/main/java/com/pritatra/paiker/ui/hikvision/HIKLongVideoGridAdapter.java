/*
 * Grid adapter for the recorded videos of a single group, one cell per ListingBean. Each cell
 * loads its thumbnail from the recorder over HTTP with Universal Image Loader, taking the video
 * name with "mp4" replaced by "thm". Tapping the image or the play icon posts HIKDialogEvent type
 * 1288 on EventBus, which HIKDeviceFileActivity turns into its preview-or-download dialog for the
 * DCIM folder. saveThumnail writes a drawable as a JPEG into the app's image folder on external
 * storage.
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

public class HIKLongVideoGridAdapter extends BaseAdapter {

    Context context;

    /**
     * List owned by the caller; a null list is allowed and shows as an empty grid.
     */
    ArrayList<HIKFileEntity.ListingBean> daymp4data;


    /**
     * Thumbnails are cached in memory and on disk, decoded as RGB_565, and fall back to ic_banner
     * when the URL is empty or loading fails.
     */
    private DisplayImageOptions options;
    public HIKLongVideoGridAdapter(Context context, ArrayList<HIKFileEntity.ListingBean> daymp4data) {
        options = null;
        this.context = context;
        this.daymp4data = daymp4data;
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner).resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(new BitmapFactory.Options())
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
    }

    @Override
    public int getCount() {
        // Null-safe count; getItem does no such check, but the grid asks only for positions below
        // this count.
        return daymp4data==null?0:daymp4data.size();
    }

    @Override
    public Object getItem(int position) {
        return daymp4data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if(convertView==null){
            convertView = View.inflate(context, R.layout.gridview_video_item,null);
            holder = new VideoViewHolder();
            holder.iv_video_item = (SquareShapeImageView) convertView.findViewById(R.id.iv_video_item);
            holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
            holder.tv_video_date = (TextView) convertView.findViewById(R.id.tv_video_date);
            convertView.setTag(holder);
        }else{
            holder = (VideoViewHolder) convertView.getTag();
        }
        HIKFileEntity.ListingBean item = (HIKFileEntity.ListingBean) getItem(position);
        String title = item.getName();

        // The date label is hidden in every cell.
        holder.tv_video_date.setVisibility(View.GONE);

        holder.iv_video_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1288 makes the activity build the DCIM URL for both preview and download.
                EventBus.getDefault().post(new HIKDialogEvent(1288, daymp4data.get(position).getName()));
            }
        });


        holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HIKDialogEvent(1288, daymp4data.get(position).getName()));
            }
        });

        // Replaces every "mp4" in the name, not only the extension: "clip.mp4" gives "clip.thm".
        ImageLoader.getInstance().displayImage(HostConfig.HIK_HTTP + "/SMCAR/DOWNLOAD/mnt/mmc01/DCIM/"+title.replace("mp4","thm"), holder.iv_video_item, options);

        return convertView;
    }
    /**
     * Does nothing if a file with this name already exists, so an existing thumbnail is never
     * overwritten. Otherwise it creates the folder if needed and compresses the bitmap as a JPEG
     * at quality 100.
     */
    public void saveThumnail(BitmapDrawable drawable,String filename) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";
        File fileFolder = new File(rootPath);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        File file = new File(rootPath + filename);
        if(!file.exists()){
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                Bitmap bitmap = drawable.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is flushed and closed in finally, so it is released even when
                // compress fails; an IOException from closing is only printed.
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


    /**
     * Holds the cell's views so getView skips findViewById when a converted view is reused.
     */
    class VideoViewHolder {
        public TextView tv_video_date;
        public ImageView iv_play_video;
        public SquareShapeImageView iv_video_item;
        public ProgressBar progress;

    }
}
