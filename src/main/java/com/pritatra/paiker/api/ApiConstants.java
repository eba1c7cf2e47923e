/*
 * Holds the client's endpoint URLs as static strings. Each is built once at class initialization
 * by joining a HostConfig host with a path, and most API paths go through BASE_V0 so they share
 * the /v10 prefix. Paths carry two kinds of slots that a caller fills before sending: brace tokens
 * such as {uid}, {page} and {num}, and the literal text of USER_ID spliced into the path. Callers
 * substitute these with String.replace, as PublishApi.uploadAuth does for {uid}, or append to URLs
 * that end in a slash or an open query value. Fields are built from each other in declaration
 * order, so a base must stay declared above any field that uses it.
 */
package com.pritatra.paiker.api;

import com.pritatra.paiker.global.HostConfig;

/**
 * Most fields are non-final public statics. Reassigning one later does not update fields already
 * built from it, because the concatenation happened once when the class was initialized.
 */
public class ApiConstants {
    // App version
    public static final String APPLICATION_VERSION = "3.0.8";

    // Base URL of the api
    private static final String BASE_V0 = HostConfig.API + "/v10";
    // 接口版本号
    public static final String API_VERSION_V0 = "v10";
    // 图片和头像的URL模板
    private static String BASE_IMAGE_URL = HostConfig.FACT_SOURCE + "/";
    /**
     * Both base prefixes end with a slash, so the IMAGE_URL and AVATAR_URL templates below only
     * add the folder and file-name tokens after them.
     */
    private static String BASE_AVATAR_URL = HostConfig.USER_SOURCE + "/";
    // 用户ID 占位符
    public static String USER_ID = "userid";
    // 图片 URL {FILESITE} ：访问路径  {FILENAME} 文件名
    public static String IMAGE_URL = BASE_IMAGE_URL + "{FILESITE}/{FILENAME}";
    // 用户头像URL 模板  {headsite} 访问路径  {headname} 文件名
    public static String AVATAR_URL = BASE_AVATAR_URL + "{headsite}/{headname}";
    // 线索页面URL
    public static String CLUE_URL = HostConfig.NOTICE + "/clue.html?area=";
    // 证据页面URL
    public static String EVIDENCE_URL = HostConfig.NOTICE + "/evidence.html?area=";
    /**
     * 一、注册登录模块
     */
    // 注册获取验证码
    public static String URL_GET_VALID_CODE = BASE_V0 + "/sms";
    // 入库注册
    public static String URL_REGISTER = BASE_V0 + "/User";
    // 登录接口
    public static String URL_LOGIN = BASE_V0 + "/testlogin";
    // 全日签到查询接口
    public static String URL_CHECK_SIGN = BASE_V0 + "/SignCheck/{uid}";
    // 修改密码接口
    public static String URL_MODIFY_PSW = BASE_V0 + "/User/" + USER_ID + "/Password";
    // 新增收货地址
    public static String URL_ADD_ADDRESS = BASE_V0 + "/User/" + USER_ID + "/Address";
    // 钱包信息修改
    public static String URL_CHANGE_INFO = BASE_V0 + "/User/" + USER_ID + "/Purse";
    // 钱包信息删除
    public static String URL_DELETE_INFO = BASE_V0 + "/User/" + USER_ID + "/Purse/Delete";
    // 意见反馈接口
    public static String URL_FEED_BANK = BASE_V0 + "/Suggest";
    // 忘记密码，验证手机号+验证码接口
    public static String URL_FORGET_PWD = BASE_V0 + "/ForgetPassword/{mobile}/{vcode}";
    // 忘记密码，重置密码接口
    public static String URL_RESET_PWD = BASE_V0 + "/ResetPassword/{mobile}";
    // 用户概况
    public static String URL_GET_USER_INFO = BASE_V0 + "/User/{uid}";
    // 举报记录
    public static String URL_GET_REPORT_RECORD = BASE_V0 + "/UserFacts/{uid}";
    // 爆料记录
    public static String URL_GET_FACT_RECORD = BASE_V0 + "/Videos/{uid}";
    // 关注、取消关注接口
    public static String URL_ATTENT_USER = BASE_V0 + "/User/{uid}/{type}/{fansuserid}";
    // 主页banner列表Nav
    public static String URL_MAIN_BANNER = BASE_V0 + "/IndexNav";
    // 公告列表Notice
    public static String URL_MAIN_NOTICE = BASE_V0 + "/Notices";
    // (首页默认加载)今日头条列表Sources
    public static String URL_MAIN_TODAY_HEADLINES = BASE_V0 + "/Sources?moduleType=1&isIndex=1";
    // (首页默认加载)典型举报列表ReportSources
    public static String URL_MAIN_TYPICAL_REPORT = BASE_V0 + "/ReportSources?isIndex=true";
    // (举报进度)待办列表(实际是待受理列表)：WaitAccept
    public static String URL_MORE_REPORT_LIST_DAIBAN = BASE_V0 + "/UserReports/WaitAccept/" + USER_ID + "?page={page}&num={num}";
    // (举报进度)待审核列表WaitInvestigate
    public static String URL_MORE_REPORT_LIST_DAISHENHE = BASE_V0 + "/UserReports/WaitInvestigate/" + USER_ID + "?page={page}&num={num}";
    // (举报进度)全部列表All
    public static String URL_MORE_REPORT_LIST_ALL = BASE_V0 + "/UserReports/All/" + USER_ID + "?page={page}&num={num}";
    // (举报进度)待放奖的列表WaitAwards
    public static String URL_MORE_REPORT_LIST_DAIFAJIANG = BASE_V0 + "/UserReports/WaitAwards/" + USER_ID + "?page={page}&num={num}";
    // 收藏列表：证据、爆料、线索
    public static String URL_MORE_REPORT_TYPE_EVIDENCE = BASE_V0 + "/CollectionList/Evidence/" + USER_ID + "?page={page}&num={num}";
    /**
     * Takes the same paging slots and USER_ID segment as the evidence list above; only the
     * collection kind in the path differs, Fact here.
     */
    public static String URL_MORE_REPORT_TYPE_BAOLIAO = BASE_V0 + "/CollectionList/Fact/" + USER_ID + "?page={page}&num={num}";
    /**
     * Clue collection list, filled in the same way as the two lists above it.
     */
    public static String URL_MORE_REPORT_TYPE_LIB = BASE_V0 + "/CollectionList/Clue/" + USER_ID + "?page={page}&num={num}";
    // 更多，我的爆料列表 默认
    public static String URL_MY_FACT_LIST = BASE_V0 + "/Sources/" + USER_ID + "?page={page}&num={num}";
    // 个人中心，爆料信息接口
    public static String URL_MY_FACT_NEW = BASE_V0 + "/UserReports/All/"+USER_ID;
    // 别人主页，爆料列表
    public static String URL_MY_FACT_LIST_MYSELF = BASE_V0 + "/Sources/{uid}?page={page}&num={num}";
    // 我的关注列表
    public static String URL_MY_ATTENT_MYSELF = BASE_V0 + "/FollowList/{uid}?page={page}&num={num}";
    /**
     * Unlike URL_MY_ATTENT_MYSELF, which takes a {uid} token, this URL embeds the USER_ID text, so
     * the replacement must target the string userid rather than a brace token.
     */
    public static String URL_MY_ATTENT = BASE_V0 + "/FollowList/" + USER_ID + "?page={page}&num={num}";
    // 我的粉丝列表
    public static String URL_MY_FANS = BASE_V0 + "/FanList/" + USER_ID;
    // 我的钱包
    public static String URL_WALLET = BASE_V0 + "/User/" + USER_ID + "/Purse";
    // 收货地址列表
    public static String URL_REVEIVE_ADDRESS = BASE_V0 + "/User/" + USER_ID + "/Address";
    // 用户资料接口
    public static String URL_USER_ZILIAO = BASE_V0 + "/User/" + USER_ID;
    // 签到接口
    public static String URL_USER_QIANDAO = BASE_V0 + "/Sign/" + USER_ID;
    // 反馈类别接口
    public static String URL_USER_FEEDBACK = BASE_V0 + "/SuggestType";
    // (举报进度)根据状态查询
    public static String URL_MORE_REPORT_LIST = BASE_V0 + "/UserReports/{status}/{uid}?isIndex=false&page={page}&num={num}";
    // 更多页面，根据爆料类型列出爆料的接口
    public static String URL_MORE_FACT_LIST = BASE_V0 + "/Sources/Type/{fact_type_id}?page={page}&num={num}";
    // 首页动态第一次加载，获取用户默认的首页爆料分类
    public static String URL_MAIN_DEFAULT_TYPE = BASE_V0 + "/IndexSources";
    // 首页动态第二次加载，获取已经设置过显示类目的用户，去获取用户的爆料消息
    public static String URL_MAIN_USER_TYPE = BASE_V0 + "/IndexSources/{uid}";
    // 首页，我的爆料列表 的全部接口，默认加载
    public static String URL_MY_REPORT = BASE_V0 + "/UserReports/{status}/{uid}";

