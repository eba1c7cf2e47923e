/*
 * Sends one request chosen by an InterfaceFinals code, parses the reply into BaseModel<T> with
 * Gson using the caller's Type, and hands the result to a fragment or activity callback.
 * onPreExecute may show a progress dialog. doInBackground picks a post method, each of which adds
 * fixed basic fields and routes the raw reply through parseJson, which turns HttpUtil's error
 * names into messages. onPostExecute closes the dialog and dispatches success, fail or cancel.
 * setFragment must be called before execute to route results to a fragment; otherwise the Context
 * is cast to BaseInteractActivity.
 */
package com.welriza.paiker.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.welriza.paiker.BaseInteractActivity;
import com.welriza.paiker.BaseInteractFragment;
import com.welriza.paiker.R;
import com.welriza.paiker.finals.InterfaceFinals;
import com.welriza.paiker.finals.OtherFinals;
import com.welriza.paiker.obj.BaseModel;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("NewApi")
public class BaseAsyncTask<T> extends AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {

    protected Context mContext;
    protected InterfaceFinals InfCode;

    protected Type mType;
    protected BaseInteractFragment fragment = null;
    protected ProgressDialog proDialog;
    protected boolean mIsShow = true;

    protected String msg;
    protected boolean isException = false;

    /**
     * The constructor reads a resource string, so ctx must be non-null here; the dialog text
     * defaults to R.string.net_request until setDialogMsg replaces it.
     */
    public BaseAsyncTask(Context ctx, Type t, InterfaceFinals inf, boolean isShow) {
        this.mContext = ctx;
        this.InfCode = inf;
        this.mType = t;
        this.mIsShow = isShow;
        this.msg = mContext.getResources().getString(R.string.net_request);
    }

    public BaseAsyncTask(Context ctx, Type t, InterfaceFinals inf) {
        this(ctx, t, inf, true);
    }

