/*
 * Base class for device notifications: update turns the type key into an Event through
 * Event.valueBy, and subclasses add the fields of specific events. Event.resolve picks which
 * subclass is filled.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public class NotificationEventBO extends AbsMultiChannelBO implements Parcelable {

    @NonNull
    private Event event;

    public NotificationEventBO() {
        // Starts as UNKNOWN so getEvent returns a value even before update runs.
        this.event = Event.UNKNOWN;
    }

    protected NotificationEventBO(Parcel in) {
        super(in);
        this.event = (Event) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // Missing or unmapped types become UNKNOWN rather than null.
        this.event = Event.valueBy(jsonResult.getString("type"));
    }

    @Override
    public boolean isSuccess() {
        // Overrides the parent result, so every notification counts as successful whatever its
        // JSON contains.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotificationEventBO> CREATOR = new Parcelable.Creator<NotificationEventBO>() {
        @Override
        public NotificationEventBO createFromParcel(Parcel in) {
            return new NotificationEventBO(in);
        }

        @Override
        public NotificationEventBO[] newArray(int size) {
            return new NotificationEventBO[size];
        }
    };

    @NonNull
    public final Event getEvent() {
        return this.event;
    }

}
