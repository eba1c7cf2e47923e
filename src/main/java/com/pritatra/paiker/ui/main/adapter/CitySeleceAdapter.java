/*
 * Lists one level of a three-level place tree held in a SelectEntity. Type 1 shows the top level,
 * type 2 the children of the chosen top-level entry, and type 3 the children of the chosen
 * second-level entry. A PlaceInfo holds the indices that pick the branch. Tapping a row writes
 * that row's index and code into the PlaceInfo and posts a FinishActivity event tagged with the
 * level on the default EventBus. Levels 2 and 3 depend on the ids set by earlier taps. A level-3
 * tap also saves the PlaceInfo to DataManager and posts update and weather events.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.PlaceInfo;
import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.data.event.FactTypeUpdateEvent;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.main.EventWeather;
import com.pritatra.paiker.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

//定义 adapter，传入所需参数
public class CitySeleceAdapter extends BaseAdapter {
    /**
     * Root of the tree; each level's rows come from getData() of the node above it.
     */
    private SelectEntity mSelectEntity;
    /**
     * Starts as DataManager's shared PlaceInfo; its ids choose the branch that levels 2 and 3
     * show, and row taps write into it.
     */
    private PlaceInfo mPlaceInfo;
    /**
     * A single event object reused for every post from this adapter, so subscribers always get the
     * same instance with tag and placeInfo overwritten.
     */
    private FinishActivity mFinishActivity;
    /**
     * Level shown: 1, 2 or 3. Any other value gives zero rows and null items.
     */
    private int type;
    private Context mContext;

    public CitySeleceAdapter(Context context, SelectEntity selectEntity, int type) {
        mSelectEntity = selectEntity;
        mPlaceInfo = DataManager.getInstance().getPlaceInfo();
        mFinishActivity = new FinishActivity();
        this.type = type;
        mContext = context;
    }

    /**
     * Swaps the PlaceInfo whose ids pick the branch and redraws, so the list follows a newly
     * chosen parent index.
     */
    public void setPlaceInfo(PlaceInfo info) {
        mPlaceInfo = info;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Count by level; e.g. with type 2 and getProId() 3, it is the number of children of the
        // fourth top-level entry.
        int count = 0;
        switch (type) {
            case 1:
                count = mSelectEntity.getData().size();
                break;
            case 2:
                count = mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().size();
                break;
            case 3:
                count = mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(mPlaceInfo.getcityId()).getData().size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Walks the same path as getCount, so position must stay below that count.
        Object o = null;
        switch (type) {
            case 1:
                o = mSelectEntity.getData().get(position);
                break;
            case 2:
                o = mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(position);
                break;
            case 3:
                o = mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(mPlaceInfo.getcityId()).getData().get(position);
                break;
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, matching the index stored in PlaceInfo on tap.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Each level inflates its own row layout. All three layouts must contain
            // tv_select_city and ll_select for the lookups below.
            switch (type) {
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_1, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_2, null);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_3, null);
                    break;
            }
            viewHolder.mCity = (TextView) convertView.findViewById(R.id.tv_select_city);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_select);
            // The holder is cached in the tag so recycled views skip findViewById.
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Text is rebound on every call because recycled views still show the previous row's name.
        switch (type) {
            case 1:
                viewHolder.mCity.setText(mSelectEntity.getData().get(position).getName());
                break;
            case 2:
                viewHolder.mCity.setText(mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(position).getName());
                break;
            case 3:
                viewHolder.mCity.setText(mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(mPlaceInfo.getcityId()).getData().get(position).getName());
                break;
        }

        // A new listener is set on every bind so the captured position is the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        // Stores the top-level index and code; the index picks which children
                        // level 2 lists.
                        mPlaceInfo.setProId(position);
                        mPlaceInfo.setProCode(mSelectEntity.getData().get(position).getCode());
                        mFinishActivity.setTag(1);
                        mFinishActivity.setPlaceInfo(mPlaceInfo);
                        EventBus.getDefault().post(mFinishActivity);
                        break;
                    case 2:
                        // Uses the top-level index from an earlier tap and stores the second-level
                        // index and code.
                        mPlaceInfo.setcityId(position);
                        mPlaceInfo.setCityCode(mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(position).getCode());
                        mFinishActivity.setTag(2);
                        mFinishActivity.setPlaceInfo(mPlaceInfo);
                        EventBus.getDefault().post(mFinishActivity);
                        break;
                    case 3:
                        // Completes the selection and saves PlaceInfo to DataManager. The event's
                        // placeInfo is not reset here, so it keeps the one from an earlier post,
                        // or null if there was none. An EventWeather carries the second-level
                        // entry's name, and a toast says the region changed.
                        mPlaceInfo.setDistrictId(position);
                        mPlaceInfo.setDistrictCode(mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(mPlaceInfo.getcityId()).getData().get(position).getCode());
                        DataManager.getInstance().setPlaceInfo(mPlaceInfo);
                        mFinishActivity.setTag(3);
                        EventBus.getDefault().post(mFinishActivity);
                        EventBus.getDefault().post(new FactTypeUpdateEvent());
                        EventBus.getDefault().post(new EventWeather(mSelectEntity.getData().get(mPlaceInfo.getProId()).getData().get(mPlaceInfo.getcityId()).getName()));
                        ToastUtil.showToast(mContext, "所属地区已变更");
                        break;
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private LinearLayout layout;
        private TextView mCity;
    }

    /**
     * Event payload posted on EventBus. The tag is the level tapped (1, 2 or 3) and placeInfo is
     * the selection so far. As an inner class, each instance holds a reference to its adapter.
     */
    public class FinishActivity {
        private PlaceInfo placeInfo;
        private int tag;

        public PlaceInfo getPlaceInfo() {
            return placeInfo;
        }

        public void setPlaceInfo(PlaceInfo placeInfo) {
            this.placeInfo = placeInfo;
        }

        public int getTag() {
            return tag;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }
    }
}
