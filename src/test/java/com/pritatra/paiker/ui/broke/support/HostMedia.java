/*
 * Serves the MediaStore authority from static lists that tests fill, so the app's media queries
 * see those files. install() empties the lists and registers the provider. addPhoto and addVideo
 * append entries, each video with its duration at the same index. query picks the video or photo
 * list from the URI path and builds one row per entry, filling the columns the caller asks for.
 * Insert, update and delete change nothing.
 */
package com.pritatra.paiker.ui.broke.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media library (Robolectric has none): the photos and videos the tests put on the phone, as
 * MediaStore lists them (newest last). Install with {@link #install()}.
 */
public class HostMedia extends ContentProvider {

    private static final List<String> PHOTOS = new ArrayList<>();
    private static final List<String> VIDEOS = new ArrayList<>();
    /**
     * Each duration sits at the same index as its video path; addVideo appends both to keep them
     * aligned.
     */
    private static final List<Long> DURATIONS = new ArrayList<>();

    /** Empties the library and serves it under MediaStore's authority. */
    public static void install() {
        PHOTOS.clear();
        VIDEOS.clear();
        DURATIONS.clear();
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
    }

    public static void addPhoto(String path) {
        PHOTOS.add(path);
    }

    public static void addVideo(String path, long durationMs) {
        VIDEOS.add(path);
        DURATIONS.add(durationMs);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI whose path contains "/video/" reads the videos, and every other URI reads the
        // photos.
        boolean video = uri.getPath() != null && uri.getPath().contains("/video/");
        List<String> paths = video ? VIDEOS : PHOTOS;
        // Rows are built column by column from the caller's projection, so a projection must be
        // passed.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < paths.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    case MediaStore.MediaColumns.DATA:
                        row[c] = paths.get(i);
                        break;
                    case MediaStore.MediaColumns._ID:
                        // IDs count from 1 by list position, so the second video has _ID 2.
                        row[c] = i + 1;
                        break;
                    case MediaStore.Video.VideoColumns.DURATION:
                        row[c] = DURATIONS.get(i);
                        break;
                    case MediaStore.Video.VideoColumns.ALBUM:
                        row[c] = "Camera";
                        break;
                    default:
                        // Any column this provider does not know comes back null.
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only: inserts return no URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes and updates report 0 rows changed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
