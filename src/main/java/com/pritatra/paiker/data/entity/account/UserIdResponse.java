/*
 * Response carrying UserIdInfo as data; it counts as successful only when the base check passes
 * and data is non-null.
 */
package com.pritatra.paiker.data.entity.account;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class UserIdResponse extends BaseHttpResponse {

	private UserIdInfo data;

	@Override
	public UserIdInfo getData() {
		return data;
	}

	public void setData(UserIdInfo data) {
		this.data = data;
	}

	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}
}
