/*
 * Reads the system video index through the ContentResolver into Video objects, one per row. Path,
 * album and duration are kept as strings, in the order the query sorts them. Nothing is cached, so
 * each getList call runs a new query.
 */
package com.pritatra.paiker.ui.broke;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.pritatra.paiker.data.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统媒体库读出本机所有视频（路径、所属相册、时长）。查询在调用线程进行，调用方放在子线程中。
 */
public class VideoProvider {
    private Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    /**
     * 按媒体库的添加时间从新到旧返回，查询失败时返回空列表。
     */
    public List<Video> getList() {
        List<Video> list = new ArrayList<>();
        // A null context yields an empty list rather than an exception.
        if (context == null) {
            return list;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query may return null; the list then stays empty.
        if (cursor != null) {
            // getColumnIndexOrThrow throws if a requested column is missing; the projection asks
            // for exactly these three.
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int albumIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setPath(cursor.getString(pathIndex));
                video.setAlbum(cursor.getString(albumIndex));
                // 时长为毫秒数，没有时记为 0
                video.setDuration(String.valueOf(cursor.getLong(durationIndex)));
                list.add(video);
            }
            cursor.close();
        }
        return list;
    }
}
