/**
 * Stand-in for xUtils 2's HttpException (xUtils 2 is not served by any registry): the failure handed to
 * RequestCallBack.onFailure, with the HTTP status code when the server answered with an error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** @return the HTTP status code, or 0 when the request did not get an answer */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
