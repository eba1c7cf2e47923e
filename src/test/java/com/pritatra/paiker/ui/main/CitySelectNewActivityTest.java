/*
 * Checks the district list of CitySelectNewActivity. The list is built from the app's
 * city_select.json asset, passed as the "select" extra, and the current province and city indices
 * are set on the shared DataManager place info before the screen starts. Tapping a district row
 * shows a toast and writes that district's code back to the place info.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.SelectEntity;
import com.pritatra.paiker.global.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;

import standin.StandinRunner;

import static com.pritatra.paiker.ui.main.support.HomeScreens.texts;
import static org.junit.Assert.assertEquals;

@RunWith(StandinRunner.class)
public class CitySelectNewActivityTest {

    /** The districts of the current city (from the app's city data); a tap makes one the user's area. */
    @Test
    public void pickADistrict() throws Exception {
        SelectEntity cities;
        // The same asset the app ships is parsed with Gson, so the test carries no copy of the
        // data.
        try (InputStreamReader in = new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("city_select.json"), "UTF-8")) {
            cities = new Gson().fromJson(in, SelectEntity.class);
        }
        // Set before the activity is built so the list shows this city's districts; both values
        // are positions in the parsed data.
        DataManager.getInstance().getPlaceInfo().setProId(3);   // 浙江省
        DataManager.getInstance().getPlaceInfo().setcityId(0);  // 杭州市
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectNewActivity.class).putExtra("select", cities);
        CitySelectNewActivity activity = Robolectric.buildActivity(CitySelectNewActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview_all_city);
        ListAdapter adapter = list.getAdapter();
        // Five rows with 西湖区 third pins the data's order for this city.
        assertEquals(5, adapter.getCount());
        assertEquals("西湖区", texts(adapter.getView(2, null, list)));
        // The click goes to the row view itself, so the change is made by the row's own click
        // handler.
        adapter.getView(2, null, list).performClick();
        assertEquals("所属地区已变更", ShadowToast.getTextOfLatestToast());
        assertEquals("330106", DataManager.getInstance().getPlaceInfo().getDistrictCode());
    }
}
