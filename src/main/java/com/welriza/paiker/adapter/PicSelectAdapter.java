package com.welriza.paiker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welriza.paiker.AppSession;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.PicSelectObj;
import com.welriza.paiker.util.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片选择Adapter
 *
 */
public class PicSelectAdapter extends BaseListAdapter<PicSelectObj> {

    public PicSelectAdapter(Context context, ArrayList<PicSelectObj> list) {
        super(context, list,-1);
        // The return value of this call is not kept here.
        PreferencesUtil.getTotalScreen(context);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.gv_item_pic_select, null);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            holder.iv_check = (ImageView) v.findViewById(R.id.iv_check);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        ViewGroup.LayoutParams lp_view = holder.iv_pic.getLayoutParams();
        // The picture height is a quarter of AppSession.Wid; with Wid at 1080 each cell image is
        // 270 pixels tall.
        lp_view.height = AppSession.Wid / 4;
        holder.iv_pic.setLayoutParams(lp_view);

        PicSelectObj list = mList.get(position);
        ImageLoader.getInstance().displayImage("file://"+list.getImg_path(), holder.iv_pic, options);

        // The selected state is written in both branches so a recycled cell never keeps the check
        // of the item it showed before.
        if (list.isSelect()) {
            holder.iv_check.setSelected(true);
        }else {
            holder.iv_check.setSelected(false);
        }

        return v;
    }

    /**
     * Keeps the picture and check views found when the cell was inflated.
     */
    private class ViewHolder {
        private ImageView iv_pic;
        private ImageView iv_check;
    }

}
