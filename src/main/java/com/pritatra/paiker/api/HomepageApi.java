/*
 * Builds and starts the app's HTTP calls for its home feed, facts, reports, comments, messages,
 * activities, help and wallet screens, with one static method per server call. Each method forms a
 * URL and pairs it with the response class to parse into and the caller's listener. The URL comes
 * from an ApiConstants entry with placeholders such as {uid} replaced or ids, paging and area
 * codes appended, or it is passed in whole by the caller. Methods with no body use GetRequest
 * (getWeather uses GetWeatherRequest); methods that send data use an anonymous JsonRequest whose
 * getJsonBody turns a HashMap into JSON with fastjson. Every method calls execute and then returns
 * the request, and nothing here reads the result, which is left to the listener.
 */
package com.pritatra.paiker.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.data.entity.LaunchInfo;
import com.pritatra.paiker.data.entity.WeatherInfo;
import com.pritatra.paiker.data.entity.broke.FactTypeResponse;
import com.pritatra.paiker.data.entity.broke.ReportTypeResponse;
import com.pritatra.paiker.data.entity.fact.BannerCommentResponse;
import com.pritatra.paiker.data.entity.fact.BannerResponse;
import com.pritatra.paiker.data.entity.fact.CommentResponse;
import com.pritatra.paiker.data.entity.fact.FactClassifyResponse;
import com.pritatra.paiker.data.entity.fact.FactListResponse;
import com.pritatra.paiker.data.entity.fact.FactMoreResponse;
import com.pritatra.paiker.data.entity.fact.MainFactListResponse;
import com.pritatra.paiker.data.entity.fact.MainFactTypeResponse;
import com.pritatra.paiker.data.entity.fact.NewFactDetailResponse;
import com.pritatra.paiker.data.entity.fact.NoticeResponse;
import com.pritatra.paiker.data.entity.fact.ReportClassifyResponse;
import com.pritatra.paiker.data.entity.fact.ReportDetailResponse;
import com.pritatra.paiker.data.entity.fact.ReportMoreResponse;
import com.pritatra.paiker.data.entity.response.ActCommentResponse;
import com.pritatra.paiker.data.entity.response.ActListResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.EvolveInfoResponse;
import com.pritatra.paiker.data.entity.response.HelpListResponse;
import com.pritatra.paiker.data.entity.response.MainTagResponse;
import com.pritatra.paiker.data.entity.response.MessageReplyResponse;
import com.pritatra.paiker.data.entity.response.MsgTabInfoResponse;
import com.pritatra.paiker.data.entity.response.NewMainHeadResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.data.entity.response.NewSystemMessageInfoResponse;
import com.pritatra.paiker.data.entity.response.PlusOrderResponse;
import com.pritatra.paiker.data.entity.response.PraiseInfoResponse;
import com.pritatra.paiker.data.entity.response.ReplyInfoResponse;
import com.pritatra.paiker.data.entity.response.RoadIndoKeyResponse;
import com.pritatra.paiker.data.entity.response.SignPageResponse;
import com.pritatra.paiker.data.entity.response.SystemMessageIndexResponse;
import com.pritatra.paiker.data.entity.response.SystemMessageInfoResponse;
import com.pritatra.paiker.data.entity.response.UserRecordListResponse;
import com.pritatra.paiker.data.entity.response.WalletInfoResponse;
import com.pritatra.paiker.data.entity.response.WalletRecordResponse;
import com.pritatra.paiker.domain.AttentData;
import com.pritatra.paiker.domain.FactList;
import com.pritatra.paiker.domain.FansData;
import com.pritatra.paiker.domain.GongGao;
import com.pritatra.paiker.domain.NewCollectBaoLiaoList;
import com.pritatra.paiker.domain.QiNiu;
import com.pritatra.paiker.domain.ReceiveAddress;
import com.pritatra.paiker.domain.ReportEnvidenceList;
import com.pritatra.paiker.domain.Sign;
import com.pritatra.paiker.domain.UserFanKui;
import com.pritatra.paiker.domain.UserInfo;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.domain.Wallet;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.main.GetWeatherRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Every member is a static method that builds one request, calls execute on it
 * and returns it as a raw BaseRequest, so the returned value carries no response type; the typed
 * result is only seen through the listener's generic parameter.
 */
public class HomepageApi {

