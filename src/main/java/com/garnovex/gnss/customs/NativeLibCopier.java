package com.garnovex.gnss.customs;

import android.content.Context;

import com.garnovex.basiccommon.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NativeLibCopier {
    /**
     * Shared by all methods and overwritten by copyLibrary. Call copyLibrary first, because
     * copyLibraryDir and deleteOldLibs match file names against this value.
     */
    private static String libName = "libCrosSaveLib";

    public static int copyLibrary(Context ctx, String srcDir, String libLibName, boolean isReleaseVersion) {
        libName = libLibName;
        File destDir = ctx.getDir( "jniLibs", Context.MODE_PRIVATE);
        String releaseLibraryPath = srcDir + "/" + libName + ".so";
        File release = new File(releaseLibraryPath);
        // Old libraries are deleted only for a release build whose .so exists in srcDir. The copy
        // is skipped and 0 returned only when such a deletion failed.
        if(deleteOldLibs(destDir, isReleaseVersion && release.exists()) == false)
            return copyLibraryDir(srcDir, destDir.getAbsolutePath());
        return 0;
    }

    public static int copyLibraryDir(String inPathDir,String outPathDir)
    {
        File file=new File(inPathDir);
        if (!file.exists()){
            return -1;
        }
        int copySucessFlag = -1;
        File[] files = file.listFiles();
        if(files==null) {
            return -1;
        }
        File outFile=new File(outPathDir);
        if(!outFile.exists()){
            outFile.mkdirs();
        }
        for (File file2 : files)
        {
            if(file2.isDirectory()){
                // Results from subdirectories never affect the return value.
                copyLibraryDir(file2.getPath()+"/",outPathDir+file2.getName()+"/");
            }else{
                // Only .so files whose name contains libName are copied. The method returns the
                // result of the last copied file, or -1 if none matched.
                if(file2.getName().endsWith(".so") && file2.getName().contains(libName))
                    copySucessFlag = copyFile(file2.getPath(),outPathDir+ File.separator+file2.getName());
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
            // With isReleaseVersion false nothing is deleted and the result is always false.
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

            // The whole file is buffered in memory before it is written.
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
            FileUtils.closeQuietly(outStream);
            FileUtils.closeQuietly(inStream);
        }
    }
}
