package com.pritatra.paiker.utils;

/**
 * Holds the command codes carried in header bytes 6-9, plus framing values. Codes fall into groups
 * by their upper digits: 0x1111xxxx for the connection-control codes, and 0x00001xxx through
 * 0x00009xxx for the rest.
 */
public class TCPCommandConstant {

	/**
	 * TCPCommand and SocketUtils size their header arrays with the literal 12, not this constant,
	 * so changing it alone changes neither.
	 */
	public static final int PROTOCOL_HEAD_LEN = 12; // 命令包头的大小
	/**
	 * SocketUtils compares header bytes 4-5 with this value, but TCPCommand writes its own literal
	 * 0x0100. The two must be kept equal by hand.
	 */
	public static final int PROTOCOL_VERSION = 0x100; // 命令的版本：现在是第一个版本为 0x100
	/**
	 * Both sides write and match this marker from literals (0xFF, 0xF0 and 255, 240) rather than
	 * reading it from this constant.
	 */
	public static final int PROTOCOL_HEADER = 0xFFF0; // 命令头标记

	/** 心跳命令 */
	public static final int CMD_HEART_BEAT = 0x11110001;
	/** 触发主动断开连接 */
	public static final int CMD_DISCONNECT_BY_SERVER = 0x11110003;
	/** 主动断开连接的回复（会收到 CMD_DISCONNECT_BY_SERVER + CommandResult */
	public static final int CMD_DISCONNECT_BY_CLIENT = 0x11110002;
	/**
	 * 同步系统证件 MAC 参数： 无 r_param: java.lang.String 类型，就是 MAC 字串
	 */
	public static final int CMD_SYNC_ROMVERSION_MAC = 0x00000001;
	/**
	 * 同步系统型号 MAC 参数： 无 r_param: java.lang.String 类型，就是 MODEL 字串
	 */
	public static final int CMD_SYNC_MODEL_INFO = 0x00000002;
	/** 连接认证 */
	public static final int CMD_ACCESS_AUTH = 0x00001001;
	/**
	 * Together with CMD_ACCESS_AUTH these make five consecutive codes, 0x1001 to 0x1005, and each
	 * one is distinct.
	 */
	public static final int CMD_ACCESS_AUTH_2 = 0x00001002;
	public static final int CMD_ACCESS_AUTH_3 = 0x00001003;
	public static final int CMD_ACCESS_AUTH_4 = 0x00001004;
	public static final int CMD_ACCESS_AUTH_5 = 0x00001005;
	/** 触发远程升级 s_param: String类型，数据包的名称 数据包的 MD5 */
	public static final int CMD_UPDATE_ROMVERSION = 0x00002001;

	/* ========= Carcam 定 义 ==========*/
	/* 服务器主动发送该命令的坐标 */
	public static final int CMD_COMMON_VIDEO_JSON_UPDATE = 0x00003001;
	/* 服务器主动发送该命令的坐标 */
	public static final int CMD_ALARM_JPG_JSON_UPDATE = 0x00003002;
	/* 服务器主动发送该命令的坐标 */
	public static final int CMD_ALARM_VIDEO_JSON_UPDATE = 0x00003003;
	/* 通知应用，可以进行录像的公共录像文件下载，客户端收到此通知后，就可以立即下载录像。 */
	/* S_param：compress_filename，也就是压缩包的名字。 */
	/* r_param：无 */
	/* 服务器推送，客户端通过 s_param 中提供压缩包的名字，服务器收到确认包后就启动文件投放 */
	public static final int CMD_COMMON_VIDEO_READY_FOR_DOWNLOAD = 0x00003004;
	// s_param:null r_param:null
	public static final int CMD_FILE_DELETE_NOTIFY = 0x00003005;

