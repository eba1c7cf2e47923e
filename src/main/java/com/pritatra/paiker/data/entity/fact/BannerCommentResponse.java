/*
 * Response whose isSuccessfull also requires a non-null BannerCommentWrapperInfo payload, so a
 * passing inherited status with missing data still counts as failure.
 */
package com.pritatra.paiker.data.entity.fact;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

public class BannerCommentResponse extends BaseHttpResponse
{
	private BannerCommentWrapperInfo data;

	/**
	 * @return the data
	 */
	public BannerCommentWrapperInfo getData()
	{
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(BannerCommentWrapperInfo data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
