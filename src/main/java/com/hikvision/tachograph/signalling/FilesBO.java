/*
 * Parses one page of a device file listing from a JSON result: the total count, the page's start
 * index, the file type and the file names. It carries all of these through Parcel. Unlike
 * DirectoryStructureBO, update clears the name list first, so each call replaces the previous page
 * instead of adding to it.
 */
package com.hikvision.tachograph.signalling;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.kit.util.DevelopmentHelper;
import com.hikvision.kit.util.JSONUtils;
import com.hikvision.tachograph.device.File;

import java.util.ArrayList;
import java.util.List;

public final class FilesBO extends AbsBO implements Parcelable {

    /**
     * Total count reported by the device, which can be larger than the number of names in this
     * page.
     */
    private int totalFileCount;

    private int startIndex;

    @Nullable
    private File.Type type = null;

    /**
     * Final list reused across updates and handed out directly by getFileNameList.
     */
    @NonNull
    private final List<String> fileNameList;

    public FilesBO() {
        this.fileNameList = new ArrayList<>();
    }

    protected FilesBO(Parcel in) {
        super(in);
        this.totalFileCount = in.readInt();
        this.startIndex = in.readInt();
        this.type = (File.Type) in.readSerializable();
        // Read order matches writeToParcel: parent data, total count, start index, type, then
        // names.
        this.fileNameList = in.createStringArrayList();
    }

    @Override
    void update(@NonNull JSONObject jsonResult) {
        super.update(jsonResult);
        List<String> fileNameList = this.fileNameList;
        // Clearing first makes update replace the earlier names instead of adding to them.
        fileNameList.clear();
        this.totalFileCount = JSONUtils.optInt(jsonResult, "totalFileNum");
        // The start index is read from the param key, the same key FilesGetterDTO uses to send it.
        this.startIndex = JSONUtils.optInt(jsonResult, "param");
        // The file type comes from getApi() rather than from a key in this result.
        this.type = File.Type.valueBy(getApi());
        JSONArray jsonFileArray = jsonResult.getJSONArray("listing");
        if (null == jsonFileArray) {
            DevelopmentHelper.warning(new NullPointerException("Can not resolve files."));
        } else {
            for (int i = 0, length = jsonFileArray.size(); i < length; ++i) {
                JSONObject jsonFile = jsonFileArray.getJSONObject(i);
                // A null entry in listing is skipped after a warning.
                if (null == jsonFile) {
                    DevelopmentHelper.warning(new NullPointerException("Can not resolve name of file."));
                } else {
                    String name = jsonFile.getString("name");
                    // A missing name is warned about but still added as null; for example listing
                    // [{"name":"a"},{}] gives ["a", null], so callers must allow null names.
                    if (null == name) {
                        DevelopmentHelper.warning(new NullPointerException("Can not resolve name of file."));
                    }
                    fileNameList.add(name);
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.totalFileCount);
        dest.writeInt(this.startIndex);
        dest.writeSerializable(this.type);
        dest.writeStringList(this.fileNameList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FilesBO> CREATOR = new Parcelable.Creator<FilesBO>() {
        @Override
        public FilesBO createFromParcel(Parcel in) {
            return new FilesBO(in);
        }

        @Override
        public FilesBO[] newArray(int size) {
            return new FilesBO[size];
        }
    };

    @NonNull
    public List<String> getFileNameList() {
        // Returns the live list, which the next update call clears and refills.
        return this.fileNameList;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getTotalFileCount() {
        return this.totalFileCount;
    }

    @Nullable
    public File.Type getType() {
        return this.type;
    }

}
