/*
 * Loads the city and road lists from bundled asset JSON into their local tables. Each init method
 * counts the rows in its table and calls its save method only when the table looks unfilled. The
 * save method reads the whole asset into one string, parses it with fastjson into entity objects
 * and hands the list to the matching DAO for bulk saving. Errors are printed and never reach the
 * caller, so a failed load simply leaves the table as the DAO left it.
 */
package com.pritatra.paiker.data.db;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.data.db.database.CitySearchInfoDao;
import com.pritatra.paiker.data.db.database.RoadInfoDao;
import com.pritatra.paiker.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

public class DbUtil {

    /**
     * 初始化省市区选择的数据
     *
     * @param context
     */
    public static void initCityInfo(Context context) {
        CitySearchInfoDao dao = new CitySearchInfoDao(context);
        try {
            long total = dao.countOf();
            Logger.d("DbUtil", "total city count = " + total);
            // Fewer than 100 rows counts as unfilled. With 40 rows, for example, the full asset
            // list is saved again without first clearing those 40, and with 100 or more rows the
            // asset is never read.
            if (total < 100) {
                Logger.d("DbUtil", "init city db data");
                saveCityInfo(context);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取城市json,并保存到本地数据库
     */
    public static void saveCityInfo(Context context) {
        CitySearchInfoDao dao = new CitySearchInfoDao(context);
        AssetManager manager = context.getAssets();
        try {
            // The asset is decoded with the default charset, and its lines are joined without
            // separators. This is harmless for JSON, because line breaks only separate tokens.
            InputStream is = manager.open("city.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String str = null;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            is.close();
            br.close();
            // The list may be null. The log line counts null as 0, and updateCityList returns 0
            // for a null or empty list, so nothing is written.
            List<CitySearchInfo> list = JSON.parseArray(sb.toString(),
                    CitySearchInfo.class);
            Logger.d("DbUtil", "save city info size : "
                    + (list != null ? list.size() : 0));
            dao.updateCityList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化道路选择数据
     *
     * @param context
     */
    public static void initRoadInfo(Context context) {
        RoadInfoDao dao = new RoadInfoDao(context);
        try {
            long total = dao.countOf();
            Logger.d("DbUtil", "total road count = " + total);
            // Same 100-row threshold as the city table, and the same risk of saving on top of a
            // partly filled table.
            if (total < 100) {
                Logger.d("DbUtil", "init road db data");
                saveRoadInfo(context);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取道路json,并保存到本地数据库
     */
    public static void saveRoadInfo(Context context) {
        RoadInfoDao dao = new RoadInfoDao(context);
        AssetManager manager = context.getAssets();
        try {
            // Same read, join, parse and save steps as saveCityInfo, using road.json and
            // RoadInfoDao.
            InputStream is = manager.open("road.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String str = null;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            is.close();
            br.close();
            List<RoadInfo> list = JSON.parseArray(sb.toString(), RoadInfo.class);
            Logger.d("DbUtil", "save road info size : "
                    + (list != null ? list.size() : 0));
            dao.updateRoadList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
