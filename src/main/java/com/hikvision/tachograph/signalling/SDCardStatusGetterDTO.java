/*
 * Requests the lock status of the SD card on one drive letter and keeps no fields beyond those of
 * AbsDriveLetterDTO. Signalling maps this class to GET_SD_CARD_STATUS, so the message id comes
 * from AMBA_GET_SD_STATUS and a successful reply becomes an SDCardStatusBO. Every Parcelable
 * method defers to the superclass, and describeContents reports no special contents.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.DriveLetter;

/**
 * The DTO of getting status of the SD card.<br>
 *
 * @see SDCardStatusBO
 */
public final class SDCardStatusGetterDTO extends AbsDriveLetterDTO implements Parcelable {

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SDCardStatusGetterDTO(@NonNull final DriveLetter driveLetter) {
        super(driveLetter);
    }

    /**
     * Passes the token on to the superclass; the single-argument constructor leaves the token to
     * the superclass.
     */
    public SDCardStatusGetterDTO(final int token, @NonNull final DriveLetter driveLetter) {
        super(token, driveLetter);
    }

    protected SDCardStatusGetterDTO(final Parcel in) {
        super(in);
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SDCardStatusGetterDTO> CREATOR = new Creator<SDCardStatusGetterDTO>() {

        @Override
        public SDCardStatusGetterDTO createFromParcel(final Parcel in) {
            return new SDCardStatusGetterDTO(in);
        }

        @Override
        public SDCardStatusGetterDTO[] newArray(final int size) {
            return new SDCardStatusGetterDTO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
