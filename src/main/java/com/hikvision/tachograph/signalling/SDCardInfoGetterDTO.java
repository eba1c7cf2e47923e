/*
 * Builds the request for memory card information about one drive. The drive letter and optional
 * token are handled entirely by AbsDriveLetterDTO, so this class adds no fields. Its parcel
 * methods only delegate to the parent, which lets the CREATOR rebuild it.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.DriveLetter;

/**
 * SD卡信息获取请求参数DTO。
 */

public final class SDCardInfoGetterDTO extends AbsDriveLetterDTO implements Parcelable {

    public static final Creator<SDCardInfoGetterDTO> CREATOR = new Creator<SDCardInfoGetterDTO>() {
        @Override
        public SDCardInfoGetterDTO createFromParcel(Parcel in) {
            return new SDCardInfoGetterDTO(in);
        }

        @Override
        public SDCardInfoGetterDTO[] newArray(int size) {
            return new SDCardInfoGetterDTO[size];
        }
    };

    /**
     * 构造SD卡信息获取请求参数DTO。
     *
     * @param driveLetter Drive letter.
     */
    public SDCardInfoGetterDTO(@NonNull DriveLetter driveLetter) {
        super(driveLetter);
    }

    /**
     * 构造SD卡信息获取请求参数DTO。
     *
     * @param token       token.
     * @param driveLetter Drive letter.
     */
    public SDCardInfoGetterDTO(int token, @NonNull DriveLetter driveLetter) {
        super(token, driveLetter);
    }

    protected SDCardInfoGetterDTO(Parcel in) {
        super(in);
    }

    /**
     * Writes nothing beyond the parent's data, matching the Parcel constructor, which reads
     * nothing more.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
