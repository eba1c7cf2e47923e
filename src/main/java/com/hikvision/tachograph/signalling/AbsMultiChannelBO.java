/*
 * Reply base that reads a channel number from "chan_no" after the base fields are decoded, and
 * parcels it last.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.JSONUtils;

abstract class AbsMultiChannelBO extends AbsBO implements MultiChannel, Parcelable {
	/**
	 * Holds -1 only until the first update or Parcel read.
	 */
	private int channel = -1;

	public AbsMultiChannelBO() {
		super();
	}

	protected AbsMultiChannelBO(Parcel in) {
		super(in);
		channel = in.readInt();
	}

	@Override
	void update(@NonNull JSONObject jsonResult) {
		super.update(jsonResult);
		final Integer channel = JSONUtils.getInteger(jsonResult, "chan_no");
		// A reply without a "chan_no" integer is treated as channel 1.
		if (channel == null) {
			this.channel = 1;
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

	@Override
	final public int getChannel() {
		return channel;
	}
}
