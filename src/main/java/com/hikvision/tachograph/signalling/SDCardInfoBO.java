/*
 * Holds capacity and health figures for a memory card. update reads total, free and used space in
 * megabytes, a residual-life percentage, and a health status string from the JSON result. Used
 * space is taken from the result when present; otherwise it is derived as total minus free. The
 * percentage becomes a Fraction over 100, and the health string maps to a HealthStatus that falls
 * back to UNKNOWN. All five fields are parceled after the parent's data, in a fixed order that the
 * Parcel constructor mirrors.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.JSONUtils;

import java.util.Map;

import org.apache.commons.lang3.math.Fraction;

/**
 * SD卡信息获取BO。
 */

public final class SDCardInfoBO extends AbsBO implements Parcelable {

    public static final Creator<SDCardInfoBO> CREATOR = new Creator<SDCardInfoBO>() {
        @Override
        public SDCardInfoBO createFromParcel(Parcel in) {
            return new SDCardInfoBO(in);
        }

        @Override
        public SDCardInfoBO[] newArray(int size) {
            return new SDCardInfoBO[size];
        }
    };

    private long totalSpaceMB;

    private long usedSpaceMB;

    private long freeSpaceMB;

    @Nullable
    private Fraction residualLife = null;

    @NonNull
    private HealthStatus healthStatus = HealthStatus.UNKNOWN;

    public SDCardInfoBO() {

    }

    protected SDCardInfoBO(Parcel in) {
        super(in);
        totalSpaceMB = in.readLong();
        usedSpaceMB = in.readLong();
        freeSpaceMB = in.readLong();
        residualLife = (Fraction) in.readSerializable();
        healthStatus = (HealthStatus) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        totalSpaceMB = JSONUtils.optLong(jsonResult, "total_space");
        freeSpaceMB = JSONUtils.optLong(jsonResult, "free_space");

        // The boxed result is checked for null to tell a missing used_space apart from a reported
        // value.
        Long usedSpaceMB = JSONUtils.getLong(jsonResult, "used_space");
        if (usedSpaceMB == null) {
            // Example: total 30000 and free 12000 give used 18000.
            this.usedSpaceMB = totalSpaceMB - freeSpaceMB;
        } else {
            this.usedSpaceMB = usedSpaceMB;
        }

        Integer percent = JSONUtils.getInteger(jsonResult, "residual_life");
        if (percent == null) {
            residualLife = null;
        } else {
            try {
                // getFraction keeps the numerator and denominator as given, so 85 becomes 85/100
                // rather than 17/20. An ArithmeticException clears the field instead of failing
                // the whole update.
                residualLife = Fraction.getFraction(percent, 100);
            } catch (ArithmeticException e) {
                DevelopmentHelper.catchException(e);
                residualLife = null;
            }
        }

        // A missing or unrecognized health_status becomes UNKNOWN, so this field never becomes
        // null.
        healthStatus = HealthStatus.valueBy(jsonResult.getString("health_status"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(totalSpaceMB);
        dest.writeLong(usedSpaceMB);
        dest.writeLong(freeSpaceMB);
        dest.writeSerializable(residualLife);
        dest.writeSerializable(healthStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getFreeSpaceMB() {
        return freeSpaceMB;
    }

    @NonNull
    public HealthStatus getHealthStatus() {
        return healthStatus;
    }

    @Nullable
    public Fraction getResidualLife() {
        return residualLife;
    }

    public long getTotalSpaceMB() {
        return totalSpaceMB;
    }

    public long getUsedSpaceMB() {
        return usedSpaceMB;
    }

    /**
     * Each constant carries the string found in health_status. Both "unknow" and any unmatched
     * string map to UNKNOWN.
     */
    public enum HealthStatus {
        /**
         * 未知
         */
        UNKNOWN("unknow"),
        /**
         * 健康
         */
        HEALTHY("good"),
        /**
         * 正常
         */
        NORMAL("normal"),
        /**
         * 不健康
         */
        UNHEALTHY("poor");

        @NonNull
        private static final Map<String, HealthStatus> VALUE_MAP;

        static {
            HealthStatus[] statuses = values();
            VALUE_MAP = new ArrayMap<>(statuses.length);
            for (HealthStatus status : statuses) {
                VALUE_MAP.put(status.value, status);
            }
        }

        @NonNull
        private final String value;

        HealthStatus(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public String getValue() {
            return value;
        }

        /**
         * Looks the string up in the map and replaces a miss, including a null input, with
         * UNKNOWN.
         */
        @NonNull
        public static HealthStatus valueBy(@Nullable String value) {
            HealthStatus healthStatus = VALUE_MAP.get(value);
            if (healthStatus == null) {
                healthStatus = UNKNOWN;
            }
            return healthStatus;
        }
    }
}
