/*
 * Reply for the battery query. It reads an integer percent from "param" and keeps it as a fraction
 * over 100, or null when the value is missing or no fraction can be built.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.JSONUtils;

import org.apache.commons.lang3.math.Fraction;

public final class BatteryLevelBO extends CommandBO implements Parcelable {

	@Nullable
	private Fraction batterLevel = null; //电量以及百分比

	public BatteryLevelBO() {
	    super();
	}

	@Override
	void update(@NonNull JSONObject jsonResult) {
		super.update(jsonResult);
		// For example, "param": 75 gives a Fraction equal to 75/100, that is 0.75; a missing
		// "param" leaves null.
		final Integer percent = JSONUtils.getInteger(jsonResult, "param");
		if (percent == null) {
			this.batterLevel = null;
		} else {
			try {
				// An ArithmeticException from Fraction is reported, and the level is reset to null
				// instead of keeping its old value.
				this.batterLevel = Fraction.getFraction(percent, 100);
			} catch (ArithmeticException e) {
				DevelopmentHelper.catchException(e);
				this.batterLevel = null;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(this.batterLevel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BatteryLevelBO> CREATOR = new Creator<BatteryLevelBO>() {
		@Override
		public BatteryLevelBO createFromParcel(Parcel in) {
			return new BatteryLevelBO(in);
		}

		@Override
		public BatteryLevelBO[] newArray(int size) {
			return new BatteryLevelBO[size];
		}
	};

	protected BatteryLevelBO(Parcel in) {
		super(in);
		// Read last, after the CommandBO fields, in the order writeToParcel uses.
		batterLevel = (Fraction) in.readSerializable();
	}

	@Nullable
	public Fraction getBatterLevel() {
		return batterLevel;
	}
}
