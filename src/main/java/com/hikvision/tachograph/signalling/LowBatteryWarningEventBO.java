/*
 * Parses a low-battery notification whose param key holds a battery percentage, turns it into a
 * Fraction over 100, and carries it through Parcel as a serialized value.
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

public final class LowBatteryWarningEventBO extends NotificationEventBO implements Parcelable {

    @Nullable
    private Fraction batterLevel = null;

    public LowBatteryWarningEventBO() {
    }

    protected LowBatteryWarningEventBO(Parcel in) {
        super(in);
        this.batterLevel = (Fraction) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // A missing param gives a null level, which is distinct from a level of zero.
        Integer percent = JSONUtils.getInteger(jsonResult, "param");
        if (null == percent) {
            this.batterLevel = null;
        } else {
            try {
                // getFraction keeps the numerator and denominator as given; for example 15 becomes
                // 15/100, whose doubleValue is 0.15.
                this.batterLevel = Fraction.getFraction(percent, 100);
            } catch (ArithmeticException e) {
                // If getFraction throws, the failure is reported and the level is cleared rather
                // than left from an earlier update.
                DevelopmentHelper.catchException(e);
                this.batterLevel = null;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Fraction is Serializable, so it goes through writeSerializable, and a null level is
        // preserved.
        dest.writeSerializable(this.batterLevel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LowBatteryWarningEventBO> CREATOR = new Parcelable.Creator<LowBatteryWarningEventBO>() {
        @Override
        public LowBatteryWarningEventBO createFromParcel(Parcel in) {
            return new LowBatteryWarningEventBO(in);
        }

        @Override
        public LowBatteryWarningEventBO[] newArray(int size) {
            return new LowBatteryWarningEventBO[size];
        }
    };

    @Nullable
    public Fraction getBatterLevel() {
        return this.batterLevel;
    }

}
