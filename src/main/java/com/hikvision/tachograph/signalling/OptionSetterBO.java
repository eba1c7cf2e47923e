/*
 * Parcelable reply object for an option-set request that adds no fields of its own. AbsOptionBO
 * handles both parsing and parcelling.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参数Option设置请求的响应BO。
 * <p>设置的响应只带回结果码、通道和参数类型（"type"），类型由 {@link AbsOptionBO} 解析。</p>
 *
 * @see OptionSetterDTO
 */
public final class OptionSetterBO extends AbsOptionBO implements Parcelable {

    public static final Creator<OptionSetterBO> CREATOR = new Creator<OptionSetterBO>() {
        @Override
        public OptionSetterBO createFromParcel(Parcel in) {
            return new OptionSetterBO(in);
        }

        @Override
        public OptionSetterBO[] newArray(int size) {
            return new OptionSetterBO[size];
        }
    };

    public OptionSetterBO() {

    }

    /**
     * This restores only what AbsOptionBO wrote, because writeToParcel adds nothing after its
     * super call.
     */
    protected OptionSetterBO(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to this class must be written after super here and read after super(in)
        // above, in the same order.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
