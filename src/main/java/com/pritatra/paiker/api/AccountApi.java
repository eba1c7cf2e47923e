/*
 * Builds and starts the HTTP requests for the account screens: verification codes, registration,
 * login, daily sign-in, passwords, addresses, wallet details, feedback, user profiles and media
 * lists. Each static method takes a URL from ApiConstants and sometimes fills a placeholder with a
 * user id, passed in or read from the DataManager singleton. It then wraps the URL in a
 * GetRequest, a RecorderRequest or an anonymous JsonRequest subclass whose getJsonBody turns a
 * HashMap into JSON with fastjson. Every method calls execute before it returns, so callers get
 * back a request that has already started, and the parsed result reaches them through the listener
 * typed to the response class.
 */
package com.pritatra.paiker.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pritatra.paiker.data.entity.account.UserIdResponse;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.NewUserResponse;
import com.pritatra.paiker.domain.AddWallet;
import com.pritatra.paiker.domain.BackAddAddress;
import com.pritatra.paiker.domain.BigPhoto;
import com.pritatra.paiker.domain.ChangeWallet;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.domain.ModifyPassword;
import com.pritatra.paiker.domain.SendJianYi;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.GetRequest;
import com.pritatra.paiker.http.JsonRequest;
import com.pritatra.paiker.http.OnResponseListener;
import com.pritatra.paiker.ui.recorder.RecorderRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号 api
 */
public class AccountApi {

