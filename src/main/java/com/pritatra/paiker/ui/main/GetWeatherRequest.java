/*
 * Issues a GET request and hands the parsed result of the given class back to the caller's
 * listener, adding an apikey header to each request.
 */
package com.pritatra.paiker.ui.main;

import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

import java.util.HashMap;
import java.util.Map;

public class GetWeatherRequest<Result> extends BaseRequest
{

	public GetWeatherRequest(String url, Class<Result> clazz,
			final OnResponseListener<Result> listener) 
	{
		// Wrapping the caller's listener means a null listener is accepted, and the callbacks are
		// then skipped.
		super(BaseRequest.ReqType.REQ_GET, url, clazz, new OnResponseListener<Result>() {
			@Override
			public void onSuccess(Result response) {
				if (listener != null) {
					listener.onSuccess(response);
				}
			}

			@Override
			public void onError(ErrorType errorType, String msg) {
				if (listener != null) {
					listener.onError(errorType, msg);
				}
			}
		});
	}

	@Override
	public Map<String, String> getHeaders()
	{
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("apikey", "YOUR_API_KEY");
		
		return headMap;
	}

}