    /**
     * 二、举报取证模块
     */
    // 点击【立即查看】按钮可查看最新车载GPS设备已拍摄照片
    public static String BIG_PHOTO_URL = HostConfig.RECORDER_HTTP + "/ini.htm?cmd=alarmimagelist";
    /**
     * Command endpoint on the RECORDER_HTTP host that lists alarm videos, the counterpart of
     * BIG_PHOTO_URL's image list.
     */
    public static String BIG_VIDEO_URL = HostConfig.RECORDER_HTTP + "/ini.htm?cmd=alarmvideolist";
    /**
     * Folder prefixes on the same device host. Each ends with a slash so a file name can be
     * appended directly.
     */
    public static String BASE_BIG_PHOTO_URL = HostConfig.RECORDER_HTTP + "/DCIM/104snap/";
    public static String BASE_BIG_VIDEO_URL = HostConfig.RECORDER_HTTP + "/DCIM/105thumb/";
    /**
     * Folder prefix for video playback paths; like the other folder prefixes it relies on the
     * trailing slash before the file name.
     */
    public static String BASE_PLAY_VIDEO_URL = HostConfig.RECORDER_HTTP + "/DCIM/101video/";
    // 设备长视频资源接口
    public static String MJ_LONGVIDEO_BASE_URL = HostConfig.RECORDER_HTTP + "/ini.htm?cmd=commonvideolist";
    /**
     * Folder prefixes paired with MJ_LONGVIDEO_BASE_URL's list command, again ending in a slash so
     * a file name can be appended.
     */
    public static String MJ_LONGVIDEO_VIDEO_URL = HostConfig.RECORDER_HTTP + "/DCIM/100video/";
    public static String MJ_LONGVIDEO_IMAGE_URL = HostConfig.RECORDER_HTTP + "/DCIM/103thumb/";

