/*
 * Response wrapping a FactMoreWrapperInfo, which pairs a fact list with report_hot_num; success
 * requires the inherited check plus a non-null wrapper.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class FactMoreResponse extends BaseHttpResponse
{
	private FactMoreWrapperInfo data;

	/**
	 * @return the data
	 */
	public FactMoreWrapperInfo getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(FactMoreWrapperInfo data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
