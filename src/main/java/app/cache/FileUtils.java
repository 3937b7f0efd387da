/*
 * Deletes a file or directory tree and measures how many bytes a directory tree takes, logging
 * each step through AppLogger.
 */
package app.cache;

import android.text.TextUtils;

import app.storage.AppLogger;

import java.io.File;

public class FileUtils {

    public static void deletePath(String path, boolean deleteSelf) {

        AppLogger.log("deletepath" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file;
        boolean isDirectory;
        try {
            file = new File(path);
            isDirectory = file.isDirectory();
            if (isDirectory) {    //如果是文件夹，就递归删除其中的内容
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    // Children are always deleted themselves, so a top-level call with
                    // deleteSelf=false empties a directory but keeps it.
                    deletePath(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {  //为 true 时删除该路径本身
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {    //如果这个目录下没有文件才调用删除
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null result from listFiles on an unreadable directory, is
            // printed and stops this level of the walk; entries already deleted stay deleted.
            e.printStackTrace();
        }
    }

    public static long getCacheSize(File f){
        // f must be non-null here, because getAbsolutePath runs before the null check in
        // getDirSize.
        AppLogger.log("cachesize3"+ f.getAbsolutePath());
        long size=getDirSize(f);
        AppLogger.log("cachesize3"+size);
        return size;
    }

    public static long getDirSize(File f){
        AppLogger.log("getDirSize="+f);
        long size=0;
        if(f==null){
            AppLogger.log("getDirSize="+0);
            return 0;
        }
        if(f.isDirectory()){
            File[] listFiles=f.listFiles();
            AppLogger.log("f="+listFiles);
            if(listFiles!=null&&listFiles.length>0) {

                for (File child : listFiles) {
                    AppLogger.log("f2="+child);
                    if(child.isFile()) {
                        size += child.length();
                        AppLogger.log("filelen="+child.getAbsolutePath()+child.length());
                    }else if(child.isDirectory()){
                        // A subdirectory adds the length its own entry reports plus its contents.
                        // For example, a 100-byte file and a subdirectory reporting 4096 that
                        // holds a 50-byte file sum to 4246.
                        size=size+child.length()+ getDirSize(child);
                    }
                }
                return size;
            }else{
                AppLogger.log("getDirSize=03");
                return 0;
            }
        }
        // A plain file, not a directory, yields 0 rather than its length.
        AppLogger.log("getDirSize=02");
        return 0;
    }

}
