/*
 * Holds the searchable city list seeded from city.json by DbUtil. It bulk-saves rows one at a time
 * under a shared lock and offers a full read and a name-prefix search. SQL errors are printed, and
 * the call then returns 0 or null.
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.paiker.data.db.BaseDao;
import com.pritatra.paiker.data.db.CitySearchInfo;

import java.sql.SQLException;
import java.util.List;

public class CitySearchInfoDao extends BaseDao<CitySearchInfo, Integer> {
	/**
	 * Static lock shared by all instances, so two bulk saves never interleave their rows.
	 */
	private static Object LOCK = new Object();

	public CitySearchInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<CitySearchInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(CitySearchInfo.class);
	}

	/**
	 * The count is the sum of the save results. A null or empty list returns 0 before any write.
	 */
	public int updateCityList(List<CitySearchInfo> list) {
		int result = 0;
		synchronized (LOCK) {
			if(list == null || list.isEmpty()){
				return result;
			}
			for(CitySearchInfo info : list){
				result += createCityInfo(info);
			}
		}
		return result;
	}

	public int createCityInfo(CitySearchInfo info) {
		int result = 0;
		try {
			// A failing row is printed and counted as 0, so the remaining rows are still saved.
			result = save(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<CitySearchInfo> getAllCityList() {
		List<CitySearchInfo> result = null;
		try {
			// Returns null rather than an empty list when the query fails.
			result = queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<CitySearchInfo> getCityListForName(String name){
		List<CitySearchInfo> result = null;
		try {
			// Prefix match, for example "Sh" matches names starting with Sh. A null name becomes
			// the text "null%".
			result = getDao().queryBuilder().where().like("name", name + "%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
