/*
 * Shows the saved download list split into an in-progress tab and a finished tab, and runs one
 * DownLoader per URL for the entries in progress. getData loads every saved entry into data and
 * copies the unfinished ones into mList, which is the list the adapter shows. Tab switches,
 * cancels and completions rebuild or edit mList from data. Row buttons start, pause, open or
 * cancel an entry, and progress arrives on mHandler as what=1 messages. Changes to finished state
 * and removals are written back through DownLoadUtil.setDownloadList, and onDestroy pauses the
 * downloads and closes each downloader's database.
 */
package com.welriza.paiker.ui.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;
import com.welriza.paiker.adapter.DownloadAdapter;
import com.welriza.paiker.adapter.OnCustomListener;
import com.welriza.paiker.obj.DownLoadObj;
import com.welriza.paiker.ui.broke.MediaPlayerActivity;
import com.welriza.paiker.ui.download.DownLoader;
import com.welriza.paiker.util.DownLoadUtil;
import com.welriza.paiker.widget.RightWordTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownLoadActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_download;
	private DownloadAdapter adapter;
	/**
	 * data holds every saved entry and mList is the filtered list the adapter shows. mList is
	 * filled with the same objects taken from data, so a setter called on an mList item also
	 * changes its entry in data.
	 */
	private ArrayList<DownLoadObj> mList, data;
	/**
	 * Active downloaders keyed by download URL. An entry exists from the first start of that URL
	 * until its download completes or is cancelled.
	 */
	private Map<String, DownLoader> downLoaders = new HashMap<String, DownLoader>();
	private int per = 0;
	private TextView tv_doing, tv_finish;
	private View left_line, right_line;
	/**
	 * True while the in-progress tab is shown. The cancel path reads it to rebuild mList for
	 * whichever tab is visible.
	 */
	private boolean isDoing = true;

	public DownLoadActivity() {
		super(R.layout.act_download);
	}

	@Override
	protected void getData() {
		data = DownLoadUtil.getDownloadList(this);
		mList = new ArrayList<DownLoadObj>();
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).isFinish())
				mList.add(data.get(i));
		}
	}

	@Override
	protected void findView() {
		lv_download = (ListView) findViewById(R.id.lv_download);
		adapter = new DownloadAdapter(this, mList);
		lv_download.setAdapter(adapter);
		adapter.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				if (v.getId() == R.id.iv_btn) {
					// The button toggles the entry: a running one is marked not doing and paused,
					// any other is marked doing and started, and then the rows are redrawn.
					if (mList.get(position).isDoing()) {
						mList.get(position).setDoing(false);
						pauseDownload(position);
					} else {
						mList.get(position).setDoing(true);
						startDownload(position);
					}
					adapter.notifyDataSetChanged();
				} else if (v.getId() == R.id.tv_look) {
					startActivity(MediaPlayerActivity.class,
							mList.get(position).getSdPath());
				} else if (v.getId() == R.id.tv_cancle) {
					// Only a finished entry has its local file deleted. An unfinished one only
					// loses its list entry and its downloader state.
					if (mList.get(position).isFinish()) {
						File file = new File(mList.get(position).getSdPath());
						file.delete();
					}
					for (int i = 0; i < data.size(); i++) {
						if (mList.get(position).getDownloadUrl()
								.equals(data.get(i).getDownloadUrl())) {
							data.remove(i);
						}
					}
					// When a downloader exists, its saved progress info for the URL is deleted, it
					// is removed from the map and its database is closed, so a later start would
					// build a new DownLoader.
					if (downLoaders.get(mList.get(position).getDownloadUrl()) != null) {
						downLoaders
								.get(mList.get(position).getDownloadUrl())
								.deleteInfo(
										mList.get(position).getDownloadUrl());
						DownLoader downLoader = downLoaders.remove(mList.get(
								position).getDownloadUrl());
						downLoader.closeDB();
					}
					mList.remove(position);

					DownLoadUtil.setDownloadList(DownLoadActivity.this, data);
					adapter.notifyDataSetChanged();

					// mList is refilled from data for the active tab, so the displayed rows match
					// the saved list again.
					mList.clear();
					if (isDoing) {
						for (int i = 0; i < data.size(); i++) {
							if (!data.get(i).isFinish()) {
								mList.add(data.get(i));
							}
						}
					} else {
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).isFinish()) {
								mList.add(data.get(i));
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		tv_doing = (TextView) findViewById(R.id.tv_doing);
		tv_doing.setOnClickListener(this);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		left_line = findViewById(R.id.left_line);
		right_line = findViewById(R.id.right_line);
	}

	@Override
	protected void refreshView() {
		new RightWordTitle(this).setTitle("下载管理");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Each tab click moves the underline, refills mList from data with either the unfinished
		// or the finished entries, and records the chosen tab in isDoing.
		switch (v.getId()) {
		case R.id.tv_doing:
			left_line.setVisibility(View.VISIBLE);
			right_line.setVisibility(View.INVISIBLE);
			mList.clear();
			for (int i = 0; i < data.size(); i++) {
				if (!data.get(i).isFinish()) {
					mList.add(data.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			isDoing = true;
			break;
		case R.id.tv_finish:
			left_line.setVisibility(View.INVISIBLE);
			right_line.setVisibility(View.VISIBLE);
			mList.clear();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).isFinish()) {
					mList.add(data.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			isDoing = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Handles what=1 messages, reading obj as the download URL and arg1 as the percent done. For
	 * example, arg1 of 40 sets the matching row's pre to "40". At 100 the entry is marked finished
	 * and given the downloader's SD path, then it is saved, removed from the in-progress list and
	 * its downloader is discarded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String urlString = msg.obj.toString();
				per = msg.arg1;
				for (int i = 0; i < mList.size(); i++) {

					if (urlString.equals(mList.get(i).getDownloadUrl())) {
						mList.get(i).setPre(per + "");
						if (100 == per) {
							mList.get(i).setFinish(true);
							mList.get(i).setDoing(false);
							mList.get(i).setSdPath(
									downLoaders.get(urlString).getSDPath());
							// The same completion is applied to the matching entry in data,
							// because data is the list that setDownloadList persists.
							for (int j = 0; j < data.size(); j++) {
								if (urlString.equals(data.get(j)
										.getDownloadUrl())) {
									data.get(j).setFinish(true);
									data.get(j).setDoing(false);
									data.get(j).setSdPath(
											downLoaders.get(urlString)
													.getSDPath());
								}
							}

							DownLoadUtil.setDownloadList(
									DownLoadActivity.this, data);

							mList.remove(i);
							downLoaders.get(urlString).deleteInfo(urlString);
							DownLoader downLoader = downLoaders.remove(urlString);
							downLoader.closeDB();
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Reuses the DownLoader stored for the URL and creates one on first use, with a single thread
	 * and this activity's handler. A downloader that is already running is left alone, so repeated
	 * taps do not start a second download.
	 */
	public void startDownload(int i) {
		String urlString = mList.get(i).getDownloadUrl();
		String localFile = mList.get(i).getDownloadName();
		int threadCount = 1;

		DownLoader downLoader = downLoaders.get(urlString);
		if (downLoader == null) {
			downLoader = new DownLoader(urlString, localFile, threadCount, this,
					mHandler);
			// 用下载路径作为键值
			downLoaders.put(urlString, downLoader);
		}
		if (downLoader.isDownloading()) {
			return;
		} else {
			downLoader.download();
		}
	}

	public void pauseDownload(int position) {
		String urlString = mList.get(position).getDownloadUrl();
		// Does nothing when no downloader has been created for the URL, for example for an entry
		// that was never started in this session.
		if (downLoaders != null && downLoaders.get(urlString) != null)
			downLoaders.get(urlString).pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pauses each entry in the current list and then closes each downloader's database. When
		// the map is empty, nothing is done.
		if (!downLoaders.isEmpty()) {
			for (int i = 0; i < mList.size(); i++) {
				pauseDownload(i);
			}
			Set<Map.Entry<String, DownLoader>> set = downLoaders.entrySet();
			for (Map.Entry<String, DownLoader> entry : set) {
				entry.getValue().closeDB();
			}
			downLoaders = null;
		}
	}
}
