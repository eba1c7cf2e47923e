/*
 * Command result that records the channel it belongs to, read from the chan_no key, and carries
 * that number through Parcel.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.JSONUtils;

public final class MultiChannelCommandBO extends CommandBO implements MultiChannel, Parcelable {

    /**
     * Holds INVALID_CHANNEL only until update runs; after that it holds either chan_no or the
     * default.
     */
    private int channel = INVALID_CHANNEL;

    public MultiChannelCommandBO() {
    }

    protected MultiChannelCommandBO(Parcel in) {
        super(in);
        this.channel = in.readInt();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        Integer channel = JSONUtils.getInteger(jsonResult, "chan_no");
        // A missing chan_no means the default channel 1, not INVALID_CHANNEL; for example {} gives
        // 1, while {"chan_no":2} gives 2.
        if (null == channel) {
            this.channel = DEFAULT_CHANNEL;
        } else {
            this.channel = channel;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MultiChannelCommandBO> CREATOR = new Parcelable.Creator<MultiChannelCommandBO>() {
        @Override
        public MultiChannelCommandBO createFromParcel(Parcel in) {
            return new MultiChannelCommandBO(in);
        }

        @Override
        public MultiChannelCommandBO[] newArray(int size) {
            return new MultiChannelCommandBO[size];
        }
    };

    @Override
    public int getChannel() {
        return this.channel;
    }

}
