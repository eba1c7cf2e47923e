/*
 * Registers each configurable device parameter by tying the key the device uses for a setting to
 * the Option class that holds its value; resolve turns a raw value read under that key into an
 * Option. For enum option classes the constructor builds a table from each option's getValue() to
 * the option, and the default resolve is a lookup in that table. Constants whose values are
 * numbers, strings, booleans or times override resolve to cast and wrap the raw value instead.
 * Static maps, filled after all constants exist, find a type by key or by option class, so a
 * typical path is valueBy(key) followed by resolve(rawValue).
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.util.TypeUtils;
import com.hikvision.kit.util.DevelopmentHelper;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link Option} 的类型，其中包含可设置项。
 */
public enum OptionType {

    /** 视频画面长宽比率。 */
    ASPECT_RATIO("video_aspectratio", AspectRatio.class),

    /** 编码格式。 */
    ENCODING_FORMAT("video_encodemode", EncodingFormat.class),

    /** 视频质量。 */
    QUALITY("video_quality", Quality.class),

    /** 视频分辨率。 */
    RESOLUTION("video_resolution", Resolution.class),

    /** 视频录制时长。 */
    RECORD_PERIOD("video_log_duration", RecordPeriod.class),

    /** 系统时间。 */
    TIME("date_time", Time.class) {
        @Override
        @Nullable
        public Time resolve(@Nullable Object value) {
            Time time;
            try {
                // The raw value is turned into a string by fastjson's TypeUtils and then parsed by
                // Time.parse; a ParseException goes to DevelopmentHelper.catchException, is
                // followed by a resolve warning and becomes null, while other runtime exceptions
                // are not caught here.
                time = Time.parse(TypeUtils.castToString(value));
            } catch (ParseException e) {
                DevelopmentHelper.catchException(e);
                warningCannotResolve();
                time = null;
            }
            return time;
        }
    },

    /** 录像时的声音。 */
    SOUND_DURING_RECORDING("sound_switch", SoundDuringRecording.class),

    /** 关机延时。 */
    SHUTDOWN_DELAY("poweroff_delay", ShutdownDelay.class),

    /** 自动关闭屏幕。 */
    AUTO_OFF_SCREEN("lcd_autopoweroff", AutoOffScreen.class),

    /** 畸变矫正。 */
    DISTORTION_CORRECTION("dist_corr", DistortionCorrection.class),

    /** 疲劳驾驶提示。 */
    FATIGUE_DRIVING_REMINDER("fatigue_driving_tip", FatigueDrivingReminder.class),

    /** 车灯未打开提醒。 */
    TURN_ON_LIGHT_REMINDER("turn_on_light_tip", TurnOnLightReminder.class),

    /** 智能辅助检测。 */
    ASSISTANT_DRIVING("intelligent_detec", AssistantDriving.class),

    /** 重力传感器灵敏度。 */
    GRAVITY_SENSOR_SENSITIVITY("g_sensor_sensitity", GravitySensorSensitivity.class),

    /** GPS。 */
    GPS("gps", GPS.class),

    /** 自动开启移动热点。 */
    MOBILE_DATA("mobile_data", MobileData.class),

    /** 视频制式。 */
    STANDARD("video_standard", Standard.class),

    /** 语言。 */
    LANGUAGE("language", Language.class),

    /** 循环录像覆盖。 */
    RECORD_LOOP_OVERRIDE("rec_cyclecover", RecordLoopOverride.class),

    /** 动态检测。 */
    MOTION_DETECTION("motion_detect", MotionDetection.class),

    /** 宽动态。 */
    WDR("wdr_switch", WDR.class),

    /** 封装格式。 */
    ENCAPSULATION_FORMAT("package_format", EncapsulationFormat.class),

    /** 超速提醒阈值。 */
    SPEEDING_REMINDER_THRESHOLD("overspeed_alarm", SpeedingReminderThreshold.class) {
        @Nullable
        @Override
        public SpeedingReminderThreshold resolve(@Nullable Object value) {
            // castToInt turns the raw value into an Integer, e.g. 80 or "80" become 80; a null
            // result, as from a null raw value, is warned about and gives null instead of a
            // threshold.
            Integer intValue = TypeUtils.castToInt(value);
            SpeedingReminderThreshold threshold;
            if (intValue == null) {
                warningCannotResolve();
                threshold = null;
            } else {
                threshold = new SpeedingReminderThreshold(intValue);
            }
            return threshold;
        }
    },

    /** 列车信息。 */
    TRAIN_INFO("train_info", TrainInfo.class),

    /** 红绿灯提醒。 */
    TRAFFIC_LIGHT_REMINDER("traffic_light_remind", TrafficLightReminder.class),

    /** 前车起步提醒。 */
    START_REMINDER("front_start_remind", StartReminder.class),

    /** 限速标志提醒。 */
    SPEED_LIMIT_SIGN_REMINDER("speed_limit_recognition", SpeedLimitSignReminder.class),

