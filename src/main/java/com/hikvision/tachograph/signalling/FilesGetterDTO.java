/*
 * Request object asking for a page of files of one type, starting at a given index. Only the start
 * index goes into the outgoing JSON, under the param key; the type is kept for callers and for the
 * parcel but is not written by onTransfer here.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.tachograph.device.File;

public final class FilesGetterDTO extends AbsDTO implements Parcelable {

    /**
     * 默认文件开始索引。
     */
    public static final int DEFAULT_START_INDEX = 0;

    private int startIndex;

    @NonNull
    private final File.Type type;

    public FilesGetterDTO(@NonNull File.Type type) {
        // Starts at index 0 unless setStartIndex later moves it, for example to ask for a
        // following page.
        this(type, DEFAULT_START_INDEX);
    }

    public FilesGetterDTO(@NonNull File.Type type, int startIndex) {
        this.type = type;
        this.startIndex = startIndex;
    }

    public FilesGetterDTO(int token, @NonNull File.Type type, int startIndex) {
        super(token);
        this.type = type;
        this.startIndex = startIndex;
    }

    /**
     * Parcel order is type then start index, the reverse of the field declarations, but it matches
     * writeToParcel.
     */
    protected FilesGetterDTO(Parcel in) {
        super(in);
        this.type = (File.Type) in.readSerializable();
        this.startIndex = in.readInt();
    }

    @Override
    void onTransfer(@NonNull JSONObject jsonTransfer) {
        super.onTransfer(jsonTransfer);
        // Only the start index is added; for example startIndex 20 gives "param": 20 in the
        // request.
        jsonTransfer.put("param", this.startIndex);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.type);
        dest.writeInt(this.startIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FilesGetterDTO> CREATOR = new Parcelable.Creator<FilesGetterDTO>() {
        @Override
        public FilesGetterDTO createFromParcel(Parcel in) {
            return new FilesGetterDTO(in);
        }

        @Override
        public FilesGetterDTO[] newArray(int size) {
            return new FilesGetterDTO[size];
        }
    };

    public int getStartIndex() {
        return this.startIndex;
    }

    /**
     * Mutable so one request object can be reused for successive pages, while type stays fixed.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @NonNull
    public File.Type getType() {
        return this.type;
    }

}
