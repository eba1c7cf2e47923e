/*
 * Tracks device upgrade progress from notification events: update reads the param field and sets
 * status and progress together, and the pair is parceled after the parent's data. A param equal to
 * the error marker gives ERROR. An integer percentage gives UPGRADING with that percentage over
 * 100. Anything else gives UNKNOWN with no progress.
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

/**
 * 升级进度更新的通知事件。
 *
 */
public final class UpgradeProgressUpdateEventBO extends NotificationEventBO implements Parcelable {

    /**
     * 升级进度状态。
     */
    public enum Status {

        /**
         * 未知。
         */
        UNKNOWN(null),

        /**
         * 升级中。
         */
        UPGRADING(null),

        /**
         * 文件错误。
         */
        ERROR("file_err");

        /**
         * Only ERROR has a wire value; update compares it against the raw param.
         */
        Status(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        private final String value;
    }

    /** 升级进度状态。 */
    @NonNull
    private Status status;

    /** 升级进度。 */
    @Nullable
    private Fraction progress;

    /** 默认构造。 */
    public UpgradeProgressUpdateEventBO() {
        status = Status.UNKNOWN;
        progress = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // Calling equals on the constant means a missing or non-string param simply fails the test
        // instead of throwing.
        if (Status.ERROR.value.equals(jsonResult.get("param"))) {
            status = Status.ERROR;
            progress = null;
        } else {
            Integer percentage = JSONUtils.getInteger(jsonResult, "param");
            // A null here means param was absent or not read as an integer, so progress is
            // cleared.
            if (percentage == null) {
                status = Status.UNKNOWN;
                progress = null;
            } else {
                try {
                    // Status is set before the fraction is built so the catch below can reset both
                    // fields to the UNKNOWN pair.
                    status = Status.UPGRADING;
                    // A param of 45 gives a progress of 45 over 100.
                    progress = Fraction.getFraction(percentage, 100);
                } catch (ArithmeticException e) {
                    DevelopmentHelper.catchException(e);
                    status = Status.UNKNOWN;
                    progress = null;
                }
            }
        }
    }

    /**
     * 获取升级进度状态。
     * @return 返回升级进度状态。
     */
    @NonNull
    public Status getStatus() {
        return status;
    }

    /**
     * 获取升级进度。
     * @return 返回升级进度。
     */
    @Nullable
    public Fraction getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Status then progress, read back in the same order by the Parcel constructor.
        dest.writeSerializable(status);
        dest.writeSerializable(progress);
    }

    protected UpgradeProgressUpdateEventBO(Parcel in) {
        super(in);
        status = (Status) in.readSerializable();
        progress = (Fraction) in.readSerializable();
    }

    public static final Creator<UpgradeProgressUpdateEventBO> CREATOR =
            new Creator<UpgradeProgressUpdateEventBO>() {

                @Override
                public UpgradeProgressUpdateEventBO createFromParcel(Parcel source) {
                    return new UpgradeProgressUpdateEventBO(source);
                }

                @Override
                public UpgradeProgressUpdateEventBO[] newArray(int size) {
                    return new UpgradeProgressUpdateEventBO[size];
                }
            };
}
