/*
 * Holds the identity and version details of a device, filled from a JSON command result by update
 * and carried between Android components through Parcel. update lets the parent class read its own
 * fields first and then copies six string keys into the matching fields. The Parcel constructor
 * must read values in exactly the order writeToParcel writes them: parent data first, then camera
 * model, firmware version, firmware date, parameter version, serial number and verification code.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

public final class DeviceInfoBO extends CommandBO implements Parcelable {

    @Nullable
    private String cameraModel = null;

    @Nullable
    private String firmwareVersion = null;

    @Nullable
    private String firmwareDate = null;

    @Nullable
    private String paramVersion = null;

    @Nullable
    private String serialNumber = null;

    @Nullable
    private String verificationCode = null;

    public DeviceInfoBO() {
    }

    protected DeviceInfoBO(Parcel in) {
        // Parent data comes first in the parcel, matching the super call at the start of
        // writeToParcel, so the reads below line up with the writes.
        super(in);
        this.cameraModel = in.readString();
        this.firmwareVersion = in.readString();
        this.firmwareDate = in.readString();
        this.paramVersion = in.readString();
        this.serialNumber = in.readString();
        this.verificationCode = in.readString();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // Each key is read with getString, so a missing key sets the field to null and overwrites
        // any value left from an earlier update or setter call.
        this.cameraModel = jsonResult.getString("camera_type");
        this.firmwareVersion = jsonResult.getString("firm_ver");
        this.firmwareDate = jsonResult.getString("firm_date");
        this.paramVersion = jsonResult.getString("param_version");
        this.serialNumber = jsonResult.getString("serial_num");
        this.verificationCode = jsonResult.getString("verify_code");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write order is the contract with the Parcel constructor; adding or moving a field
        // means changing both methods at the same position.
        dest.writeString(this.cameraModel);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.firmwareDate);
        dest.writeString(this.paramVersion);
        dest.writeString(this.serialNumber);
        dest.writeString(this.verificationCode);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<DeviceInfoBO> CREATOR = new Parcelable.Creator<DeviceInfoBO>() {
        @Override
        public DeviceInfoBO createFromParcel(Parcel in) {
            // Rebuilds the object through the protected Parcel constructor, which reads the parent
            // data and then the six strings.
            return new DeviceInfoBO(in);
        }

        @Override
        public DeviceInfoBO[] newArray(int size) {
            return new DeviceInfoBO[size];
        }
    };

    @Nullable
    public String getCameraModel() {
        return this.cameraModel;
    }

    /**
     * Setters let callers replace values taken from the JSON; a later update call overwrites them
     * again, null included.
     */
    public void setCameraModel(@Nullable String cameraModel) {
        this.cameraModel = cameraModel;
    }

    @Nullable
    public String getFirmwareDate() {
        return this.firmwareDate;
    }

    public void setFirmwareDate(@Nullable String firmwareDate) {
        this.firmwareDate = firmwareDate;
    }

    @Nullable
    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(@Nullable String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Nullable
    public String getParamVersion() {
        return this.paramVersion;
    }

    public void setParamVersion(@Nullable String paramVersion) {
        this.paramVersion = paramVersion;
    }

    @Nullable
    public String getSerialNumber() {
        return this.serialNumber;
    }

    public void setSerialNumber(@Nullable String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Nullable
    public String getVerificationCode() {
        return this.verificationCode;
    }

    public void setVerificationCode(@Nullable String verificationCode) {
        this.verificationCode = verificationCode;
    }

}
