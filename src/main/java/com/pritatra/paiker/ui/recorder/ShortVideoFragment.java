/*
 * Downloads recorder short videos into the "jtpk/video" folder on external storage and records
 * each item's progress in its status field. The status is 1 while starting or loading, 2 once the
 * MP4 exists, and 3 on failure or a rejected path. Each download writes to a ".tmp" file, which is
 * renamed to ".mp4" and announced to the media scanner on success. Every download handle is kept
 * in handlerList so onDestroyView can pause and cancel them all. The layout and views are injected
 * by xUtils annotations.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.global.HostConfig;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.pritatra.paiker.R;
import com.pritatra.paiker.domain.LinkVideo;
import com.pritatra.paiker.ui.BaseFragment;
import com.pritatra.paiker.utils.Constant;
import com.pritatra.paiker.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.recorder_shortvideo_fragment)
public class ShortVideoFragment extends BaseFragment {


	@ViewInject(R.id.recoder_gridview)
	public GridView mGridView;

	@ViewInject(R.id.recoder_refresh)
	public SwipeRefreshLayout mSwipeRefershLayout;

	private ArrayList<LinkVideo.mp4data> mp4data;
	/**
	 * Index of the item being loaded, or of the next one after a success; it stays -1 until the
	 * first loading progress arrives.
	 */
	private int downloadposition = -1;

	/**
	 * Most recent download handle; it is also stored in handlerList.
	 */
	private HttpHandler handler = null;

	ArrayList<HttpHandler> handlerList = new ArrayList<HttpHandler>();
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	private void downLoadVideo(final int position) {
        // Without the recorder WiFi, the host activity is finished and nothing is downloaded.
        if (!Constant.CarRecordContant.bConnected) {
            ToastUtil.showToast(getContext(), "记录仪WiFi断开连接,请重连！");
            getActivity().finish();
            return;
        }
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(getContext(), "无法下载视频，请放置内存卡！");
		} else {
			String rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
			File videoFolder = new File(rootpath + "/jtpk/video/");
			if (!videoFolder.exists()) {
				videoFolder.mkdirs();
			}
			File imageFolder = new File(rootpath + "/jtpk/image/");
			if (!imageFolder.exists()) {
				imageFolder.mkdirs();
			}
			// Example: filename "VID_01" gives "VID01.tmp" for the partial file and "VID01.mp4"
			// for the finished one, since every underscore is removed.
			final String sdPath = rootpath + "/jtpk/video/" + mp4data.get(position).filename.replace("_", "") + ".tmp";
			String hasPath = rootpath + "/jtpk/video/" + mp4data.get(position).filename.replace("_", "") + ".mp4";
			// Rejects names that would resolve outside the video folder, for instance through
			// "../" segments, and marks the item as failed.
			if (!isInsideFolder(videoFolder, new File(sdPath)) || !isInsideFolder(videoFolder, new File(hasPath))) {
				mp4data.get(position).status = 3;
				return;
			}
			File file = new File(hasPath);
			// An existing MP4 counts as done and is not fetched again.
			if (file.exists()) {
				Log.v("____", "已存在的文件" + file.getAbsolutePath());
				mp4data.get(position).status = 2;
			} else {
				File tmpFile = new File(sdPath);
				// A leftover partial file from an earlier attempt is removed so the download
				// starts from an empty file.
				if(tmpFile.exists()){
					tmpFile.delete();
				}
				String url = HostConfig.RECORDER_HTTP + "/DCIM/101video/" + mp4data.get(position).filename;
				HttpUtils http = new HttpUtils();
				http.configRequestThreadPoolSize(1);//限制只能有一个进行下载
				// The callbacks use the position captured here, so the list must keep the same
				// order while the download runs.
				handler = http.download(url,sdPath, true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Log.v("____", "onStart");
						mp4data.get(position).status = 1;
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						mp4data.get(position).status = 1;
						Log.v("____", "onLoading");
						downloadposition = position;
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String path = responseInfo.result.getAbsolutePath();
						Log.v("__", path);
						File file = responseInfo.result;
						// Turns the partial path into the final MP4 path, the one checked by the
						// exists test on later calls.
						String sppath = path.replace(".tmp", ".mp4");
						File sprcFile = new File(path);
						file.renameTo(new File(sppath));
						// Scanning the new file makes it visible to gallery and media apps.
						getActivity().sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sppath)));

						LinkVideo.mp4data mp4dataItem = mp4data.get(position);
						mp4data.get(position).status = 2;

						File fl = new File(mp4data.get(position).filename);
						// Thumbnail name built from the base name, e.g. "VID_01" gives
						// "VID_01.mp4.jpg"; here it is only logged.
						String videoImagePath = fl.getName() + ".mp4" + ".jpg";

						Log.e("imagepath", videoImagePath);
						// Moves on to the next item, e.g. position 2 of 5 sets 3; after the last
						// item the index stays where it was.
						if (position < mp4data.size() - 1) {
							downloadposition = position + 1;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mp4data.get(position).status = 3;
					}
				});
				handlerList.add(handler);
			}
		}
	}


	/**
	 * Compares canonical paths so "..", "." and symbolic links are resolved first. The trailing
	 * separator stops a sibling such as "/x/video2/a" from matching the base "/x/video/". Any I/O
	 * error counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pauses and cancels every pending download so no callback runs against a fragment whose
		// views are gone; the list is then emptied.
		if (handler != null) {
			handler.pause();
			handler.cancel();
		}
		for (int i = 0; i < handlerList.size(); i++) {
			handlerList.get(i).pause();
			handlerList.get(i).cancel();
			Log.v("____", "handler下载已经停止" + i);
		}
		// removeAll with the list itself clears every entry.
		handlerList.removeAll(handlerList);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
