/*
 * Response carrying a single NewFactInfo; isSuccessfull is true only when the inherited check
 * passes and that object is non-null.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class NewFactDetailResponse extends BaseHttpResponse {
	private NewFactInfo data;

	public NewFactInfo getData() {
		return data;
	}

	public void setData(NewFactInfo data) {
		this.data = data;
	}
	
	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}

}