	/**
	 * SD 卡系统时间更新 远程命令标志 ： CMD_SYSTEMTIME_NEED_FORCE_UPDATE
	 * 设备端需要设备给设定步骤，则发送该命令，APP收到后，给设备发送当前路径时间
	 */
	public static final int CMD_SYSTEMTIME_NEED_FORCE_UPDATE = 0x00006001;

	/**
	 * SD 卡系统时间更新 远程命令标志 ： CMD_SYSTEMTIME_SEND_TO_SYS
	 * 设备收到后，去刷新应用程序和底层系统时间
	 */
	public static final int CMD_SYSTEMTIME_SEND_TO_SYS = 0x00006003;

	/**
	 * 远程通知系统时间更新 远程命令标志 ： CMD_SYSTEMTIME_SEND_TO_APP
	 * 设备收到后，去刷新应用程序和底层系统时间 s_param: Integer 当前的时间 r_param：CommandResult.
	 */
	public static final int CMD_SYSTEMTIME_SEND_TO_APP = 0x00006002;

	/**
	 * SD 卡系统时间更新 远程命令标志 ： CMD_SYSTEMTIME_SEND_TO_SYS_REPLY r_param: CommandResult
	 */
	public static final int CMD_SYSTEMTIME_SEND_TO_SYS_REPLY = 0x00006004;

	/** 需要服务器下载并删除的已经录像完成的公共录像文件 */
	public static final int CMD_DOWNLOAD_COMMON_VIDEO_START = 0x00004001;
	/**
	 * 服务器的后台获取压缩文件，设备返回该命令后，通知设备终止压缩文件
	 * 无参数
	 */
	public static final int CMD_DOWNLOAD_COMMON_VIDEO_STOP = 0x00004002;

	/** 托警传拍 APP 参数：XXX */
	public static final int CMD_CARCAM_SHAPSHOT = 0x00004003;
	/* ============= Carcam 定 义 ============ */


	/** 服务器删除当前 ALARM 指定的照片图片 s_param: List<String> 表示的是路径地址 */
	public static final int CMD_DELETE_ALARM_IMG_FILE = 0x00008001;
	/** 删除结果的返回 */
	public static final int CMD_DELETE_ALARM_IMG_FILE_REPLY = 0x00008002;
	/** 服务器删除当前 ALARM 指定的录像文件 s_param: List<String> 表示的是路径地址 */
	public static final int CMD_DELETE_ALARM_VIDEO_FILE = 0x00008003;
	/** 删除结果的返回 */
	public static final int CMD_DELETE_ALARM_VIDEO_FILE_REPLY = 0x00008004;
	/** 服务器删除当前 COMMON 指定的录像文件 s_param: List<String> 表示的是路径地址 */
	public static final int CMD_DELETE_COMMON_VIDEO_FILE = 0x00008005;
	/** 删除结果的返回 */
	public static final int CMD_DELETE_COMMON_VIDEO_FILE_REPLY = 0x00008006;
	/** 获取指定 SD 卡的状态 s_param: SDCardPositonType.SDCARD_EXTERNAL 扩长卡 */
	// s_param: SDCardPositonType.SDCARD_EMULATED 本地卡
	public static final int CMD_GET_SD_INFO = 0x00008007;
	// SDCardInfo
	public static final int CMD_GET_SD_INFO_REPLY = 0x00008008;

	/** 获取指定文件的情报 s_param: List<String> 表示的是路径地址 */
	public static final int CMD_GET_FILE_INFO = 0x00008009;
	// List<FileInfo>
	public static final int CMD_GET_FILE_INFO_REPLY = 0x0000800A;

	/** 获取文件分区信息（可用空间有，共有空间） */
	public static final int CMD_GET_FILE_SPACE_QUOTAR = 0x0000800B;
	// SDCardInfo
	// [CommonVideoSpace//FileQuotarInfo][AlarmVideoSpace//FileQuotarInfo]
	public static final int CMD_GET_FILE_SPACE_QUOTAR_REPLY = 0x0000800C;

