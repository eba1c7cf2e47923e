/*
 * Holds the reply to an option read request. update resolves the "param" string of the JSON result
 * into an Option, using the OptionType that getType returns once the parent's update has run. The
 * object is Parcelable. Its parcel layout is the parent's fields followed by the option written
 * with writeValue, so the Parcel constructor must read them in that same order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;

/**
 * 参数Option获取请求的响应BO。
 */

public final class OptionGetterBO extends AbsOptionBO implements Parcelable {

    public static final Creator<OptionGetterBO> CREATOR = new Creator<OptionGetterBO>() {
        @Override
        public OptionGetterBO createFromParcel(Parcel in) {
            return new OptionGetterBO(in);
        }

        @Override
        public OptionGetterBO[] newArray(int size) {
            return new OptionGetterBO[size];
        }
    };

    @Nullable
    private Option option = null;

    public OptionGetterBO() {

    }

    protected OptionGetterBO(Parcel in) {
        super(in);
        //noinspection all
        option = (Option) in.readValue(Option.class.getClassLoader());
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        OptionType type = getType();
        if (type == null) {
            option = null;
        } else {
            option = type.resolve(jsonResult.getString("param"));
        }
        // A null here covers two cases: there was no type, or the type's resolver could not handle
        // the param string. It is reported as a warning rather than thrown, so the object stays
        // usable with a null option.
        if (option == null) {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve the option."));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(option);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null before update, and also when resolution failed.
     */
    @Nullable
    public Option getOption() {
        return option;
    }
}