    /**
     * Reads the fixed URL_MAIN_BANNER address with no parameters and parses the reply as
     * BannerResponse.
     */
    public static BaseRequest getMainBanner(OnResponseListener<BannerResponse> listener) {
        String url = ApiConstants.URL_MAIN_BANNER;
        BaseRequest<BannerResponse> request = new GetRequest<>(url, BannerResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Reads the same URL_MAIN_NOTICE address as getMainNotice below but parses the reply into
     * GongGao instead of NoticeResponse. The two methods differ only in the target class, so the
     * choice of method decides the shape of the parsed data a listener receives.
     */
    public static BaseRequest getMainNotice1(OnResponseListener<GongGao> listener) {
        String url = ApiConstants.URL_MAIN_NOTICE;
        BaseRequest<GongGao> request = new GetRequest<>(url, GongGao.class, listener);
        request.execute();
        return request;
    }


    /**
     * Same address as getMainNotice1, parsed as NoticeResponse.
     */
    public static BaseRequest getMainNotice(OnResponseListener<NoticeResponse> listener) {
        String url = ApiConstants.URL_MAIN_NOTICE;
        BaseRequest<NoticeResponse> request = new GetRequest<>(url, NoticeResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Sends no user id or other parameter; the reply from URL_QN_TOKEN1 is parsed as QiNiu.
     */
    public static BaseRequest getQiNiu(OnResponseListener<QiNiu> listener) {
        String url = ApiConstants.URL_QN_TOKEN1;
        BaseRequest<QiNiu> request = new GetRequest<>(url, QiNiu.class, listener);
        request.execute();
        return request;
    }

    /**
     * Reads URL_MAIN_TODAY_HEADLINES and parses a FactListResponse, the same type that
     * getFactSearchList fills from a caller-built URL.
     */
    public static BaseRequest getMainRecommend(OnResponseListener<FactListResponse> listener) {
        String url = ApiConstants.URL_MAIN_TODAY_HEADLINES;
        BaseRequest<FactListResponse> request = new GetRequest<>(url, FactListResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_MAIN_TYPICAL_REPORT address, parsed as ReportClassifyResponse; no area or user id
     * is added here, unlike getMainFact.
     */
    public static BaseRequest getMainReport(OnResponseListener<ReportClassifyResponse> listener) {
        String url = ApiConstants.URL_MAIN_TYPICAL_REPORT;
        BaseRequest<ReportClassifyResponse> request = new GetRequest<>(url, ReportClassifyResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Takes a complete URL from the caller, so paging, ids and filters must already be in it; the
     * method only chooses ReportMoreResponse as the parse type. The list readers that follow and
     * take a url argument repeat this pattern with a different response class each.
     */
    public static BaseRequest getMoreReportList(String url, OnResponseListener<ReportMoreResponse> listener) {
        BaseRequest<ReportMoreResponse> request = new GetRequest<>(url, ReportMoreResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Same caller-built URL pattern as getMoreReportList, but the reply is parsed as
     * WaitDoRecordList.
     */
    public static BaseRequest getMoreReportListDaiBan(String url, OnResponseListener<WaitDoRecordList> listener) {
        BaseRequest<WaitDoRecordList> request = new GetRequest<>(url, WaitDoRecordList.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller supplies the full URL; the reply is parsed as NewCollectBaoLiaoList.
     */
    public static BaseRequest getCollectBaoLiaoList(String url, OnResponseListener<NewCollectBaoLiaoList> listener) {
        BaseRequest<NewCollectBaoLiaoList> request = new GetRequest<>(url, NewCollectBaoLiaoList.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller supplies the full URL; the reply is parsed as ReportEnvidenceList.
     */
    public static BaseRequest getCollectReportList(String url, OnResponseListener<ReportEnvidenceList> listener) {
        BaseRequest<ReportEnvidenceList> request = new GetRequest<>(url, ReportEnvidenceList.class, listener);
        request.execute();
        return request;
    }


    /**
     * Parses the caller's URL into FactList, whereas getNewMyBaoLiaoList below parses a URL into
     * NewMainItemResponse.
     */
    public static BaseRequest getMyBaoLiaoList(String url, OnResponseListener<FactList> listener) {
        BaseRequest<FactList> request = new GetRequest<>(url, FactList.class, listener);
        request.execute();
        return request;
    }

    /**
     * Parsed as NewMainItemResponse, the same class getMainItem returns, so listeners for both
     * calls take the same response type.
     */
    public static BaseRequest getNewMyBaoLiaoList(String url, OnResponseListener<NewMainItemResponse> listener) {
        BaseRequest<NewMainItemResponse> request = new GetRequest<>(url, NewMainItemResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as UserFanKui; publishFeedBack is the call that sends new entries.
     */
    public static BaseRequest getFeedBack(String url, OnResponseListener<UserFanKui> listener) {
        BaseRequest<UserFanKui> request = new GetRequest<>(url, UserFanKui.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as Wallet; getWalletInfo builds its own URL from a uid and parses
     * WalletInfoResponse instead.
     */
    public static BaseRequest getWallet(String url, OnResponseListener<Wallet> listener) {
        BaseRequest<Wallet> request = new GetRequest<>(url, Wallet.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as ReceiveAddress.
     */
    public static BaseRequest getReceiveAddress(String url, OnResponseListener<ReceiveAddress> listener) {
        BaseRequest<ReceiveAddress> request = new GetRequest<>(url, ReceiveAddress.class, listener);
        request.execute();
        return request;
    }

    /**
     * Parsed as UserInfo, the same class that getUserReportNum fills from URL_REPORT_NUM.
     */
    public static BaseRequest getUser(String url, OnResponseListener<UserInfo> listener) {
        BaseRequest<UserInfo> request = new GetRequest<>(url, UserInfo.class, listener);
        request.execute();
        return request;
    }


    /**
     * Issues a GET on the caller's URL and parses a Sign object; getSignPage and doSign build
     * their URLs from templates instead.
     */
    public static BaseRequest sign(String url, OnResponseListener<Sign> listener) {
        BaseRequest<Sign> request = new GetRequest<>(url, Sign.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as FactMoreResponse.
     */
    public static BaseRequest getMoreFactList(String url, OnResponseListener<FactMoreResponse> listener) {
        BaseRequest<FactMoreResponse> request = new GetRequest<>(url, FactMoreResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Builds the default-type URL from the district code held by DataManager and adds add=browse.
     * Example: with district code D the URL is URL_MAIN_DEFAULT_TYPE followed by
     * ?area=D&add=browse. DataManager must already hold place info; if getPlaceInfo returns null
     * this line throws before any request is built.
     */
    public static BaseRequest getMainFact(OnResponseListener<FactClassifyResponse> listener) {
        String url1 = ApiConstants.URL_MAIN_DEFAULT_TYPE + "?area=" + DataManager.getInstance().getPlaceInfo().getDistrictCode() + "&add=browse";
        BaseRequest<FactClassifyResponse> request = new GetRequest<>(url1, FactClassifyResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Same query as getMainFact, but the template is chosen by userId.
     */
    public static BaseRequest getMainFactUser(String userId, OnResponseListener<FactClassifyResponse> listener) {
        String url;
        // An empty userId picks the default template, giving exactly the URL getMainFact builds; a
        // null userId throws NullPointerException here, since equals is called on it.
        if (userId.equals("")) {
            url = ApiConstants.URL_MAIN_DEFAULT_TYPE + "?area=" + DataManager.getInstance().getPlaceInfo().getDistrictCode() + "&add=browse";
        } else {
            // Otherwise every {uid} in URL_MAIN_USER_TYPE is replaced with the id before the same
            // area and add=browse query is appended. Example: id 7 and district D give the
            // template with 7 in place of {uid}, then ?area=D&add=browse.
            url = ApiConstants.URL_MAIN_USER_TYPE.replace("{uid}", userId) + "?area=" + DataManager.getInstance().getPlaceInfo().getDistrictCode() + "&add=browse";
        }
        BaseRequest<FactClassifyResponse> request = new GetRequest<>(url, FactClassifyResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as MainFactTypeResponse.
     */
    public static BaseRequest getMainFactType(String url, OnResponseListener<MainFactTypeResponse> listener) {
        BaseRequest<MainFactTypeResponse> request = new GetRequest<>(url, MainFactTypeResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Sends the user's fact list to URL_UPDATE_FACT_USER_TYPE with {uid} filled in. fact_list goes
     * out as one string under the key fact_list, so any joining or encoding of several entries
     * must be done by the caller.
     */
    public static BaseRequest updateMainFactType(String userId, final String fact_list, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_UPDATE_FACT_USER_TYPE.replace("{uid}", userId);
        // The anonymous subclass reads fact_list inside getJsonBody, which is why the parameter is
        // final; the map is built again each time getJsonBody is called, not once at construction.
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("fact_list", fact_list);
                // fastjson leaves out map entries whose value is null by default, so a null
                // fact_list yields the body {} rather than a key with null. The same holds for
                // every body built below.
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as MainFactListResponse.
     */
    public static BaseRequest getNewestList(String url, OnResponseListener<MainFactListResponse> listener) {
        BaseRequest<MainFactListResponse> request = new GetRequest<>(url, MainFactListResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as FactListResponse, the type getMainRecommend also uses.
     */
    public static BaseRequest getFactSearchList(String url, OnResponseListener<FactListResponse> listener) {
        BaseRequest<FactListResponse> request = new GetRequest<>(url, FactListResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as CommentResponse.
     */
    public static BaseRequest getFactCommentList(String url, OnResponseListener<CommentResponse> listener) {
        BaseRequest<CommentResponse> request = new GetRequest<>(url, CommentResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Identical in code to getFactCommentList; only the URL the caller passes differs.
     */
    public static BaseRequest getReportCommentList(String url, OnResponseListener<CommentResponse> listener) {
        BaseRequest<CommentResponse> request = new GetRequest<>(url, CommentResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Fixed URL_FACT_TYPE_LIST address, parsed as FactTypeResponse.
     */
    public static BaseRequest getFactTypeList(OnResponseListener<FactTypeResponse> listener) {
        String url = ApiConstants.URL_FACT_TYPE_LIST;
        BaseRequest<FactTypeResponse> request = new GetRequest<>(url, FactTypeResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fills the ApiConstants.USER_ID placeholder with uid and appends the area joined with an
     * ampersand, not a question mark, so area is added after whatever query the template already
     * holds. Example: uid 5 and area A give the template with 5 substituted, then &area=A. The
     * finished URL is logged at error level under the tag url.
     */
    public static BaseRequest getReportTypeList(String uid, String area, OnResponseListener<ReportTypeResponse> listener) {
        String url = ApiConstants.URL_GET_REPORT_TYPE.replace(ApiConstants.USER_ID, uid) + "&area=" + area;
        Log.e("url", url);
        BaseRequest<ReportTypeResponse> request = new GetRequest<>(url, ReportTypeResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as NewFactDetailResponse.
     */
    public static BaseRequest getFactDetail(String url, OnResponseListener<NewFactDetailResponse> listener) {
        BaseRequest<NewFactDetailResponse> request = new GetRequest<>(url, NewFactDetailResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as ReportDetailResponse.
     */
    public static BaseRequest getReportDetail(String url, OnResponseListener<ReportDetailResponse> listener) {
        BaseRequest<ReportDetailResponse> request = new GetRequest<>(url, ReportDetailResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Caller-built URL parsed as AttentData.
     */
    public static BaseRequest getAttent(String url, OnResponseListener<AttentData> listener) {
        BaseRequest<AttentData> request = new GetRequest<>(url, AttentData.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as FansData.
     */
    public static BaseRequest getFans(String url, OnResponseListener<FansData> listener) {
        BaseRequest<FansData> request = new GetRequest<>(url, FansData.class, listener);
        request.execute();
        return request;
    }


    /**
     * Posts to URL_COMMON_ACTION with {type} replaced by type, and a body of action, uid and
     * commentid. opDetail, commentDetail and reportDetail use the same address and differ only in
     * their body keys, so the caller's type and action are what set these calls apart in the
     * request.
     */
    public static BaseRequest likeComment(String type, final String action, final String uid, final String commentid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_COMMON_ACTION.replace("{type}", type);
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("commentid", commentid);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Same address and pattern as likeComment, but the target is sent as source_id instead of
     * commentid.
     */
    public static BaseRequest opDetail(String type, final String action, final String uid, final String source_id, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_COMMON_ACTION.replace("{type}", type);
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("source_id", source_id);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Adds to_uid and content to the opDetail body; all five fields are strings and are captured
     * as finals for getJsonBody.
     */
    public static BaseRequest commentDetail(String type, final String action, final String uid, final String to_uid, final String source_id,
                                            final String content, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_COMMON_ACTION.replace("{type}", type);
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("to_uid", to_uid);
                map.put("source_id", source_id);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * typeid comes from an int, so fastjson writes it as a JSON number, while every other field in
     * this body is a string.
     */
    public static BaseRequest reportDetail(String type, final String action, final String uid, final String source_id,
                                           final String content, final int reportTypeId, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_COMMON_ACTION.replace("{type}", type);
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("source_id", source_id);
                map.put("content", content);
                map.put("typeid", reportTypeId);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as BannerCommentResponse.
     */
    public static BaseRequest getBannerCommentList(String url, OnResponseListener<BannerCommentResponse> listener) {
        BaseRequest<BannerCommentResponse> request = new GetRequest<>(url, BannerCommentResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Posts to URL_BANNER_DOCOMMENT with the caller's action; the acskey argument is sent under
     * the key nav_id.
     */
    public static BaseRequest doBannerComment(final String uid, final String to_uid, final String acskey, final String content, final String action, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BANNER_DOCOMMENT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                // These logs run inside getJsonBody, so they repeat each time the body is built,
                // not once per method call.
                Log.e("banntouid", to_uid);
                Log.e("banntacskey", acskey);
                map.put("action", action);
                map.put("uid", uid);
                map.put("to_uid", to_uid);
                map.put("nav_id", acskey);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Mirrors doBannerComment against URL_NOTICE_DOCOMMENT, with acskey sent as notice_id; the log
     * tags are the same as in doBannerComment.
     */
    public static BaseRequest doNoticeComment(final String uid, final String to_uid, final String acskey, final String content, final String action, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_NOTICE_DOCOMMENT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                Log.e("banntouid", to_uid);
                Log.e("banntacskey", acskey);
                map.put("action", action);
                map.put("uid", uid);
                map.put("to_uid", to_uid);
                map.put("notice_id", acskey);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Uses the same URL as doBannerComment, but sends acskey as source_id rather than nav_id and
     * sends no to_uid or content; the caller's action string selects the operation.
     */
    public static BaseRequest del_BannerComment(final String uid, final String acskey, final String action, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BANNER_DOCOMMENT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("source_id", acskey);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * The caller gives the URL, and the action is fixed to del_comment in the body, with acskey
     * sent as source_id.
     */
    public static BaseRequest del_OtherComment(String url, final String uid, final String acskey, OnResponseListener<BaseHttpResponse> listener) {
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "del_comment");
                map.put("uid", uid);
                map.put("source_id", acskey);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Appends report_id to URL_EVOLVE and then the uid query. Example: report 12 and uid 42 give
     * URL_EVOLVE followed by 12?uid=42.
     */
    public static BaseRequest getEvolve(String report_id, String uid, OnResponseListener<EvolveInfoResponse> listener) {
        String url = ApiConstants.URL_EVOLVE + report_id + "?uid=" + uid;
        BaseRequest<EvolveInfoResponse> request = new GetRequest<>(url, EvolveInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto the base URL, then page and num. Example: uid 42, page 2, num
     * 20 give URL_SYSTEM_MESSAGE_ALL followed by 42?page=2&num=20. No range check is done, so zero
     * or negative values pass through unchanged.
     */
    public static BaseRequest getSystemMessageAll(String uid, int page, int num, OnResponseListener<SystemMessageInfoResponse> listener) {
        String url = ApiConstants.URL_SYSTEM_MESSAGE_ALL + uid + "?page=" + page + "&num=" + num;
        BaseRequest<SystemMessageInfoResponse> request = new GetRequest<>(url, SystemMessageInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_SYSTEM_MESSAGE_NEW with no query.
     */
    public static BaseRequest getSystemMessageNew(String uid, OnResponseListener<SystemMessageIndexResponse> listener) {
        String url = ApiConstants.URL_SYSTEM_MESSAGE_NEW + uid;
        BaseRequest<SystemMessageIndexResponse> request = new GetRequest<>(url, SystemMessageIndexResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Same uid, page and num layout as getSystemMessageAll, against URL_REPORT_MESSAGE's sibling
     * URL_REPLY_MESSAGE, parsed as ReplyInfoResponse.
     */
    public static BaseRequest getReplyMessage(String uid, int page, int num, OnResponseListener<ReplyInfoResponse> listener) {
        String url = ApiConstants.URL_REPLY_MESSAGE + uid + "?page=" + page + "&num=" + num;
        BaseRequest<ReplyInfoResponse> request = new GetRequest<>(url, ReplyInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_PLUS address, parsed as PlusOrderResponse.
     */
    public static BaseRequest getPlusBtn(OnResponseListener<PlusOrderResponse> listener) {
        String url = ApiConstants.URL_PLUS;
        BaseRequest<PlusOrderResponse> request = new GetRequest<>(url, PlusOrderResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * page and num are appended as given. Example: page 1, num 10 give URL_ACT_LIST followed by
     * ?page=1&num=10.
     */
    public static BaseRequest getActList(int page, int num, OnResponseListener<ActListResponse> listener) {
        String url = ApiConstants.URL_ACT_LIST + "?page=" + page + "&num=" + num;
        BaseRequest<ActListResponse> request = new GetRequest<>(url, ActListResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Caller-built URL parsed as ActCommentResponse.
     */
    public static BaseRequest getActCommentList(String url, OnResponseListener<ActCommentResponse> listener) {
        BaseRequest<ActCommentResponse> request = new GetRequest<>(url, ActCommentResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * acskey is an int here, so activity_id goes out as a JSON number, whereas doComplaint sends
     * the same key from a String, as a JSON string.
     */
    public static BaseRequest doActComment(final String uid, final String to_uid, final int acskey, final String content, final String action, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_ACT_DOCOMMENT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", action);
                map.put("uid", uid);
                map.put("to_uid", to_uid);
                map.put("activity_id", acskey);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * The action is fixed to del_activity_comment and the body goes to URL_ACT_DOCOMMENT, the
     * address doActComment also uses.
     */
    public static BaseRequest del_ActComment(final String uid, final String acskey, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_ACT_DOCOMMENT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "del_activity_comment");
                map.put("uid", uid);
                map.put("source_id", acskey);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Sends to URL_ACT_LIST, the base address getActList reads, but through JsonRequest with a
     * body of uid and activityid; note the key has no underscore, unlike activity_id in the
     * comment calls.
     */
    public static BaseRequest joinAct(final String uid, final int acskey, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_ACT_LIST;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("activityid", acskey);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Body of uid, activity_id, content and mobile, all strings, sent to URL_ACT_COMPLAINT.
     */
    public static BaseRequest doComplaint(final String uid, final String acskey, final String content, final String mobile, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_ACT_COMPLAINT;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("activity_id", acskey);
                map.put("content", content);
                map.put("mobile", mobile);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Uses GetWeatherRequest from the UI package rather than GetRequest; since it is returned as
     * BaseRequest, that class has to be a BaseRequest subtype for this to compile.
     */
    public static BaseRequest getWeather(String url, OnResponseListener<WeatherInfo> listener) {
        GetWeatherRequest<WeatherInfo> request = new GetWeatherRequest<>(url, WeatherInfo.class, listener);
        request.execute();
        return request;
    }


    /**
     * Adds the signed-in user's id from DataManager after the area. Example: area A and user id 9
     * give URL_XML_VERSION followed by ?area=A&uid=9. If getUserInfo returns null this line throws
     * before the request is built.
     */
    public static BaseRequest getRoadInfoVersion(String area, OnResponseListener<RoadIndoKeyResponse> listener) {
        String url = ApiConstants.URL_XML_VERSION + "?area=" + area + "&uid=" + DataManager.getInstance().getUserInfo().getUserid();
        BaseRequest<RoadIndoKeyResponse> request = new GetRequest<>(url, RoadIndoKeyResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Posts only uid to URL_REPORT_AWARD; doAwardOne posts to the same URL and adds report_id, so
     * that key is the only difference between the two bodies.
     */
    public static BaseRequest doAwardAll(final String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_REPORT_AWARD;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Same address as doAwardAll, with report_id added next to uid.
     */
    public static BaseRequest doAwardOne(final String report_id, final String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_REPORT_AWARD;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", uid);
                map.put("report_id", report_id);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_REPORT_NUM, and the reply is parsed as UserInfo.
     */
    public static BaseRequest getUserReportNum(String uid, OnResponseListener<UserInfo> listener) {
        String url = ApiConstants.URL_REPORT_NUM + uid;
        BaseRequest<UserInfo> request = new GetRequest<>(url, UserInfo.class, listener);
        request.execute();
        return request;
    }

    /**
     * The version string is appended straight onto URL_GET_VERSION, and the reply is parsed only
     * as BaseHttpResponse.
     */
    public static BaseRequest getVersion(String version, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_GET_VERSION + version;
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_GET_LAUNCHINFO address, parsed as LaunchInfo.
     */
    public static BaseRequest getLaunchInfo(OnResponseListener<LaunchInfo> listener) {
        BaseRequest<LaunchInfo> request = new GetRequest<>(ApiConstants.URL_GET_LAUNCHINFO, LaunchInfo.class, listener);
        request.execute();
        return request;
    }

    /**
     * report_id goes into the URL and is not final because only the outer method uses it; content
     * is captured by getJsonBody and sent as appeal_reason.
     */
    public static BaseRequest doAppral(String report_id, final String content, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_COMMIT_APPRAL + report_id;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("appeal_reason", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * num is fixed at 10 and area_code comes from DataManager. Example: type hot, page 3, district
     * D give URL_MAIN_NEW_ITEM followed by ?type=hot&page=3&num=10&area_code=D. The finished URL
     * is logged under the tag url.
     */
    public static BaseRequest getMainItem(String type, int page, OnResponseListener<NewMainItemResponse> listener) {
        String url = ApiConstants.URL_MAIN_NEW_ITEM + "?type=" + type + "&page=" + page + "&num=10&area_code=" + DataManager.getInstance().getPlaceInfo().getDistrictCode();
        Log.e("url", url);
        BaseRequest<NewMainItemResponse> request = new GetRequest<>(url, NewMainItemResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_MAIN_NEW_HEAD address, parsed as NewMainHeadResponse.
     */
    public static BaseRequest getMainHead(OnResponseListener<NewMainHeadResponse> listener) {
        String url = ApiConstants.URL_MAIN_NEW_HEAD;
        BaseRequest<NewMainHeadResponse> request = new GetRequest<>(url, NewMainHeadResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Replaces {uid} in URL_MAIN_MSG_TAB_LIST with the given id.
     */
    public static BaseRequest getMsgTabInfo(String uid, OnResponseListener<MsgTabInfoResponse> listener) {
        String url = ApiConstants.URL_MAIN_MSG_TAB_LIST.replace("{uid}", uid);
        BaseRequest<MsgTabInfoResponse> request = new GetRequest<>(url, MsgTabInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Concatenates uid and paging first, then replaces {type} across the whole string, so the
     * placeholder is filled wherever it sits in URL_NEW_SYSTEM_MESSAGE. Example: type sys, uid 42,
     * page 1, num 20 give the template with sys for {type}, then 42?page=1&num=20.
     */
    public static BaseRequest getSystemMessage(String type, String uid, int page, int num, OnResponseListener<NewSystemMessageInfoResponse> listener) {
        String url = ApiConstants.URL_NEW_SYSTEM_MESSAGE + uid + "?page=" + page + "&num=" + num;
        url = url.replace("{type}", type);
        BaseRequest<NewSystemMessageInfoResponse> request = new GetRequest<>(url, NewSystemMessageInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Builds the URL exactly as getSystemMessage does; only the parse class, PraiseInfoResponse,
     * differs, and the type argument alone chooses which list the URL names.
     */
    public static BaseRequest getPraise(String type, String uid, int page, int num, OnResponseListener<PraiseInfoResponse> listener) {
        String url = ApiConstants.URL_NEW_SYSTEM_MESSAGE + uid + "?page=" + page + "&num=" + num;
        url = url.replace("{type}", type);
        BaseRequest<PraiseInfoResponse> request = new GetRequest<>(url, PraiseInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Same URL building as getSystemMessage and getPraise, parsed as MessageReplyResponse.
     */
    public static BaseRequest getMessageReply(String type, String uid, int page, int num, OnResponseListener<MessageReplyResponse> listener) {
        String url = ApiConstants.URL_NEW_SYSTEM_MESSAGE + uid + "?page=" + page + "&num=" + num;
        url = url.replace("{type}", type);
        BaseRequest<MessageReplyResponse> request = new GetRequest<>(url, MessageReplyResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_MAIN_REMIND; the URL is logged under the tag url.
     */
    public static BaseRequest getMainRemind(String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_MAIN_REMIND + uid;
        Log.e("url", url);
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * Posts to URL_BASE_ACTION with action comment and reply_type top. The three doCommentFor
     * methods share URL and action and differ in reply_type and keys: top names the source by
     * source_id, source_uid and source_type; comment answers a comment by comment_id; reply
     * answers a reply by comment_id plus reply_id.
     */
    public static BaseRequest doCommentForTop(final String source_id, final String source_uid, final String source_type, final String uid, final String content, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BASE_ACTION;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "comment");
                map.put("reply_type", "top");
                map.put("source_id", source_id);
                map.put("source_uid", source_uid);
                map.put("source_type", source_type);
                map.put("uid", uid);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * reply_type comment, keyed by comment_id, with to_uid naming the user being answered.
     */
    public static BaseRequest doCommentForMiddle(final String comment_id, final String uid, final String to_uid, final String content, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BASE_ACTION;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "comment");
                map.put("reply_type", "comment");
                map.put("comment_id", comment_id);
                map.put("uid", uid);
                map.put("to_uid", to_uid);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * reply_type reply needs both comment_id and reply_id, the only one of the three to send
     * reply_id.
     */
    public static BaseRequest doCommentForBottom(final String comment_id, final String reply_id, final String uid, final String to_uid, final String content, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BASE_ACTION;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "comment");
                map.put("reply_type", "reply");
                map.put("comment_id", comment_id);
                map.put("reply_id", reply_id);
                map.put("to_uid", to_uid);
                map.put("uid", uid);
                map.put("content", content);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }


    /**
     * Same URL_BASE_ACTION address as the comment calls, with action comment_like and only
     * comment_id and uid.
     */
    public static BaseRequest doCommentLike(final String comment_id, final String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_BASE_ACTION;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("action", "comment_like");
                map.put("comment_id", comment_id);
                map.put("uid", uid);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * Deletes through a GetRequest, with the id placed into {report_id}; the URL is logged first.
     */
    public static BaseRequest doDeleteReport(String report_id, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_DELETE_REPORT.replace("{report_id}", report_id);
        Log.e("url", url);
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fills {user_id} in URL_SIGN_PAGE and logs the result.
     */
    public static BaseRequest getSignPage(String uid, OnResponseListener<SignPageResponse> listener) {
        String url = ApiConstants.URL_SIGN_PAGE.replace("{user_id}", uid);
        Log.e("url", url);
        BaseRequest<SignPageResponse> request = new GetRequest<>(url, SignPageResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fills {user_id} and then {point}, each as given. Example: uid 42 and point 5 turn the two
     * placeholders into 42 and 5.
     */
    public static BaseRequest doSign(String uid, String point, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_DO_SIGN.replace("{user_id}", uid).replace("{point}", point);
        Log.e("url", url);
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_DO_APPEAL_POINT, and the reply is parsed as
     * BaseHttpResponse.
     */
    public static BaseRequest doAppealPointSearch(String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_DO_APPEAL_POINT + uid;
        Log.e("url", url);
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_GET_MAIN_TAG address, parsed as MainTagResponse.
     */
    public static BaseRequest getMainTag(OnResponseListener<MainTagResponse> listener) {
        String url = ApiConstants.URL_GET_MAIN_TAG;
        Log.e("url", url);
        BaseRequest<MainTagResponse> request = new GetRequest<>(url, MainTagResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_DEVICE_STATUS address with no user id, parsed as BaseHttpResponse.
     */
    public static BaseRequest getRecordStatus(OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_DEVICE_STATUS;
        Log.e("url", url);
        BaseRequest<BaseHttpResponse> request = new GetRequest<>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_GET_USER_DEVICE, and the reply is parsed as
     * UserRecordListResponse.
     */
    public static BaseRequest getUserRecordList(String uid, OnResponseListener<UserRecordListResponse> listener) {
        String url = ApiConstants.URL_GET_USER_DEVICE + uid;
        Log.e("url", url);
        BaseRequest<UserRecordListResponse> request = new GetRequest<>(url, UserRecordListResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * Fixed URL_GET_HELP_LIST address, parsed as HelpListResponse, the same class doHelpSearch
     * returns.
     */
    public static BaseRequest getHelpList(OnResponseListener<HelpListResponse> listener) {
        String url = ApiConstants.URL_GET_HELP_LIST;
        Log.e("url", url);
        BaseRequest<HelpListResponse> request = new GetRequest<>(url, HelpListResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * keyword is appended to URL_DO_HELP_SEARCH as given, with no encoding in this method, so any
     * escaping of spaces or reserved characters has to be done by the caller.
     */
    public static BaseRequest doHelpSearch(String keyword, OnResponseListener<HelpListResponse> listener) {
        String url = ApiConstants.URL_DO_HELP_SEARCH + keyword;
        Log.e("url", url);
        BaseRequest<HelpListResponse> request = new GetRequest<>(url, HelpListResponse.class, listener);
        request.execute();
        return request;
    }


    /**
     * file_source_key is sent under the key file_url; fastjson writes a List as a JSON array, and
     * a null list drops the key from the body.
     */
    public static BaseRequest publishFeedBack(final String uid, final String type, final String content, final List<String> file_source_key, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_PUBLISH_FEEDBACK;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("content", content);
                map.put("uid", uid);
                map.put("file_url", file_source_key);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_GET_WALLET_INFO, and the reply is parsed as
     * WalletInfoResponse.
     */
    public static BaseRequest getWalletInfo(String uid, OnResponseListener<WalletInfoResponse> listener) {
        String url = ApiConstants.URL_GET_WALLET_INFO + uid;
        Log.e("url", url);
        BaseRequest<WalletInfoResponse> request = new GetRequest<>(url, WalletInfoResponse.class, listener);
        request.execute();
        return request;
    }

    /**
     * amount is a String here, so it goes out as a JSON string, while doDram takes an int and
     * sends a JSON number under the same key.
     */
    public static BaseRequest getAlipayOrderInfo(final String amount, final String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_GET_ALIPAY_ORDER_INFO;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("amount", amount);
                map.put("uid", uid);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * amount is an int and is serialised as a JSON number; uid goes with it to URL_DO_DRAM.
     */
    public static BaseRequest doDram(final int amount, final String uid, OnResponseListener<BaseHttpResponse> listener) {
        String url = ApiConstants.URL_DO_DRAM;
        BaseRequest<BaseHttpResponse> request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            @Override
            public String getJsonBody() {
                Map<String, Object> map = new HashMap<>();
                map.put("amount", amount);
                map.put("uid", uid);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }

    /**
     * uid is appended straight onto URL_GET_WALLET_RECORD, and the reply is parsed as
     * WalletRecordResponse.
     */
    public static BaseRequest getWalletRecord(String uid, OnResponseListener<WalletRecordResponse> listener) {
        String url = ApiConstants.URL_GET_WALLET_RECORD + uid;
        Log.e("url", url);
        BaseRequest<WalletRecordResponse> request = new GetRequest<>(url, WalletRecordResponse.class, listener);
        request.execute();
        return request;
    }


}
