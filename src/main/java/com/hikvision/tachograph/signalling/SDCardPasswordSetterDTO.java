/*
 * Carries a new lock password for the SD card on one drive letter, and Signalling maps it to
 * SET_SD_CARD_PASSWORD, whose reply is read as a plain ResultBO. When the request is turned into
 * JSON, onTransfer lets the superclass write its keys first and then adds the password under
 * "sd_passwd". The password also travels through a Parcel: it is written after the superclass data
 * and read back from the same position.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.DriveLetter;

/**
 * The DTO of setting the password of the SD card.<br>
 *
 * @see ResultBO
 */
public final class SDCardPasswordSetterDTO extends AbsDriveLetterDTO implements Parcelable {

    /**
     * Set once by a constructor and sent to the device as given; no check is made on its length or
     * content.
     */
    @NonNull
    private final String password;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SDCardPasswordSetterDTO(@NonNull final DriveLetter driveLetter, @NonNull final String password) {
        super(driveLetter);
        this.password = password;
    }

    public SDCardPasswordSetterDTO(final int token, @NonNull final DriveLetter driveLetter, @NonNull final String password) {
        super(token, driveLetter);
        this.password = password;
    }

    protected SDCardPasswordSetterDTO(final Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel writes the password after the superclass
        // fields; changing either order would misread the parcel.
        this.password = in.readString();
    }

    @Override
    void onTransfer(@NonNull final JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("sd_passwd", password);
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SDCardPasswordSetterDTO> CREATOR = new Creator<SDCardPasswordSetterDTO>() {

        @Override
        public SDCardPasswordSetterDTO createFromParcel(final Parcel in) {
            return new SDCardPasswordSetterDTO(in);
        }

        @Override
        public SDCardPasswordSetterDTO[] newArray(final int size) {
            return new SDCardPasswordSetterDTO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter / Setter methods ----------------------------------------------------------------------------------------

    @NonNull
    public String getPassword() {
        return password;
    }

}
