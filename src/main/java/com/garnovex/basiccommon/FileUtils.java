/*
 * Static helpers for copying, listing and deleting files with java.io, plus copying a flat asset
 * folder out of an AssetManager. Copies move data through 1024-byte buffers. copyFile and
 * writeStreamToFile refuse to overwrite an existing target and delete a partial one on failure,
 * while copyDirectory overwrites files and leaves partial output behind. Errors come back as
 * boolean or 0/1 results or are printed, and closeQuietly releases streams on the error paths.
 */
package com.garnovex.basiccommon;

import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件操作辅助类
 */
public class FileUtils {

    /**
     * Copies only the direct children of assetPath into targetPath, which must already exist. A
     * child that cannot be opened as a file raises IOException, which ends the loop so later
     * children are skipped. A child whose target already exists is left as it is, because
     * writeStreamToFile refuses it and that false result is not checked.
     */
    public static void copyAssetDirectory(AssetManager asset, String assetPath,
            String targetPath) {
        try {
            String[] children = asset.list(assetPath);
            for (int i = 0; i < children.length; i++) {
                InputStream inputStream = asset.open(assetPath + "/" + children[i]);
                writeStreamToFile(inputStream, targetPath + "/" + children[i]);
                // writeStreamToFile does not close the stream it is given, so it is closed here.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除文件或目录
     * 
     * @param fileOrDirectory 文件或目录
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Children are removed before their directory because File.delete fails on a non-empty
        // directory. Delete results are not checked, and a path that is neither a file nor a
        // directory is left alone.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 清空目录下所有文件和文件夹
     * 
     * @param fileOrDirectory 要清空的文件路径
     */
    public static void clearDirectory(String fileOrDirectory) {
        // Empties the directory but keeps it; a path that is not a directory is ignored.
        File dir = new File(fileOrDirectory);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
        }
    }

    /**
     * 文件复制
     * 
     * @param src
     *            源文件
     * @param dst
     *            目标文件
     * @return true 成功，false 失败
     */
    public static boolean copyFile(File src, File dst) {
        // Only an existing regular file is copied, and only to a destination that does not exist
        // yet; otherwise the result is false and nothing is written.
        if (src.exists() && src.isFile() && !dst.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e1) {
                closeQuietly(in);
                closeQuietly(out);
                // out is non-null only once the destination has been created, so the partial file
                // is deleted only in that case, and a failure to open it removes nothing.
                if (out != null) {
                    dst.delete();
                }
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 输入流写文件
     * 
     * @param inputStream 输入流
     * @param targetPath 目标文件路径
     * @return true 成功，false 失败
     */
    public static boolean writeStreamToFile(InputStream inputStream, String targetPath) {
        File target = new File(targetPath);
        // A null stream or an existing target gives false. The caller keeps ownership of
        // inputStream, which is read to its end but not closed.
        if (null != inputStream && !target.exists()) {
            OutputStream targetStream = null;
            try {
                targetStream = new FileOutputStream(target);
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1) {
                    targetStream.write(buf, 0, len);
                }
                targetStream.close();
            } catch (Exception e1) {
                closeQuietly(targetStream);
                if (targetStream != null) {
                    target.delete();
                }
                return false;
            }
            
            return true;
        }

        return false;
    }

    /**
     * 文件复制
     * 
     * @param srcFileName
     *            源文件名
     * @param dstFileName
     *            目标文件名
     * @return true 成功，false 失败
     */
    public static boolean copyFile(String srcFileName, String dstFileName) {
        return copyFile(new File(srcFileName), new File(dstFileName));
    }

    /**
     * 重命名文件或文件夹
     */
    public static boolean renameFile(String srcFileOrDirectory, String dstFileOrDirectory) {
        return new File(srcFileOrDirectory).renameTo(new File(dstFileOrDirectory));
    }

    /**
     * 列出目录下相应扩展名的文档
     * 
     * @param path 路径
     * @param fileType 文件扩展名
     */
    public static File[] listFilesWithSuffix(String path, String fileType) {
        ArrayList<File> arrayFiles = new ArrayList<File>();
        File[] files = null;
        File directory = new File(path);
        files = directory.listFiles();
        // An empty fileType, or a path that listFiles cannot read, gives an empty array rather
        // than null. Only regular files at this one level are examined.
        if (files != null && fileType.length() != 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String szFilePath = files[i].getName();
                    // Compares the last fileType.length() characters, ignoring case: for fileType
                    // ".txt", "a.TXT" starts at 5 - 4 = 1 and matches. A name shorter than the
                    // suffix is compared whole, so "txt" against ".txt" fails.
                    int iStartCount = szFilePath.length() - fileType.length();
                    if (iStartCount <= 0) {
                        iStartCount = 0;
                    }
                    if (szFilePath.substring(iStartCount).compareToIgnoreCase(fileType) == 0) {
                        arrayFiles.add(files[i]);
                    }
                }
            }
        }
        
        files = new File[arrayFiles.size()];
        for (int i = 0; i < arrayFiles.size(); ++i) {
            files[i] = arrayFiles.get(i);
        }
        return files;
    }

    /**
     * 列出目录下相应扩展名的所有文档,包含子目录和文件
     * 
     * @param path 路径
     * @param fileType 文件扩展名
     */
    public static String[] listFileNamesWithSuffix(String path, String fileType) {
        // Returns names relative to path, not File objects: a match directly under path comes back
        // as "a.dat", and one in subdirectory x as "x/a.dat". Subdirectories are searched only one
        // level deep through listFilesWithSuffix, so path/x/y/c.dat is not found.
        ArrayList<String> arrayFiles = new ArrayList<String>();
        File[] files = null;
        File directory = new File(path);
        files = directory.listFiles();
        if (files != null && fileType.length() != 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    String szFilePath = files[i].getName();
                    String subFileName = "";
                    // A name shorter than the suffix leaves subFileName empty, which cannot equal
                    // a non-empty fileType.
                    if(szFilePath.length()-fileType.length()>=0){
                    	subFileName = szFilePath.substring(szFilePath.length() - fileType.length());
                    }
                    if (subFileName.compareToIgnoreCase(fileType) == 0) {
                        arrayFiles.add(szFilePath);
                    }
                } else {
                    String strDir = path + "/" + files[i].getName();
                    File[] filesTemp = listFilesWithSuffix(strDir, fileType);
                    for (int j = 0; j < filesTemp.length; ++j) {
                        arrayFiles.add(files[i].getName() + "/" + filesTemp[j].getName());
                    }
                }
            }
        }

