/*
 * Request base that sends a DriveLetter under "param" after the token, and parcels it after the
 * AbsDTO fields.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.DriveLetter;

abstract class AbsDriveLetterDTO extends AbsDTO implements Parcelable {

	@NonNull
	private final DriveLetter driveLetter;

	public AbsDriveLetterDTO(@NonNull DriveLetter driveLetter) {
		// This form takes its token from the Communicator singleton through AbsDTO.
		super();
		this.driveLetter = driveLetter;
	}

	public AbsDriveLetterDTO(int token, @NonNull DriveLetter driveLetter) {
		super(token);
		this.driveLetter = driveLetter;
	}

	protected AbsDriveLetterDTO(Parcel readFromParcel) {
		super(readFromParcel);
		// Read after super's token and signalling, in the order writeToParcel uses.
		driveLetter = (DriveLetter) readFromParcel.readSerializable();
	}

	@Override
	void onTransfer(@NonNull JSONObject jsonTransfer) {
		super.onTransfer(jsonTransfer);
		// fastjson serializes the DriveLetter object as the "param" value.
		jsonTransfer.put("param", driveLetter);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(driveLetter);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@NonNull
	public DriveLetter getDriveLetter() {
		return driveLetter;
	}


}
