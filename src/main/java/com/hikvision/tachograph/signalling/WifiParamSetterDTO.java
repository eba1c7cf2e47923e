/*
 * Describes a request that writes Wi-Fi settings for station or access-point mode, with each mode
 * mapped to the device API that applies them. onTransfer puts the name and password into the
 * outgoing JSON after the parent has added its own fields, while the mode is not written to the
 * JSON here. For parceling, the parent's data comes first, then mode, name and password, and the
 * Parcel constructor must read them in that order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.communication.AmbaApi;

import java.util.Map;

/**
 * Wi-Fi 参数设置数据传输对象。
 *
 */
public final class WifiParamSetterDTO extends AbsDTO implements Parcelable {

    /**
     * Wi-Fi 模式。
     */
    public enum WifiMode implements AmbaApi.Equalizer {

        /**
         * STA 模式。
         */
        STA(AmbaApi.SET_STA_PARAM),

        /**
         * AP 模式。
         */
        AP(AmbaApi.SET_AP_PARAM);

        /**
         * The set API this mode stands for; it is returned by getEquivalentApi and keys API_MAP.
         */
        @NonNull
        private final AmbaApi api;

        /** 私有构造。 */
        private WifiMode(@NonNull AmbaApi api) {
            this.api = api;
        }

        /**
         * {@inheritDoc}
         */
        @NonNull
        @Override
        public AmbaApi getEquivalentApi() {
            return api;
        }

        private static final Map<AmbaApi, WifiMode> API_MAP;

        static {
            // Reverse index from API to mode, filled once at class load.
            WifiMode[] modeArray = WifiMode.values();
            API_MAP = new ArrayMap<>(modeArray.length);
            for (WifiMode mode : modeArray) {
                API_MAP.put(mode.api, mode);
            }
        }

        @Nullable
        public static WifiMode valueBy(@Nullable AmbaApi api) {
            // Returns null for a null api or one outside this enum, for example GET_AP_PARAM,
            // which belongs to the getter's enum.
            return API_MAP.get(api);
        }
    }

    /** Wi-Fi 模式。 */
    @NonNull
    private final WifiMode mode;

    /** Wi-Fi 名称。 */
    @NonNull
    private final String ssid;

    /** Wi-Fi 密码。 */
    @NonNull
    private final String password;

    /**
     * 构造一个 Wi-Fi 参数设置数据传输对象，口令用 {@link TokenProvider#INVALID_TOKEN}。
     * @param mode Wi-Fi 模式。
     * @param ssid Wi-Fi 名称。
     * @param password Wi-Fi 密码。
     * @see TokenProvider#INVALID_TOKEN
     */
    public WifiParamSetterDTO(@NonNull WifiMode mode,
                              @NonNull String ssid,
                              @NonNull String password) {
        // The token comes from the parent's no-argument constructor; only the three local fields
        // are set here.
        this.mode = mode;
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * 全参构造。
     * @param token 口令。
     * @param mode Wi-Fi 模式。
     * @param ssid Wi-Fi 名称。
     * @param password Wi-Fi 密码。
     */
    public WifiParamSetterDTO(int token,
                              @NonNull WifiMode mode,
                              @NonNull String ssid,
                              @NonNull String password) {
        super(token);
        this.mode = mode;
        this.ssid = ssid;
        this.password = password;
    }

    /**
     * 获取 Wi-Fi 模式。
     * @return 返回 Wi-Fi 模式。
     */
    @NonNull
    public WifiMode getMode() {
        return mode;
    }

    /**
     * 获取 Wi-Fi 名称。
     * @return 返回 Wi-Fi 名称。
     */
    @NonNull
    public String getSsid() {
        return ssid;
    }

    /**
     * 获取 Wi-Fi 密码。
     * @return 返回 Wi-Fi 密码。
     */
    @NonNull
    public String getPassword() {
        return password;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onTransfer(@NonNull JSONObject jsonTransfer) {
        // The parent fills its fields first; the name and password then go under the keys "ssid"
        // and "passwd", the latter not matching the field name.
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("ssid", ssid);
        jsonTransfer.put("passwd", password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Mode as a Serializable, then name and password as strings; the Parcel constructor reads
        // these three in the same order.
        dest.writeSerializable(mode);
        dest.writeString(ssid);
        dest.writeString(password);
    }

    protected WifiParamSetterDTO(Parcel in) {
        super(in);
        mode = (WifiMode) in.readSerializable();
        ssid = in.readString();
        password = in.readString();
    }

    public static final Creator<WifiParamSetterDTO> CREATOR = new Creator<WifiParamSetterDTO>() {

        @Override
        public WifiParamSetterDTO createFromParcel(Parcel source) {
            return new WifiParamSetterDTO(source);
        }

        @Override
        public WifiParamSetterDTO[] newArray(int size) {
            return new WifiParamSetterDTO[size];
        }
    };
}
