/*
 * Response holding one NoticeInfo as data, treated as failed whenever that object is absent, even
 * if the inherited status passes.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class NoticeResponse extends BaseHttpResponse{
	private NoticeInfo data;

	public NoticeInfo getData() {
		return data;
	}

	public void setData(NoticeInfo data) {
		this.data = data;
	}
	
	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}
}
