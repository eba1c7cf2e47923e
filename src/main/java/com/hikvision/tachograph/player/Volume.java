/*
 * Immutable holder for a sound Switch that can be passed as a Parcelable. writeToParcel stores the
 * Switch with writeSerializable, and CREATOR rebuilds the object through the Parcel constructor.
 */
package com.hikvision.tachograph.player;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.Switch;

/**
 * 音量信息：声音的开关。
 *
 * @see HikPlayer#setVolume(Volume)
 * @see com.hikvision.tachograph.signalling.VolumeEventBO
 */
public final class Volume implements Parcelable {

    /** 声音开关。 */
    @NonNull
    private final Switch mSwitch;

    /**
     * Constructor.
     *
     * @param volumeSwitch 声音开关，{@link Switch#ON} 打开声音，{@link Switch#OFF} 关闭声音
     */
    public Volume(@NonNull Switch volumeSwitch) {
        mSwitch = volumeSwitch;
    }

    /**
     * 获取声音开关。
     *
     * @return 声音开关
     */
    @NonNull
    public Switch getSwitch() {
        return mSwitch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Switch goes into the parcel as one serialized object. The Parcel constructor must
        // read it back with readSerializable.
        dest.writeSerializable(mSwitch);
    }

    protected Volume(Parcel in) {
        // This reads the single value that writeToParcel wrote. It is the only field, so there is
        // no order to keep in step.
        mSwitch = (Switch) in.readSerializable();
    }

    /**
     * The Parcelable contract requires this, so the platform can rebuild Volume objects and arrays
     * from a Parcel.
     */
    public static final Creator<Volume> CREATOR = new Creator<Volume>() {

        @Override
        public Volume createFromParcel(Parcel source) {
            return new Volume(source);
        }

        @Override
        public Volume[] newArray(int size) {
            return new Volume[size];
        }
    };
}
