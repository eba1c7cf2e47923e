/*
 * Persists per-thread download progress in a local SQLite table keyed by url, so a paused download
 * can resume. unhasInfo tells whether rows exist for a url, and saveInfos inserts one row per
 * thread. getInfos rebuilds ThreadDownloadInfo objects from those rows, updateInfo overwrites one
 * thread's complete_size, and deleteInfos drops every row for the url.
 */
package com.welriza.paiker.ui.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存各下载线程的进度（数据库 download.db 的 download_info 表），以便暂停后继续下载。
 */
public class DownloadSetting {

	private static final String DB_NAME = "download.db";
	private static final String TABLE = "download_info";

	private DBHelper dbHelper;

	public DownloadSetting(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 该地址还没有保存过下载信息
	 */
	public boolean unhasInfo(String urlString) {
		// count(*) returns exactly one row, so moveToFirst guards only against an empty cursor; a
		// url with no rows yields 0 and thus true.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE + " where url=?", new String[]{urlString});
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count == 0;
	}

	public void saveInfos(List<ThreadDownloadInfo> infos) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// These are plain inserts: a second call for the same url adds a second set of rows rather
		// than replacing the first.
		for (ThreadDownloadInfo info : infos) {
			ContentValues values = new ContentValues();
			values.put("thread_id", info.getThreadId());
			values.put("start_pos", info.getStartPos());
			values.put("end_pos", info.getEndPos());
			values.put("complete_size", info.getCompleteSize());
			values.put("url", info.getUrlString());
			db.insert(TABLE, null, values);
		}
	}

	public List<ThreadDownloadInfo> getInfos(String urlString) {
		List<ThreadDownloadInfo> list = new ArrayList<ThreadDownloadInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select thread_id, start_pos, end_pos, complete_size, url from " + TABLE
				+ " where url=?", new String[]{urlString});
		while (cursor.moveToNext()) {
			list.add(new ThreadDownloadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getString(4)));
		}
		cursor.close();
		return list;
	}

	public void updateInfo(int threadId, int completeSize, String urlString) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("complete_size", completeSize);
		// Both thread_id and url must match; a pair with no matching row updates nothing and
		// raises no error.
		db.update(TABLE, values, "thread_id=? and url=?", new String[]{String.valueOf(threadId), urlString});
	}

	public void deleteInfos(String urlString) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, "url=?", new String[]{urlString});
	}

	public void closeDB() {
		dbHelper.close();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			// Schema version 1; onCreate builds the table the first time the database is opened.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, thread_id integer, "
					+ "start_pos integer, end_pos integer, complete_size integer, url text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
