/*
 * Lists city search results and hands the tapped city to subscribers of CitySelectEvent on the
 * default EventBus, then closes the hosting activity. Binding stores each city's name as the row
 * tag, and the shared click listener reads it back.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.CitySearchInfo;
import com.pritatra.paiker.data.event.CitySelectEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CitySearchListAdapter extends RecyclerView.Adapter<CitySearchListAdapter.CitySearchViewHolder> implements View.OnClickListener {
    private List<CitySearchInfo> mDataList;
    private Activity mActivity;

    public CitySearchListAdapter(Activity context){
        mActivity = context;
    }

    public void setData(List<CitySearchInfo> dataList){
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public CitySearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_city_search, null);
        CitySearchViewHolder viewHolder = new CitySearchViewHolder(itemView);
        // The listener is attached once per created holder; the tag rewritten in onBindViewHolder
        // decides which city it sends.
        viewHolder.mRlRootItemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The tag is the city name set during binding; the event is posted before finish(), so
        // subscribers receive the name as this screen closes.
        String city = (String)view.getTag();
        EventBus.getDefault().post(new CitySelectEvent(city));
        mActivity.finish();
    }

    @Override
    public void onBindViewHolder(CitySearchViewHolder holder, int i) {
        CitySearchInfo citySearchInfo = mDataList.get(i);
        holder.mTvCityName.setText(citySearchInfo.getName());
        holder.mRlRootItemView.setTag(citySearchInfo.getName());
    }

    static class CitySearchViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlRootItemView;
        private TextView mTvCityName;

        public CitySearchViewHolder(View itemView) {
            super(itemView);
            mRlRootItemView = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Item_Root_View);
            mTvCityName = (TextView)itemView.findViewById(R.id.TextView_City_Name);
        }
    }
}
