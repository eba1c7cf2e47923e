/*
 * Requests the list of values the device allows for one option type, on top of what
 * AbsMultiChannelDTO carries. Every public constructor rejects non-enumerable types through check,
 * so only enumerable types reach onTransfer, which sends the type's key under "param".
 * Signalling's GET_SUPPORTED_OPTIONS entry reads the reply as SupportedOptionsBO. The Parcel
 * constructor does not repeat the check and takes whatever type was written.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;

/**
 * The DTO of getting the supported options.<br>
 *
 * @see SupportedOptionsBO
 */
public final class SupportedOptionsGetterDTO extends AbsMultiChannelDTO implements Parcelable {

    @NonNull
    private final OptionType type;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public <T extends Enum<T> & Option> SupportedOptionsGetterDTO(@NonNull final Class<T> optionClass) {
        // Converts an Option enum class into its OptionType and then applies the same check as the
        // OptionType constructor; the raw Class cast drops the generic bounds for the call to
        // valueByOrThrow.
        this(OptionType.valueByOrThrow((Class) optionClass));
    }

    public SupportedOptionsGetterDTO(@NonNull final OptionType type) {
        // This constructor passes no token, so AbsMultiChannelDTO's no-argument constructor
        // decides it.
        check(type);
        this.type = type;
    }

    public SupportedOptionsGetterDTO(final int token, @NonNull final OptionType type) {
        super(token);
        check(type);
        this.type = type;
    }

    protected SupportedOptionsGetterDTO(final Parcel in) {
        super(in);
        this.type = (OptionType) in.readSerializable();
    }

    @Override
    void onTransfer(@NonNull final JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("param", this.type.getKey());
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SupportedOptionsGetterDTO> CREATOR = new Creator<SupportedOptionsGetterDTO>() {

        @Override
        public SupportedOptionsGetterDTO createFromParcel(final Parcel in) {
            return new SupportedOptionsGetterDTO(in);
        }

        @Override
        public SupportedOptionsGetterDTO[] newArray(final int size) {
            return new SupportedOptionsGetterDTO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Instance method(s) ---------------------------------------------------------------------------------------------

    private void check(@NonNull final OptionType type) {
        // Throws UnsupportedOperationException when isEnumerable is false, before the field is
        // assigned, so no public constructor completes for such a type.
        if (!type.isEnumerable()) {
            throw new UnsupportedOperationException("Can not get supported options that is not enumerable.");
        }
    }

    // Getter / Setter method(s) --------------------------------------------------------------------------------------

    @NonNull
    public OptionType getType() {
        return type;
    }

}
