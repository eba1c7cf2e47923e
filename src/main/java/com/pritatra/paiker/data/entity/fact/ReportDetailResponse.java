/*
 * Response carrying one ReportInfo; a null data field turns isSuccessfull false regardless of what
 * the inherited check returns.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class ReportDetailResponse extends BaseHttpResponse
{
	private ReportInfo data;

	/**
	 * @return the data
	 */
	public ReportInfo getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ReportInfo data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
