/*
 * Carries the request for the SD card's lock password and adds no fields of its own; the drive
 * letter and optional token are held by AbsDriveLetterDTO. Signalling maps this exact class to
 * GET_SD_CARD_PASSWORD, so its message id comes from AMBA_GET_SD_PASSWD and a successful reply is
 * read as SDCardPasswordBO. Parcelling is left entirely to the superclass: writeToParcel and the
 * Parcel constructor only delegate, so their read and write order stays matched.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.DriveLetter;

/**
 * The DTO of getting the password of the SD card.<br>
 *
 * @see SDCardPasswordBO
 */
public final class SDCardPasswordGetterDTO extends AbsDriveLetterDTO implements Parcelable {

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SDCardPasswordGetterDTO(@NonNull final DriveLetter driveLetter) {
        super(driveLetter);
    }

    public SDCardPasswordGetterDTO(final int token, @NonNull final DriveLetter driveLetter) {
        super(token, driveLetter);
    }

    /**
     * Rebuilds the request from the superclass part of the parcel alone; CREATOR calls this when
     * unparcelling.
     */
    protected SDCardPasswordGetterDTO(final Parcel in) {
        super(in);
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SDCardPasswordGetterDTO> CREATOR = new Creator<SDCardPasswordGetterDTO>() {

        @Override
        public SDCardPasswordGetterDTO createFromParcel(final Parcel in) {
            return new SDCardPasswordGetterDTO(in);
        }

        @Override
        public SDCardPasswordGetterDTO[] newArray(final int size) {
            return new SDCardPasswordGetterDTO[size];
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
