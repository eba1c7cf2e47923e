/*
 * Lets the user pick a city and announces the choice as a CitySelectEvent on the default EventBus,
 * then closes the screen. onCreate builds a header and puts it above an alphabetically sectioned
 * list. The header holds the located city, six fixed city labels and up to three history entries.
 * The list is filled from CitySearchInfoDao after DbUtil.initCityInfo has run. A keyboard search
 * shows matching cities in a RecyclerView over the list and saves the keyword as history. The
 * toolbar back button hides that result view first, and only finishes the activity once the view
 * is already hidden.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderel.pinnedheaderlistview.IndexScroller;
import com.galderel.pinnedheaderlistview.IndexablePinnedHeaderListView;
import com.galderel.pinnedheaderlistview.PinnedHeaderAdapter;
import com.galderel.pinnedheaderlistview.PinnedHeaderListView;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.CityHistoryInfo;
import com.pritatra.paiker.data.db.CitySearchInfo;
import com.pritatra.paiker.data.db.DbUtil;
import com.pritatra.paiker.data.db.database.CityHistoryInfoDao;
import com.pritatra.paiker.data.db.database.CitySearchInfoDao;
import com.pritatra.paiker.data.event.CitySelectEvent;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.Constants;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.adapter.CitySearchListAdapter;
import com.pritatra.paiker.utils.CommUtil;
import com.pritatra.paiker.utils.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city_select)
public class CitySelectActivity extends BaseActivity {
    /**
     * Section keys in this order; initData creates one section per entry even when no city falls
     * under it, and getSections hands this same array to the index bar, so index i here matches
     * section i.
     */
    private static final String[] mIndexArr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    @ViewInject(R.id.ListView_City)
    private IndexablePinnedHeaderListView mListView;
    @ViewInject(R.id.EditText_Keyword)
    private EditText mEtKeyword;
    @ViewInject(R.id.RecyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Sectioned adapter for the full city list; created in initViews before loadCityList needs it.
     */
    private CityListAdapter mAdapter;
    private CitySearchListAdapter mSearchAdapter;
    /**
     * Created in initViews just before the first loadCityList call, which depends on it.
     */
    private CitySearchInfoDao mSearchInfoDao;
    /**
     * Created in initHeaderInfo; loadCityList(String) writes search keywords through it, so a
     * search before initViews has run would fail.
     */
    private CityHistoryInfoDao mHistoryInfoDao;

    /**
     * Inflated once in findViews and added to the list as its non-selectable first header.
     */
    private View mHeaderView;
    private LinearLayout mHistoryView;
    /**
     * Slot 0 shows the located city from CommSp and slots 1–6 are fixed labels; all seven post
     * their own text as the selected city when clicked.
     */
    private TextView[] mTvDefCities = new TextView[7];
    /**
     * Filled from the first three records returned by the history DAO; unused slots are hidden.
     */
    private TextView[] mTvHistoryCities = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must come first because initHeaderInfo, called from initViews, writes into the
        // header TextViews it looks up.
        findViews();
        initViews();
    }

    private void findViews() {
        mHeaderView = getLayoutInflater().inflate(R.layout.layout_city_select_header, null);
        mHistoryView = (LinearLayout) mHeaderView.findViewById(R.id.LinearLayout_History);
        mTvDefCities[0] = (TextView) mHeaderView.findViewById(R.id.TextView_City_Loc);
        mTvDefCities[1] = (TextView) mHeaderView.findViewById(R.id.TextView_BJ);
        mTvDefCities[2] = (TextView) mHeaderView.findViewById(R.id.TextView_SH);
        mTvDefCities[3] = (TextView) mHeaderView.findViewById(R.id.TextView_GZ);
        mTvDefCities[4] = (TextView) mHeaderView.findViewById(R.id.TextView_SZ);
        mTvDefCities[5] = (TextView) mHeaderView.findViewById(R.id.TextView_HZ);
        mTvDefCities[6] = (TextView) mHeaderView.findViewById(R.id.TextView_NJ);
        mTvHistoryCities[0] = (TextView) mHeaderView.findViewById(R.id.TextView_History1);
        mTvHistoryCities[1] = (TextView) mHeaderView.findViewById(R.id.TextView_History2);
        mTvHistoryCities[2] = (TextView) mHeaderView.findViewById(R.id.TextView_History3);
        // Passing false for isSelectable keeps the header out of the list's item click handling,
        // so only the header's own TextView listeners react to taps.
        mListView.addHeaderView(mHeaderView, null, false);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While search results are showing, the back button closes them and clears the
                // keyword instead of leaving the screen.
                if(mRecyclerView.getVisibility() == View.VISIBLE){
                    mRecyclerView.setVisibility(View.GONE);
                    mEtKeyword.setText("");
                }else{
                    finish();
                }
            }
        });
        mEtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves any default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommUtil.hideSoftKeyboardForActivity(CitySelectActivity.this);
                    String keyword = mEtKeyword.getText().toString();
                    // An empty keyword is ignored, so no empty search runs and no empty history
                    // record is saved.
                    if (!StringUtil.isEmpty(keyword)) {
                        loadCityList(keyword);
                    }
                }
                return false;
            }
        });
        initHeaderInfo();
        mAdapter = new CityListAdapter();
        mListView.setAdapter(mAdapter);
        mSearchAdapter = new CitySearchListAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mSearchAdapter);
        mListView.setOnItemClickListener(new PinnedHeaderListView.OnPinnedHeaderListViewItemClickListener() {
            @Override
            public void onSectionHeaderClick(AdapterView<?> parent, int section, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, int section, int position, long id) {
                // getData returns null for a section or position outside the data, and the click
                // is then ignored.
                CitySearchInfo data = mAdapter.getData(section, position);
                if (data != null) {
                    String cityName = data.getName();
                    EventBus.getDefault().post(new CitySelectEvent(cityName));
                    CitySelectActivity.this.finish();
                }
            }
        });
        // The order is required: the DAO must exist and DbUtil.initCityInfo must run before
        // loadCityList reads every city, and mAdapter was already set above, so setData has an
        // adapter to fill.
        mSearchInfoDao = new CitySearchInfoDao(this);
        DbUtil.initCityInfo(this);
        loadCityList();
        IndexScroller scroller = mListView.getIndexScroller();
        // Colour 0 is a fully transparent ARGB value; the text colour is an opaque grey.
        scroller.setIndexBarBackgroundColor(0);
        scroller.setIndexBarTextColor(0xff595959);
        // Sizes are given in dp and turned into pixels by multiplying by SCREEN_DENSITY; for
        // example, at density 3 the text is 48 px and the bar is 72 px wide.
        scroller.setIndexBarTextSize(16 * Constants.SCREEN_DENSITY);
        scroller.setIndexbarMargin(4 * Constants.SCREEN_DENSITY, 0, 4 * Constants.SCREEN_DENSITY);
        scroller.setIndexBarWidth(24 * Constants.SCREEN_DENSITY);
        scroller.setShowPreiview(false);
    }

    private void initHeaderInfo() {
        String locCity = CommSp.getLocCity(this);
        mTvDefCities[0].setText(locCity);
        int defLength = mTvDefCities.length;
        for (int i = 0; i < defLength; i++) {
            mTvDefCities[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cityName = ((TextView)v).getText().toString();
                    EventBus.getDefault().post(new CitySelectEvent(cityName));
                    CitySelectActivity.this.finish();
                }
            });
        }
        mHistoryInfoDao = new CityHistoryInfoDao(this);
        List<CityHistoryInfo> list = mHistoryInfoDao.getAllCityHistoryList();
        // Entries are shown in the order the DAO returns them, and only the first three are used:
        // with five records, items 0–2 appear; with two, the third slot is hidden.
        if (list != null && !list.isEmpty()) {
            mHistoryView.setVisibility(View.VISIBLE);
            if (list.size() >= 3) {
                mTvHistoryCities[0].setVisibility(View.VISIBLE);
                mTvHistoryCities[1].setVisibility(View.VISIBLE);
                mTvHistoryCities[2].setVisibility(View.VISIBLE);
                mTvHistoryCities[0].setText(list.get(0).getName());
                mTvHistoryCities[1].setText(list.get(1).getName());
                mTvHistoryCities[2].setText(list.get(2).getName());
            } else if (list.size() == 2) {
                mTvHistoryCities[0].setVisibility(View.VISIBLE);
                mTvHistoryCities[1].setVisibility(View.VISIBLE);
                mTvHistoryCities[2].setVisibility(View.GONE);
                mTvHistoryCities[0].setText(list.get(0).getName());
                mTvHistoryCities[1].setText(list.get(1).getName());
            } else if (list.size() == 1) {
                mTvHistoryCities[0].setVisibility(View.VISIBLE);
                mTvHistoryCities[1].setVisibility(View.GONE);
                mTvHistoryCities[2].setVisibility(View.GONE);
                mTvHistoryCities[0].setText(list.get(0).getName());
            }
        } else {
            mHistoryView.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds every city into the sectioned adapter, which rebuilds its A–Z grouping.
     */
    private void loadCityList() {
        List<CitySearchInfo> list = mSearchInfoDao.getAllCityList();
        mAdapter.setData(list);
    }

    /**
     * Runs a name search, reveals the result view if it is hidden and fills it. It then saves the
     * keyword with the current time as history whether or not anything matched. The header's
     * history row is read only in initHeaderInfo, so it does not change until the screen is
     * created again.
     */
    private void loadCityList(String keyword) {
        List<CitySearchInfo> list = mSearchInfoDao.getCityListForName(keyword);
        if(mRecyclerView.getVisibility() == View.GONE){
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.setData(list);

        CityHistoryInfo info = new CityHistoryInfo();
        info.setName(keyword);
        info.setTimeStamp(System.currentTimeMillis());
        mHistoryInfoDao.updateCityHistoryInfo(info);
    }

    /**
     * Groups cities into 26 fixed letter sections by the first letter of their pinyin and serves
     * rows and headers to the pinned-header list.
     */
    class CityListAdapter extends PinnedHeaderAdapter {
        private List<CitySearchInfo> mDataList;
        private Map<String, List<CitySearchInfo>> mDataMap;
        private String[] mSections;

        /**
         * Replaces the data and rebuilds the sections before notifying the list; the list must not
         * be null because initData iterates it.
         */
        public void setData(List<CitySearchInfo> list) {
            mDataList = list;
            initData();
            notifyDataSetChanged();
        }

        /**
         * Scans the whole list once per letter, so it costs 26 × n. A city goes to the section
         * equal to the upper-cased first character of its pinyin, for example "beijing" goes to
         * "B". Cities whose pinyin starts with something other than A–Z appear in no section.
         * Every pinyin must be non-null and non-empty, or substring fails.
         */
        private void initData() {
            mDataMap = new LinkedHashMap<>();
            for (int indexPos = 0; indexPos < mIndexArr.length; indexPos++) {
                List<CitySearchInfo> list = new ArrayList<>();
                for (CitySearchInfo data : mDataList) {
                    String startStr = data.getPinyin().substring(0, 1).toUpperCase();
                    if (mIndexArr[indexPos].equals(startStr)) {
                        list.add(data);
                    }
                }
                mDataMap.put(mIndexArr[indexPos], list);
            }
            // mDataMap has just been assigned, so mSections always gets 26 keys, in the
            // LinkedHashMap's insertion order, which is A to Z.
            mSections = new String[mDataMap != null ? mDataMap.size() : 0];
            if (mDataMap != null) {
                int sectionIndex = 0;
                for (Map.Entry<String, List<CitySearchInfo>> entry : mDataMap.entrySet()) {
                    mSections[sectionIndex++] = entry.getKey();
                }
            }
        }

        @Override
        public int getSectionCount() {
            return mSections == null ? 0 : mSections.length;
        }

        @Override
        public int getCountForSection(int section) {
            int count = 0;
            // A section past the end counts as empty instead of throwing.
            if (section < mSections.length) {
                List<CitySearchInfo> list = mDataMap.get(mSections[section]);
                if (list != null) {
                    count = list.size();
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getSectionItemView(int section, int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is created only on a fresh inflate; recycled views carry it in their tag,
            // which is read back in both cases.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_city, null);
                holder = new ViewHolder();
                holder.mTvCityName = (TextView) convertView.findViewById(R.id.TextView_City_Name);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            if (section < mSections.length) {
                String key = mSections[section];
                if (mDataMap != null) {
                    List<CitySearchInfo> list = mDataMap.get(key);
                    if (list != null && position < list.size()) {
                        CitySearchInfo data = list.get(position);
                        holder.mTvCityName.setText(data.getName());
                        // A divider is shown under every row except the last one of its section;
                        // for a section of 3 items, rows 0 and 1 get a line.
                        if (position < list.size() - 1) {
                            convertView.findViewById(R.id.ImageView_Line).setVisibility(View.VISIBLE);
                        } else {
                            convertView.findViewById(R.id.ImageView_Line).setVisibility(View.GONE);
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_city_pinyin, null);
            }
            TextView tvPinyin = (TextView) convertView.findViewById(R.id.TextView_Pinyin_Name);
            // An out-of-range section gets a blank header instead of throwing.
            if (section < mSections.length) {
                tvPinyin.setText(mSections[section]);
            } else {
                tvPinyin.setText("");
            }
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // Returns all 26 letters, including empty ones, which keeps the index bar positions
            // aligned with the section numbers.
            return mIndexArr;
        }

        public class ViewHolder {
            TextView mTvCityName;
        }

        /**
         * Same lookup as getSectionItemView; gives null when the section or position is out of
         * range, which the item click handler checks for.
         */
        public CitySearchInfo getData(int section, int position) {
            if(section < mSections.length) {
                String key = mSections[section];
                if (mDataMap != null) {
                    List<CitySearchInfo> list = mDataMap.get(key);
                    if (list != null && position < list.size()) {
                        return list.get(position);
                    }
                }
            }
            return null;
        }
    }
}
