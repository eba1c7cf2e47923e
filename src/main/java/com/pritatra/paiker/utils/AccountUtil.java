/*
 * Account form validators: each returns true when the input passes, otherwise shows one toast for
 * the first rule broken and returns false.
 */
package com.pritatra.paiker.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pritatra.paiker.R;

public class AccountUtil {

    public static boolean checkMobile(Context context, String mobile) {
        boolean result = false;
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToast(context, R.string.acc_pls_input_mobile);
        } else if (mobile.length() != 11) {
            ToastUtil.showToast(context, R.string.acc_pls_input_11_number);
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkValidCode(Context context,String validCode) {
        boolean result;
        if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showToast(context, R.string.acc_pls_input_valid_code);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean checkPwd(Context context, String pwd) {
    	boolean result = false;
    	if (TextUtils.isEmpty(pwd)) {
    		ToastUtil.showToast(context, R.string.acc_pls_input_pwd);
    	} else if (pwd.length() < 6){
    		ToastUtil.showToast(context, R.string.acc_pls_input_correct_pwd);
    	} else {
    		result = true;
    	}
    	return result;
    }
    
    /**
     * Checks run as emptiness, then length, then equality, so two equal 5-character strings get
     * the length message while "abcdef" against "abcdeg" gets the mismatch message.
     */
    public static boolean checkPwdRepeat(Context context, String pwd, String pwdRepeat) {
    	boolean result = false;
    	if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdRepeat)) {
    		ToastUtil.showToast(context, R.string.acc_pls_input_pwd);
    	} else if (pwd.length() < 6 || pwdRepeat.length() < 6) {
    		ToastUtil.showToast(context, R.string.acc_pls_input_correct_pwd);
    	} else if (!pwd.equals(pwdRepeat)) {
    		ToastUtil.showToast(context, R.string.acc_pls_input_correct_repeat_pwd);
    	} else {
    		result = true;
    	}
    	return result;
    }
}
