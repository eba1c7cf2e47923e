/*
 * Parses file notifications, a file path plus a detail kind, from JSON and carries them through
 * Parcel. The names in DetailEvent also decide which type strings Event routes to FILE_EVENT, so
 * the same type key is read twice: once by the parent class to pick the event, and again here to
 * pick the detail.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public final class FileEventBO extends NotificationEventBO implements Parcelable {

    public enum DetailEvent {

        /**
         * 抓图完毕。
         */
        TAKE_PHOTO_COMPLETED("photo_taken"),

        /**
         * 录制已经另存新文件。
         */
        VIDEO_WRITING_COMPLETED("file_new"),

        /**
         * 视频被自动覆盖。
         */
        VIDEO_REPLACED("auto_file_delete"),

        /**
         * 文件已经被删除。
         */
        FILE_DELETED("file_del");

        /**
         * Lookup table from wire name to constant, built once when the enum is initialized.
         */
        private static final Map<String, DetailEvent> NAME_MAP;

        static {
            DetailEvent[] events = DetailEvent.values();
            Map<String, DetailEvent> nameMap = new ArrayMap<>(events.length);
            for (DetailEvent event : events) {
                // Wire names are distinct, so each constant gets its own entry.
                nameMap.put(event.name, event);
            }
            NAME_MAP = nameMap;
        }

        @NonNull
        private final String name;

        DetailEvent(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        String getName() {
            return this.name;
        }

        @Nullable
        private static DetailEvent valueBy(@Nullable String name) {
            return NAME_MAP.get(name);
        }

    }

    @Nullable
    private String path = null;

    @Nullable
    private DetailEvent detailEvent = null;

    public FileEventBO() {
    }

    protected FileEventBO(Parcel in) {
        super(in);
        this.path = in.readString();
        // The enum constant is read back through Java serialization, matching writeSerializable; a
        // null detail is written and restored as null.
        this.detailEvent = (DetailEvent) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        // For these events the param key holds the file path; if it is absent, the path becomes
        // null.
        this.path = jsonResult.getString("param");
        // An unknown type leaves detailEvent null; for example type "file_del" gives FILE_DELETED,
        // while an unlisted type gives null.
        this.detailEvent = DetailEvent.valueBy(jsonResult.getString("type"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
        dest.writeSerializable(this.detailEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileEventBO> CREATOR = new Parcelable.Creator<FileEventBO>() {
        @Override
        public FileEventBO createFromParcel(Parcel in) {
            return new FileEventBO(in);
        }

        @Override
        public FileEventBO[] newArray(int size) {
            return new FileEventBO[size];
        }
    };

    @Nullable
    public DetailEvent getDetailEvent() {
        return this.detailEvent;
    }

    @Nullable
    public String getPath() {
        return this.path;
    }

}