	/**
	 * 设定文件分区信息（可用空间有，共有空间） s_param: FileQuotarInfo fqi
	 */
	public static final int CMD_SET_FILE_SPACE_QUOTAR = 0x0000800D;
	/**
	 * From this group on, each *_REPLY code is its request code plus one. For example, request
	 * 0x800D pairs with reply 0x800E.
	 */
	public static final int CMD_SET_FILE_SPACE_QUOTAR_REPLY = 0x0000800E;

	/** 卡的格式化 s_param: SDCardPositonType.SDCARD_EXTERNAL 扩长卡 CarcamCardConstant */
	// s_param: SDCardPositonType.SDCARD_EMULATED 本地卡
	/** 只用来删除 Common 的录像 s_param: CARCAM_FORMAT = 0; */
	// 删除 [Common][Alarm_VIDEO][Alarm_IMG] s_param: CARCAM_CLEAN = 1; 删除
	// [Alarm_VIDEO][Alarm_IMG] s_param: CARCAM_DELETE_COMMOM = 2;
	public static final int CMD_FORMAT_SD_CARD = 0x0000800F;
	public static final int CMD_FORMAT_SD_CARD_REPLY = 0x00008010;
	/** 删除某个分区下（ALARM_IMG）进行某项添加限制的文件 s_param: 对应的 CarcamSDCardInfo */
	public static final int CMD_DELETE_ALL_ALARM_IMG_FILE = 0x00008011;
	/** 处理的结果 */
	public static final int CMD_DELETE_ALL_ALARM_IMG_FILE_REPLY = 0x00008012;
	/** 删除某个分区下（ALARM_VIDEO）进行某项添加限制的文件 s_param: 对应的 CarcamSDCardInfo */
	public static final int CMD_DELETE_ALL_ALARM_VIDEO_FILE = 0x00008013;
	/** 处理的结果 */
	public static final int CMD_DELETE_ALL_ALARM_VIDEO_FILE_REPLY = 0x00008014;
	/** 删除某个分区下（COMMON_VIDEO）进行某项添加限制的文件 s_param: 对应的 CarcamSDCardInfo */
	public static final int CMD_DELETE_ALL_COMMON_VIDEO_FILE = 0x00008015;
	/** 处理的结果 */
	public static final int CMD_DELETE_ALL_COMMON_VIDEO_FILE_REPLY = 0x00008016;

	/** SetFuncSettingCommond *****************************CMD */
	/** 设备连接鉴权 s_param: null r_param: null */
	public static final int CMD_SETFUNC_CONNECT_AUTH = 0x00007001;
	/**
	 * In the 0x70xx group, requests are odd and replies are the next even value, up to 0x7018.
	 */
	public static final int CMD_SETFUNC_CONNECT_AUTH_REPLY = 0x00007002;
	/** 0-100 */
	public static final int CMD_SETFUNC_PLAY_VOLUME = 0x00007003;
	public static final int CMD_SETFUNC_PLAY_VOLUME_REPLY = 0x00007004;

	/** s_param: PlayMusicInfo r_param: null {PRODUCT, CHARGE, AUTHORISE} */
	public static final int CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO = 0x00007005;
	public static final int CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO_REPLY = 0x00007006;

	/** s_param: AudioRecordConst {OPENSDCARD, NOSDCARD,} */
	public static final int CMD_SETFUNC_AUDIORECORD = 0x00007007;
	public static final int CMD_SETFUNC_AUDIORECORD_REPLY = 0x00007008;

	/**
	 * G-Senser 的开关和参数设定 s_param: OnOff {ON, OFF} { OFF, ON_LEVEL_1, ON_LEVEL_2,
	 * ON_LEVEL_3, }
	 */
	public static final int CMD_SETFUNC_GSENSOR_LEVEL = 0x00007009;
	public static final int CMD_SETFUNC_GSENSOR_LEVEL_REPLY = 0x0000700A;

