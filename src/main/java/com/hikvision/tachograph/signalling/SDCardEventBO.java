/*
 * Carries a memory card notification. update stores the card name from "param" and maps the "type"
 * string to a DetailEvent through the enum's lookup table. Both fields follow the parent's data in
 * the parcel: the name first as a string, then the event as a Serializable, which is the order the
 * Parcel constructor reads them.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * SD卡事件产生通知BO。
 */

public final class SDCardEventBO extends NotificationEventBO implements Parcelable {

    public static final Creator<SDCardEventBO> CREATOR = new Creator<SDCardEventBO>() {
        @Override
        public SDCardEventBO createFromParcel(Parcel in) {
            return new SDCardEventBO(in);
        }

        @Override
        public SDCardEventBO[] newArray(int size) {
            return new SDCardEventBO[size];
        }
    };

    @Nullable
    private String cardName = null;

    @Nullable
    private DetailEvent detailEvent = null;

    public SDCardEventBO() {

    }

    protected SDCardEventBO(Parcel in) {
        super(in);
        cardName = in.readString();
        //noinspection all
        detailEvent = (DetailEvent) in.readSerializable();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        cardName = jsonResult.getString("param");
        // A type string that is missing or matches no DetailEvent yields null, so callers must
        // handle a null event.
        detailEvent = DetailEvent.valueBy(jsonResult.getString("type"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cardName);
        dest.writeSerializable(detailEvent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getCardName() {
        return cardName;
    }

    @Nullable
    public DetailEvent getDetailEvent() {
        return detailEvent;
    }

    /**
     * Each constant carries the string that appears in the "type" field. Lookup goes by that
     * string, never by the constant's Java name.
     */
    public enum DetailEvent {
        /**
         * SD卡移除
         */
        REMOVED("SD_rm"),
        /**
         * SD卡插入
         */
        INSERTED("SD_insert"),
        /**
         * SD卡读写异常
         */
        EXCEPTION("SD_err"),
        /**
         * SD卡低速警告
         */
        LOW_SPACE_WARNING("SD_abnormal"),
        /**
         * SD卡满
         */
        FULL("SD_full"),
        /**
         * SD卡文件系统损坏
         */
        FILE_SYSTEM_CRASH("SD_panic"),
        /**
         * SD卡文件格式异常
         */
        FILE_FORMAT_EXCEPTION("SD_format_err");

        /**
         * Filled once in the static block from every constant's string, and sized to the constant
         * count so it does not need to grow.
         */
        private static final Map<String, DetailEvent> NAME_MAP;

        static {
            DetailEvent[] events = DetailEvent.values();
            NAME_MAP = new ArrayMap<>(events.length);
            for (DetailEvent event : events) {
                // These strings must stay distinct. A repeated string would make the later
                // constant replace the earlier one in the map.
                NAME_MAP.put(event.name, event);
            }
        }

        @NonNull
        private final String name;

        DetailEvent(@NonNull String name) {
            this.name = name;
        }

        @NonNull
        String getName() {
            return name;
        }

        /**
         * Uses an exact, case-sensitive match. For example, "SD_full" gives FULL, while "sd_full"
         * or null gives null.
         */
        @Nullable
        private static DetailEvent valueBy(@Nullable String name) {
            return NAME_MAP.get(name);
        }
    }
}
