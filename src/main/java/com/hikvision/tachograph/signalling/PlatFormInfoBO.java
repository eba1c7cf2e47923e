/*
 * Holds a platform's connection settings as reported by the device. update fills the platform
 * type, on/off state, IP, port and id from the JSON result, and the setters let callers change
 * them afterwards. The object is Parcelable: writeToParcel and the Parcel constructor both handle
 * platform, enabled, ip, port, id in that order after the parent's data. These two orders must
 * stay matched.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.JSONUtils;
import com.hikvision.tachograph.device.Platform;
import com.hikvision.tachograph.device.Switch;

/**
 * 平台信息。
 */

public final class PlatFormInfoBO extends CommandBO implements Parcelable {

    public static final Creator<PlatFormInfoBO> CREATOR = new Creator<PlatFormInfoBO>() {
        @Override
        public PlatFormInfoBO createFromParcel(Parcel in) {
            return new PlatFormInfoBO(in);
        }

        @Override
        public PlatFormInfoBO[] newArray(int size) {
            return new PlatFormInfoBO[size];
        }
    };

    /**
     * Starts as UNKNOWN rather than null, so getPlatform can stay non-null before any update.
     */
    @NonNull
    private Platform platform = Platform.UNKNOWN;

    private boolean enabled;

    @Nullable
    private String ip = null;

    private int port;

    @Nullable
    private String id = null;

    public PlatFormInfoBO() {

    }

    protected PlatFormInfoBO(Parcel in) {
        super(in);
        //noinspection all
        platform = (Platform) in.readSerializable();
        enabled = in.readByte() != 0;
        ip = in.readString();
        port = in.readInt();
        id = in.readString();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        platform = Platform.valueBy(JSONUtils.optInt(jsonResult, "type"));
        Switch swi = Switch.valueBy(jsonResult.getString("enable"));
        // The enable string goes through Switch.valueBy. An absent or unrecognized value gives
        // null, which is treated as disabled.
        enabled = swi != null && swi.getBoolValue();
        ip = jsonResult.getString("ip");
        port = JSONUtils.optInt(jsonResult, "port");
        id = jsonResult.getString("id");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(platform);
        // The boolean travels as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public String getIp() {
        return ip;
    }

    public void setIp(@Nullable String ip) {
        this.ip = ip;
    }

    @NonNull
    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(@NonNull Platform platform) {
        this.platform = platform;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
