/*
 * Request object carrying only a drive letter; its fields, parcel data and JSON output are handled
 * by AbsDriveLetterDTO. This class supplies the concrete type and its Parcelable creator so the
 * object is rebuilt as itself.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.DriveLetter;

public final class FormatSignallingDTO extends AbsDriveLetterDTO implements Parcelable {

    public FormatSignallingDTO(@NonNull DriveLetter driveLetter) {
        super(driveLetter);
    }

    public FormatSignallingDTO(int token, @NonNull DriveLetter driveLetter) {
        super(token, driveLetter);
    }

    protected FormatSignallingDTO(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No fields are added, so the parcel holds only the parent's data and the Parcel
        // constructor reads nothing more.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FormatSignallingDTO> CREATOR = new Parcelable.Creator<FormatSignallingDTO>() {
        @Override
        public FormatSignallingDTO createFromParcel(Parcel in) {
            // The Parcelable framework looks up CREATOR on the concrete class, so it is defined
            // here even though no fields are added.
            return new FormatSignallingDTO(in);
        }

        @Override
        public FormatSignallingDTO[] newArray(int size) {
            return new FormatSignallingDTO[size];
        }
    };

}