    /** 最大码流路数。 */
    MAX_STREAM("stream_num", MaxStream.class) {
        @Nullable
        @Override
        public MaxStream resolve(@Nullable Object value) {
            // Same cast-and-wrap steps as the speeding threshold; no bound is checked, so 0 or a
            // negative count is wrapped as it is.
            Integer intValue = TypeUtils.castToInt(value);
            MaxStream stream;
            if (intValue == null) {
                warningCannotResolve();
                stream = null;
            } else {
                stream = new MaxStream(intValue);
            }
            return stream;
        }
    },

    /** 最大可配置通道数。 */
    MAX_CONFIGURABLE_CHANNEL("cfg_chan_num", MaxConfigurableChannel.class) {
        @Nullable
        @Override
        public MaxConfigurableChannel resolve(@Nullable Object value) {
            // The cast Integer is unboxed into the constructor only after the null check, which
            // keeps a null raw value from causing an unboxing exception.
            Integer intValue = TypeUtils.castToInt(value);
            MaxConfigurableChannel channel;
            if (intValue == null) {
                warningCannotResolve();
                channel = null;
            } else {
                channel = new MaxConfigurableChannel(intValue);
            }
            return channel;
        }
    },

    /** 自动旋转屏幕。 */
    SCREEN_AUTO_ORIENTATION("lcd_auto_rotate", ScreenAutoOrientation.class),

    /** SD卡异常提示。 */
    SD_CARD_EXCEPTION_REMINDER("sd_abnormal_tip", SDCardExceptionReminder.class),

    /** Wi-Fi 自动关闭 */
    WIFI_AUTO_SHUTDOWN("wifi_auto_shutdown", WifiAutoShutdown.class),

    /** 车牌号。 */
    PLATE_NUMBER("car_plate_num", PlateNumber.class) {
        @Nullable
        @Override
        public PlateNumber resolve(@Nullable Object value) {
            // castToString rejects only a null result; any other string, whatever its content, is
            // wrapped as the plate number.
            String strValue = TypeUtils.castToString(value);
            PlateNumber number;
            if (strValue == null) {
                warningCannotResolve();
                number = null;
            } else {
                number = new PlateNumber(strValue);
            }
            return number;
        }
    },

    /** 码流通道信息 */
    STREAM_INFO("stream_chan_info", StreamChannelInfo.class) {
        @Nullable
        @Override
        public StreamChannelInfo resolve(@Nullable Object value) {
            // An integer cast result is wrapped in StreamChannelInfo; a null result is warned
            // about and gives null.
            Integer intValue = TypeUtils.castToInt(value);
            StreamChannelInfo info;
            if (intValue == null) {
                warningCannotResolve();
                info = null;
            } else {
                info = new StreamChannelInfo(intValue);
            }
            return info;
        }
    },

    /** 时间轴 */
    TIME_AXIS("time_axis", TimeAxis.class) {
        @Nullable
        @Override
        public TimeAxis resolve(@Nullable Object value) {
            // castToBoolean gives null for a null raw value, which is warned about; any Boolean it
            // yields is wrapped in a TimeAxis.
            Boolean boolValue = TypeUtils.castToBoolean(value);
            TimeAxis axis;
            if (boolValue == null) {
                warningCannotResolve();
                axis = null;
            } else {
                axis = new TimeAxis(boolValue);
            }
            return axis;
        }
    },

    /** 停车监控 */
    PARKING_MONITORING("park_monitor", ParkingMonitor.class),

    /** 停车监控报警门限 */
    PARKING_MONITOR_THRESHOLD("park_monitor_threshold", ParkingMonitorThreshold.class) {
        @Nullable
        @Override
        public ParkingMonitorThreshold resolve(@Nullable Object value) {
            // Follows the same integer cast, null warning and wrapping steps as the other numeric
            // thresholds.
            Integer intValue = TypeUtils.castToInt(value);
            ParkingMonitorThreshold threshold;
            if (intValue == null) {
                warningCannotResolve();
                threshold = null;
            } else {
                threshold = new ParkingMonitorThreshold(intValue);
            }
            return threshold;
        }
    },

    /** 固件版本号 */
    FIRMWARE_VERSION("firmware_version", FirmwareVersion.class) {
        @Nullable
        @Override
        public FirmwareVersion resolve(@Nullable Object value) {
            // The firmware text is kept as the cast string; only a null result is warned about and
            // skipped.
            String strValue = TypeUtils.castToString(value);
            FirmwareVersion version;
            if (strValue == null) {
                warningCannotResolve();
                version = null;
            } else {
                version = new FirmwareVersion(strValue);
            }
            return version;
        }
    },

    /** SD 卡状态 */
    SD_CARD_STATUS("sd_card_status", SDCardStatus.class),

    /** 联动视频 */
    CAPTURE_BIND_VIDEO("linkage_rec", CaptureBindVideo.class),

