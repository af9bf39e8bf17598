/*
 * Reads and writes small text files in app-private or external storage, and turns files into URIs
 * that can be shared. The save methods create any missing parent directories and the file, then
 * overwrite it with the given string. The read methods create an empty file when none exists and
 * return its contents; if an exception is caught they log it and return an empty or partly read
 * string. getDiskFileDir, getDiskCacheDir and getExternalRoot each choose a base directory from
 * the external storage state. The UUID methods take type 1 for the external root and any other
 * value for internal files, so a save and a read must pass the same type to reach the same file.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

@SuppressLint("NewApi")
public class FilesUtil {

    /**
     * 存储username
     */
    public static void saveInfoFile(Context context, String json) {
        // 获得缓存文件
        FileOutputStream outputStream = null;
        try {
            // username.txt sits directly under the base directory that getDiskFileDir returns,
            // which is usually the app's internal files directory.
            File file = getDiskFileDir(context, "username.txt");
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // A FileOutputStream opened without the append flag truncates the file, so it holds
            // only the latest json.
            outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, and readInfoFile decodes with that same
            // default.
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }

    public static void saveDeviceInfoFile(Context context, String json) {
        // 获得缓存文件
        FileOutputStream outputStream = null;
        try {
            // device.txt goes under the external storage root or the download cache, as
            // getExternalRoot decides, whatever context is passed.
            File file = getExternalRoot( "device.txt");
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(json.getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
    }

    /**
     * 获取username
     */
    public static String readInfoFile(Context context) {
        FileInputStream inputStream = null;
        try {
            File file;
            file = getDiskFileDir(context, "username.txt");

            // Creating the file here means a first read returns "" from an empty file. No parent
            // directory is made, so if the directory is missing, createNewFile throws, the error
            // is logged, and the method returns "".
            if(!file.exists()){
                file.createNewFile();
            }
            inputStream = new FileInputStream(file);
            // For a local file stream, available() reports the bytes left to read, so the buffer
            // is sized to the whole file and one read copies them.
            byte[] input = new byte[inputStream.available()];
            inputStream.read(input);
            return new String(input);
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        // This line is reached only after an exception has been logged.
        return "";
    }


    public static void saveToUUID(Context context,String uuid,int type){
        OutputStreamWriter out = null;
        try {
            // The file name is built from Md5Util.md5 of a fixed string, so every call with the
            // same type resolves to the same path. Only the base directory depends on type.
            String md5UUID = Md5Util.md5("qifeng_uuid");
            File file ;
            // Only type 1 selects the external root. Any other value, such as 0 or 2, selects the
            // internal files directory.
            if(type == 1){
                 file = getExternalRoot("qifeng/" + md5UUID + ".txt");
            }else {
                 file = getDiskFileDir(context, "qifeng/" + md5UUID + ".txt");
            }

            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // The new FileOutputStream truncates the file, so the appended uuid replaces earlier
            // content. It is written as UTF-8, which matches readUUIDFile.
            out = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
            out.append(uuid);

        }catch (Exception e){
            Log.e("catch", "err: ", e);
        }finally {
            try {
                if (out != null) {
                    // Closing the writer flushes its buffered characters. Without this call the
                    // uuid may never reach the file.
                    out.close();
                }
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }

    }


    public static String readUUIDFile(Context context,int type) {
        FileInputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        File file ;
        try {
            String md5UUID = Md5Util.md5("qifeng_uuid");

            if(type == 1){
                file = getExternalRoot("qifeng/" + md5UUID + ".txt");
            }else {
                file = getDiskFileDir(context, "qifeng/" + md5UUID + ".txt");
            }

            // The directory and an empty file are created when absent, so checkExistsFile for the
            // same type returns true after this runs, even if nothing was saved.
            if(!file.exists()){
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }

            in = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(in, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line terminators, so multi-line content is joined without separators.
            // For example, "ab\ncd" comes back as "abcd".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if(reader != null){
                    reader.close();
                }
                if (inputStreamReader != null){
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
        }
        // This is reached after a logged exception and returns whatever lines were appended before
        // it, which may be none.
        return sb.toString();
    }



    /**
     * 检查uuid文件是否存在
     */
    public static boolean checkExistsFile(Context context,int type) {
        String uuid = Md5Util.md5("qifeng_uuid");
        File file;
        if(type == 1){
             file = getExternalRoot("qifeng/" + uuid + ".txt");
        }else {
             file = getDiskFileDir(context, "qifeng/" + uuid + ".txt");
        }
        // This only checks the path and creates nothing. It is the same path that saveToUUID and
        // readUUIDFile build for this type.
        return file.exists();
    }


    /**
     *  应用内部存储,一般data/data包名/files文件夹下
     *  是机身内存,不过不用申请读写权限.存在该包名的文件夹下.
     */

    public static File getDiskFileDir(Context context, String uniqueName) {
        // If no branch below sets cachePath, the result is File.separator plus uniqueName, for
        // example "/username.txt".
        String cachePath = "";
        //context.getFilesDir() data/data/包名/files文件夹下
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
                 // When external storage is removable and not mounted, the internal files
                 // directory is used.
                 cachePath = context.getFilesDir().getPath();
        }else if (context != null){
            // Otherwise the internal files directory is preferred. The external files directory is
            // used only when getFilesDir returns null and getExternalCacheDir does not.
            if (context.getFilesDir() != null) {
                 cachePath = context.getFilesDir().getPath();
            } else if (context.getExternalCacheDir() != null ){
                cachePath = context.getExternalFilesDir("").getPath();
            }
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取缓存目录下的文件
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = "";
        // A null context yields null, so callers must check the result before using it.
        if (context == null) return null;
        //context.getCacheDir data/data/包名/cache文件夹下
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // When storage is mounted or cannot be removed, the external cache directory is
            // preferred, with the internal cache as the fallback.
            if (context.getExternalCacheDir() != null ) {
                cachePath = context.getExternalCacheDir().getPath();
            } else if (context.getCacheDir() != null ){
                cachePath = context.getCacheDir().getPath();
            }
        }else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }
    /**
     *  外部存储根目录下的文件,外部存储不可用时存于Downloadcache下
     */

    public static File getExternalRoot(String uniqueName) {
        String cachePath;
        // With mounted or non-removable storage, getExternalRoot("device.txt") resolves to
        // device.txt in the external storage root. Otherwise the file goes in the download cache
        // directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // sd下SDCard
            cachePath =  Environment.getExternalStorageDirectory().getPath();
            return new File(cachePath ,uniqueName);
        }else {
            // root下Downloadcache
            cachePath =  Environment.getDownloadCacheDirectory().getPath();
            return new File(cachePath ,uniqueName);
        }
    }

    public static Uri getFileUri(Context context, File file, String caller){
        Uri photoUri = null;
        try {
            if(!TextUtils.isEmpty(caller) && "RegisterSuccess".equals(caller)){
                photoUri = Uri.fromFile(file);

            } else {
                //定义URI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // for 7.0及以上
                    // The authority is the package name plus ".fileprovider". It must match a
                    // FileProvider declared in the manifest, or getUriForFile throws; the
                    // exception is caught and null is returned.
                    photoUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider",
                            file);
                } else {
                    photoUri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
           Log.e("catch", "err", e);
        }
        // The result is null when building the URI threw.
        return photoUri;
    }

}
