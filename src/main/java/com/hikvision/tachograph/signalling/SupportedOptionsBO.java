/*
 * Collects the values a device allows for one enumerable option, together with the permission it
 * reports for that option. Signalling creates it for GET_SUPPORTED_OPTIONS after a successful
 * reply. update then reads "permission", "param" and "options" in that order: the permission text
 * is adjusted and looked up, the type is resolved from the parameter key, and that type turns each
 * option string into an Option. Lookups that fail only raise development warnings, so permission
 * and type may remain null and the list may hold null entries.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;
import com.hikvision.tachograph.device.Permission;

import java.util.ArrayList;

/**
 * The BO of getting the supported options.<br>
 *
 * @see SupportedOptionsGetterDTO
 */
public final class SupportedOptionsBO extends AbsMultiChannelBO implements Parcelable {

    private static final String TAG = SupportedOptionsBO.class.getSimpleName();

    @Nullable
    private Permission permission = null;
    @Nullable
    private OptionType type = null;
    /**
     * Created once and refilled in place by update, so a list obtained from getOptionList reflects
     * later updates.
     */
    @NonNull
    private final ArrayList<Option> optionList;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SupportedOptionsBO() {
        super();
        this.optionList = new ArrayList<>();
    }


    protected SupportedOptionsBO(final Parcel in) {
        super(in);
        this.permission = (Permission) in.readSerializable();
        this.type = (OptionType) in.readSerializable();
        // The size written before the list serves only as the initial capacity; readList then
        // appends the elements.
        final int capacity = in.readInt();
        this.optionList = new ArrayList<>(capacity);
        in.readList(this.optionList, Option.class.getClassLoader());
    }

    @Override
    void update(@NonNull final JSONObject jsonResult) {
        super.update(jsonResult);
        final ArrayList<Option> optionList = this.optionList;
        // Clearing first makes a repeated update replace the previous options instead of appending
        // to them.
        optionList.clear();
        // A reply without "permission" gives a null string here, and the StringBuilder constructor
        // throws on it.
        final StringBuilder sbPermission = new StringBuilder(jsonResult.getString("permission"));
        // A colon at any index after 0 is logged as a device error, and only the last one is
        // removed; for example "abc:" becomes "abc" before the lookup. A colon at index 0 is left
        // in place.
        if(sbPermission.lastIndexOf(":") > 0) {
            HikLog.e(TAG, "Device's key of permission is error.");
            sbPermission.deleteCharAt(sbPermission.lastIndexOf(":"));
        }
        this.permission = Permission.valueBy(sbPermission.toString());
        if (this.permission == null) {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve the permission."));
        }
        final OptionType type = OptionType.valueBy(jsonResult.getString("param"));
        this.type = type;
        if (type == null) {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve the type by option."));
        }
        final JSONArray jsonOptionsArray = jsonResult.getJSONArray("options");
        // Options are parsed only when both the type and the array are present; otherwise the list
        // stays empty after the earlier clear.
        if (type != null && jsonOptionsArray != null) {
            final int length = jsonOptionsArray.size();
            optionList.ensureCapacity(length);
            for (int i = 0; i < length; ++i) {
                final Option option = type.resolve(jsonOptionsArray.getString(i));
                if (option == null) {
                    DevelopmentHelper.warning(new NullPointerException("Can not resolve the option."));
                }
                // An entry that cannot be resolved is still added as null, so each list index
                // matches its position in the reply's array.
                optionList.add(option);
            }
        } else {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve the options."));
        }
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SupportedOptionsBO> CREATOR = new Creator<SupportedOptionsBO>() {

        @Override
        public SupportedOptionsBO createFromParcel(final Parcel in) {
            return new SupportedOptionsBO(in);
        }

        @Override
        public SupportedOptionsBO[] newArray(final int size) {
            return new SupportedOptionsBO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(permission);
        dest.writeSerializable(this.type);
        final int capacity = this.optionList.size();
        dest.writeInt(capacity);
        dest.writeList(this.optionList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter / Setter method(s) --------------------------------------------------------------------------------------

    @NonNull
    public ArrayList<Option> getOptionList() {
        return optionList;
    }

    @Nullable
    public Permission getPermission() {
        return permission;
    }

    @Nullable
    public OptionType getType() {
        return type;
    }

}
