/*
 * Feeds a ViewPager with zoomable full-screen pictures, one FractRankFileObj per page. Each page
 * is inflated fresh, takes its bitmap either from local storage or from HostConfig.OLD_MEDIA_HOST
 * under "/paike" depending on the item's local flag, and reports single taps to the inherited
 * listener with the page index.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.util.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

/**
 * 图片预览Adapter
 *
 */
public class PicturePreviewAdapter extends BaseVPAdapter<FractRankFileObj> {

    public PicturePreviewAdapter(ArrayList<FractRankFileObj> list, Context ctx) {
        super(list, ctx, R.drawable.default_1080_600);
        // The inflater is obtained here from the context's system service; instantiateItem depends
        // on it.
        mInflater= (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object instantiateItem(ViewGroup container,  final int position) {
        final ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(R.layout.vp_item_imageview, null);
        holder.image = (ImageViewTouch) v.findViewById(R.id.image);

        if(mList.get(position).isLocal()){
            // Local files are decoded directly; the null matrix keeps the default fit, and the
            // view's zoom is limited to between 1x and 2x.
            holder.image.setImageBitmap(BitmapUtil.getBitmapBySD(mList.get(position).getFileurl(), ""),null,1.0f,2.0f);
        }else {
            // Remote files go through the image loader with the inherited options, so they get its
            // caching and placeholder behaviour.
            ImageLoader.getInstance().displayImage(HostConfig.OLD_MEDIA_HOST + "/paike"+mList.get(position).getFileurl(), holder.image, options);
        }

        holder.image.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        // A tap with no listener set does nothing.
                        if(listener != null){
                            listener.onCustomerListener(holder.image, position);
                        }
                    }
                }
        );
        // The page must be added to the container before it is returned, and the same view serves
        // as the page key.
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
