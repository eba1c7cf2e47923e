/*
 * Describes one file on the device as an immutable pair of path and media Type that can be passed
 * between Android components in a Parcel. Type links each media kind to the AmbaApi list command
 * that fetches it and to a name string, with lookups from either side that fall back to UNKNOWN.
 * Parceling writes the path, then the Type, and the Parcel constructor reads them back in that
 * order.
 */
package com.hikvision.tachograph.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.kit.common.Transferable;
import com.hikvision.kit.util.HikLog;
import com.hikvision.tachograph.communication.AmbaApi;

import java.util.Map;

public final class File implements Parcelable {

    public static final String SEPARATOR = "/";
    /**
     * Required by Parcelable; rebuilds each File through the Parcel constructor.
     */
    public static final Creator<File> CREATOR = new Creator<File>() {

        @Override
        public File createFromParcel(final Parcel in) {
            return new File(in);
        }

        @Override
        public File[] newArray(final int size) {
            return new File[size];
        }
    };

    @NonNull
    private final String path;
    @NonNull
    private final Type type;

    public File(@NonNull final String path, @NonNull final Type type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Joins with a single "/": parent "/SMCAR/DOWNLOAD" and name "a.mp4" give
     * "/SMCAR/DOWNLOAD/a.mp4", and a parent already ending in "/" yields a double slash.
     */
    public File(@NonNull final String parent, @NonNull final String name, @NonNull final Type type) {
        //noinspection StringConcatenationMissingWhitespace
        this.path = parent + File.SEPARATOR + name;
        this.type = type;
    }

    protected File(final Parcel in) {
        // Must read in the same order writeToParcel writes, string first and then the serialized
        // Type; swapping either side would misread the Parcel.
        this.path = in.readString();
        this.type = (Type) in.readSerializable();
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(path);
        dest.writeSerializable(type);
    }

    public enum Type implements AmbaApi.Equalizer, Transferable<String> {

        /**
         * UNKNOWN is built with a null name, so transfer() returns null for it.
         */
        UNKNOWN(AmbaApi.INVALID_API, null),
        VIDEO(AmbaApi.AMBA_GET_MEDIA_FILE_LIST_NORMAL, "nor_video"),
        EVENT_VIDEO(AmbaApi.AMBA_GET_MEDIA_FILE_LIST_EVENT, "event_video"),
        IMAGE(AmbaApi.AMBA_GET_MEDIA_FILE_LIST_IMG, "cap_img");
        public static final String TAG = Type.class.getSimpleName();
        private static final Map<String, Type> NAME_MAP;
        private static final Map<AmbaApi, Type> API_MAP;

        static {
            final Type[] types = values();
            final int length = types.length;
            NAME_MAP = new ArrayMap<>(length);
            API_MAP = new ArrayMap<>(length);
            for (final Type type : types) {
                NAME_MAP.put(type.name, type);
                API_MAP.put(type.api, type);
            }
        }

        @NonNull
        private final AmbaApi api;
        @NonNull
        private final String name;

        Type(@NonNull final AmbaApi api, @NonNull final String name) {
            this.api = api;
            this.name = name;
        }

        @NonNull
        public AmbaApi getEquivalentApi() {
            return api;
        }

        @NonNull
        @Override
        public String transfer() {
            return name;
        }

        @NonNull
        public static Type valueBy(@Nullable final String name) {
            // A null or unrecognized name, e.g. "mp4", gives UNKNOWN rather than null.
            Type type = NAME_MAP.get(name);
            if (type == null) {
                type = UNKNOWN;
            }
            return type;
        }

        @NonNull
        public static Type valueBy(@Nullable final AmbaApi api) {
            // Same fallback keyed by list API: an AmbaApi not in the map, or null, yields UNKNOWN.
            Type type = API_MAP.get(api);
            if (type == null) {
                type = UNKNOWN;
            }
            return type;
        }

        private static void warningUnknownType() {
            HikLog.w(TAG, "Unknown file type produced.");
        }
    }
}