    /**
     * 三、首页
     */
    // 爆料首页-动态全部分类、全部首页显示的分类
    public static String URL_MAIN_FACT_TYPE = BASE_V0 + "/FactTypes";
    // 爆料首页-动态全部分类、个人首页显示的分类
    public static String URL_MAIN_FACT_USER_TYPE = BASE_V0 + "/FactTypes/{uid}";
    // 更新爆料首页显示的分类
    public static String URL_UPDATE_FACT_USER_TYPE = BASE_V0 + "/FactTypes/{uid}";
    // 最新爆料
    public static String URL_MAIN_NEWEST = BASE_V0 + "/Sources?isNew=true&page={page}&num={num}";
    // 热门爆料
    public static String URL_MAIN_HOTTEST = BASE_V0 + "/Sources?isHot=true&page={page}&num={num}";
    // 附近热点
    public static String URL_MAIN_NEAR = BASE_V0 + "/Sources?isNear=true&x={x}&y={y}&page={page}&num={num}";
    // 搜索首页标签、文章
    public static String URL_MAIN_SEARCH_FACT = BASE_V0 + "/Sources?keyword={keyword}&num={num}&page={page}";
    /**
     * Type-scoped variant of URL_MAIN_SEARCH_FACT. moduleType is fixed in the string, and
     * {factType} must be filled along with the keyword and paging slots.
     */
    public static String URL_TYPE_SEARCH_FACT = BASE_V0 + "/Sources?moduleType=4&factType={factType}&keyword={keyword}&num={num}&page={page}";
    // 动态文章详情
    public static String URL_FACT_DETAIL = BASE_V0 + "/Sources/{factid}";
    /**
     * Differs from URL_FACT_DETAIL only by the trailing uid query, so {uid} must be replaced as
     * well as {factid}.
     */
    public static String URL_FACT_DETAIL_LOGIN = BASE_V0 + "/Sources/{factid}?uid={uid}";
    // 动态评论列表
    public static String URL_FACT_COMMENT = BASE_V0 + "/Comments/{factid}?page={page}&num={num}";
    /**
     * Holds exactly the same string as URL_FACT_COMMENT, so both resolve to the same endpoint with
     * the same tokens.
     */
    public static String URL_FACT_COMMENT_NEW = BASE_V0 + "/Comments/{factid}?page={page}&num={num}";
    // 奖励举报文章详情
    public static String URL_REPORT_DETAIL = BASE_V0 + "/ReportSources/{reportid}";
    /**
     * Adds a uid query to the report detail URL, so both {reportid} and {uid} must be replaced.
     */
    public static String URL_REPORT_DETAIL_LOGIN = BASE_V0 + "/ReportSources/{reportid}?uid={uid}";
    /**
     * Paged list of report sources without the isIndex flag that URL_MAIN_TYPICAL_REPORT sets.
     */
    public static String URL_PRIZE_REPORT = BASE_V0 + "/ReportSources?page={page}&num={num}";
    // 举报评论列表
    public static String URL_REPORT_COMMENT = BASE_V0 + "/ReportComments/{reportid}?page={page}&num={num}";
    /**
     * Holds the same value as URL_REPORT_COMMENT.
     */
    public static String URL_REPORT_COMMENT_NEW = BASE_V0 + "/ReportComments/{reportid}?page={page}&num={num}";
    // 删除评论，奖励举报删除评论
    public static String URL_DEL_REPORT_COMMENT = BASE_V0 + "/Action/Report";
    /**
     * Fact-side counterpart of URL_DEL_REPORT_COMMENT; both are fixed paths under /Action with no
     * placeholders.
     */
    public static String URL_DEL_FACT_COMMENT = BASE_V0 + "/Action/Fact";
    // 点赞、发表(评论)、收藏，取消收藏、关注、取消关注 接口
    public static String URL_COMMON_ACTION = BASE_V0 + "/Action/{type}";
    // 动态发表  分类
    public static String URL_FACT_TYPE_LIST = BASE_V0 + "/FactTypeList";
    // 获取举报分类和选项接口
    public static String URL_GET_REPORT_TYPE = BASE_V0 + "/ReportTypeList?uid=" + USER_ID;
    // 七牛云存储上传 Token
    public static String URL_QN_TOKEN = BASE_V0 + "/Token/qiniu/{bucket}";
    /**
     * The bucket segment is already fixed as authsource, so unlike URL_QN_TOKEN no {bucket}
     * replacement is needed.
     */
    public static String URL_QN_TOKEN1 = BASE_V0 + "/Token/qiniu/authsource";
    /**
     * Upload prefix taken from HostConfig.QINIU_UPLOAD rather than BASE_V0, so it carries no /v10
     * segment; it ends in a slash for an appended path.
     */
    public static String QN_URL = HostConfig.QINIU_UPLOAD + "/";
    // 爆料文章发表
    public static String URL_UPLOAD_FACT = BASE_V0 + "/Sources";
    // 举报上传
    public static String URL_UPLOAD_REPORT = BASE_V0 + "/ReportSources/cosiness";
    // 提交认证信息(认证接口)
    public static String URL_UPLOAD_AUTH = BASE_V0 + "/UserAuth/{uid}";
    /**
     * 四、我
     */
    // 仅修改资料，不改头像
    public static String URL_USER_CONTENT_PHOTO = BASE_V0 + "/User/" + USER_ID + "/BaseInfo";
    /**
     * 五、关于详情
     */

