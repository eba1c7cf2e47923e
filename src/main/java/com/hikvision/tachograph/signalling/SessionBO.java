/*
 * Holds the result of opening a session with the device: a token and a version string, read from
 * the JSON reply on top of what CommandBO parses. It implements TokenProvider, so the token it
 * received can be supplied to code that asks for one. Both fields are parcelled after CommandBO's
 * data, token first and then version, and the Parcel constructor reads them in that order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/**
 * The BO of the session's business object.<br>
 */
public final class SessionBO extends CommandBO implements TokenProvider, Parcelable {

    /**
     * Stays zero until a reply carries a "param" key, and keeps its previous value when a later
     * reply has no such key.
     */
    private int token = 0;
    @Nullable
    private String version = null;

    // Construction method(s) -----------------------------------------------------------------------------------------

    public SessionBO() {
        super();
    }

    protected SessionBO(final Parcel in) {
        super(in);
        this.token = in.readInt();
        this.version = in.readString();
    }

    // Override method ------------------------------------------------------------------------------------------------

    @Override
    void update(@NonNull final JSONObject jsonResult) {
        super.update(jsonResult);
        if (jsonResult.containsKey("param")) {
            this.token = jsonResult.getIntValue("param");
        }
        // Unlike the token, the version is overwritten on every update, so a reply without
        // "version" sets it to null, because fastjson's getString returns null for a missing key.
        this.version = jsonResult.getString("version");
    }

    // Android Parcelable Implementation ==============================================================================

    public static final Creator<SessionBO> CREATOR = new Creator<SessionBO>() {

        @Override
        public SessionBO createFromParcel(final Parcel in) {
            return new SessionBO(in);
        }

        @Override
        public SessionBO[] newArray(final int size) {
            return new SessionBO[size];
        }

    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.token);
        dest.writeString(this.version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getter / Setter methods ----------------------------------------------------------------------------------------

    @Override
    public int getToken() {
        return token;
    }

    public void setToken(final int token) {
        this.token = token;
    }

    @Nullable
    public String getVersion() {
        return version;
    }

    public void setVersion(@Nullable final String version) {
        this.version = version;
    }

}
