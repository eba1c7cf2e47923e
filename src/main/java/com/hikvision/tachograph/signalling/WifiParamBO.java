package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/**
 * Wi-Fi 参数获取请求的响应BO。
 *
 * @see WifiParamGetterDTO
 */
public final class WifiParamBO extends AbsBO implements Parcelable {

    public static final Creator<WifiParamBO> CREATOR = new Creator<WifiParamBO>() {
        @Override
        public WifiParamBO createFromParcel(Parcel in) {
            return new WifiParamBO(in);
        }

        @Override
        public WifiParamBO[] newArray(int size) {
            return new WifiParamBO[size];
        }
    };

    /** Wi-Fi 模式，由响应的 msg_id 决定；不是 Wi-Fi 参数获取的响应时为 null。 */
    @Nullable
    private WifiParamGetterDTO.WifiMode mode = null;

    /** Wi-Fi 名称。 */
    @Nullable
    private String ssid = null;

    /** Wi-Fi 密码。 */
    @Nullable
    private String password = null;

    public WifiParamBO() {

    }

    protected WifiParamBO(Parcel in) {
        super(in);
        // The read order mode, ssid, password must match writeToParcel.
        mode = (WifiParamGetterDTO.WifiMode) in.readSerializable();
        ssid = in.readString();
        password = in.readString();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // The mode follows the reply's msg_id (GET_STA_PARAM or GET_AP_PARAM). The keys are the
        // same ones WifiParamSetterDTO writes; a missing key leaves its field null.
        mode = WifiParamGetterDTO.WifiMode.valueBy(getApi());
        ssid = jsonResult.getString("ssid");
        password = jsonResult.getString("passwd");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mode);
        dest.writeString(ssid);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 Wi-Fi 模式。
     * @return 返回 Wi-Fi 模式。
     */
    @Nullable
    public WifiParamGetterDTO.WifiMode getMode() {
        return mode;
    }

    /**
     * 获取 Wi-Fi 名称。
     * @return 返回 Wi-Fi 名称。
     */
    @Nullable
    public String getSsid() {
        return ssid;
    }

    /**
     * 获取 Wi-Fi 密码。
     * @return 返回 Wi-Fi 密码。
     */
    @Nullable
    public String getPassword() {
        return password;
    }
}
