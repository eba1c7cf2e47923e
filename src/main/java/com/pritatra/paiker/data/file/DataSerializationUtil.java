/*
 * Writes, reads and deletes single Java-serialized objects as files named by a key in the app's
 * files directory. All three methods hold one static lock, so within the process no two calls
 * overlap, even across instances. Failures are printed rather than thrown: save reports them as
 * false, and readObject as null.
 */
package com.pritatra.paiker.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DataSerializationUtil {
    private Context mContext;
    /**
     * Static, so every instance shares one lock and their calls cannot overlap.
     */
    private static final Object LOCK = new Object();

    public DataSerializationUtil(Context context) {
        this.mContext = context;
    }

    public boolean save(String key, Object data) {
        boolean result = true;
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        synchronized (LOCK) {

            String dataFile = mContext.getFilesDir() + "/";
            File basePath = new File(dataFile);
            // Creates the directory if needed; the result is ignored, and a failure shows up later
            // as a write error.
            basePath.mkdirs();
            File valueFile = new File(basePath, key);
            // The old file is deleted before writing, so a failed write never leaves the previous
            // value behind. A partial file may remain, and readObject then returns null.
            if (valueFile.exists()) {
                valueFile.delete();
            }

            // null data only clears the stored file
            if (null != data) {
                try {
                    fos = new FileOutputStream(valueFile);
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Only a failed write sets false; an error while closing is printed but save
                    // still returns true.
                    result = false;
                } finally {
                    try {
                        // The object stream is closed first because closing it flushes buffered
                        // bytes into fos; closing fos again afterwards is harmless.
                        if (oos != null) {
                            oos.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }
    }

    /**
     * Returns the stored object, or null when the file is missing, cannot be read, or holds a
     * class that fails to load.
     */
    public Object readObject(String key) {
        Object data = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        synchronized (LOCK) {
            // Same path as save builds, from getFilesDir and the key.
            File valueFile = new File(mContext.getFilesDir(), key);
            if (valueFile.exists()) {
                try {
                    fis = new FileInputStream(valueFile);
                    ois = new ObjectInputStream(fis);
                    data = ois.readObject();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        if (fis != null) {
                            fis.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns true only when a file existed and was removed, and false when there was no file or
     * the delete failed.
     */
    public boolean deleteCacheFile(String key) {
        synchronized (LOCK) {
            File valueFile = new File(mContext.getFilesDir(), key);
            if (valueFile.exists()) {
                return valueFile.delete();
            }
        }
        return false;
    }
}