	/** r_param: null */
	public static final int CMD_SETFUNC_IRSENSOR_RESET = 0x0000700B;
	public static final int CMD_SETFUNC_IRSENSOR_RESET_REPLY = 0x0000700C;

	/** s_param: OnOff {ON, OFF} r_param: null */
	public static final int CMD_SETFUNC_WDR_CFG = 0x0000700D;
	public static final int CMD_SETFUNC_WDR_CFG_REPLY = 0x0000700E;

	/** s_param: ResolutionSwitch r_param: */
	public static final int CMD_SETFUNC_RES_SWITCH_CFG = 0x0000700F;
	public static final int CMD_SETFUNC_RES_SWITCH_CFG_REPLY = 0x00007010;

	/** s_param: OnOff {ON, OFF} r_param: null */
	public static final int CMD_SETFUNC_PARKING_MONITOR_CFG = 0x00007011;
	public static final int CMD_SETFUNC_PARKING_MONITOR_CFG_REPLY = 0x00007012;

	/** s_param: IntValueInfo {IntervalValue: 时间的秒数} r_param: null */
	public static final int CMD_SETFUNC_PARKING_MONITOR_TIME_THRESHOLD_CFG = 0x00007013;
	public static final int CMD_SETFUNC_PARKING_MONITOR_TIME_THRESHOLD_CFG_REPLY = 0x00007014;

	/** r_param:GestureType */
	public static final int CMD_SETFUNC_GESTURE_CAPTURE = 0x00007015;
	public static final int CMD_SETFUNC_GESTURE_CAPTURE_REPLY = 0x00007016;

	/** s_param:IntValueInfo value: [None][SMALL][MIDDLE][LARGE] */
	public static final int CMD_SETFUNC_GESTURE_TRIGGER_LEVEL = 0x00007017;
	public static final int CMD_SETFUNC_GESTURE_TRIGGER_LEVEL_REPLY = 0x00007018;

	/** r_param:RecordModeCfgInfo */
	public static final int CMD_SETFUNC_RECORD_MODE_CFG = 0x00007020;
	/**
	 * 0x7019-0x701F are unused. This pair starts at 0x7020, so the request is even and the reply
	 * odd, though the reply is still request + 1.
	 */
	public static final int CMD_SETFUNC_RECORD_MODE_CFG_REPLY = 0x00007021;

	/**
	 * VOICE 的相关 *****************************CMD
	 */
	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_POWERUP = 0x00007101;
	public static final int CMD_SETFUNC_VOICE_POWERUP_REPLY = 0x00007102;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_POWERDOWN = 0x00007103;
	public static final int CMD_SETFUNC_VOICE_POWERDOWN_REPLY = 0x00007104;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_GPS = 0x00007105;
	public static final int CMD_SETFUNC_VOICE_GPS_REPLY = 0x00007106;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_G_SNAPSHOT = 0x00007107;
	public static final int CMD_SETFUNC_VOICE_G_SNAPSHOT_REPLY = 0x00007108;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_A_SNAPSHOT = 0x00007109;
	public static final int CMD_SETFUNC_VOICE_A_SNAPSHOT_REPLY = 0x0000710A;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_M_SNAPSHOT = 0x0000710B;
	public static final int CMD_SETFUNC_VOICE_M_SNAPSHOT_REPLY = 0x0000710C;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_XUNFEI = 0x0000710F;
	/**
	 * Declared before the language pair but numbered after it (0x710F/0x7110 against
	 * 0x710D/0x710E). Order in the file does not follow the values.
	 */
	public static final int CMD_SETFUNC_XUNFEI_REPLY = 0x00007110;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_LANGUAGE = 0x0000710D;
	public static final int CMD_SETFUNC_VOICE_LANGUAGE_REPLY = 0x0000710E;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_PARKING = 0x00007111;
	public static final int CMD_SETFUNC_VOICE_PARKING_REPLY = 0x00007112;

