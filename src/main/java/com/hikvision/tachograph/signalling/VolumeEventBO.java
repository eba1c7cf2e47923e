/*
 * Carries a volume change notification: update resolves the param string to a Switch and wraps it
 * in a Volume. When the string does not resolve, the volume is left null and a warning is logged.
 * The result is parceled after the parent's data.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.device.Switch;
import com.hikvision.tachograph.player.Volume;

/**
 * 音量事件。
 *
 */
public final class VolumeEventBO extends NotificationEventBO implements Parcelable {

    /** 音量信息。 */
    @Nullable
    private Volume mVolume;

    /** 默认构造。 */
    public VolumeEventBO() {
        mVolume = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        Switch volumeSwitch = Switch.valueBy(jsonResult.getString("param"));
        // A null Switch is treated as an unresolved param, so no Volume is built.
        if (volumeSwitch == null) {
            mVolume = null;
            DevelopmentHelper.warning(new NullPointerException("Can not resolve volume switch."));
        } else {
            mVolume = new Volume(volumeSwitch);
        }
    }

    /**
     * 获取音量信息。
     * @return 返回音量信息。
     */
    @Nullable
    public Volume getVolume() {
        return mVolume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as a nested Parcelable, which also allows a null volume; the constructor reads
        // it with Volume's class loader so the nested type can be found.
        dest.writeParcelable(mVolume, flags);
    }

    protected VolumeEventBO(Parcel in) {
        super(in);
        mVolume = in.readParcelable(Volume.class.getClassLoader());
    }

    public static final Creator<VolumeEventBO> CREATOR = new Creator<VolumeEventBO>() {

        @Override
        public VolumeEventBO createFromParcel(Parcel source) {
            return new VolumeEventBO(source);
        }

        @Override
        public VolumeEventBO[] newArray(int size) {
            return new VolumeEventBO[size];
        }
    };
}
