/*
 * Groups one option type with its current value and a list of supported values, all checked to
 * belong to that type, and carries them between Android components as a Parcelable. The type is
 * fixed at construction from the runtime class of the first current value. setCurrentValue and the
 * add and remove methods pass through check, which throws IllegalArgumentException for an option
 * of another type. Parcelling writes the type, the current value and the list in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.pritatra.paiker.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hikvision.tachograph.device.Option;
import com.hikvision.tachograph.device.OptionType;

import java.util.ArrayList;
import java.util.List;

public final class OptionGroupBO implements Parcelable {

	@NonNull
	private final OptionType mOptionType;
	@NonNull
	private Option mCurrentValue;
	@NonNull
	private List<Option> mSupportedOptionList;

	public OptionGroupBO(@NonNull Option currentValue) {
		mOptionType = OptionType.valueByOrThrow(currentValue.getClass());
		mCurrentValue = currentValue;
		// The initial current value is not added here, so the supported list starts empty.
		mSupportedOptionList = new ArrayList<>();
	}

	@NonNull
	public Option getCurrentValue() {
		return mCurrentValue;
	}

	public void setCurrentValue(@NonNull Option currentValue) {
		check(currentValue);
		this.mCurrentValue = currentValue;
	}

	@NonNull
	public OptionType getOptionType() {
		return mOptionType;
	}

	public int getSupportedOptionListSize() {
		return mSupportedOptionList.size();
	}

	public void addSupportedOption(@NonNull Option option) {
		check(option);
		mSupportedOptionList.add(option);
	}

	public void removeSupportedOption(@NonNull Option option) {
		check(option);
		// Removes only the first equal element and does nothing if none matches;
		// addSupportedOption allows duplicates, so one call may leave a copy behind.
		mSupportedOptionList.remove(option);
	}

    public void clearAllSupportedOption() {
        mSupportedOptionList.clear();
    }

	@NonNull
	public Option getSupportedOption(int position) {
		return mSupportedOptionList.get(position);
	}

	private void check(@NonNull Option option) {
		if (!mOptionType.getOptionClass().isInstance(option)) {
			throw new IllegalArgumentException("Illegal value " + option + ","
					+ "because it does not belong to " + mOptionType.name());
		}
	}

	/**
	 * Reads fields in the order writeToParcel wrote them; values restored here do not go through
	 * check.
	 */
	protected OptionGroupBO(Parcel in) {
		mOptionType = (OptionType) in.readSerializable();
		mCurrentValue = (Option) in.readValue(Option.class.getClassLoader());
		mSupportedOptionList = in.readArrayList(Option.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(mOptionType);
		dest.writeValue(mCurrentValue);
		dest.writeList(mSupportedOptionList);
	}

	public static final Creator<OptionGroupBO> CREATOR = new Creator<OptionGroupBO>() {
		@Override
		public OptionGroupBO createFromParcel(Parcel in) {
			return new OptionGroupBO(in);
		}

		@Override
		public OptionGroupBO[] newArray(int size) {
			return new OptionGroupBO[size];
		}
	};
}
