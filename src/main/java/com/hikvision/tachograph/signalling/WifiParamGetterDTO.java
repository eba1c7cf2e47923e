/*
 * Describes a request to read Wi-Fi parameters for either station or access-point mode, where each
 * mode maps to the device API that fetches its settings. Besides the token held by AbsDTO it
 * stores only the mode, which is parceled after the parent's data.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.tachograph.communication.AmbaApi;

import java.util.Map;

/**
 * Wi-Fi 参数获取数据传输对象。
 *
 */
public final class WifiParamGetterDTO extends AbsDTO implements Parcelable {

    /**
     * Wi-Fi 模式。
     */
    public enum WifiMode implements AmbaApi.Equalizer {

        /**
         * STA 模式。
         */
        STA(AmbaApi.GET_STA_PARAM),

        /**
         * AP 模式。
         */
        AP(AmbaApi.GET_AP_PARAM);

        /**
         * The API this mode stands for, returned by getEquivalentApi and used as the key of
         * API_MAP.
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
            // Reverse index from API to mode, built once when the enum loads.
            WifiMode[] modeArray = WifiMode.values();
            API_MAP = new ArrayMap<>(modeArray.length);
            for (WifiMode mode : modeArray) {
                API_MAP.put(mode.api, mode);
            }
        }

        @Nullable
        public static WifiMode valueBy(@Nullable AmbaApi api) {
            // Returns null for a null api or any api other than the two get APIs, such as
            // SET_STA_PARAM.
            return API_MAP.get(api);
        }
    }

    /** Wi-Fi 模式。 */
    @NonNull
    private final WifiMode mode;

    /**
     * 构造一个 Wi-Fi 参数获取数据传输对象，口令用 {@link TokenProvider#INVALID_TOKEN}。
     * @param mode Wi-Fi 模式。
     * @see TokenProvider#INVALID_TOKEN
     */
    public WifiParamGetterDTO(@NonNull final WifiMode mode) {
        // Uses the parent's no-argument constructor, so only the mode is set here.
        this.mode = mode;
    }

    /**
     * 全参构造。
     * @param token 口令。
     * @param mode Wi-Fi 模式。
     */
    public WifiParamGetterDTO(int token, @NonNull final WifiMode mode) {
        super(token);
        this.mode = mode;
    }

    /**
     * 获取 Wi-Fi 模式。
     * @return 返回 Wi-Fi 模式。
     */
    @NonNull
    public WifiMode getMode() {
        return mode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields and read back in the same order by the Parcel
        // constructor.
        dest.writeSerializable(mode);
    }

    protected WifiParamGetterDTO(Parcel in) {
        super(in);
        mode = (WifiMode) in.readSerializable();
    }

    public static final Creator<WifiParamGetterDTO> CREATOR = new Creator<WifiParamGetterDTO>() {

        @Override
        public WifiParamGetterDTO createFromParcel(Parcel source) {
            return new WifiParamGetterDTO(source);
        }

        @Override
        public WifiParamGetterDTO[] newArray(int size) {
            return new WifiParamGetterDTO[size];
        }
    };
}
