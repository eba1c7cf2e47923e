/*
 * Carries a notification that the video resolution changed. update parses the "param" string with
 * the RESOLUTION option type's resolver and keeps the result as a Resolution. After the parent's
 * data, the resolution is parceled as a Serializable, and the Parcel constructor reads it back
 * from the same position.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.device.Resolution;

/**
 * 视频分辨率发生变化事件BO。
 */

public final class ResolutionEventBO extends NotificationEventBO implements Parcelable {

    public static final Creator<ResolutionEventBO> CREATOR = new Creator<ResolutionEventBO>() {
        @Override
        public ResolutionEventBO createFromParcel(Parcel in) {
            return new ResolutionEventBO(in);
        }

        @Override
        public ResolutionEventBO[] newArray(int size) {
            return new ResolutionEventBO[size];
        }
    };

    @Nullable
    private Resolution mResolution = null;

    public ResolutionEventBO() {

    }

    protected ResolutionEventBO(Parcel in) {
        super(in);
        //noinspection all
        mResolution = (Resolution) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        //noinspection all
        mResolution = (Resolution) OptionType.RESOLUTION.resolve(jsonResult.getString("param"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mResolution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null before update, and also when the param string could not be resolved.
     */
    @Nullable
    public Resolution getResolution() {
        return mResolution;
    }
}
