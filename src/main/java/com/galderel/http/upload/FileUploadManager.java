package com.galderel.http.upload;

import com.galderel.http.upload.parser.BaseResponseParser;
import com.galderel.http.upload.parser.ParserResult;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Uploads files as multipart/form-data POSTs. init(...) must be called once, from the
 * Application, before the first upload.
 */
public class FileUploadManager {

	private static final int CONNECT_TIMEOUT_SECONDS = 15;
	private static final int UPLOAD_TIMEOUT_SECONDS = 120;

	private static volatile FileUploadManager sInstance;

	private FileUploadConfiguration mConfiguration;
	private OkHttpClient mClient;

	private FileUploadManager() {
	}

	public static FileUploadManager getInstance() {
		if (sInstance == null) {
			synchronized (FileUploadManager.class) {
				if (sInstance == null) {
					sInstance = new FileUploadManager();
				}
			}
		}
		return sInstance;
	}

	public synchronized void init(FileUploadConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("FileUploadConfiguration must not be null");
		}
		mConfiguration = configuration;
		if (mClient == null) {
			mClient = new OkHttpClient();
			mClient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			mClient.setReadTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			mClient.setWriteTimeout(UPLOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		}
	}

	/**
	 * Uploads one file and blocks until the reply arrives, so call it off the UI thread.
	 *
	 * @param params   form fields sent with the file (for Qiniu: key and token); may be null
	 * @param uploadId tag of this upload's request
	 * @param filePath the file to send
	 * @param mimeType content type of the file part, for example "image/*"
	 * @param url      where the form is posted
	 * @return on success, the data of the configured parser's result (the reply text when no
	 *         parser is set); null when the file is missing, the request fails, the status is not
	 *         2xx, or the parser rejects the reply
	 */
	public Object uploadFileSync(Map<String, String> params, String uploadId, String filePath, String mimeType,
			String url) {
		FileUploadConfiguration configuration;
		OkHttpClient client;
		synchronized (this) {
			configuration = mConfiguration;
			client = mClient;
		}
		if (configuration == null || client == null) {
			throw new IllegalStateException("FileUploadManager.init(...) has not been called");
		}
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}

		Response response = null;
		try {
			MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
				}
			}
			MediaType fileType = MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType);
			multipart.addFormDataPart(FileUploadConfiguration.FILE_FIELD_NAME, file.getName(),
					RequestBody.create(fileType, file));

			Request request = new Request.Builder().url(url).tag(uploadId).post(multipart.build()).build();
			response = client.newCall(request).execute();
			if (!response.isSuccessful()) {
				return null;
			}
			String body = response.body().string();

			BaseResponseParser parser = configuration.getResponseProcessor();
			if (parser == null) {
				return body;
			}
			ParserResult result = parser.process(body);
			if (result == null || !result.isSuccessful()) {
				return null;
			}
			return result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (response != null) {
				try {
					response.body().close();
				} catch (Exception e) {
					// already closed after reading
				}
			}
		}
	}
}