	/** VoiceStuAll s_param:OpenCloseInfo r_param:null */
	public static final int CMD_SETFUNC_VOICE_VOICEWAKEUP_SNAPSHOT = 0x00007113;
	/**
	 * Together with the pairs above, this fills every value from 0x7101 to 0x7114.
	 */
	public static final int CMD_SETFUNC_VOICE_VOICEWAKEUP_SNAPSHOT_REPLY = 0x00007114;


	/* ================ HW VOICEWAKEUP 的相关=============== */

	public static final int CMD_HW_VOICEWAKEUP_ENABLE = 0x00009000;

	/**
	 * 回复 r_param:CommandResult.FAILD_STATUS
	 */
	public static final int CMD_HW_VOICEWAKEUP_ENABLE_REPLY = 0x00009001;

	/** 语音训练状态的通知 s_param: VoiceWakeupStatusNotifyInfo { } */
	public static final int CMD_HW_VOICEWAKEUP_NOTIFY_TRAIN_STATUS = 0x00009002;

	/** r_param:VoiceWakeupStatusNotifyInfo */
	public static final int CMD_HW_VOICEWAKEUP_GET_INFO = 0x00009003;

	/** r_param:CommandResult */
	public static final int CMD_HW_VOICEWAKEUP_GET_NOFITY_INFO = 0x00009004;

	/** s_param:VoiceKeywordNameList 训练关键词(启动第一步训练的时候发送给设备) */
	public static final int CMD_HW_VOICEWAKEUP_START_TRAIN = 0x00009005;

	/** r_param:VoiceKeywordNameList 回复第一步的 CMD_HW_VOICEWAKEUP_START_TRAIN  */
	public static final int CMD_HW_VOICEWAKEUP_START_TRAIN_REPLY = 0x00009006;

	/** r_param:VoiceKeywordNameList 继续训练 从第一页的第一步开始训练(最开始训练的时候发送给设备) */
	public static final int CMD_HW_VOICEWAKEUP_RESTART_TRAIN = 0x00009007;

	/** 回复 r_param:CommandResult.FAILD_STATUS 继续训练第一步  */
	public static final int CMD_HW_VOICEWAKEUP_RESTART_TRAIN_REPLY = 0x00009008;

	/** s_param:VoiceKeywordNameList 继续训练的第2第3步  */
	public static final int CMD_HW_VOICEWAKEUP_CONTINUE_TRAIN = 0x00009009;

	/** 回复 r_param:CommandResult.FAILED_STATUS 继续训练 的2第3步  */
	public static final int CMD_HW_VOICEWAKEUP_CONTINUE_TRAIN_REPLY = 0x0000900A;

	/** s_param:VoiceKeywordInfo 训练完成  */
	public static final int CMD_HW_VOICEWAKEUP_TRAIN_DONE = 0x0000900D;

	/** 回复 r_param:CommandResult.RESULT_FAILED 训练完成  */
	public static final int CMD_HW_VOICEWAKEUP_TRAIN_DONE_REPLY = 0x0000900E;

	/** 取消训练操作  */
	public static final int CMD_HW_VOICEWAKEUP_CANCEL_TRAIN = 0x0000900B;

	/** 回复 r_param:CommandResult.RESULT_FAILD 取消训练操作 */  
	public static final int CMD_HW_VOICEWAKEUP_CANCEL_TRAIN_REPLY = 0x0000900C;

	/**
	 * 切换到唤醒状态 s_param:VoiceKeywordNameList 切换到唤醒语音的状态,训练完成，可以直接在训练界面马上进入唤醒测试
	 */
	public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_WAKEUP_MODE = 0x0000900F;
	/** 回复 r_param:CommandResult.FAILED_STATUS */
	public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_WAKEUP_MODE_REPLY = 0x00009010;

