/*
 * Grid adapter for a list of FactFileInfo. Each cell loads an image from a URL built from the
 * file's site and name, and shows a play icon depending on the file type. Rows reuse inflated
 * views through a tag-held GridViewHolder, and images use a banner placeholder with memory and
 * disk caching.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.entity.fact.FactFileInfo;
import com.pritatra.paiker.widget.SquareShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewestImgGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<FactFileInfo> mFileList;
    private DisplayImageOptions mOptions;

    /**
     * The caller's list is stored by reference, so its later changes appear once the adapter is
     * notified.
     */
    NewestImgGridViewAdapter(Context context, List<FactFileInfo> list){
        this.mContext = context;
        this.mFileList = list;

        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_banner)
                .showImageOnFail(R.drawable.ic_banner)
                .showImageOnLoading(R.drawable.ic_banner)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the FactFileInfo at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_newest_image_item, null);
            holder = new GridViewHolder();

            holder.mIvBig = (SquareShapeImageView) convertView.findViewById(R.id.iv_newest_image);
            holder.mPlayVideo = (ImageView) convertView.findViewById(R.id.iv_newest_play_video);

            // The holder is tagged onto the view, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        FactFileInfo info = mFileList.get(position);

        // The URL comes from ApiConstants.IMAGE_URL with its {FILESITE} and {FILENAME}
        // placeholders replaced by the file's fields.
        String url = ApiConstants.IMAGE_URL.replace("{FILESITE}", info.getFILESITE()).replace("{FILENAME}", info.getFILENAME());
        ImageLoader.getInstance().displayImage(url, holder.mIvBig, mOptions);

        // FILETYPE "1" hides the play icon and any other value shows it. Both branches set
        // visibility, so a recycled row never keeps the previous row's state.
        if(info.getFILETYPE().equals("1")) {
            holder.mPlayVideo.setVisibility(View.GONE);
        }else {
            holder.mPlayVideo.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class GridViewHolder{
        SquareShapeImageView mIvBig;
        ImageView mPlayVideo;
    }
}
