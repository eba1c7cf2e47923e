/*
 * Response whose data is a UserInfo record; isSuccessfull adds to the base check the rule that
 * data must be present, so a success reply with no data counts as failure.
 */
package com.pritatra.paiker.data.entity.account;

import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class UserResponse extends BaseHttpResponse {

	private UserInfo data;

	@Override
	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}

	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}
}
