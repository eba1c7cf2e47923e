/*
 * Shows recorded videos grouped into rows, newest group first: each row has a title taken from a
 * file name and a nested LocalVideoGridAdapter holding that group's paths. setData supplies the
 * list of groups. Every getView builds a fresh grid adapter for its row, and setSelect passes
 * through to whichever grid adapter was built last.
 */
package com.pritatra.paiker.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;

import java.io.File;
import java.util.ArrayList;

public class LocalVideoListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds only the grid adapter created by the most recent getView; it stays null until a row
     * has been bound.
     */
    private LocalVideoGridAdapter adapter;
    private ArrayList<ArrayList<String>> mDatePath;

    public LocalVideoListAdapter(Context mContext) {
        this.mContext = mContext;
    }


    public void setData(ArrayList<ArrayList<String>> img) {
        mDatePath = img;
    }

    /**
     * Requires at least one getView to have run first, or adapter is null; it reaches only the
     * grid of the last bound row.
     */
    public void setSelect(boolean isSelect) {
        adapter.setSelect(isSelect);
    }

    @Override
    public int getCount() {

        return mDatePath == null ? 0 : mDatePath.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatePath.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_record_local_list, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_time_title = (TextView) view.findViewById(R.id.tv_time_title);
            viewHolder.gv_video = (GridView) view.findViewById(R.id.gv_video);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Groups are shown in reverse order: with 3 groups, position 0 reads index 2. The title is
        // the first 8 characters of the file name of the group's first path, so that name must be
        // at least 8 characters long.
        viewHolder.tv_time_title.setText(new File(mDatePath.get(mDatePath.size() - position - 1).get(0)).getName().substring(0, 8));
        // A new grid adapter is made on every bind, so a recycled row never keeps the previous
        // group's data.
        adapter = new LocalVideoGridAdapter(mContext);
        viewHolder.gv_video.setAdapter(adapter);
        adapter.setData(mDatePath.get(mDatePath.size() - position - 1));
        adapter.notifyDataSetChanged();
        return view;
    }


    class ViewHolder {
        public TextView tv_time_title;
        public GridView gv_video;
    }


}
