/*
 * Reply object holding only what AbsBO holds, made Parcelable so it can be passed on. CREATOR and
 * the Parcel constructor restore exactly the fields AbsBO writes.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 只带结果码的通用响应BO。
 * <p>Signalling 解析每个响应时先按本类读出结果码；没有专门响应内容的信令（格式化、设置SD卡状态/密码、
 * 设置Wi-Fi参数、设置平台信息）也用本类作为响应。</p>
 *
 * @see Signalling#resolve(byte[])
 */
public final class ResultBO extends AbsBO implements Parcelable {

    /**
     * This must stay a public static final field named CREATOR, or the platform cannot rebuild the
     * object from a Parcel.
     */
    public static final Creator<ResultBO> CREATOR = new Creator<ResultBO>() {
        @Override
        public ResultBO createFromParcel(Parcel in) {
            return new ResultBO(in);
        }

        @Override
        public ResultBO[] newArray(int size) {
            return new ResultBO[size];
        }
    };

    /**
     * Signalling 通过反射 newInstance 创建，必须保留可访问的无参构造。
     */
    public ResultBO() {
        super();
    }

    protected ResultBO(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond AbsBO is written, which keeps this in step with the Parcel constructor,
        // which only calls super(in).
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
