package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

/**
 * Response carrying a single FactInfo.
 */
public class FactDetailResponse extends BaseHttpResponse
{
	private FactInfo data;

	/**
	 * @return the data
	 */
	public FactInfo getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(FactInfo data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		// Passes only with a non-null FactInfo, so getData returns non-null afterwards.
		return super.isSuccessfull() && data != null;
	}
}
