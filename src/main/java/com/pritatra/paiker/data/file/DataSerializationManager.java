/*
 * Stores and restores one UserAuthInfo as a serialized file under a fixed key. Saving wraps it
 * with the current time in a WrappedSerialInfo and passes it to DataSerializationUtil. Reading
 * unwraps that object, and clearing deletes the file.
 */
package com.pritatra.paiker.data.file;

import android.content.Context;

import com.pritatra.paiker.data.entity.account.UserAuthInfo;

public class DataSerializationManager {
    private Context mContext;
    private DataSerializationUtil mFileUtil;

    private static final String KEY_USER_AUTH = "user_auth";

    public DataSerializationManager(Context context) {
        this.mContext = context;
        this.mFileUtil = new DataSerializationUtil(mContext);
    }

    public void saveUserAuthInfo(UserAuthInfo authInfo) {
        String key = KEY_USER_AUTH;
        WrappedSerialInfo serialData = new WrappedSerialInfo();
        serialData.setData(authInfo);
        // Epoch milliseconds of the save; getUserAuthInfo does not read it.
        serialData.setUpdateTime(System.currentTimeMillis());
        mFileUtil.save(key, serialData);
    }

    public UserAuthInfo getUserAuthInfo() {
        UserAuthInfo authInfo = null;

        // Any failure, including a ClassCastException when the file holds another type, is printed
        // and leads to null.
        try {
            String key = KEY_USER_AUTH;
            Object serialData = mFileUtil.readObject(key);
            if (serialData != null) {
                WrappedSerialInfo wrappedInfo = (WrappedSerialInfo) serialData;
                authInfo = (UserAuthInfo) wrappedInfo.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authInfo;
    }

    public void clearAllCacheData() {
        mFileUtil.deleteCacheFile(KEY_USER_AUTH);
    }

}
