/*
 * Lays out one group of locally recorded videos as a grid of thumbnails, and turns taps into
 * either selection changes or EventBus events. The caller sets the path list with setData; getView
 * then loads each thumbnail from a fixed folder and tags the image with its path. onClick reads
 * that tag back, turns it into a video path, and checks DeleteVideoList to choose what to do. When
 * that singleton is in selection mode, a tap toggles the row's marker and adds or removes the path
 * in its shared list. Otherwise a tap posts a "click" event, and a long press always posts
 * "select".
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.DeleteVideoList;
import com.pritatra.paiker.utils.ImageOptionUtils;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalVideoGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private List<String> mImgPathList;
    private boolean isSelect;
    private String videoPath;
    private String imgPath;
    View beforView = null;
    /**
     * Thumbnails are found here by file name: for an entry ending in "clip.mp4" the image is
     * loaded from this folder plus "clip.mp4.jpg".
     */
    String thumbNailPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jtpk/image/";

    public LocalVideoGridAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> ImgpathList) {
        mImgPathList = ImgpathList;

    }

    public void setSelect(boolean select) {
        isSelect = select;

    }


    @Override
    public int getCount() {
        // Before setData is called the grid reports zero cells instead of failing on the null
        // list.
        return mImgPathList == null ? 0 : mImgPathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookup run only for a new row; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_item, null);
            holder = new ViewHolder();
            holder.imageView = (SquareShapeImageView) convertView.findViewById(R.id.iv_myVideo_item);
            holder.mIvSelect = (ImageView) convertView.findViewById(R.id.iv_is_video_Select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The marker is hidden on every bind, so a recycled row never shows an earlier selection;
        // the selected state lives only in DeleteVideoList and in the marker views that are
        // already on screen.
        holder.mIvSelect.setVisibility(View.GONE);
        holder.parentView = convertView;
        File file = new File(mImgPathList.get(position));
        String img = file.getName();
        String itemThumbNailPath = thumbNailPath + img + ".jpg";
        ImageLoader.getInstance().displayImage("file://" + itemThumbNailPath, holder.imageView, ImageOptionUtils.getHeadImageOption());
        // onClick reads this tag back through the row's first child, so the path must stay on the
        // image view.
        holder.imageView.setTag(mImgPathList.get(position));
        convertView.setOnClickListener(this);
        convertView.setOnLongClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Assumes the row layout is a RelativeLayout whose first child carries the path tag and
        // whose third child is the selection marker.
        RelativeLayout parent = (RelativeLayout) v;
        final String imagepath = (String) parent.getChildAt(0).getTag();
        // Every "image" in the path becomes "video" and ".jpg" is stripped, e.g. "/x/image/a.jpg"
        // becomes "/x/video/a".
        String replace = imagepath.replace("image", "video");
        final String videopath = replace.replace(".jpg", "");
        Log.e("file", videopath);
        // The mode comes from the shared DeleteVideoList singleton, not from this adapter's
        // isSelect flag.
        if (DeleteVideoList.getInstance().isSelect()) {

            View child = parent.getChildAt(2);
            // A visible marker means the cell was selected, so this tap deselects it and drops
            // matching paths from the shared delete list.
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.INVISIBLE);
                videoPath = "";
                imgPath = "";
                for (int i = 0; i < DeleteVideoList.getInstance().getList().size(); i++) {
                    if (DeleteVideoList.getInstance().getList().get(i).equals(videopath)) {
                        DeleteVideoList.getInstance().getList().remove(i);
                    }
                }

            } else {
                // Selecting shows the marker and appends the video path to the shared delete list,
                // which other code can then act on.
                child.setVisibility(View.VISIBLE);
                videoPath = videopath;
                imgPath = imagepath;
                DeleteVideoList.getInstance().getList().add(videopath);
                beforView = child;

            }

        } else {

            EventBus.getDefault().post(new EventMine("click", videopath));
        }
    }


    @Override
    public boolean onLongClick(View v) {
        Log.e("myrecord", "长按");
        // Returning true consumes the long press, so no click is delivered after it.
        EventBus.getDefault().post(new EventMine("select"));
        return true;
    }

    /**
     * Builds a dialog with three choices: play the file through an ACTION_VIEW intent typed
     * "video/mp4", or post a publish or delete event carrying the path.
     */
    private void showDialog(final String path) {
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("请选择")
                .setPositiveButton("播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + path), "video/mp4");
                        mContext.startActivity(intent);
                        dialog.dismiss();

                    }
                }).setNegativeButton("发布", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EventMine("publish_my_record_video", path));
                        dialog.dismiss();
                    }
                }).setNeutralButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new EventMine("delete_my_record_video", path));
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Caches the thumbnail and marker views per row so getView does not repeat findViewById.
     */
    static class ViewHolder {
        SquareShapeImageView imageView;
        ImageView mIvSelect;
        View parentView;
    }
}
