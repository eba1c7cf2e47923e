package com.galderel.http.upload.parser;

/**
 * What a BaseResponseParser makes of an upload reply: the parsed object, whether the upload
 * succeeded, and a message.
 */
public abstract class ParserResult<T> {

	private T data;

	public ParserResult(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public abstract boolean isSuccessful();

	public abstract String getMsg();
}
