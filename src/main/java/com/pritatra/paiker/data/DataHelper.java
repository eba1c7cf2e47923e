/*
 * Clears all data tied to the signed-in user at logout. It deletes the user table rows, resets the
 * shared DataManager and drops its user, deletes the serialized cache files, and nulls the stored
 * latitude, longitude and city in CommSp. The steps run one after another on the calling thread.
 */
package com.pritatra.paiker.data;

import android.content.Context;

import com.pritatra.paiker.data.db.database.UserInfoDao;
import com.pritatra.paiker.data.file.DataSerializationManager;
import com.pritatra.paiker.data.sp.CommSp;
import com.pritatra.paiker.global.DataManager;

public class DataHelper {
    public static void clearDataWhenLoginout(Context context) {
        //delete user data database
        UserInfoDao userInfoDao = new UserInfoDao(context);
        // The returned count of deleted rows is ignored, so a failed delete does not stop the
        // remaining steps.
        userInfoDao.deleteAllUserInfo();

        //call back to clear app data
        DataManager.getInstance().clear();
        DataManager.getInstance().setUserInfo(null);

        //clear user serialize data
        DataSerializationManager dataSerializationManager = new DataSerializationManager(context);
        dataSerializationManager.clearAllCacheData();

        //clear common data
        CommSp.setLatitude(context, null);
        CommSp.setLongitude(context, null);
        CommSp.setLocCity(context, null);
    }
}
