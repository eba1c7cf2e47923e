package com.pritatra.paiker.data.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.pritatra.paiker.data.db.database.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO 基类: 子类给出自己表的 Dao, 这里提供通用的增删改查。
 * 所有条件都以参数方式交给 ORMLite, 不拼接 SQL。
 */
public abstract class BaseDao<T, ID> {

	private Context mContext;
	private DatabaseHelper mHelper;

	public BaseDao(Context context) {
		// The application context keeps the shared helper from holding on to an activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The helper is shared through OpenHelperManager, so every DAO works on the same open database.
	 */
	public DatabaseHelper getHelper() {
		if (mHelper == null) {
			mHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return mHelper;
	}

	public abstract Dao<T, ID> getDao() throws SQLException;

	/**
	 * 插入一条记录, 返回插入的行数
	 */
	public int save(T t) throws SQLException {
		return getDao().create(t);
	}

	/**
	 * 按主键更新一条记录, 返回更新的行数
	 */
	public int update(T t) throws SQLException {
		return getDao().update(t);
	}

	/**
	 * 查询某一列等于 value 的所有记录
	 */
	public List<T> query(String columnName, Object value) throws SQLException {
		return getDao().queryForEq(columnName, value);
	}

	/**
	 * 查询某一列等于 value 的第一条记录, 没有时返回 null
	 */
	public T queryById(String columnName, Object value) throws SQLException {
		return getDao().queryBuilder().where().eq(columnName, value).queryForFirst();
	}

	public List<T> queryAll() throws SQLException {
		return getDao().queryForAll();
	}

	public long countOf() throws SQLException {
		return getDao().countOf();
	}

	/**
	 * 删除各列都大于等于对应值的记录, columnNames 与 values 一一对应, 返回删除的行数。
	 * 没有条件时不删除任何记录。
	 */
	public int deleteByGe(String[] columnNames, Object[] values) throws SQLException {
		if (columnNames == null || values == null || columnNames.length == 0
				|| columnNames.length != values.length) {
			return 0;
		}
		DeleteBuilder<T, ID> builder = getDao().deleteBuilder();
		Where<T, ID> where = builder.where();
		for (int i = 0; i < columnNames.length; i++) {
			where.ge(columnNames[i], values[i]);
		}
		if (columnNames.length > 1) {
			where.and(columnNames.length);
		}
		return builder.delete();
	}
}
