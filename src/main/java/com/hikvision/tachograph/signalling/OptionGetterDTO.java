/*
 * Builds the request that asks for one option's value. The OptionType is fixed at construction,
 * and onTransfer adds its key under "type" after the parent has written its own fields into the
 * outgoing JSON. When parceled, the type is written as a Serializable after the parent's data, and
 * the Parcel constructor reads it back in that same order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.OptionType;

/**
 * 参数Option获取请求参数DTO。
 */

public final class OptionGetterDTO extends AbsMultiChannelDTO implements Parcelable {

    public static final Creator<OptionGetterDTO> CREATOR = new Creator<OptionGetterDTO>() {
        @Override
        public OptionGetterDTO createFromParcel(Parcel in) {
            return new OptionGetterDTO(in);
        }

        @Override
        public OptionGetterDTO[] newArray(int size) {
            return new OptionGetterDTO[size];
        }
    };

    /**
     * Required and immutable. Every constructor sets it, so onTransfer and getType use it without
     * a null check.
     */
    @NonNull
    private final OptionType type;

    /**
     * 构造参数Option获取请求参数DTO。
     *
     * @param type option type.
     */
    public OptionGetterDTO(@NonNull OptionType type) {
        this.type = type;
    }

    /**
     * 构造参数Option获取请求参数DTO。
     *
     * @param token token.
     * @param type  option type.
     */
    public OptionGetterDTO(int token, @NonNull OptionType type) {
        // Passes the token to the parent; the single-argument constructor instead relies on the
        // parent's no-argument constructor.
        super(token);
        this.type = type;
    }

    protected OptionGetterDTO(Parcel in) {
        super(in);
        //noinspection all
        type = (OptionType) in.readSerializable();
    }

    @Override
    void onTransfer(@NonNull JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("type", type.getKey());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    public OptionType getType() {
        return type;
    }
}
