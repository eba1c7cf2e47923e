/*
 * Fills a grid with one day's recorder videos. Each cell loads a remote thumbnail from
 * BASE_BIG_VIDEO_URL plus the item title and shows the duration formatted from seconds. Tapping
 * the thumbnail or the play icon posts a RecordDownloadEventbus with type 1 and the item's pos,
 * which whatever subscriber handles it receives. For items with status 2, the drawable the cell
 * holds at bind time is saved once as a JPEG thumbnail in the image folder.
 */
package com.pritatra.paiker.ui.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.utils.DateUtil;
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

/**
 * 记录仪视频列表
 * 显示同一天的视频
 */
public class LinkVideoGridAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, so later changes the caller makes to the list show
     * up here.
     */
    ArrayList<LinkVideo.mp4data> daymp4data;
    Context context;
    public LinkVideoGridAdapter(Context context,ArrayList<LinkVideo.mp4data> daymp4data) {
        this.context = context;
        this.daymp4data = daymp4data;
    }
    @Override
    public int getCount() {
        return daymp4data == null ? 0 : daymp4data.size();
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
        // A new view is inflated only when none is recycled, and recycled views reuse their tagged
        // holder.
        if (convertView==null){
            convertView = View.inflate(context,R.layout.gridview_video_item,null);
            holder = new VideoViewHolder();
            holder.iv_video_item = (SquareShapeImageView) convertView.findViewById(R.id.iv_video_item);
            holder.iv_play_video = (ImageView) convertView.findViewById(R.id.iv_play_video);
            holder.tv_video_date = (TextView) convertView.findViewById(R.id.tv_video_date);
            convertView.setTag(holder);
        }else {
            holder= (VideoViewHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind so a recycled cell posts the position it now
        // shows. Both listeners post the same event.
        holder.iv_video_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecordDownloadEventbus(1,daymp4data.get(position).pos));
            }
        });
        holder.iv_play_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RecordDownloadEventbus(1,daymp4data.get(position).pos));
            }
        });

        LinkVideo.mp4data mp4dd = (LinkVideo.mp4data) getItem(position);
        String title = mp4dd.title;
        // duration must be a decimal string of seconds, and a non-numeric value throws
        // NumberFormatException.
        holder.tv_video_date.setText(DateUtil.transTimeBySec(Long.parseLong(daymp4data.get(position).duration)));
        final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/jtpk/video/"+daymp4data.get(position).filename.replace("_","")+".mp4";
        File file = new File(sdPath);

        // options is already built here: instance initializers run before the constructor body,
        // even though this one is declared further down.
        ImageLoader.getInstance().displayImage(ApiConstants.BASE_BIG_VIDEO_URL+title, holder.iv_video_item,options);//显示网络图片
        if (daymp4data.get(position).status==2){
            // Saves whatever drawable the view holds at this moment, and the cast assumes it is a
            // BitmapDrawable.
            Drawable drawable = holder.iv_video_item.getDrawable();
            if (drawable!=null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // "<filename without underscores>.mp4.jpg" matches the thumbnail name
                // DrivingModeActivity derives for the same clip.
                saveThumnail(bitmapDrawable,daymp4data.get(position).filename.replace("_","")+".mp4.jpg");
            }
        }

        return convertView;
    }
    class VideoViewHolder {
        public SquareShapeImageView iv_video_item;
        public ImageView iv_play_video;
        public ProgressBar progress;
        public TextView tv_video_date;
    }


    /**
     * Empty or failed loads fall back to ic_banner. Images are cached in memory and on disk, and
     * RGB_565 uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = null;
    {
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the image folder. It does nothing if the file
     * already exists or if the name resolves outside that folder.
     */
    public void saveThumnail(BitmapDrawable bitmapDrawable,String filename){
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/jtpk/image/";
        File folder = new File(rootPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(rootPath+filename);
        try {
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!file.exists()){
            FileOutputStream fos=null;
            try {
                fos = new FileOutputStream(file);
                Bitmap bitmap=bitmapDrawable.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally {
                // The stream is flushed and closed even when compression fails partway.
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
