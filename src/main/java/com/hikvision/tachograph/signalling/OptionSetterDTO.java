/*
 * Builds the request that writes one option value to the device. The OptionType is looked up from
 * the option's runtime class, and onTransfer sends the type key under "type" and the option's
 * value under "param". Because the field is typed only as Option, parceling first records the
 * concrete class and then writes the option either as a Parcelable or as a Serializable. The
 * Parcel constructor reads the class back and takes the matching branch. The Parcelable check
 * comes first in both directions, so an option that is both is always sent as a Parcelable.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;

import java.io.Serializable;

/**
 * 参数Option设置请求参数DTO。
 */

public final class OptionSetterDTO extends AbsMultiChannelDTO implements Parcelable {

    public static final Creator<OptionSetterDTO> CREATOR = new Creator<OptionSetterDTO>() {
        @Override
        public OptionSetterDTO createFromParcel(Parcel in) {
            return new OptionSetterDTO(in);
        }

        @Override
        public OptionSetterDTO[] newArray(int size) {
            return new OptionSetterDTO[size];
        }
    };

    @NonNull
    private final OptionType type;
    @NonNull
    private final Option option;

    /**
     * 构造参数Option设置请求参数DTO。
     *
     * @param option {@code Option}
     */
    public OptionSetterDTO(@NonNull Option option) {
        // valueBy maps the concrete class to its type. A class with no matching type fails here
        // with a NullPointerException instead of producing a request without a type.
        OptionType type = OptionType.valueBy(option.getClass());
        if (type == null) {
            throw new NullPointerException("Can not find the type by option.");
        }
        this.type = type;
        this.option = option;
    }

    /**
     * 构造参数Option设置请求参数DTO。
     *
     * @param token  token.
     * @param option {@code Option}
     */
    public OptionSetterDTO(int token, @NonNull Option option) {
        super(token);
        OptionType type = OptionType.valueBy(option.getClass());
        if (type == null) {
            throw new NullPointerException("Can not find the type by option.");
        }
        this.type = type;
        this.option = option;
    }

    protected OptionSetterDTO(Parcel in) {
        super(in);
        //noinspection all
        type = (OptionType) in.readSerializable();
        //noinspection all
        Class<Parcelable> parcelableClass = Parcelable.class;
        // writeToParcel stores this class just before the option body, so it is read first to
        // decide how to unmarshal the option.
        Class<?> optionClass = (Class<?>) in.readSerializable();
        if (parcelableClass.isAssignableFrom(optionClass)) {
            // Uses the option class's own loader so readParcelable can find that class and its
            // CREATOR.
            option = (Option) in.readParcelable(optionClass.getClassLoader());
        } else if (Serializable.class.isAssignableFrom(optionClass)) {
            option = (Option) in.readSerializable();
        } else {
            throw new RuntimeException("Option can not to marshal value.");
        }
    }

    @Override
    void onTransfer(@NonNull JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("type", type.getKey());
        jsonTransfer.put("param", option.getValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(type);
        Class<?> optionClass = option.getClass();
        dest.writeSerializable(optionClass);
        // Order matters: type, then class, then the option body, which is exactly the order the
        // Parcel constructor reads them. An option that is neither Parcelable nor Serializable
        // throws, since the parcel has no way to hold it.
        if (Parcelable.class.isAssignableFrom(optionClass)) {
            dest.writeParcelable((Parcelable) option, flags);
        } else if (option instanceof Serializable) {
            dest.writeSerializable((Serializable) option);
        } else {
            throw new RuntimeException("Parcel: unable to marshal value " + option);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public OptionType getType() {
        return type;
    }

    @NonNull
    public Option getOption() {
        return option;
    }
}
