/*
 * Saves HTTP response bodies to disk, creating missing parent folders on the way.
 */
package com.garnovex.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {
    /**
     * 保存响应流到文件
     */
    public static File writeBodyToFile(ResponseBody body, String path) {
        OutputStream os = null;
        File dst = null;
        try {
            dst = new File(path);
            createParentDirs(dst);
            InputStream is = null;
            try {
                // The body is copied in 4 KiB chunks; an existing file at the path is overwritten.
                byte[] data = new byte[4096];
                is = body.byteStream();
                os = new FileOutputStream(dst);
                int len;
                while ((len = is.read(data)) != -1) {
                    os.write(data, 0, len);
                }
                os.flush();
            } catch (IOException e) {
                // The rethrow lets the finally block close both streams before the outer catch
                // deletes the partial file and the method returns null.
                throw e;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            if (dst != null) {
                dst.delete();
            }
            dst = null;
        }
        return dst;
    }

    /**
     * 确认路径是否存在，不存在就建立
     */
    public static void createParentDirs(File file) {
        // A null file, or one without a parent path, creates nothing.
        if (file != null) {
            String parent = file.getParent();
            if (parent != null) {
                createDirectories(parent);
            }
        }
    }

    /**
     * 确认路劲是否存在
     */
    public static void createDirectories(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Only a missing path is created; an existing file or folder is left as it is.
            file.mkdirs();// 创建文件夹
        }
    }
}
