package com.welriza.paiker.obj;

import com.welriza.paiker.finals.InterfaceFinals;
import java.io.Serializable;

/**
 * 接口返回：success 为 "t" 或 code 为 "1" 时成功，result 为数据
 */
public class BaseModel<T> implements Serializable {

	protected String success; // t-成功
	protected String code; // 1-成功
	protected String msg; // 提示
	protected String error_msg; // 错误提示
	protected T result; // 数据
	protected InterfaceFinals infCode; // 请求的接口（本地设置）

	public String getSuccess() {
		return success;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public T getResult() {
		return result;
	}

	public InterfaceFinals getInfCode() {
		return infCode;
	}

	public void setInfCode(InterfaceFinals infCode) {
		this.infCode = infCode;
	}
}
