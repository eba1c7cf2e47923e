/*
 * Shows a place picker list backed by CitySeleceAdapter, built with the SelectEntity passed under
 * the "select" extra and a fixed argument of 3. DataManager.getInstance().getPlaceInfo() is called
 * before the adapter is created. The activity listens on the default EventBus from onCreate until
 * onDestroy and reacts to the adapter's FinishActivity events. Tag 0 closes the screen, and tag 1
 * hides the city and district labels.
 */
package com.pritatra.paiker.ui.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.main.adapter.CitySeleceAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;

/**
 * 城市选择
 */
@ContentView(R.layout.activity_city_list)
public class CitySelectNewActivity extends BaseActivity implements View.OnClickListener {
    private TextView province;
    private TextView city,dis;
    private ListView mListView;
    private CitySeleceAdapter mAdapter;
    private String json;
    private SelectEntity mSelectEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra gives null when the extra is absent, and that null is passed on to
        // the adapter.
        mSelectEntity = (SelectEntity) getIntent().getSerializableExtra("select");
        // Paired with the unregister in onDestroy, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(CitySeleceAdapter.FinishActivity finishActivity){
        // Any tag other than 0 or 1 is ignored.
        switch (finishActivity.getTag()){
            case 0:
                finish();
                break;
            case 1:
                city.setVisibility(View.GONE);
                dis.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.listview_all_city);
        DataManager.getInstance().getPlaceInfo();
        mAdapter = new CitySeleceAdapter(this,mSelectEntity,3);
        mListView.setAdapter(mAdapter);
        province = (TextView) findViewById(R.id.tv_now_pro);
        city = (TextView) findViewById(R.id.tv_now_city);
        dis = (TextView) findViewById(R.id.tv_now_dis);
        province.setOnClickListener(this);
        city.setOnClickListener(this);
        dis.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
    }
}
