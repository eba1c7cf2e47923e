/*
 * Holds the outcome of a device upgrade reported as a notification, filled in by update from a
 * JSON result and carried across processes as a Parcelable. update first lets the parent read its
 * own fields, then treats a param of exactly "success" as success and clears the error. Any other
 * param yields an Error found from the first number in it, or UNKNOWN. writeToParcel and the
 * Parcel constructor handle the parent's data first, then the success flag and the error, so both
 * sides must keep that order.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 升级完成的通知事件。
 *
 */
public final class UpgradeCompletedEventBO extends NotificationEventBO
        implements Parcelable {

    /**
     * 错误码。
     */
    public enum Error {

        /**
         * 未知错误。
         */
        UNKNOWN(Integer.MIN_VALUE),

        /**
         * 系统错误。
         */
        SYSTEM_ERROR(-1),

        /**
         * 数据包数据错误。
         */
        PACKAGE_DATA_ERROR(-2),

        /**
         * 数据包语言不支持。
         */
        PACKAGE_LANGUAGE_UNSUPPORTED(-3),

        /**
         * 数据包设备类型不支持。
         */
        PACKAGE_DEVICE_TYPE_UNSUPPORTED(-4),

        /**
         * 数据包 OEM 代码错误。
         */
        PACKAGE_OEM_CODE_ERROR(-5);

        /** 错误码。 */
        private final int code;

        /** 错误码及其错误映射表 {@code CODE_SPARSE_ARRAY}。 */
        private static final SparseArray<Error> CODE_SPARSE_ARRAY;

        static {
            // Builds a code-to-constant index once at class load so valueBy is a lookup rather
            // than a scan; the codes are distinct, so no entry overwrites another.
            Error[] codeArray = Error.values();
            CODE_SPARSE_ARRAY = new SparseArray<>(codeArray.length);
            for (Error error : codeArray) {
                CODE_SPARSE_ARRAY.put(error.code, error);
            }
        }

        /** 私有构造。 */
        private Error(int code) {
            this.code = code;
        }

        /**
         * 获取错误码值。
         * @return 返回错误码值。
         */
        public int getCode() {
            return code;
        }

        /**
         * 根据整型的错误码得到对应的 {@code Error}。
         * <p/>
         * 如果没有找到错误码，则会映射为 {@link #UNKNOWN UNKNOWN}。
         * @param code 错误码。
         * @see #UNKNOWN
         * @see #getCode()
         */
        @NonNull
        public static Error valueBy(int code) {
            // Any code not in the table, such as 7, falls back to UNKNOWN instead of null.
            return CODE_SPARSE_ARRAY.get(code, UNKNOWN);
        }
    }

    /** 升级是否成功。 */
    private boolean upgradeSucceed;

    /** 错误码。 */
    @Nullable
    private Error error;

    /** 默认构造。 */
    public UpgradeCompletedEventBO() {
        error = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        String param = jsonResult.getString("param");
        upgradeSucceed = "success".equals(param);
        if (upgradeSucceed) {
            error = null;
        } else {
            // UNKNOWN is set before parsing so that a param with no number, or one whose number
            // cannot be parsed, still reports a failure reason.
            error = Error.UNKNOWN;
            Matcher matcher = PATTERN.matcher(param);
            // find takes the first numeric run, so a param like "err -4 at 10" gives -4 and
            // PACKAGE_DEVICE_TYPE_UNSUPPORTED. A decimal like "2.5" matches whole, fails parseInt
            // and leaves UNKNOWN, as does a digit run too long for an int.
            if (matcher.find()) {
                try {
                    error = Error.valueBy(Integer.parseInt(matcher.group()));
                } catch (NumberFormatException e) {
                    DevelopmentHelper.catchException(e);
                }
            }
        }
    }

    /**
     * 升级是否成功。
     * @return 返回升级是否成功。
     */
    public boolean isUpgradeSucceed() {
        return upgradeSucceed;
    }

    /**
     * 获取错误码。
     * @return 返回错误码。如果 {@code isUpgradeSucceed() == true}，则返回 {@code null}；解析失败时返回 {@link Error#UNKNOWN}。
     */
    @Nullable
    public Error getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (upgradeSucceed ? 1 : 0));
        // The boolean goes as a single byte, 1 or 0, and the enum as a Serializable, in the order
        // the Parcel constructor reads them.
        dest.writeSerializable(error);
    }

    protected UpgradeCompletedEventBO(Parcel in) {
        super(in);
        // Any nonzero byte reads as success, matching the 1 written for true.
        upgradeSucceed = in.readByte() != 0;
        error = (Error) in.readSerializable();
    }

    public static final Parcelable.Creator<UpgradeCompletedEventBO> CREATOR = new Creator<UpgradeCompletedEventBO>() {

        @Override
        public UpgradeCompletedEventBO createFromParcel(Parcel source) {
            return new UpgradeCompletedEventBO(source);
        }

        @Override
        public UpgradeCompletedEventBO[] newArray(int size) {
            return new UpgradeCompletedEventBO[size];
        }
    };

    /** 匹配错误代码的模式。 */
    private static final Pattern PATTERN = Pattern.compile("[-]?[0-9]+(\\.[0-9]+)?");

}
