// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud, a cloud speech service, not served).
package com.iflytek.cloud.msc.util;

import android.os.MemoryFile;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * Writes the first length bytes of the memory file to path.
     */
    public static boolean saveFile(MemoryFile file, long length, String path) {
        byte[] data = new byte[(int) length];
        try (FileOutputStream out = new FileOutputStream(path)) {
            file.readBytes(data, 0, 0, (int) length);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
