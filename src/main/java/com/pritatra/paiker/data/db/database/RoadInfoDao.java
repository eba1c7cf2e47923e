/*
 * Holds the road list seeded from road.json. It uses the same one-row-at-a-time bulk save under a
 * static lock as the city DAO, plus a full read and a substring search on the road column. SQL
 * errors are printed and give 0 or null.
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.paiker.data.db.BaseDao;
import com.pritatra.paiker.data.db.RoadInfo;

import java.sql.SQLException;
import java.util.List;

public class RoadInfoDao extends BaseDao<RoadInfo, Integer> {
	private static Object LOCK = new Object();

	public RoadInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<RoadInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(RoadInfo.class);
	}

	public int updateRoadList(List<RoadInfo> list) {
		int result = 0;
		synchronized (LOCK) {
			// A null or empty list writes nothing and returns 0.
			if(list == null || list.isEmpty()){
				return result;
			}
			for(RoadInfo info : list){
				// The per-row results are added up, and rows that fail add 0.
				result += createRoadInfo(info);
			}
		}
		return result;
	}

	public int createRoadInfo(RoadInfo info) {
		int result = 0;
		try {
			result = save(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<RoadInfo> getAllRoadList() {
		List<RoadInfo> result = null;
		try {
			// null is returned on SQLException.
			result = queryAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<RoadInfo> getRoadListForName(String name){
		List<RoadInfo> result = null;
		try {
			// Unlike the city search, this is a contains match: "Main" matches any road with Main
			// anywhere in it. Wildcard characters in name are not escaped.
			result = getDao().queryBuilder().where().like("road", "%" + name + "%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
