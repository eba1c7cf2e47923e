/*
 * Holds the local copy of the signed-in user. The first stored row is read as the current user,
 * all rows are cleared at logout, and a row is updated when it matches on userid.
 */
package com.pritatra.paiker.data.db.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pritatra.paiker.data.db.BaseDao;
import com.pritatra.paiker.data.db.UserInfo;

import java.sql.SQLException;
import java.util.List;

public class UserInfoDao extends BaseDao<UserInfo, Integer> {

	public UserInfoDao(Context context) {
		super(context);
	}

	@Override
	public Dao<UserInfo, Integer> getDao() throws SQLException {
		return getHelper().getDao(UserInfo.class);
	}


    public UserInfo getUserInfo() {
        UserInfo result = null;
        try {
            // Only the first row is returned. A query failure and an empty table both give null.
            List<UserInfo> list = getDao().queryForAll();
            if (list != null && !list.isEmpty()) {
                result = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int deleteAllUserInfo() {
        int result = 0;
        try {
            // Passes the _id column and the value "0" to BaseDao.deleteByGe. The count it returns
            // is passed back, or 0 on SQLException.
            result = deleteByGe(new String[] { "_id" }, new String[] { "0" });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int updateUserInfoByUserId(UserInfo info) {
        try {
            // Copies the stored primary key into info so that update overwrites that row. If no
            // row has this userid, nothing is inserted and 0 is returned.
            UserInfo old = queryById("userid", info.getUserid());
            if (old != null) {
                info.setId(old.getId());
                return update(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
