/*
 * Holds the reply to a memory card password request. update reads "sd_passwd" and treats the
 * sentinel string "nonsupport" as meaning password support is absent. The support flag is parceled
 * as one byte and the password as a string, after the parent's data and in the order the Parcel
 * constructor reads them.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/**
 * SD卡密码获取请求的响应BO。
 */

public final class SDCardPasswordBO extends AbsBO implements Parcelable {

    private static final String UNSUPPORTED_VALUE = "nonsupport";

    public static final Creator<SDCardPasswordBO> CREATOR = new Creator<SDCardPasswordBO>() {
        @Override
        public SDCardPasswordBO createFromParcel(Parcel in) {
            return new SDCardPasswordBO(in);
        }

        @Override
        public SDCardPasswordBO[] newArray(int size) {
            return new SDCardPasswordBO[size];
        }
    };

    private boolean isSupported;

    @Nullable
    private String password = null;

    public SDCardPasswordBO() {

    }

    protected SDCardPasswordBO(Parcel in) {
        super(in);
        isSupported = in.readByte() != 0;
        password = in.readString();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        String value = jsonResult.getString("sd_passwd");
        // equals is called on the constant, so a missing key, which gives null, does not throw.
        // Because null is not the sentinel, that case counts as supported, with a null password.
        isSupported = !UNSUPPORTED_VALUE.equals(value);
        if (isSupported) {
            password = value;
        } else {
            // The sentinel is never stored as a password, so getPassword returns null when
            // unsupported.
            password = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isSupported ? 1 : 0));
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSupported() {
        return isSupported;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
