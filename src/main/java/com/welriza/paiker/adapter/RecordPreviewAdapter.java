/*
 * Shows a recorded set of images in a ViewPager, one String per page, through zoomable image
 * views. Each string is handed to the image loader as its URI, each page is inflated fresh and
 * added to the container, and single taps report the view and page index to the inherited
 * listener.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welriza.paiker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

/**
 * 录制视频预览
 */
public class RecordPreviewAdapter extends BaseVPAdapter<String> {

    public RecordPreviewAdapter(ArrayList<String> list, Context ctx) {
        super(list, ctx, R.drawable.default_1080_600);
        // The inflater used by instantiateItem is obtained from the context here.
        mInflater= (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container,  final int position) {
        final ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.vp_item_imageview, null);
        holder.image = (ImageViewTouch) v.findViewById(R.id.image);

        // The string is passed to the loader unchanged, so each entry must already carry a URI
        // scheme the loader understands.
        ImageLoader.getInstance().displayImage( mList.get(position), holder.image, options);

        holder.image.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        // Taps are dropped while no listener is set.
                        if(listener != null){
                            listener.onCustomerListener(holder.image, position);
                        }
                    }
                }
        );
        // The page is attached to the container before being returned as its own key.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    private class ViewHolder {
        private ImageViewTouch image;
    }
}
