/*
 * Shows three full-screen help images in a ViewPager, building one ImageView per page on demand
 * and removing it when the pager discards it. Only the last page is clickable, and it reports its
 * position to the listener given through setOnEnterListener.
 */
package com.welriza.paiker.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welriza.paiker.R;

public class VPagerFirstInAdapter extends PagerAdapter {

    private Context mContext;
    private final int[] resId = { R.drawable.im_help1, R.drawable.im_help2,
            R.drawable.im_help3 };
    private OnCustomListener listener;

    public VPagerFirstInAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {

        return resId.length;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = CreateImageView(resId[position]);
        // With three images, only position 2 gets a click handler, and the listener receives a
        // null view.
        if (getCount() - 1 == position) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks that arrive before setOnEnterListener has been called are ignored.
                    if (listener != null) {
                        listener.onCustomerListener(null, position);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    public void setOnEnterListener(OnCustomListener listener) {
        this.listener = listener;
    }

    private ImageView CreateImageView(int resId) {
        ImageView im = new ImageView(mContext);
        im.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Center crop fills the page at any aspect ratio by cutting off edges instead of leaving
        // bars.
        im.setScaleType(ImageView.ScaleType.CENTER_CROP);
        im.setImageResource(resId);
        return im;
    }

}
