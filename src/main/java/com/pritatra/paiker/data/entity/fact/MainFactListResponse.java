/*
 * Response whose data is a list of MianListFactInfo rows; a null list makes isSuccessfull false
 * whatever the inherited status says.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

public class MainFactListResponse extends BaseHttpResponse{
	
	private List<MianListFactInfo> data;

	public List<MianListFactInfo> getData() {
		return data;
	}

	public void setData(List<MianListFactInfo> data) {
		this.data = data;
	}

	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}
	

}
