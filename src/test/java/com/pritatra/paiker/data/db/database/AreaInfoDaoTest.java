/*
 * Loads assets/area.json with Gson, copies each entry into an AreaInfo and stores the whole list
 * through AreaInfoDao. It then checks the lookups by type, by type with a parent, and by type with
 * a name fragment.
 */
package com.pritatra.paiker.data.db.database;

import com.google.gson.Gson;
import com.pritatra.paiker.data.db.AreaInfo;
import com.pritatra.paiker.data.entity.AreaEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(StandinRunner.class)
public class AreaInfoDaoTest {

    /** The areas of assets/area.json are kept in the database's AreaInfo table and found by level, parent and name. */
    @Test
    public void keepsTheAreasOfTheAssetData() throws Exception {
        AreaEntity areas;
        try (InputStreamReader in = new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("area.json"), "UTF-8")) {
            areas = new Gson().fromJson(in, AreaEntity.class);
        }
        List<AreaInfo> list = new ArrayList<>();
        int provinces = 0;
        String zhejiang = null;
        for (AreaEntity.DataBean a : areas.getData()) {
            AreaInfo info = new AreaInfo();
            info.setCode(a.getCode());
            info.setName(a.getName());
            info.setType(a.getType());
            info.setParent_id(a.getParent_id());
            list.add(info);
            // Counts the entries of type "2", the number the type-"2" query must return.
            provinces += "2".equals(a.getType()) ? 1 : 0;
            // Keeps the area_id of the entry named 浙江, or of the last such entry if several match;
            // it stays null when none does.
            zhejiang = "浙江".equals(a.getName()) ? a.getArea_id() : zhejiang;
        }
        AreaInfoDao dao = new AreaInfoDao(RuntimeEnvironment.getApplication());
        // updateAreaList is expected to report one stored row per entry.
        assertEquals(list.size(), dao.updateAreaList(list));

        List<AreaInfo> found = dao.getAreaListForType("2");
        assertNotNull(found);
        assertEquals(provinces, found.size());
        List<String> cities = new ArrayList<>();
        // The type-"3" entries under 浙江 must come back in exactly the order asserted below, so the
        // check depends on the query's ordering.
        for (AreaInfo city : dao.getAreaListForType("3", zhejiang)) {
            cities.add(city.getName());
        }
        assertEquals("[杭州, 宁波, 温州, 嘉兴, 绍兴, 金华]", cities.toString());
        // The first type-"3" area found for the fragment 宁 must have code 330200.
        assertEquals("330200", dao.getAreaListForName("3", "宁").get(0).getCode());
    }
}