    /**
     * 获取短信验证码
     * 
     * mobile   
     */
    public static BaseRequest getValidCode(final String mobile,
                                           OnResponseListener<BaseHttpResponse> listener) {
        // The anonymous subclass captures the final parameter, so the body is built from it
        // whenever the request calls getJsonBody, not here at construction time.
        BaseRequest request = new JsonRequest<BaseHttpResponse>(
                ApiConstants.URL_GET_VALID_CODE, BaseHttpResponse.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                // A new map is built on each call, so repeated calls give the same body; for
                // mobile "123" the body is {"mobile":"123"}.
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("mobile", mobile);
                return JSON.toJSONString(map);
            }
        };
        // The request is started before it is returned, so the caller receives an object that is
        // already in flight and must not call execute again to send it.
        request.execute();
        return request;
    }
    
    /**
     * 用户注册
     * 
     * username, vcode, password1, password2, lsprefix, lsarea, lsnum, devicetype  
     */
    public static BaseRequest doRegister(final String username,final String vcode,final String password1,
    		final String password2, final String pro,final String city,final String num,
                                         OnResponseListener<UserIdResponse> listener) {
        BaseRequest request = new JsonRequest<UserIdResponse>(
                ApiConstants.URL_REGISTER, UserIdResponse.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                // The parameter names differ from the JSON keys: pro is sent as lsprefix, city as
                // lsarea and num as lsnum, while devicetype is always the literal "android".
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("username", username);
                map.put("vcode", vcode);
                map.put("password1", password1);
                map.put("password2", password2);
                map.put("lsprefix", pro);
                map.put("lsarea", city);
                map.put("lsnum", num);
                map.put("devicetype", "android");
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 用户登录
     * 
     * username, password, device_code  
     */
    public static BaseRequest doLogin(final String username,final String password,final String device_code,
                                      OnResponseListener<UserIdResponse> listener) {
        BaseRequest request = new JsonRequest<UserIdResponse>(
                ApiConstants.URL_LOGIN, UserIdResponse.class, listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                // device_code goes into the body next to the credentials, so the server receives
                // the device identifier on every login attempt.
                map.put("username", username);
                map.put("password", password);
                map.put("device_code", device_code);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 签到
     */
    public static BaseRequest checkSign(String userId,OnResponseListener<BaseHttpResponse> listener) {
        
        // String.replace swaps every literal "{uid}" in the template for userId, and it throws
        // NullPointerException if userId is null. This is a GET, so no body is sent.
        String url = ApiConstants.URL_CHECK_SIGN.replace("{uid}", userId);

        BaseRequest request = new GetRequest<BaseHttpResponse>(url,  BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 修改密码
     * 
     *   password,re_password
     */
    public static BaseRequest modifyPsw(final String password, final String re_password, 
                                        OnResponseListener<ModifyPassword> listener) {
    	// The user id is read from DataManager once, when this method runs, so user info must
    	// already be stored there; the body fields are read later, inside getJsonBody.
    	String userId = DataManager.getInstance().getUserInfo().getUserid();
        // The ApiConstants.USER_ID placeholder in the URL is replaced with the stored id before
        // the request is built.
        BaseRequest request = new JsonRequest<ModifyPassword>(
                ApiConstants.URL_MODIFY_PSW.replace(ApiConstants.USER_ID, userId), ModifyPassword.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("password", password);
                map.put("re_password", re_password);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 添加地址
     * 
     *  name,moblile,address    
     */
    public static BaseRequest addAddress(final String name, final String moblile, final String address,
    									 OnResponseListener<BackAddAddress> listener) {
    	// Same pattern as modifyPsw: the id comes from DataManager and goes into the URL, while
    	// name, moblile and address go into the JSON body.
    	String userId = DataManager.getInstance().getUserInfo().getUserid();
        BaseRequest request = new JsonRequest<BackAddAddress>(
                ApiConstants.URL_ADD_ADDRESS.replace(ApiConstants.USER_ID, userId), BackAddAddress.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("name", name);
                map.put("moblile", moblile);
                map.put("address", address);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 修改地址
     * 
     *  name,moblile,address    
     */
    public static BaseRequest editAddress(final String name, final String moblile, final String address,
    									  OnResponseListener<BackAddAddress> listener) {
        // This sends the same three body fields as addAddress to URL_ADD_ADDRESS as it stands,
        // with no placeholder replaced and no user id read.
        BaseRequest request = new JsonRequest<BackAddAddress>(
        		ApiConstants.URL_ADD_ADDRESS, BackAddAddress.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("name", name);
                map.put("moblile", moblile);
                map.put("address", address);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 修改博放师钱包信息
     * 
     *  alipay_account    
     */
    public static BaseRequest changeBank(final String alipay_account, 
											OnResponseListener<ChangeWallet> listener) {
        // URL_CHANGE_INFO is used here without substitution, and the response is parsed as
        // ChangeWallet.
        BaseRequest request = new JsonRequest<ChangeWallet>(
        		ApiConstants.URL_CHANGE_INFO, ChangeWallet.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("alipay_account", alipay_account);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 添加博放师钱包信息
     * 
     *  alipay_account   
     */
    public static BaseRequest addBank(final String alipay_account, 
											OnResponseListener<AddWallet> listener) {
    	String userId = DataManager.getInstance().getUserInfo().getUserid();
        // This uses the same constant as changeBank, but it first replaces USER_ID with the id
        // from DataManager and parses the response as AddWallet.
        BaseRequest request = new JsonRequest<AddWallet>(
        		ApiConstants.URL_CHANGE_INFO.replace(ApiConstants.USER_ID, userId), AddWallet.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("alipay_account", alipay_account);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 删除博放师钱包信息
     */
    public static BaseRequest deleteBank(OnResponseListener<ChangeWallet> listener) {
    	String userId = DataManager.getInstance().getUserInfo().getUserid();
        BaseRequest request = new JsonRequest<ChangeWallet>(
        		ApiConstants.URL_DELETE_INFO.replace(ApiConstants.USER_ID, userId), ChangeWallet.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                // The map is left empty, so the body is the JSON object "{}" rather than an empty
                // string; the only request data is the user id in the URL.
                Map<String,Object> map = new HashMap<String,Object>();
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 意见反馈
     * 
     * uid, type, content, mobile  
     */
    public static BaseRequest sendFeedBack(final String uid, final int type, final String content,
    									   final String mobile, OnResponseListener<SendJianYi> listener) {
        BaseRequest request = new JsonRequest<SendJianYi>(
                ApiConstants.URL_FEED_BANK, SendJianYi.class,
                listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                // uid is passed in here instead of being read from DataManager, so this call does
                // not depend on stored user info.
                map.put("uid", uid);
                // type is an int that is autoboxed to Integer, so fastjson writes it as a JSON
                // number, for example "type":2, not as a string.
                map.put("type", type);
                map.put("content", content);
                map.put("mobile", mobile);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 忘记密码
     */
    public static BaseRequest forgetPwd(String mobile,String vcode,OnResponseListener<BaseHttpResponse> listener) {
        // The two placeholders are replaced one after the other, so both values travel in the URL
        // of a GET; with mobile "123" and vcode "456", "{mobile}" becomes "123" and "{vcode}"
        // becomes "456".
        String url = ApiConstants.URL_FORGET_PWD.replace("{mobile}", mobile).replace("{vcode}", vcode);
        BaseRequest request = new GetRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 重置密码
     * 
     vcode,password,re_password 
     */
    public static BaseRequest resetPwd(String mobile,final String vcode,final String password,final String re_password,OnResponseListener<BaseHttpResponse> listener) {
        // Only mobile goes into the URL, while vcode and both passwords are sent in the JSON body,
        // which is the opposite of forgetPwd where vcode is in the URL.
        String url = ApiConstants.URL_RESET_PWD.replace("{mobile}", mobile);
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            
            @Override
            public String getJsonBody() {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("vcode", vcode);
                map.put("password", password);
                map.put("re_password", re_password);
                return JSON.toJSONString(map);
            }
        };
        request.execute();
        return request;
    }
    
    /**
     * 个人信息
     */
    public static BaseRequest getUserInfo(String userId,OnResponseListener<UserResponse> listener) {
        // This method and getUserInfoInAct hit the same URL and differ only in the class that the
        // JSON reply is parsed into: UserResponse here, NewUserResponse there.
        String url = ApiConstants.URL_GET_USER_INFO.replace("{uid}", userId);
        BaseRequest request = new GetRequest<UserResponse>(url, UserResponse.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 个人信息
     */
    public static BaseRequest getUserInfoInAct(String userId,OnResponseListener<NewUserResponse> listener) {
        String url = ApiConstants.URL_GET_USER_INFO.replace("{uid}", userId);
        BaseRequest request = new GetRequest<NewUserResponse>(url, NewUserResponse.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 个人信息
     */
    public static BaseRequest getUserInfoWithUid(String userId,String followId,OnResponseListener<NewUserResponse> listener) {
        // followId is added after a slash following the filled template; with userId "7" and a
        // template ending in "{uid}", followId "9" gives a URL ending in "7/9".
        String url = ApiConstants.URL_GET_USER_INFO.replace("{uid}", userId) + "/" + followId;
        BaseRequest request = new GetRequest<NewUserResponse>(url, NewUserResponse.class, listener);
        request.execute();
        return request;
    }
    
    
    /**
     * 获取背景图片
     */
    public static BaseRequest getBigPhoto(OnResponseListener<BigPhoto> listener) {
        String url = ApiConstants.BIG_PHOTO_URL;
        // The full URL is logged at debug level under the tag "AccountApi" before the request
        // starts.
        Log.d("AccountApi","获取图片地址：" + url);
        BaseRequest request = new GetRequest<BigPhoto>(url, BigPhoto.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 获取背景图片
     */
    public static BaseRequest getBigPhotot(OnResponseListener<String> listener) {
        String url = ApiConstants.BIG_PHOTO_URL;
        Log.d("AccountApi","获取图片地址：" + url);
        // This uses the same URL as getBigPhoto but goes through RecorderRequest typed to String,
        // so the listener receives a String instead of a parsed BigPhoto.
        BaseRequest request = new RecorderRequest<String>(url, String.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 获取最新录制列表
     */
    public static BaseRequest getLinkVideo(OnResponseListener<LinkVideo> listener) {
        String url = ApiConstants.BIG_VIDEO_URL;
        // BIG_VIDEO_URL takes no placeholders, so every call fetches the same list, parsed into
        // LinkVideo.
        BaseRequest request = new RecorderRequest<LinkVideo>(url, LinkVideo.class, listener);
        request.execute();
        return request;
    }
    
    /**
     * 获取长视频列表
     */
    public static BaseRequest getLongVideoData(OnResponseListener<LinkVideo> listener) {
    	String url = ApiConstants.MJ_LONGVIDEO_BASE_URL;
    	// This is built the same way as getLinkVideo, with a different constant URL; both lists
    	// are parsed into the same LinkVideo type.
    	BaseRequest request = new RecorderRequest<LinkVideo>(url, LinkVideo.class, listener);
    	request.execute();
    	return request;
    }
    
    /**
     * 关注按钮
     */
    public static BaseRequest attentUser(String url, OnResponseListener<BaseHttpResponse> listener) {
        // The caller supplies the whole URL, so any user ids must already be in it; nothing in
        // this method fills a placeholder.
        BaseRequest request = new JsonRequest<BaseHttpResponse>(url, BaseHttpResponse.class, listener) {
            
            @Override
            public String getJsonBody() {
                
                // The body is an empty string, not "{}" as in deleteBank, so the request carries
                // no JSON object at all.
                return "";
            }
        };
        request.execute();
        return request;
    }
    
    /**
	 * 提交参数，获取新的用户信息
	 */
	public static BaseRequest getNewUserInfo(String userId,
			OnResponseListener<UserResponse> listener) {

		// The id is appended by plain concatenation rather than by replacing a placeholder, so it
		// lands right after the constant; a null userId becomes the text "null" in the URL.
		String url = ApiConstants.URL_GET_NEW_USERINFO + userId;

		// This parses into UserResponse like getUserInfo, but it uses a different base URL and
		// appends the id at the end.
		BaseRequest request = new GetRequest<UserResponse>(url,
				UserResponse.class, listener);

		request.execute();
		return request;
	}
}
