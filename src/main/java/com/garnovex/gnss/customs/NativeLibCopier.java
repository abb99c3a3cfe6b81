/*
 * Copies a named native library into the app's private "jniLibs" directory. Only .so files whose
 * names contain the given name are copied from the source directory. copyLibrary first clears old
 * copies in the destination, then copies only when clearing did not report a failed delete. The
 * name lives in a static field that deleteOldLibs and copyLibraryDir read, so copyLibrary must run
 * first to set it.
 */
package com.garnovex.gnss.customs;

import android.content.Context;

import com.garnovex.basiccommon.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NativeLibCopier {
    private static String libName = "libCrosSaveLib";

    public static int copyLibrary(Context ctx, String srcDir, String name, boolean isReleaseVersion) {
        libName = name;
        // Old copies are deleted only when isReleaseVersion is true and srcDir contains
        // libName.so. Otherwise the flag passed on is false, nothing is deleted, and new files
        // overwrite same-named ones. If a delete fails, nothing is copied and 0 is returned.
        File destDir = ctx.getDir( "jniLibs", Context.MODE_PRIVATE);
        String releaseLibraryPath = srcDir + "/" + libName + ".so";
        File release = new File(releaseLibraryPath);
        if(deleteOldLibs(destDir, isReleaseVersion && release.exists()) == false)
            return copyLibraryDir(srcDir, destDir.getAbsolutePath());
        return 0;
    }

    public static int copyLibraryDir(String inPathDir,String outPathDir)
    {
        File inDir=new File(inPathDir);
        if (!inDir.exists()){
            return -1;
        }
        // Returns the result of the last matching file copied at this level: 0 on success, or -1
        // if nothing matched or that copy failed. Results from subdirectories are discarded.
        int copySucessFlag = -1;
        File[] files = inDir.listFiles();
        if(files==null) {
            return -1;
        }
        File outFile=new File(outPathDir);
        if(!outFile.exists()){
            outFile.mkdirs();
        }
        for (File child : files)
        {
            if(child.isDirectory()){
                copyLibraryDir(child.getPath()+"/",outPathDir+child.getName()+"/");
            }else{
                if(child.getName().endsWith(".so") && child.getName().contains(libName))
                    copySucessFlag = copyFile(child.getPath(),outPathDir+ File.separator+child.getName());
            }

        }
        return copySucessFlag;
    }

    // Returns true only if the last matching old library could not be deleted.
    public static boolean deleteOldLibs(File destDir , Boolean isReleaseVersion){
        boolean deleteBeforeDirFlag = false;
        File[] beforeFiles=destDir.listFiles();
        if(beforeFiles==null)
            return false;

        for (File file:beforeFiles)
        {
            // Deletion runs only when the flag is true, because && stops before file.delete() when
            // it is false.
            if(file.getName().contains(libName))
                deleteBeforeDirFlag = isReleaseVersion && !file.delete();
        }
        return deleteBeforeDirFlag;
    }

    public static int copyFile(String oldPathFile,String newPathFile)
    {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try
        {
            inStream = new FileInputStream(oldPathFile);
            outStream = new FileOutputStream(newPathFile);

            // Reads the whole file into memory in 1 KB chunks, then writes it in one call. Returns
            // 0 on success and -1 on any exception, such as a missing source file.
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = inStream.read(bytes)) != -1)
            {
                arrayOutputStream.write(bytes, 0, len);
            }
            outStream.write(arrayOutputStream.toByteArray());

            //关闭读写入流
            arrayOutputStream.close();
            outStream.close();
            inStream.close();
            return 0;
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally
        {
            // The finally block closes both streams whether or not the copy succeeded, so an
            // exception partway through does not leave them open.
            FileUtils.closeQuietly(outStream);
            FileUtils.closeQuietly(inStream);
        }
    }
}
