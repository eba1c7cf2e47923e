/*
 * Request base that writes "chan_no" after the token. The channel defaults to 1, and setChannel
 * must be called before transfer for a different value to be sent.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

abstract class AbsMultiChannelDTO extends AbsDTO implements MultiChannel, Parcelable {

	private int channel = 1;

	public AbsMultiChannelDTO() {
		super();
	}

	public AbsMultiChannelDTO(int token) {
		super(token);
	}

	protected AbsMultiChannelDTO(Parcel readFromParcel) {
		super(readFromParcel);
		this.channel = readFromParcel.readInt();
	}

	@Override
	void onTransfer(@NonNull JSONObject jsonTransfer) {
		super.onTransfer(jsonTransfer);
		// Subclasses that call super first find this key already present and may remove it, as
		// CommandDTO does.
		jsonTransfer.put("chan_no", channel);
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

	final public void setChannel(int channel) {
		this.channel = channel;
	}
}
