/*
 * Keeps a list of cities the user picked before. New names are added only once, and the list is
 * read back newest first by timeStamp.
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.paiker.data.db.BaseDao;
import com.pritatra.paiker.data.db.CityHistoryInfo;

import java.sql.SQLException;
import java.util.List;

public class CityHistoryInfoDao extends BaseDao<CityHistoryInfo, Integer> {
	private static Object LOCK = new Object();

	public CityHistoryInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<CityHistoryInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(CityHistoryInfo.class);
	}

	public int updateCityHistoryInfo(CityHistoryInfo newInfo){
		int result = 0;
		try {
			// Looks for an existing row with the same name. If one exists, nothing is written and
			// 0 is returned, so its old timeStamp is kept.
			CityHistoryInfo oldInfo = queryById("name", newInfo.getName());
			if(oldInfo == null){
				result = save(newInfo);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<CityHistoryInfo> getAllCityHistoryList() {
		List<CityHistoryInfo> result = null;
		try {
			// false means descending, so the most recent timeStamp comes first. The result is null
			// on SQLException.
			result = getDao().queryBuilder().orderBy("timeStamp", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