    // 首页自运营文章评论列表url   (根据banner发送的id)
    public static String URL_BANNER_COMMENTLIST = BASE_V0 + "/NavComments/";
    // 公告文章评论列表url          (根据公告id)
    public static String URL_NOTICE_COMMENTLIST = BASE_V0 + "/NoticeComments/";
    // 首页自运营文章点赞、关注接口url
    public static String URL_BANNER_DOCOMMENT = BASE_V0 + "/Action/Nav";
    // 公告文章点赞、关注接口url
    public static String URL_NOTICE_DOCOMMENT = BASE_V0 + "/Action/Notice";
    //  举报处理进度
    public static String URL_EVOLVE = BASE_V0 + "/ReportSources/Process/";
    //  系统消息
    public static String URL_SYSTEM_MESSAGE_ALL = BASE_V0 + "/SystemMessage/All/";
    /**
     * Index variant of the system message list. Like the All variant, it ends with a slash so a
     * value can be appended.
     */
    public static String URL_SYSTEM_MESSAGE_NEW = BASE_V0 + "/SystemMessage/Index/";
    //  回复消息
    public static String URL_REPLY_MESSAGE = BASE_V0 + "/ReplyMessage/";
    //  点赞，评论列表
    public static String URL_DOCOMMENT = BASE_V0 + "/Action/";

