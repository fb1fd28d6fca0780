/*
 * Persists download metadata for each task to disk through Java serialization, and reads it back.
 * save builds a record from an optional AppInfo protobuf and the task settings, and writes it to a
 * path built from the task name. It then copies that file to a second path and deletes the first.
 * load reads the file for a given name and accepts only DownloadRecord and byte[] classes while
 * deserializing. Both methods catch every Throwable: load then returns an empty record and save
 * returns false.
 */
package com.pridezo.download2;

import com.pridezo.app.PathConfig;
import com.pridezo.device.FileUtils;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.codec.StringDecoder;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class DownloadRecord implements Serializable {
    public static final String STORE_PATH = StringDecoder.decode("");
    /**
     * A fixed serial version lets files written earlier still deserialize after compatible changes
     * to the class; changing it makes existing records unreadable.
     */
    private static final long serialVersionUID = 6637071735654830345L;
    public String taskName = "";
    public String appName = "";
    public String savePath = "";
    public long createdTime = 0;
    public String packageName = "";
    /**
     * Holds the AppInfo protobuf as serialized bytes, and stays null when save was given no
     * AppInfo.
     */
    public byte[] payload;
    public boolean resumable = false;
    public boolean silent = false;

    /**
     * On any failure, including a missing file, this returns a fresh record with empty strings and
     * a null payload, so callers cannot tell a failed read from an empty record.
     */
    public static DownloadRecord load(String name) {
        try {
            // The path is the configured directory, the raw name and a decoded suffix; the name is
            // not escaped.
            String path = PathConfig.subDir + name + StringDecoder.decode("");

            ObjectInputStream stream = new ObjectInputStream(new FileInputStream(path)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    String className = desc.getName();
                    if (!className.equals(DownloadRecord.class.getName()) && !className.equals(byte[].class.getName())) {
                        throw new InvalidClassException(className, "Unexpected serialized class");
                    }
                    return super.resolveClass(desc);
                }
            };
            DownloadRecord record = (DownloadRecord) stream.readObject();
            stream.close();
            return record;
        } catch (Throwable e) {
            e.printStackTrace();
            return new DownloadRecord();
        }
    }

    /**
     * Returns true only once the write, the copy and the delete have all finished without
     * throwing. appInfo may be null, which leaves payload null and appName and packageName empty.
     */
    public static boolean save(AppInfoProto.AppInfo appInfo, String taskName, String savePath, long createdTime, boolean resumable, boolean silent) {
        try {
            String path = PathConfig.subDir + taskName + StringDecoder.decode("");
            DownloadRecord record = new DownloadRecord();
            record.taskName = taskName;
            if (appInfo != null) {
                record.payload = appInfo.toByteArray();
                // Both names are read from the nested detail and baseInfo messages of the
                // protobuf.
                record.appName = appInfo.getDetail().getBaseInfo().getName();
                record.packageName = appInfo.getDetail().getBaseInfo().getPackageName();
            }

            record.savePath = savePath;
            record.createdTime = createdTime;
            record.resumable = resumable;
            record.silent = silent;
            // FileOutputStream overwrites any file already at this first path.
            ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(path));
            stream.writeObject(record);
            stream.close();
            // Written to a temporary file first, then copied to its final place
            FileUtils.copyFile(path, PathConfig.subDir + taskName + StringDecoder.decode(""));
            FileUtils.delete(path);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
