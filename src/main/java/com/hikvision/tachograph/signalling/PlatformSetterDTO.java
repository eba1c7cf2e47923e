/*
 * Builds the request that configures a platform connection. All five settings are fixed at
 * construction, and onTransfer writes them into the outgoing JSON under "type", "enable", "ip",
 * "port" and "id", after the parent's fields. The platform is sent as its getValue result, and the
 * on/off flag as a Switch string rather than a JSON boolean. For parceling, writeToParcel and the
 * Parcel constructor both use the order platform, enabled, ip, port, id after the parent's data.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.Platform;
import com.hikvision.tachograph.device.Switch;

/**
 * 平台设置请求参数DTO。
 */

public final class PlatformSetterDTO extends AbsDTO implements Parcelable {

    public static final Creator<PlatformSetterDTO> CREATOR = new Creator<PlatformSetterDTO>() {
        @Override
        public PlatformSetterDTO createFromParcel(Parcel in) {
            return new PlatformSetterDTO(in);
        }

        @Override
        public PlatformSetterDTO[] newArray(int size) {
            return new PlatformSetterDTO[size];
        }
    };
    /**
     * Upper bound, in characters, on the id length accepted by check. For example, a 10-character
     * id passes and an 11-character id throws.
     */
    public static final int MAX_ID_LENGTH = 10;
    private final boolean enabled;
    @NonNull
    private final Platform platform;
    @NonNull
    private final String ip;
    private final int port;
    @NonNull
    private final String id;

    /**
     * 构造平台设置请求参数DTO。
     *
     * @param platform {@link Platform}
     * @param enabled  状态，开启 / 关闭。
     * @param ip       平台IP地址。
     * @param port     端口号。
     * @param id       平台命令消息ID
     */
    public PlatformSetterDTO(@NonNull Platform platform, boolean enabled, @NonNull String ip, int port,
                             @NonNull String id) {
        this.enabled = enabled;
        this.platform = platform;
        this.ip = ip;
        this.port = port;
        this.id = id;
    }

    /**
     * 构造平台设置请求参数DTO。
     *
     * @param token    token.
     * @param platform {@link Platform}
     * @param enabled  状态，开启 / 关闭。
     * @param ip       平台IP地址。
     * @param port     端口号。
     * @param id       平台命令消息ID
     */
    public PlatformSetterDTO(int token, @NonNull Platform platform, boolean enabled, @NonNull String ip, int port,
                             @NonNull String id) {
        super(token);
        this.enabled = enabled;
        this.platform = platform;
        this.ip = ip;
        this.port = port;
        this.id = id;
    }

    protected PlatformSetterDTO(Parcel in) {
        super(in);
        //noinspection all
        platform = (Platform) in.readSerializable();
        enabled = in.readByte() != 0;
        ip = in.readString();
        port = in.readInt();
        id = in.readString();
    }

    @Override
    void onTransfer(@NonNull JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        jsonTransfer.put("type", platform.getValue());
        // Converts the boolean into the Switch string form. This is the same form that
        // PlatFormInfoBO.update maps back through Switch.valueBy when reading "enable". The
        // valueBy result is dereferenced directly.
        jsonTransfer.put("enable", Switch.valueBy(enabled).getStringValue());
        jsonTransfer.put("ip", ip);
        jsonTransfer.put("port", port);
        jsonTransfer.put("id", id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(platform);
        // Written as 1 or 0. The Parcel constructor reads any non-zero byte as true.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Throws a RuntimeException only when the id is strictly longer than MAX_ID_LENGTH; an id of
     * exactly that length is accepted.
     */
    private void check(@NonNull String id) {
        if (id.length() > MAX_ID_LENGTH) {
            throw new RuntimeException("Length of id is more than " + MAX_ID_LENGTH);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getIp() {
        return ip;
    }

    @NonNull
    public Platform getPlatform() {
        return platform;
    }

    public int getPort() {
        return port;
    }
}
