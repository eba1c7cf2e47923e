/*
 * Base for decoded replies. The byte form of update parses the raw reply into a fastjson object
 * and hands it to the object form. Each subclass overrides that form, calls super first and then
 * reads its own keys, so the result code, api and signalling are set before any subclass field.
 * The Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.communication.AmbaApi;

abstract class AbsBO implements BusinessSignalling, Parcelable {

	/**
	 * Stays INVALID_RESULT until a reply with an "rval" key arrives; isSuccess compares it with
	 * SUCCESS_RESULT.
	 */
	private int result = INVALID_RESULT;

	@Nullable
	private AmbaApi api;

	@Nullable
	private Signalling signalling = null;

	public AbsBO() {
		super();
	}

	protected AbsBO(Parcel in) {
		super();
		this.result = in.readInt();
		this.api = (AmbaApi) in.readSerializable();
		this.signalling = (Signalling) in.readSerializable();
	}

	@Override
	final public void update(@NonNull byte[] dataBytes) {
		// On a JSONException, the empty object passed to update resets the result to
		// INVALID_RESULT and clears api and signalling.
		try {
			JSONObject jsonResult;
			// The bytes are decoded with the platform default charset; a null parse result leaves
			// every field as it was.
			jsonResult = JSONObject.parseObject(new String(dataBytes));
			if (jsonResult != null) {
				this.update(jsonResult);
			}
		} catch (JSONException e) {
			// 解析错误
			this.update(new JSONObject());
		}
	}

	void update(@NonNull JSONObject jsonResult) {
		if (jsonResult.containsKey("rval")) {
			this.result = jsonResult.getIntValue("rval");
		} else {
			this.result = INVALID_RESULT;
		}

		if (jsonResult.containsKey("msg_id")) {
			this.api = AmbaApi.valueBy(jsonResult.getIntValue("msg_id"));
			this.signalling = Signalling.valueBy(api);
		} else {
			this.api = null;
			this.signalling = null;
		}
	}

	@Override
	public boolean isSuccess() {
		return this.result == SUCCESS_RESULT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.result);
		dest.writeSerializable(this.api);
		dest.writeSerializable(this.signalling);
	}

	@Nullable
	final AmbaApi getApi() {
		return api;
	}

	final void setResult(int result) {
		this.result = result;
	}

	@Override
	final public int getResultCode() {
		return result;
	}

	@Override
	@Nullable
	final public Signalling getSignalling() {
		return this.signalling;
	}
}
