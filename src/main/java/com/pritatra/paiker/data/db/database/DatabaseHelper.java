/*
 * Opens the SQLite file through OrmLite and creates one table for each entity the DAOs use: user,
 * city search, road, city history and area. The DAOs get their Dao objects from this schema
 * through BaseDao.getHelper().
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pritatra.paiker.data.db.AreaInfo;
import com.pritatra.paiker.data.db.CityHistoryInfo;
import com.pritatra.paiker.data.db.CitySearchInfo;
import com.pritatra.paiker.data.db.RoadInfo;
import com.pritatra.paiker.data.db.UserInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * The file name on the device; renaming it would start an empty database.
	 */
	private static final String DATABASE_NAME = "wood.db";
	private Context mContext;

	/**
	 * Raising this runs onUpgrade, which leaves the tables as they are, so changes to entity
	 * fields are not applied to databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// createTableIfNotExists keeps this harmless if a table is already present.
		try {
			//用户信息
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			//城市信息
			TableUtils.createTableIfNotExists(connectionSource, CitySearchInfo.class);
			//道路信息
			TableUtils.createTableIfNotExists(connectionSource, RoadInfo.class);
			//城市选择历史
			TableUtils.createTableIfNotExists(connectionSource, CityHistoryInfo.class);
			//省市区信息
			TableUtils.createTableIfNotExists(connectionSource, AreaInfo.class);
		} catch (SQLException e) {
			// Rethrown unchecked, so a failed table creation stops the database from opening
			// instead of leaving some tables missing.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		//do nothing
	}
}