	/** s_param:VoiceKeywordNameInfo 重命名语音的名字 */
	public static final int CMD_HW_VOICEWAKEUP_RENAME_VOICE_NAME = 0x00009011;

	/** 回复 r_param:VoiceKeywordNameList 重命名语音的名字 */
	public static final int CMD_HW_VOICEWAKEUP_RENAME_VOICE_NAME_REPLY = 0x00009012;

	/** s_param:VoiceKeywordNameInfo 删除关键词语音 */
	public static final int CMD_HW_VOICEWAKEUP_DELETE_VOICE = 0x00009013;

	/**
	 * 回复 r_param:VoiceKeywordNameList 从 VoiceList 中移走该删除的语音，返回最新的数据， 此时自动刷新列表显示，如果 VoiceList，State=Waitng
	 * 就将状态信息显示到界面上的训练状态上
	 */
	public static final int CMD_HW_VOICEWAKEUP_DELETE_VOICE_REPLY = 0x00009014;

	/** 语音结束后，切换到训练模式 s_param:VoiceKeywordNameList 切换到唤醒语音的状态  */
	public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_TRAIN_MODE = 0x00009015;
	/** 回复 r_param:CommandResult.FAILED_STATUS 切换模式结果  */
	public static final int CMD_HW_VOICEWAKEUP_SWITCH_TO_TRAIN_MODE_REPLY = 0x00009016;

	/**
	 * A non-static inner class may declare these because they are compile-time constants. They are
	 * read as TCPCommandConstant.UPDATE_REPLY_CODE.X without any instance.
	 */
	public class UPDATE_REPLY_CODE {
		// [CMD_UPDATE_ROMVERSION 的回复命令值]
		public static final int FILE_UPDATED = 0; // 升级
		/**
		 * Values 0-11 are results for CMD_UPDATE_ROMVERSION and must stay distinct from the 20-25
		 * group below.
		 */
		public static final int FILE_NAME_ERR = 1; // 文件名的错误
		public static final int FILE_MD5_ERR = 2; // 校检值错误
		public static final int FILE_VERSION_ERR = 3; // 版本错误
		public static final int FILE_CONTENT_ERR = 4; // 文件内容错误
		public static final int FILE_COPY_ERR = 5; // 复制错误
		public static final int FILE_HEADER_ERR = 6; // 头标记错误
		public static final int FILE_OTHER_ERR = 7; // 其他错误
		public static final int FILE_RECV_TIMEOUT_ERR = 8; // 接收文件超时
		public static final int SD_SPACE_NOT_ENOUGH = 9; // SD 卡的空间不足
		public static final int MODEL_NAME_NOT_FIND_ERR = 10; // 没有找到型号
		public static final int MODEL_NAME_MATCH_ERR = 11; // 型号不匹配

		// [异常合集]
		public static final int FILE_SEND_OK_UPDATE_REPLY_CHECKSUM_ERR = 21;
		/**
		 * The 20-25 group is not declared in numeric order, and values 12-19 are unused.
		 */
		public static final int FILE_SEND_ERROR_UPDATE_CONNECT_DOWN = 22;
		public static final int FILE_SEND_OK_UPDATE_CONNECT_DOWN = 23;
		public static final int FILE_SEND_ERRPR_UNKNOWERROR = 24; // 普遍错误，不知道出错的原因
		public static final int FILE_SEND_OK_UNKNOWERROR = 25; // 普遍错误，不知道出错的原因
		/**
		 * Value 20 sits below 21-25 despite being declared last.
		 */
		public static final int FILE_SEND_ERROR_UPDATE_REPLY_CHECKSUM_ERR = 20;

	}

	/**
	 * Values 0-2 index the three file categories. The same compile-time-constant rule as
	 * UPDATE_REPLY_CODE applies.
	 */
	public class CarcamFileType {
		public static final int Alarm_Img = 0;
		public static final int Alarm_Video = 1;
		public static final int Common_Video = 2;
	}

}
