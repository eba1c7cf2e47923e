/*
 * Builds a list of device directories, each a File with a path and a type, from the listing array
 * of a JSON command result, and passes that list through Parcel. update runs the parent's parsing
 * first and then appends entries. Malformed entries are reported through DevelopmentHelper.warning
 * and skipped, while an entry whose type is not recognized is still kept.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.tachograph.device.File;

import java.util.ArrayList;
import java.util.List;

public final class DirectoryStructureBO extends CommandBO implements Parcelable {

    @NonNull
    private final List<File> directoryList;

    public DirectoryStructureBO() {
        // The list is final and created once; update appends to it without clearing, so calling
        // update twice on one object keeps both listings.
        this.directoryList = new ArrayList<>();
    }

    protected DirectoryStructureBO(Parcel in) {
        super(in);
        // createTypedArrayList rebuilds the list with File.CREATOR in the order writeTypedList
        // wrote it.
        this.directoryList = in.createTypedArrayList(File.CREATOR);
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        JSONArray jsonDirArray = jsonResult.getJSONArray("listing");
        // A missing listing array leaves the list unchanged and only issues a warning.
        if (null == jsonDirArray) {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve directory structure."));
        } else {
            List<File> directoryList = this.directoryList;
            for (int i = 0, length = jsonDirArray.size(); i < length; ++i) {
                JSONObject jsonDir = jsonDirArray.getJSONObject(i);
                // Entries that are null or have no path key are skipped after a warning, and no
                // File is created for them.
                if (null == jsonDir || !jsonDir.containsKey("path")) {
                    DevelopmentHelper.warning(new RuntimeException("Can not resolve path of directory."));
                } else {
                    File.Type type = File.Type.valueBy(jsonDir.getString("type"));
                    // An unrecognized type is warned about, but the entry is still added with type
                    // UNKNOWN.
                    if (type.equals(File.Type.UNKNOWN)) {
                        DevelopmentHelper.warning(new RuntimeException("Can not resolve type of directory."));
                    }
                    directoryList.add(new File(jsonDir.getString("path"), type));
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.directoryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DirectoryStructureBO> CREATOR = new Parcelable.Creator<DirectoryStructureBO>() {
        @Override
        public DirectoryStructureBO createFromParcel(Parcel in) {
            return new DirectoryStructureBO(in);
        }

        @Override
        public DirectoryStructureBO[] newArray(int size) {
            return new DirectoryStructureBO[size];
        }
    };

    @NonNull
    public List<File> getDirectoryList() {
        // Returns the live list rather than a copy, so changes made by a caller show up in this
        // object and in what it later writes to a parcel.
        return this.directoryList;
    }

}