        String[] szArrayFiles = new String[arrayFiles.size()];
        for (int i = 0; i < arrayFiles.size(); ++i) {
            szArrayFiles[i] = arrayFiles.get(i);
        }
        return szArrayFiles;
    }

    /**
     * 复制整个文件夹内容
     * 
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return 0 成功，1 失败
     */
    public static int copyDirectory(String oldPath, String newPath) {
        // Returns 0 on success or 1 on failure. The target directory is created with its parents
        // when missing, and existing files there are overwritten. A source path that is not a
        // readable directory makes list() return null, and the resulting NullPointerException is
        // caught and gives 1.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            File newDir = new File(newPath);
            if (!newDir.exists()) {
                if (!newDir.mkdirs()) {
                    return 1;
                }
            }

            String[] files = new File(oldPath).list();
            for (String fileName : files) {
                File sourceFile;
                if (oldPath.endsWith(File.separator)) {
                    sourceFile = new File(oldPath + fileName);
                } else {
                    sourceFile = new File(oldPath + File.separator + fileName);
                }

                String name = sourceFile.getName();
                if (sourceFile.isDirectory()) {
                    // The nested call's 0/1 result is not used, so only the files at this level
                    // decide the returned value.
                    copyDirectory(oldPath + "/" + name, newPath + "/" + name);
                } else {
                    if (!sourceFile.exists()) {
                        // The first file that fails these checks stops the copy, and whatever was
                        // already copied stays in place.
                        return 1;
                    } else if (!sourceFile.isFile()) {
                        return 1;
                    } else if (!sourceFile.canRead()) {
                        return 1;
                    }
                    
                    input = new FileInputStream(sourceFile);
                    output = new FileOutputStream(newPath + "/"
                            + sourceFile.getName());
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    
                    input.close();
                    output.flush();
                    
                    output.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Streams from the failing iteration are closed here; those from earlier iterations
            // were already closed inside the loop.
            closeQuietly(input);
            closeQuietly(output);
            return 1;
        }
        
        return 0;
    }

    /** Closes c if it is not null, ignoring an I/O error. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
