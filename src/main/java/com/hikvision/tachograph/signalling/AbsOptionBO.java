/*
 * Reply base for option results. After the channel and base fields are decoded, it maps the "type"
 * string to an OptionType, keeps it, and parcels it last.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.device.OptionType;

public abstract class AbsOptionBO extends AbsMultiChannelBO implements Parcelable {
	@Nullable
	private OptionType type = null;

	AbsOptionBO() {
	}

	AbsOptionBO(Parcel in) {
		super(in);
		type = (OptionType) in.readSerializable();
	}

	@Override
	void update(@NonNull JSONObject jsonResult) {
		super.update(jsonResult);
		// An absent or unknown "type" gives null. A warning is raised but the null is still
		// stored, so callers of getType must handle null.
		final OptionType type = OptionType.valueBy(jsonResult.getString("type"));
		if (type == null) {
			DevelopmentHelper.warning(new NullPointerException("Can not resolve the type by option."));
		}
		this.type = type;
	}

	@Nullable
	public final OptionType getType() {
		return type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
