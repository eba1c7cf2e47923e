package com.galderel.http.upload.parser;

/**
 * Turns the body of an upload reply into a ParserResult. Set on the FileUploadConfiguration;
 * FileUploadManager calls it on its upload thread.
 */
public abstract class BaseResponseParser {

	/**
	 * @param responseStr the reply body, never null
	 * @throws Exception when the body cannot be parsed; the upload then counts as failed
	 */
	public abstract ParserResult process(String responseStr) throws Exception;
}
