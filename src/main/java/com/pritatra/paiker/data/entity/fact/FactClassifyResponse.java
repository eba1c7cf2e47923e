/*
 * Response carrying a list of FactClassifyWrapperInfo; isSuccessfull needs the inherited check and
 * a non-null list, and it accepts an empty one.
 */
package com.pritatra.paiker.data.entity.fact;

import android.util.Log;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import java.util.List;

public class FactClassifyResponse extends BaseHttpResponse
{
	private List<FactClassifyWrapperInfo> data;

	/**
	 * @return the data
	 */
	public List<FactClassifyWrapperInfo> getData()
	{
		// Each read of a non-empty list writes the list's toString to the error log.
		if(data != null && !data.isEmpty()){
			Log.e(getClass().getSimpleName(), data.toString());
		}
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(List<FactClassifyWrapperInfo> data)
	{
		this.data = data;
	}

	@Override
	public boolean isSuccessfull()
	{
		return super.isSuccessfull() && data != null;
	}
}
