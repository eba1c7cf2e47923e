/*
 * Response wrapping a ReportClassifyWrapperInfo; isSuccessfull combines the inherited check with a
 * null test on the wrapper, so both must hold for success.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class ReportClassifyResponse extends BaseHttpResponse
{
	private ReportClassifyWrapperInfo data;

	/**
	 * @return the data
	 */
	public ReportClassifyWrapperInfo getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ReportClassifyWrapperInfo data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
