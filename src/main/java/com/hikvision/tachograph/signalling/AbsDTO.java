/*
 * Base for outgoing requests. transfer builds a JSON object, lets the resolved Signalling add its
 * part, then runs the onTransfer chain, in which each override calls super first, and encodes the
 * JSON text as bytes.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.communication.Communicator;

abstract class AbsDTO implements TransferSignalling, Parcelable, TokenProvider {
	private final int token;

	@NonNull
	private final Signalling signalling;

	public AbsDTO() {
		// The token is taken from the Communicator singleton when the object is built, not when it
		// is transferred.
		this(Communicator.getInstance().getToken());
	}

	public AbsDTO(int token) {
		super();
		// The concrete class must map to a Signalling, otherwise construction throws; the Parcel
		// constructor skips this check.
		final Signalling type = Signalling.valueBy(this);
		if (type != null) {
			this.signalling = type;
		} else {
			throw new RuntimeException();
		}
		this.token = token;
	}

	protected AbsDTO(Parcel readFromParcel) {
		token = readFromParcel.readInt();
		signalling = (Signalling) readFromParcel.readSerializable();
	}

	void onTransfer(@NonNull JSONObject jsonTransfer) {
		jsonTransfer.put("token", token);
	}

	@Override
	@NonNull
	final public byte[] transfer() {
		final JSONObject jsonTransfer = new JSONObject();
		// Signalling writes first, so keys added later by the onTransfer chain can replace or
		// remove its keys.
		signalling.onTransfer(jsonTransfer, this);
		this.onTransfer(jsonTransfer);
		return JSON.toJSONString(jsonTransfer).getBytes();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(token);
		dest.writeSerializable(signalling);
	}

	@Override
	final public int getToken() {
		return this.token;
	}

	@NonNull
	@Override
	final public Signalling getSignalling() {
		return signalling;
	}
}
