/*
 * Chooses a camera preview or picture size from the sizes the device supports, given a target
 * height th and width tw. A lazily created singleton holds one comparator. Both pickers sort the
 * caller's list in place by aspect ratio and then width, then return the first size that is wide
 * enough with a close aspect ratio.
 */
package com.welriza.paiker.util;

import android.hardware.Camera.Size;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtil {
	private static final String tag = "yan";
	private static CameraUtil myCamPara = null;
	private CameraSizeComparator sizeComparator = new CameraSizeComparator();

	private CameraUtil() {

	}

	public static CameraUtil getInstance() {
		if (myCamPara == null) {
			myCamPara = new CameraUtil();
			return myCamPara;
		} else {
			return myCamPara;
		}
	}


	/**
	 * The caller's list is reordered. Example: th=720, tw=1280 gives a target ratio of 1.78, so
	 * 1920x1080 qualifies. If no size matches, the first sorted entry, the one with the smallest
	 * ratio, is returned. An empty list makes list.get(0) throw.
	 */
	public Size getPreviewSize(List<Size> list, int th, int tw) {
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Size s : list) {
			Log.i(tag, "previewSize:" + s.width + "," + s.height + ","
					+ 1.0f * s.width / s.height);
		}

		for (Size s : list) {
			if ((s.width > th) && equalRate(s, 1.0f * tw / th)) {
				Log.i(tag, "最终设置预览尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
			i++;
		}
		if (i >= list.size()) {
			i = 0;
		}
		return list.get(i);
	}

	public Size getPictureSize(List<Size> list, int th, int tw) {
		Collections.sort(list, sizeComparator);

		int i = 0;
		for (Size s : list) {
			Log.i(tag, "pictureSize:" + s.width + "," + s.height + ","
					+ 1.0f * s.width / s.height);
		}

		for (Size s : list) {
			if ((s.width > th) && equalRate(s, 1.0f * tw / th)) {
				Log.i(tag, "最终设置图片尺寸:w = " + s.width + "h = " + s.height);
				break;
			}
			i++;
		}
		if (i >= list.size()) {
			i = 0;
		}
		return list.get(i);
	}

	/**
	 * Tolerance is 0.2. A 4:3 size (1.33) against a 16:9 target (1.78) differs by 0.44 and is
	 * rejected.
	 */
	public boolean equalRate(Size s, float rate) {
		float r = 1.0f * s.width / s.height;
		if (Math.abs(r - rate) <= 0.2) {
			return true;
		} else {
			return false;
		}
	}

	public class CameraSizeComparator implements Comparator<Size> {

		public int compare(Size lhs, Size rhs) {
			// Orders by width/height ratio ascending. Sizes with an equal ratio are ordered by
			// width ascending.
			if (lhs.width * 1.0f / lhs.height == rhs.width * 1.0f / rhs.height) {
				if (lhs.width == rhs.width) {
					return 0;
				} else if (lhs.width > rhs.width) {
					return 1;
				} else {
					return -1;
				}
			} else if (lhs.width * 1.0f / lhs.height > rhs.width * 1.0f
					/ rhs.height) {
				return 1;
			} else {
				return -1;
			}
		}

	}
}
