/*
 * Shows one of two string-array resources in a grid, chosen by the "type" extra, and returns the
 * item the user picks. The pick arrives as an EventCar on the default EventBus, which this
 * activity joins in onCreate and leaves in onDestroy. For the "pro" type only the first character
 * of the picked text is returned, with result code 1. For "city" the whole text is returned, with
 * result code 2. Each result is stored under an extra key equal to the type name.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.BaseActivity;
import com.pritatra.paiker.ui.broke.adapter.CarCardGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarCardProActivity extends BaseActivity {
    public static final String EXTRA_TYPE_PRO = "pro";
    public static final String EXTRA_TYPE_CITY = "city";

    private List<String> pro;
    private List<String> city;
    private CarCardGridAdapter adapter;
    public static final String EXTRA_TYPE = "type";
    /**
     * Holds the requested type; only EXTRA_TYPE_PRO and EXTRA_TYPE_CITY have effect, and any other
     * value leaves the grid without an adapter and makes onEvent ignore every event.
     */
    private String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_card_pro);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        // Registration lets onEvent receive EventCar posts; it is paired with unregister in
        // onDestroy so the bus does not keep delivering to a finished activity.
        EventBus.getDefault().register(this);
        pro = new ArrayList<>();
        city = new ArrayList<>();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        type = getIntent().getStringExtra(EXTRA_TYPE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String[] titles = getResources().getStringArray(R.array.publish_report_card_pro);
        // Replaces the empty lists made in onCreate with fixed-size lists backed by the resource
        // arrays.
        pro = Arrays.asList(titles);
        String[] info = getResources().getStringArray(R.array.publish_report_card_word);
        city = Arrays.asList(info);
        GridView gv_pro = (GridView) findViewById(R.id.gv_pro);
        if (type.equals(EXTRA_TYPE_PRO)){
            adapter = new CarCardGridAdapter(this,pro);
            gv_pro.setAdapter(adapter);
        }else if (type.equals(EXTRA_TYPE_CITY)){
            adapter = new CarCardGridAdapter(this,city);
            gv_pro.setAdapter(adapter);
        }
    }

    @Subscribe
    public void onEvent(EventCar eventCar){
        // Only events whose code is "car" are handled; others are ignored.
        if (eventCar.getCode().equals("car")){
            if (type.equals(EXTRA_TYPE_PRO)) {
                Intent i = new Intent();
                // Keeps only the first character of the picked text: a three-character item comes
                // back as one character.
                i.putExtra(EXTRA_TYPE_PRO, eventCar.getData().substring(0, 1));
                // The result code (1 here, 2 for city) tells the caller which kind of pick it
                // received, along with the extra key.
                setResult(1, i);
                finish();
            }else if (type.equals(EXTRA_TYPE_CITY)){
                Intent i = new Intent();
                i.putExtra(EXTRA_TYPE_CITY, eventCar.getData());
                setResult(2, i);
                finish();
            }
        }
    }
}