    // 搜索关联信息
    public static String URL_SEARCH = BASE_V0 + "/Search";
    // 放大镜搜索加号页面
    public static String URL_PLUS = BASE_V0 + "/IndexBtnOrder";
    //活动列表信息
    public static String URL_ACT_LIST = BASE_V0 + "/Activity";
    /**
     * Activity comment list ending in a slash for an appended id, in the same shape as the banner
     * and notice comment lists.
     */
    public static String URL_ACT_COMMENTLIST = BASE_V0 + "/ActivityComments/";
    /**
     * Resolves to the same /Action/Nav path as URL_BANNER_DOCOMMENT, so activities and banner
     * articles share one action endpoint.
     */
    public static String URL_ACT_DOCOMMENT = BASE_V0 + "/Action/Nav";
    /**
     * Fixed activity path with no placeholders.
     */
    public static String URL_ACT_COMPLAINT = BASE_V0 + "/ActivityComplaint";
    //------------连续举报xml文件--------------
    public static String URL_XML_VERSION = BASE_V0 + "/XmlKey";
    /**
     * Download path paired with URL_XML_VERSION's /XmlKey path; both are fixed and take no
     * placeholders.
     */
    public static String URL_XML_DOWNLOAD = BASE_V0 + "/RoadXml";

    //---------------奖励举报接口--------------
    public static String URL_REPORT_AWARD = BASE_V0 + "/test-ReportAward0";

    //--------------首页接口--------------
    public static String URL_REPORT_NUM = BASE_V0 + "/report_num/";

    /**
     * Built on HostConfig.API directly, so it sits outside the /v10 prefix. The platform segment
     * and trailing slash leave room for an appended value.
     */
    public static String URL_GET_VERSION = HostConfig.API + "/Version/android/";
    /**
     * Spells out /v10 by hand instead of using BASE_V0. The result equals BASE_V0 + "/NewUser/",
     * but a change to BASE_V0 would not reach this field or the other hand-written /v10 URLs
     * below.
     */
    public static String URL_GET_NEW_USERINFO = HostConfig.API + "/v10/NewUser/";

