/*
 * Response carrying a list of FactInfo; isSuccessfull fails when the list is null but accepts an
 * empty one, so callers should still handle zero entries.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

public class FactListResponse extends BaseHttpResponse
{
	private List<FactInfo> data;

	/**
	 * @return the data
	 */
	public List<FactInfo> getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<FactInfo> data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
