/*
 * Response carrying a FactTypeWrapper with the no_select and my_fact type lists; success needs
 * that wrapper to be non-null.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class MainFactTypeResponse extends BaseHttpResponse{
	
	private FactTypeWrapper data;

	public FactTypeWrapper getData() {
		return data;
	}

	public void setData(FactTypeWrapper data) {
		this.data = data;
	}

	@Override
	public boolean isSuccessfull() {
		return super.isSuccessfull() && data != null;
	}

}
