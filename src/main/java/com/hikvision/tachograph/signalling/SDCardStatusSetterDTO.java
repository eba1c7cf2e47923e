/*
 * Asks the device to change the SD card's lock status on one drive letter, optionally with a
 * format flag. Signalling maps it to SET_SD_CARD_STATUS and reads the reply as a ResultBO. After
 * the superclass keys, onTransfer adds "sd_status" from the status's value and "format" as a
 * boolean. The same two fields go into a Parcel after the superclass data, status first and then
 * format, and the Parcel constructor reads them back in that order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.DriveLetter;
import com.hikvision.tachograph.device.SDCardLockStatus;

/**
 * The DTO of setting status of the SD card.<br>
 *
 * @see ResultBO
 */
public final class SDCardStatusSetterDTO extends AbsDriveLetterDTO implements Parcelable {

    @NonNull
    private final SDCardLockStatus lockStatus;
    /**
     * No constructor sets this, so it is false unless setFormat is called before the request is
     * transferred or parcelled.
     */
    private boolean format;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SDCardStatusSetterDTO(@NonNull final DriveLetter driveLetter, @NonNull final SDCardLockStatus lockStatus) {
        super(driveLetter);
        this.lockStatus = lockStatus;
    }

    public SDCardStatusSetterDTO(final int token, @NonNull final DriveLetter driveLetter, @NonNull final SDCardLockStatus lockStatus) {
        super(token, driveLetter);
        this.lockStatus = lockStatus;
    }

    protected SDCardStatusSetterDTO(final Parcel in) {
        super(in);
        this.lockStatus = (SDCardLockStatus) in.readSerializable();
        // The flag is stored as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        this.format = in.readByte() != 0;
    }

    @Override
    void onTransfer(@NonNull final JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("sd_status", this.lockStatus.getValue());
        jsonTransfer.put("format", this.format);
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SDCardStatusSetterDTO> CREATOR = new Creator<SDCardStatusSetterDTO>() {

        @Override
        public SDCardStatusSetterDTO createFromParcel(final Parcel in) {
            return new SDCardStatusSetterDTO(in);
        }

        @Override
        public SDCardStatusSetterDTO[] newArray(final int size) {
            return new SDCardStatusSetterDTO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.lockStatus);
        dest.writeByte((byte) (this.format ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter / Setter methods ----------------------------------------------------------------------------------------

    public boolean isFormat() {
        return format;
    }

    /**
     * Must be called before onTransfer for the value to reach the device; the lock status itself
     * is final and cannot be changed.
     */
    public void setFormat(final boolean format) {
        this.format = format;
    }

    @NonNull
    public SDCardLockStatus getLockStatus() {
        return lockStatus;
    }

}
