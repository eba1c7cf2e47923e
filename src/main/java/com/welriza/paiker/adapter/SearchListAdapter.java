/*
 * Binds search results, each a FractRankObj from the inherited list, into recycled list rows.
 * getView inflates lv_item_search once per new row and caches its child views in a ViewHolder
 * stored as the view's tag. It then fills the text fields, loads a round head image and the first
 * attached file image through the shared ImageLoader, and toggles the play icon and the date row.
 * Clicks on the head area are passed, with the row position, to the inherited listener.
 */
package com.welriza.paiker.adapter;

import com.pritatra.paiker.global.HostConfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankFileObj;
import com.welriza.paiker.obj.FractRankObj;
import com.pritatra.paiker.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class SearchListAdapter extends BaseListAdapter<FractRankObj> {

    /**
     * Avatar load settings: the default head for loading, empty and failed URIs, plus memory and
     * disk caching and a rounded displayer.
     */
    protected DisplayImageOptions optionHead;
    /**
     * "1" hides the date row in every item; any other value, null included, shows it.
     */
    protected String isHaveTime;//是否有时间

    public SearchListAdapter(Context context, ArrayList<FractRankObj> list,
            String isHaveTime) {
        super(context, list, R.drawable.default_460_270);
        this.isHaveTime = isHaveTime;

        // A corner radius of 1000 px is more than half of usual avatar sizes, so heads are drawn
        // as circles. RGB_565 uses 2 bytes per pixel instead of 4. Resetting before loading keeps
        // a recycled row from briefly showing the previous user's head.
        optionHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head)
                .showImageOnFail(R.drawable.default_head).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated,
     * not on every bind.
     */
    private class ViewHolder {
        TextView tv_sea_name;
        TextView tv_sea_time;
        TextView tv_sea_title;
        TextView tv_sea_cont;
        TextView tv_sea_adres;
        TextView tv_home_eye;
        TextView tv_replynum;
        TextView tv_praisenum;
        ImageView iv_sea_head;
        ImageView iv_sea_big;
        ImageView iv_play;
        LinearLayout ll_addate;
        LinearLayout ll_search_head;

    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            // Inflating with a null parent drops the root layout params from the XML, which the
            // lint suppression above accepts.
            v = mInflater.inflate(R.layout.lv_item_search, null);
            holder.tv_sea_name = (TextView) v.findViewById(R.id.tv_sea_name);
            holder.tv_sea_time = (TextView) v.findViewById(R.id.tv_sea_time);
            holder.tv_sea_title = (TextView) v.findViewById(R.id.tv_sea_title);
            holder.tv_sea_cont = (TextView) v.findViewById(R.id.tv_sea_cont);
            holder.tv_sea_adres = (TextView) v.findViewById(R.id.tv_sea_adres);
            holder.tv_home_eye = (TextView) v.findViewById(R.id.tv_home_eye);
            holder.tv_replynum = (TextView) v.findViewById(R.id.tv_replynum);
            holder.tv_praisenum = (TextView) v.findViewById(R.id.tv_praisenum);
            holder.iv_sea_head = (ImageView) v.findViewById(R.id.iv_sea_head);
            holder.iv_sea_big = (ImageView) v.findViewById(R.id.iv_sea_big);
            holder.iv_play = (ImageView) v.findViewById(R.id.iv_play);
            holder.ll_addate = (LinearLayout) v.findViewById(R.id.ll_addate);
            holder.ll_search_head = (LinearLayout) v
                    .findViewById(R.id.ll_search_head);
            // The holder travels with the view, so when this view is later passed back in as v,
            // the else branch reuses it.
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FractRankObj mObj = mList.get(position);

        // Both image URLs are built from the configured image host, then "/app", then the path
        // stored on the object.
        ImageLoader.getInstance().displayImage(
                HostConfig.OLD_IMAGES + "/app" + mObj.getHeadimg(), holder.iv_sea_head,
                optionHead);

        ArrayList<FractRankFileObj> mRankFileObj = mObj.getFileList();
        // Only the first attached file is shown; a null or empty file list skips the big image
        // load.
        if (mRankFileObj != null && !mRankFileObj.isEmpty()) {
            ImageLoader.getInstance().displayImage(
                    HostConfig.OLD_IMAGES + "/app" + mRankFileObj.get(0).getFileurl(),
                    holder.iv_sea_big, options);
        }

        holder.tv_sea_name.setText(mObj.getNickname());
        // The add date is passed along with a full timestamp pattern and a dotted day-only
        // pattern.
        holder.tv_sea_time.setText(DateUtil.format(mObj.getAdddate(),
                "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));
        holder.tv_sea_title.setText(mObj.getFacttitle());
        holder.tv_sea_cont.setText(mObj.getContent());
        holder.tv_sea_adres.setText(mObj.getAddress());
        holder.tv_home_eye.setText(mObj.getBrowsenum());
        holder.tv_replynum.setText(mObj.getReplynum());
        holder.tv_praisenum.setText(mObj.getPraisenum());

        // A facttype of "1" hides the play overlay; any other value, null included, shows it.
        if ("1".equals(mObj.getFacttype())) {
            holder.iv_play.setVisibility(View.GONE);
        } else {
            holder.iv_play.setVisibility(View.VISIBLE);
        }

        if ("1".equals(isHaveTime)) {
            holder.ll_addate.setVisibility(View.GONE);
        } else {
            holder.ll_addate.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each bind because the view may have been recycled from
        // another position, and the captured final position is the one reported.
        holder.ll_search_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        return v;
    }
}
