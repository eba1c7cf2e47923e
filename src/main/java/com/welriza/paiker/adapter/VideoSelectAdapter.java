/*
 * Fills a grid with one thumbnail per selected video path, setting each cell's height to a quarter
 * of AppSession.Wid. Thumbnails are pulled from the video file itself while binding. If that
 * throws, the cell falls back to a default image.
 */
package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.PicSelectObj;
import com.welriza.paiker.util.PreferencesUtil;

import java.util.ArrayList;

public class VideoSelectAdapter extends BaseListAdapter<PicSelectObj> {

    public VideoSelectAdapter(Context context, ArrayList<PicSelectObj> list) {
        super(context, list, -1);
        PreferencesUtil.getTotalScreen(context);
    }

    private class ViewHolder {
        private ImageView iv_pic;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View v, ViewGroup parent) {

        final ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.gv_item_video_select, null);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        ViewGroup.LayoutParams lp_view = holder.iv_pic.getLayoutParams();
        // Uses a quarter of the stored width; for example, 1080 gives a height of 270 pixels.
        lp_view.height = AppSession.Wid / 4;
        holder.iv_pic.setLayoutParams(lp_view);

        PicSelectObj list = mList.get(position);

        try {
            // With no arguments, getFrameAtTime returns a representative frame. A bad path or an
            // unreadable file throws and lands in the catch, which sets the default drawable so
            // the cell does not keep another video's thumbnail.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(list.getPath());
            holder.iv_pic.setImageBitmap(media.getFrameAtTime());
        } catch (Exception e) {
            e.printStackTrace();
            holder.iv_pic.setImageResource(R.drawable.default_1080_1080);
        }

        return v;
    }

}
