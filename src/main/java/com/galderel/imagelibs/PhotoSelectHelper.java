package com.galderel.imagelibs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Gets a picture for the user: from the camera (takePhoto) or the gallery (pickPhotoFromGallery),
 * then cropped by the system crop activity to the size set with setCropWidthAndHeight. The
 * activity passes its onActivityResult calls to onActivityResult(...); the outcome goes to the
 * OnPhotoSelectListener, with the cropped JPEG saved in the cache directory. Failures carry an
 * ErrorType code.
 */
public class PhotoSelectHelper {

	private static final int REQ_TAKE_PHOTO = 0x5101;
	private static final int REQ_PICK_PHOTO = 0x5102;
	private static final int REQ_CROP_PHOTO = 0x5103;

	private static final String ACTION_CROP = "com.android.camera.action.CROP";

	private final Activity mActivity;
	private final File mCacheDir;
	private int mCropWidth;
	private int mCropHeight;
	private OnPhotoSelectListener mListener;

	/** The camera writes here. */
	private File mCameraFile;
	/** The crop activity writes here. */
	private File mCropFile;

	public PhotoSelectHelper(Activity activity, File cacheDir) {
		mActivity = activity;
		mCacheDir = cacheDir != null ? cacheDir : activity.getCacheDir();
	}

	public interface OnPhotoSelectListener {
		/**
		 * @param data    the crop activity's result intent (may be null)
		 * @param outFile the cropped picture
		 */
		void onPhotoSelectSucc(Intent data, File outFile);

		/**
		 * @param errorType one of the ErrorType codes
		 */
		void onPhotoSelectFail(int errorType, String errorMsg);
	}

	public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
		mListener = listener;
	}

	/**
	 * Size in pixels of the cropped picture; 0 leaves the size to the crop activity.
	 */
	public void setCropWidthAndHeight(int width, int height) {
		mCropWidth = width;
		mCropHeight = height;
	}

	public void takePhoto() {
		mCameraFile = newCacheFile("photo_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		if (!startForResult(intent, REQ_TAKE_PHOTO)) {
			fail(ErrorType.ERROR_NO_CAMERA, "没有可用的相机");
		}
	}

	public void pickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		if (!startForResult(intent, REQ_PICK_PHOTO)) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			content.addCategory(Intent.CATEGORY_OPENABLE);
			if (!startForResult(content, REQ_PICK_PHOTO)) {
				fail(ErrorType.ERROR_NO_GALLERY, "没有可用的图库");
			}
		}
	}

	/**
	 * @return true when the request was one of this helper's (it is then handled here)
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQ_TAKE_PHOTO:
				if (resultCode != Activity.RESULT_OK) {
					fail(ErrorType.ERROR_USER_CANCELLED, "已取消拍照");
				} else if (mCameraFile == null || !mCameraFile.isFile() || mCameraFile.length() == 0) {
					fail(ErrorType.ERROR_PHOTO_NOT_EXIST, "照片不存在");
				} else {
					cropPhoto(Uri.fromFile(mCameraFile));
				}
				return true;
			case REQ_PICK_PHOTO:
				if (resultCode != Activity.RESULT_OK) {
					fail(ErrorType.ERROR_USER_CANCELLED, "已取消选择图片");
				} else if (data == null || data.getData() == null) {
					fail(ErrorType.ERROR_NO_GALLERY, "没有读取到图片");
				} else {
					cropPhoto(data.getData());
				}
				return true;
			case REQ_CROP_PHOTO:
				if (resultCode != Activity.RESULT_OK) {
					fail(ErrorType.ERROR_USER_CANCELLED, "已取消裁切");
				} else if (mCropFile == null || !mCropFile.isFile() || mCropFile.length() == 0) {
					fail(ErrorType.ERROR_PHOTO_NOT_EXIST, "裁切后的图片不存在");
				} else if (mListener != null) {
					mListener.onPhotoSelectSucc(data, mCropFile);
				}
				return true;
			default:
				return false;
		}
	}

	private void cropPhoto(Uri source) {
		mCropFile = newCacheFile("crop_");
		Intent intent = new Intent(ACTION_CROP);
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (mCropWidth > 0 && mCropHeight > 0) {
			intent.putExtra("aspectX", mCropWidth);
			intent.putExtra("aspectY", mCropHeight);
			intent.putExtra("outputX", mCropWidth);
			intent.putExtra("outputY", mCropHeight);
		}
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		if (!startForResult(intent, REQ_CROP_PHOTO)) {
			fail(ErrorType.ERROR_NO_CROP_APP, "没有可用的图片裁切应用");
		}
	}

	/**
	 * Returns false when no activity can take the intent.
	 */
	private boolean startForResult(Intent intent, int requestCode) {
		if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
			return false;
		}
		try {
			mActivity.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	private File newCacheFile(String prefix) {
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		return new File(mCacheDir, prefix + System.currentTimeMillis() + ".jpg");
	}

	private void fail(int errorType, String msg) {
		if (mListener != null) {
			mListener.onPhotoSelectFail(errorType, msg);
		}
	}
}