    public void setDialogMsg(String message) {
        msg = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null) {
            // The Context is cast to Activity, so it must be one; when no dialog is shown,
            // proDialog stays null and closeDialog skips it.
            if (mIsShow && !((Activity) mContext).isFinishing()) {
                proDialog = new ProgressDialog(mContext);
                proDialog.setMessage(msg);
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.show();
            }
        }
    }

    @Override
    protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
        BaseModel<T> resModel = null;
        // params[0] is always the form map. Upload cases also need params[1], a map of file paths.
        // Jubao actions post to fixed paths under URL_FILE_HEAD, and every other code, the default
        // included, posts the form to URL_HEAD.
        switch (InfCode) {
            case LOGIN:
            case GET_VERTIFY:
            case REGISTER:
            case RESET_PSW:
            case GET_FACT_RANK:
            case FRACT_TYPE:
            case SERVE:
            case USER_INFO:
            case SIGN:
            case HOME_RECO_LIST:
            case RECO_FACT_LIST:
            case RECO_USER_LIST:
            case SQUARE_RECO_LIST:
            case SEARCH_FACT_LIST:
            case MY_ATTENTION_FACT:
            case FACT_INFO:
            case SAVE_ATTENTION:
            case CANCEL_ATTENTION:
            case DO_PRAISE:
            case DO_CANCEL_PRAISE:
            case DO_COMMENT:
            case DO_COMMENT_PRAISE:
            case DO_COLLECTION:
            case DO_CANCEL_COLLECTION:
            case REPORT_TYPE_LIST:
            case SUBMIT_REPORT:
            case GET_COMMENT_LIST:
            case GET_PROGRAM_INFO:
            case GET_PROGRAM_LIST:
            case FACT_LIST_BY_TYPE:
            case WAVA:
            case GET_WAWE_INFO:
                resModel = postData(params[0]);
                break;
            case EDIT_USER:
            case BROKE_UPLOAD:
                resModel = postBitmap(params[0], params[1]);
                break;
            case FACT_UPLOAD:
                // The leading int selects the HttpUtil upload call in postBitmap: 1 gives
                // postFactFile, 2 gives postAuthFile.
                resModel = postBitmap(1, OtherFinals.URL_FILE_HEAD + "/jubao/clue.action", params[0], params[1]);
                break;
            case PROOF_UPLOAD:
                resModel = postBitmap(1, OtherFinals.URL_FILE_HEAD + "/jubao/fact.action", params[0], params[1]);
                break;
            case AUTH_UPLOAD:
                resModel = postBitmap(2, OtherFinals.URL_FILE_HEAD + "/jubao/authenticate.action", params[0], params[1]);
                break;
            case AUTH_CANCEL:
                resModel = postFactData(OtherFinals.URL_FILE_HEAD + "/jubao/unAuthenticate.action", params[0]);
                break;
            case AUTH_GET:
                resModel = postFactData(OtherFinals.URL_FILE_HEAD + "/jubao/getAuthState.action", params[0]);
                break;
            case REFER_RECORD1:
                resModel = postFactData(OtherFinals.URL_FILE_HEAD + "/jubao/getClue.action", params[0]);
                break;
            case REFER_RECORD2:
                resModel = postFactData(OtherFinals.URL_FILE_HEAD + "/jubao/getFact.action", params[0]);
                break;
            default:
                resModel = postData(params[0]);
                break;
        }
        return resModel;
    }

    /**
     * Changes and returns the caller's own map, so these fixed fields overwrite any caller keys
     * with the same names.
     */
    private HashMap<String, String> addBasicParams(HashMap<String, String> param) {
        param.put("imei", "0000000");
        param.put("appcode", "PAIKE");
        param.put("devicetype", "android");
        param.put("version", "v0.1");
        param.put("request_code", "1");
        return param;
    }

    /**
     * Turns the map into a query string with getParamsByMap and appends it to URL_HEAD for a GET
     * request.
     */
    protected BaseModel<T> getData(HashMap<String, String> params) {
        String params2 = getParamsByMap(addBasicParams(params));
        String res = HttpUtil.httpGet(OtherFinals.URL_HEAD + params2);
        return parseJson(res);
    }

    protected BaseModel<T> postData(HashMap<String, String> params) {
        String res = HttpUtil.httpPost(OtherFinals.URL_HEAD, addBasicParams(params));
        return parseJson(res);
    }

    protected BaseModel<T> postFactData(String url, HashMap<String, String> params) {
        String res = HttpUtil.httpPost(url, addBasicParams(params));
        return parseJson(res);
    }

    protected BaseModel<T> postBitmap(HashMap<String, String> params, HashMap<String, String> paths) {
        String res = HttpUtil.postFile(OtherFinals.URL_HEAD, addBasicParams(params), paths);
        return parseJson(res);
    }

    /**
     * A type other than 1 or 2 leaves res empty, which parseJson reports as R.string.err_net.
     */
    protected BaseModel<T> postBitmap(int type, String url, HashMap<String, String> params, HashMap<String, String> paths) {
        String res = "";
        if (type == 1) {
            res = HttpUtil.postFactFile(url, addBasicParams(params), paths);
        } else if (type == 2) {
            res = HttpUtil.postAuthFile(url, addBasicParams(params), paths);
        }
        return parseJson(res);
    }

    /**
     * An empty reply maps to err_net. A reply containing '{' is parsed as JSON, and a reply equal
     * to an exception's simple name maps to its message, e.g. "IOException" gives err_io. If
     * parsing throws, isException is set and the pre-built model holding only InfCode is returned.
     */
    private BaseModel<T> parseJson(String res) {
        BaseModel<T> resModel = new BaseModel<T>();
        resModel.setInfCode(InfCode);
        try {
            if (TextUtils.isEmpty(res)) {
                resModel.setError_msg(getStringById(R.string.err_net));
            } else if (res.contains("{")) {
                // Builds the type BaseModel<mType> so Gson fills the generic field with T; for
                // example, mType User.class yields BaseModel<User>.
                Type t = $Gson$Types.newParameterizedTypeWithOwner(null, BaseModel.class, mType);
                Gson mGson = new Gson();
                resModel = (BaseModel<T>) mGson.fromJson(res, t);
                // Gson returns a new object, so the request code set earlier is lost and must be
                // set again.
                resModel.setInfCode(InfCode);
            } else if ("ClientProtocolException".equals(res)) {
                resModel.setError_msg(getStringById(R.string.err_client));
            } else if ("ParseException".equals(res)) {
                resModel.setError_msg(getStringById(R.string.err_parse));
            } else if ("IllegalArgumentException".equals(res)) {
                resModel.setError_msg(getStringById(R.string.err_illeagal));
            } else if ("IOException".equals(res)) {
                resModel.setError_msg(getStringById(R.string.err_io));
            } else if ("UnsupportedEncodingException".equals(res)) {
                resModel.setError_msg(getStringById(R.string.err_unsupport));
            } else {
                resModel.setError_msg(getStringById(R.string.err_unknow));
            }
        } catch (Exception e) {
            // onPostExecute reads this flag to show R.string.err_data instead of judging success.
            isException = true;
            e.printStackTrace();
        }
        return resModel;
    }

    private String getStringById(int id) {
        return mContext.getResources().getString(id);
    }

    @Override
    protected void onPostExecute(BaseModel<T> result) {
        // For a fragment, only success "t" counts as success, and an exception calls onCancel. For
        // an activity, code "1" also counts, and an exception calls onFail. Example: success "f"
        // with code "1" gives fragment onFail but activity onSuccess.
        closeDialog();
        if (fragment != null) {
            if (isException) {
                Toast.makeText(mContext, getStringById(R.string.err_data), Toast.LENGTH_SHORT).show();
                fragment.onCancel(result);
            } else if ("t".equals(result.getSuccess())) {
                fragment.onSuccess(result);
            } else {
                fragment.onFail(result);
            }
        } else {
            if (isException) {
                ((BaseInteractActivity) mContext).showToast(getStringById(R.string.err_data));
                ((BaseInteractActivity) mContext).onFail(result);
            } else if ("t".equals(result.getSuccess()) || "1".equals(result.getCode())) {
                ((BaseInteractActivity) mContext).onSuccess(result);
            } else {
                ((BaseInteractActivity) mContext).onFail(result);
            }
        }
        super.onPostExecute(result);
    }

    /** 解析参数 */
    protected String getParamsByMap(HashMap<String, String> params) {
        // Builds "?k1=v1&k2=v2" with URL-encoded values but raw keys, in HashMap iteration order.
        // substring drops the trailing '&'. A null or empty map gives "". Example: {"a":"x y"}
        // becomes "?a=x+y".
        String encode = "UTF-8";
        String s = "";
        if (params != null && !params.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("?");
            for (String key : params.keySet()) {
                try {
                    sb.append(key).append("=").append(URLEncoder.encode(params.get(key), encode)).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            s = sb.substring(0, sb.length() - 1);
        }
        return s;
    }

    /**
     * Only closes the dialog; on cancel no success or fail callback runs.
     */
    @Override
    protected void onCancelled() {
        closeDialog();
        super.onCancelled();
    }

    private void closeDialog() {
        try {
            // Setting proDialog to null makes repeat calls no-ops, and any exception from dismiss
            // is caught and printed.
            if (proDialog != null && mIsShow) {
                proDialog.dismiss();
                proDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When set, onPostExecute reports to this fragment instead of casting mContext to an activity.
     */
    public void setFragment(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }
}
