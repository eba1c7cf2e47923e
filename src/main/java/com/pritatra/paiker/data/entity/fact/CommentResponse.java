/*
 * Response that counts as successful only when the inherited check passes and a CommentWrapperInfo
 * payload is present.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class CommentResponse extends BaseHttpResponse{
	private CommentWrapperInfo data;

	public CommentWrapperInfo getData() {
		return data;
	}

	public void setData(CommentWrapperInfo data) {
		this.data = data;
	}
	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}

}
