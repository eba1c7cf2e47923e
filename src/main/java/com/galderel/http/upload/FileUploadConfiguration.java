package com.galderel.http.upload;

import android.content.Context;

import com.galderel.http.upload.parser.BaseResponseParser;

/**
 * Settings for FileUploadManager, made with the Builder.
 */
public class FileUploadConfiguration {

	/**
	 * Multipart field that carries the file, as form upload services such as Qiniu expect.
	 */
	static final String FILE_FIELD_NAME = "file";

	/**
	 * The application context, so the configuration never holds on to an activity.
	 */
	private final Context context;
	private final BaseResponseParser responseProcessor;

	private FileUploadConfiguration(Builder builder) {
		this.context = builder.context;
		this.responseProcessor = builder.responseProcessor;
	}

	BaseResponseParser getResponseProcessor() {
		return responseProcessor;
	}

	public static class Builder {
		private Context context;
		private BaseResponseParser responseProcessor;

		public Builder(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		/**
		 * Parser for the upload replies. Without one, the reply body text itself is the result.
		 */
		public Builder setResponseProcessor(BaseResponseParser processor) {
			this.responseProcessor = processor;
			return this;
		}

		public FileUploadConfiguration build() {
			return new FileUploadConfiguration(this);
		}
	}
}
