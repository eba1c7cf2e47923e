/*
 * Issues a GET request for url and parses the reply into resultClass. Success and error are
 * forwarded to the caller's listener only when one was given, so a null listener simply drops the
 * outcome.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.http.BaseRequest;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

public class RecorderRequest<Result> extends BaseRequest {

	public RecorderRequest(String url, Class<Result> resultClass, final OnResponseListener<Result> listener) {
		super(BaseRequest.ReqType.REQ_GET, url, resultClass, new OnResponseListener<Result>() {
			@Override
			public void onSuccess(Result result) {
				if (listener != null) {
					listener.onSuccess(result);
				}
			}

			@Override
			public void onError(ErrorType errorType, String errorMessage) {
				if (listener != null) {
					listener.onError(errorType, errorMessage);
				}
			}
		});
	}
}
