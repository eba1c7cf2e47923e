/*
 * Reply for the all-current-settings query. After the base fields are decoded, it rebuilds a map
 * from OptionType to Option by walking the "param" array of JSON objects and resolving each key
 * and value through OptionType. The map is read through getOption or getOptions and is parcelled
 * whole after the CommandBO fields.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class CurrentOptionsBO extends CommandBO implements Parcelable {
	private static final String TAG = CurrentOptionsBO.class.getSimpleName();

	@NonNull
	private final HashMap<OptionType, Option> mTypeOptionMap;

	public CurrentOptionsBO() {
		super();
		this.mTypeOptionMap = new HashMap<>();
	}

	@Override
	void update(@NonNull JSONObject jsonResult) {
		super.update(jsonResult);

		final Map<OptionType, Option> typeOptionMap = this.mTypeOptionMap;
		typeOptionMap.clear();

		final JSONArray jsonOptionArray = jsonResult.getJSONArray("param");
		// With no "param" array, the map stays empty.
		if (jsonOptionArray == null) {
			DevelopmentHelper.warning(new NullPointerException("Can not resolve current option."));
			return;
		}

		final int length = jsonOptionArray.size();
		JSONObject jsonOption;
		OptionType type;
		Object value;
		Option option;
		for (int i = 0; i < length; i++) {
			jsonOption = jsonOptionArray.getJSONObject(i);
			if (jsonOption == null) {
				DevelopmentHelper.warning(new NullPointerException("Can not resolve the option of array."));
				continue;
			}

			// Every key of every object is tried, so one object may hold several options; a type
			// that appears in two objects keeps the value resolved last.
			for (String key : jsonOption.keySet()) {
				type = OptionType.valueBy(key);
				if (type == null) {
					HikLog.w(TAG, "Not resolved type of option.");
					continue;
				}

				value = jsonOption.get(key);

				option = type.resolve(value);
				if (option == null) {
					DevelopmentHelper.warning(new NullPointerException(
						"Can not resolve the option by value "
							+ value
							+ " that option type is "
							+ type));
				}
				// A value that fails to resolve is still stored as a null entry, so getOptions may
				// contain null.
				typeOptionMap.put(type, option);
			}
		}
	}

	protected CurrentOptionsBO(Parcel in) {
		super(in);
		// Unchecked cast of the serialized map; it must be read after the CommandBO fields.
		this.mTypeOptionMap = (HashMap<OptionType, Option>) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(this.mTypeOptionMap);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CurrentOptionsBO> CREATOR = new Creator<CurrentOptionsBO>() {
		@Override
		public CurrentOptionsBO createFromParcel(Parcel in) {
			return new CurrentOptionsBO(in);
		}

		@Override
		public CurrentOptionsBO[] newArray(int size) {
			return new CurrentOptionsBO[size];
		}
	};

	@Nullable
	public Option getOption(@NonNull OptionType type) {
		return mTypeOptionMap.get(type);
	}

	@NonNull
	public Collection<Option> getOptions() {
		// Returns the map's live values view, which changes at the next update.
		return mTypeOptionMap.values();
	}
}
