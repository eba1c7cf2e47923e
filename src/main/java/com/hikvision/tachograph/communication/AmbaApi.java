package com.hikvision.tachograph.communication;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

/**
 * Each constant carries its numeric api code. Constants are not declared in id order.
 */
public enum AmbaApi {

    /**
     * Invalid api.
     */
    INVALID_API(0),

    /**
     * Get a single settings.
     */
    AMBA_GET_SETTING(1),

    /**
     * Set a setting.
     */
    AMBA_SET_SETTING(2),

    /**
     * Get all current settings.
     */
    AMBA_GET_ALL_CURRENT_SETTINGS(3),

    /**
     * Get all options of a single setting.
     */
    AMBA_GET_SINGLE_SETTING_OPTIONS(9),

    /**
     * Format sdcard
     */
    AMBA_FORMAT(4),

    /**
     * Notification messages.
     */
    AMBA_NOTIFICATION(7),

    /**
     * Ge a battery level of the device.
     */
    AMBA_GET_BATTERY_LEVEL(13),

    // SDCARD OPERATION API

    AMBA_GET_SD_INFO(100),

    AMBA_GET_SD_STATUS(101),

    AMBA_SET_SD_STATUS(102),

    AMBA_GET_SD_PASSWD(103),

    AMBA_SET_SD_PASSWD(104),

    // BOSS OPERATION API

    /**
     * Get all device information.
     */
    AMBA_GET_DEVICE_INFO(11),

    /**
     * Reset system settings to default state.
     */
    AMBA_BOSS_RESET_DEFAULT(12),

    /**
     * Reboot BOSS
     */
    AMBA_BOSS_REBOOT_SYSTEN(32),

    // SESSION OPERATION API

    AMBA_START_SESSION(1048577),

    AMBA_STOP_SESSION(1048578),

    // RECORD OPERATION API

    AMBA_RECORD_START(513),

    AMBA_RECORD_STOP(514),

    AMBA_EVENT_RECORD_START(517),

    AMBA_TAKE_PHOTO(769),

    // MEDIA FILE OPERATION API

    AMBA_GET_MEDIA_FILE_PATH(1280),

    AMBA_GET_MEDIA_FILE_LIST_NORMAL(1288),

    AMBA_GET_MEDIA_FILE_LIST_EVENT(1289),

    AMBA_GET_MEDIA_FILE_LIST_IMG(1290),

    // WIFI SYSTEM API
    AMBA_WIFI_RESTART(1537),
    SET_STA_PARAM(1552),
    GET_STA_PARAM(1553),
    SET_AP_PARAM(1554),
    GET_AP_PARAM(1555),

    // GPS SYSTEM API
    SET_PLATFORM_CONN_INFO(2049),
    GET_PLATFORM_CONN_INFO(2050);

    /**
     * Maps id to constant, built once when the enum loads. Ids must stay unique, or a later
     * constant replaces an earlier one in the map.
     */
    private static final SparseArray<AmbaApi> ID_SPARSE_ARRAY;

    static {
        AmbaApi[] values = AmbaApi.values();
        ID_SPARSE_ARRAY = new SparseArray<>(values.length);
        for (AmbaApi value : values) {
            ID_SPARSE_ARRAY.put(value.getId(), value);
        }
    }

    private final int id;


    AmbaApi(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null for any id without a constant here.
     */
    @Nullable
    public static AmbaApi valueBy(int id) {
        return ID_SPARSE_ARRAY.get(id);
    }

    /**
     * Implemented by types that correspond to one AmbaApi code.
     */
    public interface Equalizer {

        @NonNull
        AmbaApi getEquivalentApi();

    }

}
