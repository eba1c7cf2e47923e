/*
 * Stores and looks up province, city and district rows (AreaInfo) through the shared BaseDao. A
 * bulk save feeds each item through the single-row save. Lookups filter on the type column,
 * optionally together with parent_id or a name prefix. Every method catches SQLException and
 * prints it.
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.paiker.data.db.AreaInfo;
import com.pritatra.paiker.data.db.BaseDao;

import java.sql.SQLException;
import java.util.List;

public class AreaInfoDao extends BaseDao<AreaInfo, Integer> {
	/**
	 * Static, so bulk saves from every AreaInfoDao instance are serialized against each other.
	 */
	private static Object LOCK = new Object();

	public AreaInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<AreaInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(AreaInfo.class);
	}

	/**
	 * Returns the sum of the per-row save results. Rows whose save throws add 0.
	 */
	public int updateAreaList(List<AreaInfo> list) {
		int result = 0;
		synchronized (LOCK) {
			if(list == null || list.isEmpty()){
				return result;
			}
			for(AreaInfo info : list){
				result += createAreaInfo(info);
			}
		}
		return result;
	}

	public int createAreaInfo(AreaInfo info) {
		int result = 0;
		try {
			result = save(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<AreaInfo> getAreaListForType(String type){
		List<AreaInfo> result = null;
		try {
			// Exact match on the type column through BaseDao.query.
			result = query("type", type);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	public List<AreaInfo> getAreaListForType(String type,String parent_id){
		List<AreaInfo> result = null;
		try {
			// Both parent_id and type must match, which selects the children of one area at a
			// given level.
			result = getDao().queryBuilder().where().eq("parent_id", parent_id).and().eq("type", type).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<AreaInfo> getAreaListForName(String type,String name){
		List<AreaInfo> result = null;
		try {
			// Prefix match: a name of "Gu" becomes LIKE 'Gu%'. Any % or _ inside name also acts as
			// a wildcard.
			result = getDao().queryBuilder().where().eq("type", type).and().like("name", name + "%").query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
