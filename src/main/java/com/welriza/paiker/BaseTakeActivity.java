/*
 * Base for screens that need one picture. showPictureDialog offers camera or gallery and starts
 * the chosen app for a result. onActivityResult turns that result into a file under
 * OtherFinals.DIR_IMG, stores its path in picName and calls showPic. Camera shots are written
 * straight into a file named beforehand, while gallery picks are copied out through the content
 * resolver into a new file. Failures show a toast and leave picName as it was.
 */
package com.welriza.paiker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welriza.paiker.finals.OtherFinals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @des 需要拍照或从相册选图的界面：showPictureDialog 让用户选择来源，得到的图片保存为
 *      picName（SD卡上的路径）后调用 showPic 显示。
 */
public abstract class BaseTakeActivity extends BaseInteractActivity {

	/**
	 * Request codes that tell the two results apart in onActivityResult.
	 */
	private static final int REQ_TAKE_PHOTO = 201;
	private static final int REQ_PICK_PHOTO = 202;

	/** 选好的图片路径，未选时为空 */
	protected String picName = "";
	/** 相机写入的文件 */
	private File mCameraFile;

	public BaseTakeActivity(int mLayoutId) {
		super(mLayoutId);
	}

	/**
	 * 图片选好后显示
	 */
	protected abstract void showPic();

	protected void showPictureDialog() {
		final String[] items = {"拍照", "从相册选择"};
		new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera; any other item opens the gallery.
				if (which == 0) {
					takePhoto();
				} else {
					pickPhoto();
				}
			}
		}).create().show();
	}

	private void takePhoto() {
		// The file is named before launch so its path is known when the result arrives; the camera
		// writes into it through EXTRA_OUTPUT.
		mCameraFile = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		try {
			startActivityForResult(intent, REQ_TAKE_PHOTO);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的相机");
		}
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQ_PICK_PHOTO);
		} catch (ActivityNotFoundException e) {
			showToast("没有可用的相册");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored and picName stays unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_TAKE_PHOTO) {
			// An OK result alone is not enough; the file must exist and be non-empty.
			if (mCameraFile != null && mCameraFile.isFile() && mCameraFile.length() > 0) {
				picName = mCameraFile.getAbsolutePath();
				showPic();
			} else {
				showToast("照片不存在");
			}
		} else if (requestCode == REQ_PICK_PHOTO && data != null && data.getData() != null) {
			// Each pick gets a new time-stamped name, so earlier pictures are not overwritten.
			File file = newImageFile();
			if (copy(data.getData(), file)) {
				picName = file.getAbsolutePath();
				showPic();
			} else {
				showToast("没有读取到图片");
			}
		}
	}

	private File newImageFile() {
		File dir = new File(OtherFinals.DIR_IMG);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
		return new File(dir, "pic_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Returns true only when the copied file ends up non-empty; any exception, or a null stream,
	 * gives false.
	 */
	private boolean copy(Uri uri, File to) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			OutputStream out = new FileOutputStream(to);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return to.length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
