/*
 * Holds the device's answer about the SD card's lock status. Signalling.resolve builds it only
 * after the reply parses as a successful ResultBO, creating it through the public no-argument
 * constructor and then calling update. update reads "sd_status" and maps it through
 * SDCardLockStatus.valueBy. When parcelled, the status is written as a Serializable after the
 * superclass data.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.SDCardLockStatus;

/**
 * The BO of getting status of the SD card.<br>
 *
 * @see SDCardStatusGetterDTO
 */
public final class SDCardStatusBO extends AbsBO implements Parcelable {

    /**
     * Starts as UNSUPPORTED, so getLockStatus returns that value until update has run.
     */
    @NonNull
    private SDCardLockStatus lockStatus = SDCardLockStatus.UNSUPPORTED;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SDCardStatusBO() {
        // Kept public and argument-free because Signalling.resolve creates this class by
        // reflection through businessClass.newInstance().
        super();
    }


    protected SDCardStatusBO(final Parcel in) {
        super(in);
        this.lockStatus = (SDCardLockStatus) in.readSerializable();
    }

    @Override
    void update(@NonNull final JSONObject jsonResult) {
        super.update(jsonResult);
        this.lockStatus = SDCardLockStatus.valueBy(jsonResult.getString("sd_status"));
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SDCardStatusBO> CREATOR = new Creator<SDCardStatusBO>() {

        @Override
        public SDCardStatusBO createFromParcel(final Parcel in) {
            return new SDCardStatusBO(in);
        }

        @Override
        public SDCardStatusBO[] newArray(final int size) {
            return new SDCardStatusBO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.lockStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter / Setter methods ----------------------------------------------------------------------------------------

    @NonNull
    public SDCardLockStatus getLockStatus() {
        return lockStatus;
    }

}
