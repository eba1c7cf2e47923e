/*
 * Maps the type names found in device notifications to event kinds, and each kind to the
 * NotificationEventBO class that parses it. Each constant carries zero or more wire names;
 * FILE_EVENT and SD_CARD_EVENT take theirs from the detail enums of their parsing classes, so a
 * new detail name is routed without editing this enum. A static table built once from all
 * constants backs valueBy, and resolve then fills a given or newly created object of the matching
 * class from raw bytes.
 */
package com.hikvision.tachograph.signalling;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.hikvision.kit.util.DevelopmentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 事件。
 * </p>
 */
public enum Event {

    /**
     * 未知的事件。
     */
    UNKNOWN(NotificationEventBO.class),

    /**
     * 系统关机。
     */
    SYSTEM_SHUTTING_DOWN(NotificationEventBO.class, "disconnect_shutdown"),

    /**
     * 录制已经开始。
     */
    RECORD_STARTED(NotificationEventBO.class, "start_record"),

    /**
     * 录制已经结束。
     */
    RECORD_STOPPED(NotificationEventBO.class, "stop_record"),

    /**
     * 预览已经开始。
     */
    PREVIEW_STARTED(NotificationEventBO.class, "start_vf"),

    /**
     * 预览已经停止。
     */
    PREVIEW_STOPPED(NotificationEventBO.class, "stop_vf"),

    /**
     * 文件操作事件。
     */
    FILE_EVENT(FileEventBO.class, getNames(FileEventBO.DetailEvent.class)),

    /**
     * 电量低警告。
     */
    LOW_BATTERY_WARNING(LowBatteryWarningEventBO.class, "low_battery_warning"),

    /**
     * 发生了存储设备IO错误。
     */
    IO_EXCEPTION(NotificationEventBO.class, "storage_io_error"),

    /**
     * SD卡事件。
     */
    SD_CARD_EVENT(SDCardEventBO.class, getNames(SDCardEventBO.DetailEvent.class)),

    /**
     * HDMI为移除状态。
     */
    HDMI_REMOVED(NotificationEventBO.class, "HDMI_rm"),

    /**
     * HDMI为接入状态。
     */
    HDMI_INSERTED(NotificationEventBO.class, "HDMI_insert"),

    /**
     * WIFI即将关闭。
     */
    WIFI_SHUTTING_DOWN(NotificationEventBO.class, "wifi_shutdown"),

    /**
     * 升级进度更新事件。
     */
    UPGRADE_PROGRESS_UPDATE(UpgradeProgressUpdateEventBO.class, "upgrade_status"),

    /**
     * 升级已经完成。
     */
    UPGRADE_COMPLETED(UpgradeCompletedEventBO.class, "app_upgrade"),
    /**
     * 音量大小改变事件。
     */
    VOLUME_CHANGED(VolumeEventBO.class,"audio_switch"),

    /**
     * 分辨率改变事件。
     */
    RESOLUTION_CHANGED(ResolutionEventBO.class,"res_chg"),
    /**
     * 格式化成功事件。
     */
    FORMAT_SUCCESS(NotificationEventBO.class, "format_success"),

    /**
     * 格式化失败事件。
     */
    FORMAT_FAIL(NotificationEventBO.class, "format_error");

    /**
     * 缓存事件名称用来解析事件的缓存表。
     */
    private static final Map<String, Event> NAME_MAP;

    static {
        // The table is filled in declaration order; if two constants listed the same name, the
        // later one would win because put replaces the earlier entry.
        Event[] events = Event.values();
        // Sized to the number of constants, although constants with several names add more entries
        // and make the map grow.
        Map<String, Event> nameMap = new ArrayMap<>(events.length);
        for (Event event : events) {
            // UNKNOWN has an empty names array, so it adds no entry and is reached only through
            // the fallback in valueBy.
            for (String name : event.names) {
                nameMap.put(name, event);
            }
        }
        NAME_MAP = nameMap;
    }

    /**
     * 事件对应的Class对象。
     */
    @NonNull
    private final Class<? extends NotificationEventBO> eventClass;

    /**
     * 事件的名称。
     */
    @NonNull
    private final String[] names;

    /**
     * names is a varargs array; when no name is passed it is empty, not null.
     */
    Event(@NonNull Class<? extends NotificationEventBO> eventClass, @NonNull String...names) {
        this.eventClass = eventClass;
        this.names = names;
    }

    /**
     * <p>
     * 使用原始数据进行事件解析。
     * </p>
     * @param notificationEventBO   需要填充的对象<br>如果类型与本事件不符，则创建新的对象
     * @param dataBytes             用来解析的数据
     * @return                      完成属性填充的{@link NotificationEventBO}对象
     */
    @NonNull
    public NotificationEventBO resolve(
            @NonNull NotificationEventBO notificationEventBO, @NonNull byte[] dataBytes) {
        // An object of another class is replaced by a new instance of this event's class, made
        // through its no-argument constructor; an object of the right class or a subclass is
        // reused and refilled in place.
        if (!this.eventClass.isInstance(notificationEventBO)) {
            try {
                notificationEventBO = this.eventClass.newInstance();
            } catch (InstantiationException e) {
                // If creating the instance fails, the exception goes to DevelopmentHelper and the
                // original argument is updated and returned instead, so the result may not be of
                // this event's class.
                DevelopmentHelper.catchException(e);
            } catch (IllegalAccessException e) {
                DevelopmentHelper.catchException(e);
            }
        }
        // Callers must use the returned reference, because it can be a new object rather than the
        // argument they passed.
        notificationEventBO.update(dataBytes);
        return notificationEventBO;
    }

    /**
     * <p>
     * 根据事件名称获取对应的事件类型。
     * </p>
     * @param type  事件的名称
     * @return      如果没有对应的名称，则返回{@link #UNKNOWN}
     */
    @NonNull
    public static Event valueBy(@Nullable String type) {
        // A null or unlisted name finds no entry; for example "stop_vf" gives PREVIEW_STOPPED,
        // while "abc" gives UNKNOWN.
        Event event = NAME_MAP.get(type);
        return (null == event) ? UNKNOWN : event;
    }

    /**
     * <p>
     * 获取细分事件类型的名称集合。
     * </p>
     * @param eventClass    细分事件类型的{@link Class}对象
     * @return              事件类型的名称集合
     */
    @NonNull
    private static String[] getNames(@NonNull Class<? extends Enum<?>> eventClass) {
        // Only the two detail enums are handled; any other class throws RuntimeException, which
        // during constant creation would stop Event from initializing.
        List<String> nameList = new ArrayList<>();
        if (eventClass.equals(SDCardEventBO.DetailEvent.class)) {
            for (SDCardEventBO.DetailEvent event : SDCardEventBO.DetailEvent.values()) {
                nameList.add(event.getName());
            }
        } else if (eventClass.equals(FileEventBO.DetailEvent.class)) {
            for (FileEventBO.DetailEvent event : FileEventBO.DetailEvent.values()) {
                nameList.add(event.getName());
            }
        } else {
            throw new RuntimeException("Unknown detail event.");
        }
        // Names keep each detail enum's declaration order; for FileEventBO.DetailEvent this yields
        // photo_taken, file_new, auto_file_delete and file_del, all mapped to FILE_EVENT.
        return nameList.toArray(new String[nameList.size()]);
    }

}
