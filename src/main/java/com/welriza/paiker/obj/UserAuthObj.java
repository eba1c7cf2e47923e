/*
 * Read-only wrapper around one authentication status code, using the same codes as UserObj.
 */
package com.welriza.paiker.obj;

import java.io.Serializable;

/**
 * 用户认证状态
 */
public class UserAuthObj implements Serializable {

	protected int isAuthenticated; // 1:未认证 0:已认证未审核 2:审核通过

	public int getIsAuthenticated() {
		return isAuthenticated;
	}
}