    //---------------启动页相关操作接口--------------------
    public static String URL_GET_LAUNCHINFO = HostConfig.API + "/v10/StartAd";

    /**
     * Another hand-written /v10 URL, ending in a slash for an appended value.
     */
    public static String URL_COMMIT_APPRAL = HostConfig.API + "/v10/ReportAppeal/";

    // 最新构件
    public static String URL_MAIN_NEW_ITEM = BASE_V0 + "/Sources";
    // 最新构件头部
    public static String URL_MAIN_NEW_HEAD = BASE_V0 + "/IndexNav";


    //消息接口
    public static String URL_MAIN_MSG_TAB_LIST = BASE_V0 + "/Message/Index/{uid}";
    /**
     * Has both a {type} token and a trailing slash, so a caller replaces the type and then appends
     * the remaining segment.
     */
    public static String URL_NEW_SYSTEM_MESSAGE = BASE_V0 + "/Message/{type}/";
    /**
     * Message count endpoint, completed by appending to the trailing slash.
     */
    public static String URL_MAIN_REMIND = BASE_V0 + "/Message/Count/";

    //BASE ACTION 接口
    public static String URL_BASE_ACTION = BASE_V0 + "/Action";


    //------------仪表盘的接口-----------------
    public static String URL_DELETE_REPORT = BASE_V0 + "/ReportDelete/{report_id}";

    /**
     * Uses {user_id} rather than {uid}, so a replace call must name this exact token or the braces
     * stay in the URL.
     */
    public static String URL_SIGN_PAGE = BASE_V0 + "/SignPage/{user_id}";

    /**
     * Both {user_id} and {point} must be replaced; for example, user 7 and point 5 give BASE_V0 +
     * "/Sign/7/5".
     */
    public static String URL_DO_SIGN = BASE_V0 + "/Sign/{user_id}/{point}";

    /**
     * Page size is fixed at num=10, so only {keyword}, {page} and {uid} are replaced.
     */
    public static String URL_DO_SEARCH = BASE_V0 + "/Search?type=fact&keyword={keyword}&page={page}&num=10&uid={uid}";

    /**
     * Ends with a slash, so the caller appends the value that completes the path.
     */
    public static String URL_DO_APPEAL_POINT = BASE_V0 + "/ReportAppealPage/";

    /**
     * Fixed path with no placeholders.
     */
    public static String URL_GET_MAIN_TAG = BASE_V0 + "/SourceTabs";

    /**
     * Fixed path with no placeholders, unlike URL_GET_USER_DEVICE below, which expects an appended
     * value.
     */
    public static String URL_DEVICE_STATUS = BASE_V0 + "/UserDeviceStatus";

    public static String URL_GET_USER_DEVICE = BASE_V0 + "/UserDevice/";

    //---------------手册相关接口----------------
    public static String URL_GET_HELP_LIST = BASE_V0 + "/Help/List";

    /**
     * Ends right after keyword=, so the search term is appended straight onto the string.
     */
    public static String URL_DO_HELP_SEARCH = BASE_V0 + "/Help/Search?keyword=";

    //---------------意见反馈相关接口-------------
    public static String URL_PUBLISH_FEEDBACK = BASE_V0 + "/Suggest";

    //---------------钱包 提现相关接口-------------
    public static String URL_GET_WALLET_INFO = BASE_V0 + "/Trade/Index/";
    /**
     * The deposit and withdraw endpoints are fixed paths without placeholders, while the index and
     * record URLs end with a slash for an appended value.
     */
    public static String URL_GET_ALIPAY_ORDER_INFO = BASE_V0 + "/Trade/Deposit";
    public static String URL_DO_DRAM = BASE_V0 + "/Trade/Withdraw";
    public static String URL_GET_WALLET_RECORD = BASE_V0 + "/Trade/Record/";

    //MINE URL
    public static String URL_MINE_VIP = HostConfig.WEIXIN + "/an_quan_index/{vip}/{vip_end_date}";
}
