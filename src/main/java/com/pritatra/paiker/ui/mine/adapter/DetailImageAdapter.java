/*
 * Binds a list of image addresses to rows, one ImageView per row. Each image is loaded through the
 * shared Universal Image Loader instance with display options supplied by the caller. Rows are
 * recycled through a ViewHolder kept in each row view's tag.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.paiker.R;

import java.util.List;

/**
 * 举报详情中的图片列表：每行一张图片，按文件地址列表的顺序显示。
 */
public class DetailImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mImageList;
    private DisplayImageOptions mOptions;

    public DetailImageAdapter(Context context, List<String> imageList, DisplayImageOptions options) {
        this.mContext = context;
        // The list is kept by reference, so changes the caller makes show up after
        // notifyDataSetChanged.
        this.mImageList = imageList;
        this.mOptions = options;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public String getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the ListView sets the row's layout params when it adds
            // the row.
            convertView = View.inflate(mContext, R.layout.list_item_detail_image, null);
            holder = new ViewHolder();
            holder.iv_detail_image = (ImageView) convertView.findViewById(R.id.iv_detail_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, including recycled rows, so a reused row is always given the image
        // for its new position.
        ImageLoader.getInstance().displayImage(mImageList.get(position), holder.iv_detail_image, mOptions);
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_detail_image;
    }
}