    /** 子码流开关 */
    SUB_STREAM_VIDEO_RECORDER("b_sub_rec", SubStreamVideoRecorder.class),

    /** 按键音 */
    KEY_TONE("btn_press_tip", KeyTone.class),

    /** 扬声器 */
    SPEAKER("speaker_switch", Speaker.class);


    /**
     * Maps the device key to its type, e.g. "gps" to GPS.
     */
    private static final Map<String, OptionType> KEY_MAP;
    /**
     * Maps an option class to its type, e.g. KeyTone.class to KEY_TONE.
     */
    private static final Map<Class<? extends Option>, OptionType> CLASS_MAP;

    static {
        // Built in the static block because enum constants are constructed before static fields
        // are assigned; if two constants shared a key or a class, the later one in declaration
        // order would replace the earlier entry.
        OptionType[] optionTypes = OptionType.values();
        Map<String, OptionType> keyMap = new HashMap<>(optionTypes.length);
        Map<Class<? extends Option>, OptionType> classMap = new HashMap<>(optionTypes.length);
        for (OptionType type : optionTypes) {
            keyMap.put(type.key, type);
            classMap.put(type.optionClass, type);
        }
        KEY_MAP = keyMap;
        CLASS_MAP = classMap;
    }

    @NonNull
    protected final String key;

    @NonNull
    protected final Class<? extends Option> optionClass;

    /**
     * Maps a raw value to its option for enum option classes and is empty for the others.
     */
    @NonNull
    protected final Map<Object, Option> optionMap;

    OptionType(@NonNull String key, @NonNull Class<? extends Option> optionClass) {
        this.key = key;
        this.optionClass = optionClass;
        // For KEY_TONE, the constants ON and OFF give the map {"on"=ON, "off"=OFF}, keyed by
        // whatever type getValue returns.
        if (optionClass.isEnum()) {
            Option[] options = optionClass.getEnumConstants();
            Map<Object, Option> optionMap = new ArrayMap<>(options.length);
            for (Option option : options) {
                optionMap.put(option.getValue(), option);
            }
            this.optionMap = optionMap;
        } else {
            // For a non-enum class this empty map makes the base resolve return null for every
            // input, so such constants convert the value in their own resolve.
            this.optionMap = Collections.emptyMap();
        }
    }

    /**
     * 警告无法解析。
     */
    protected final void warningCannotResolve() {
        // The NullPointerException only carries a message such as "Can not resolve the value of
        // MaxStream" to DevelopmentHelper.warning; it is not thrown here, so the calling resolve
        // goes on to return null.
        DevelopmentHelper.warning(new NullPointerException(
                "Can not resolve the value of " + this.optionClass.getSimpleName()
        ));
    }

    /**
     * 获取键。
     *
     * @return 键
     */
    @NonNull
    public String getKey() {
        return this.key;
    }

    /**
     * 获取参数类型。
     *
     * @return 参数类型
     */
    @NonNull
    public Class<? extends Option> getOptionClass() {
        return this.optionClass;
    }

    /**
     * 是否可枚举；即对应的参数类型是否是（由多个）固定值组成的。
     *
     * @return 是否可枚举
     * @see Enum
     */
    public boolean isEnumerable() {
        // Gives true exactly for the types whose optionMap the constructor filled, e.g. LANGUAGE.
        return this.optionClass.isEnum();
    }

    /**
     * 从原始值解析得到参数值。
     *
     * @param value 原始值
     * @return 参数值
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    @Nullable
    public Option resolve(@Nullable Object value) {
        // The lookup matches the raw value by equals, so its type must match the key type: for
        // LANGUAGE, "english" gives ENGLISH, but a non-String value finds nothing, and null is
        // returned with no warning.
        return this.optionMap.get(value);
    }

    @Nullable
    public static OptionType valueBy(@Nullable String key) {
        // A null or unknown key gives null; HashMap allows a lookup with a null key.
        return KEY_MAP.get(key);
    }

    @Nullable
    public static OptionType valueBy(Class<? extends Option> optionClass) {
        // A bare null argument would be ambiguous between the two valueBy overloads, so callers
        // must cast it.
        return CLASS_MAP.get(optionClass);
    }

    /**
     * <p>Get corresponded {@link OptionType} by {@link Class} of {@link Option}.</p>
     *
     * @param optionClass corresponded {@link Class} of {@link Option}
     * @return corresponded {@link OptionType}
     * @throws UnsupportedOperationException Throw exception when the optionClass is not supported.
     */
    @NonNull
    public static OptionType valueByOrThrow(@NonNull Class<? extends Option> optionClass)
            throws UnsupportedOperationException {
        // Any Option class that no constant above names, such as a newly added implementation,
        // makes this throw.
        OptionType type = valueBy(optionClass);
        if (type == null) {
            throw new UnsupportedOperationException("Unsupported type of option.");
        }
        return type;
    }
}
