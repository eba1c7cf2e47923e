/*
 * Integer and string constants for talking to the camera over its JSON command channel: negative
 * status and error codes, message ids for settings, session, recording, media listing, SD card and
 * Wi-Fi commands, notification name strings and two request path prefixes. Every member is public
 * static final with a literal value, so the ints are compile-time constants that callers inline
 * and can use as switch case labels.
 */
package com.hikvision.tachograph.constant;

@SuppressWarnings("SpellCheckingInspection")
public class AmbaConstant {

    //normal json status
    public static final int AMBA_CONNECT_FAILED = -9;
    /**
     * AMBA_CONNECT_FAILED and this code are negative like the device errors further down;
     * AMBA_CONNECT_FAILED shares -9 with JSON_SYNTAX_ERROR, so those two cannot both be case
     * labels in one switch.
     */
    public static final int AMBA_SEND_FAILED = -10;

    //action cmd
    public static final int AMBA_GET_SETTING = 0x0001;
    public static final int AMBA_GET_ALL_CURRENT_SETTINGS = 0x0003;
    public static final int AMBA_SET_SETTING = 0x0002;
    public static final int AMBA_FORMAT = 0x0004;

    //session
    public static final int AMBA_START_SESSION = 0x100001;
    /**
     * The session ids, 0x100001 and 0x100002 (1048577 and 1048578 decimal), lie far above every
     * other command id here, whose largest is 0x0613.
     */
    public static final int AMBA_STOP_SESSION = 0x100002;

    public static final int AMBA_RECORD_START = 0x0201;
    public static final int AMBA_RECORD_STOP = 0x0202;
    public static final int AMBA_EVENT_RECORD_START = 0x0205;
    public static final int AMBA_TAKE_PHOTO = 0X0301;

    public static final int AMBA_GET_MEDIA_FILE_PATH = 0x0500;
    public static final int AMBA_LS = 0x0502;
    public static final int AMBA_GET_MEDIA_FILE_LIST_NORMAL = 0x0508;
    public static final int AMBA_GET_MEDIA_FILE_LIST_EVENT = 0x0509;
    public static final int AMBA_GET_MEDIA_FILE_LIST_IMG = 0x050A;

    /**
     * Same value 0x0002 as AMBA_SET_SETTING, so both names send the identical command id and
     * cannot be separate case labels in one switch.
     */
    public static final int AMBA_SET_SETTING_RESV = 0x0002;
    public static final int AMBA_GET_SINGLE_SETTING_OPTIONS = 0X0009;
    public static final int AMBA_NOTIFICATION = 0X0007;
    public static final int AMBA_GET_DEVICE_INFO = 0X000B;
    public static final int AMBA_BOSS_RESET_DEFAULT = 0X000c;
    public static final int AMBA_BOSS_REBOOT_SYSTEN = 0X0020;

    public static final int AMBA_WIFI_RESTART = 0X0601;
    public static final int SET_STA_PARAM = 0X0610;
    public static final int GET_AP_PARAM = 0X0613;
    public static final int SET_AP_PARAM = 0X0612;

    //error code
    public static final int JSON_PACKAGE_ERROR = -7;
    /**
     * Device error codes are negative and not kept in numeric order, e.g. NO_MORE_SPACE (-17)
     * comes after HDMI_INSERTED (-16).
     */
    public static final int JSON_PACKAGE_TIMEOUT = -8;
    public static final int JSON_SYNTAX_ERROR = -9;
    public static final int UNKNOWN_ERROR = -1;
    public static final int SESSION_START_FAIL = -3;
    public static final int INVALID_TOKEN = -4;
    public static final int REACH_MAX_CLNT = -5;
    public static final int INVALID_OPTION_VALUE = -13;
    public static final int INVALID_OPERATION = -14;
    public static final int INVALID_PARAM = -25;
    public static final int INVALID_PATH = -26;
    public static final int INVALID_TYPE = -24;
    public static final int OPERATION_UNSUPPORTED = -23;
    public static final int APP_NOT_READY = -22;
    public static final int SYSTEM_BUSY = -21;
    public static final int PIV_NOT_ALLOWED = -20;
    public static final int NO_MORE_MEMORY = -19;
    public static final int CARD_PROTECTED = -18;
    public static final int HDMI_INSERTED = -16;
    public static final int NO_MORE_SPACE = -17;

    /**
     * Same string as Constant.BASE_DIRECTORY; it starts with a slash, so it follows a host part
     * directly.
     */
    public static final String REQUEST_DOWNLOAD = "/SMCAR/DOWNLOAD";

    public static final String REQUEST_LIVE = "/live";

    //sd info
    public static final int GET_SD_INFO = 0X0064;
    /**
     * SD commands run consecutively from GET_SD_INFO at 0x64 to 0x68, that is 100 to 104 decimal.
     */
    public static final int AMBA_GET_SD_STATUS = 0X0065;
    public static final int AMBA_SET_SD_STATUS = 0X0066;
    public static final int AMBA_GET_SD_PASSWD = 0X0067;
    public static final int AMBA_SET_SD_PASSWD = 0X0068;

    //push msg
    public static final String AMBA_PUSH_FILE_NEW = "file_new";
    /**
     * Notification names are case-sensitive under String.equals, so "SD_err" and "sd_err" are
     * different values.
     */
    public static final String AMBA_PUSH_FILE_DEL = "file_del";
    public static final String AMBA_PUSH_FILE_DEL_AUTO = "auto_file_delete";
    public static final String AMBA_PUSH_SD_ERR = "SD_err";
    public static final String AMBA_PUSH_SD_INSERT = "SD_insert";
    public static final String AMBA_PUSH_SD_RM = "SD_rm";
    public static final String AMBA_PUSH_START_RECORD = "start_record";
    public static final String AMBA_PUSH_STOP_RECORD = "stop_record";
    public static final String AMBA_PUSH_START_VF = "start_vf";
    public static final String AMBA_PUSH_STOP_VF = "stop_vf";

    public static final String AMBA_PUSH_WIFI_SHUTDOWN = "wifi_shutdown";
    public static final String AMBA_PUSH_DISCONNECT_SHUTDOWN = "disconnect_shutdown";
    public static final String AMBA_PUSH_LOW_BATTERY_WARNING = "low_battery_warning";
    public static final String AMBA_PUSH_PHOTO_TAKEN = "photo_taken";
    
    /**
     * String counterparts of the int codes AMBA_SEND_FAILED (-10) and AMBA_CONNECT_FAILED (-9),
     * plus the two format results.
     */
    public static final String AMBA_SEND_FAIL = "amba_send_failed";
    public static final String AMBA_CONNECT_FAIL = "amba_connect_failed";
    public static final String AMBA_FORMAT_SUCCESS = "format_success";
    public static final String AMBA_FORMAT_ERROR = "format_error";
}
