/*
 * Helpers for sharing images. saveImage writes a bitmap to shareImage.png in the app cache,
 * overwriting the previous one, and returns a Uri for it: a FileProvider content Uri under the
 * Constants.FILE_CONTENT_FILEPROVIDER authority on API 24 and above, and a file Uri on older
 * versions. copyFile streams a file's bytes into an output stream.
 */
package org.vv.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import org.vv.game.hrd.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareImage {
    private static final String TAG = "ShareImage";
    public Uri saveImage(Context mContext, Bitmap bmp) {
        File file = new File(mContext.getCacheDir(), "shareImage.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
             //通过FileProvider创建一个content类型的Uri
             uri = FileProvider.getUriForFile(mContext, Constants.FILE_CONTENT_FILEPROVIDER, file);
             // Read and write access to the content Uri is granted to this app's own package name.
             mContext.grantUriPermission(mContext.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else{
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Does nothing if the source does not exist. The file is copied in 8 KiB chunks and the
     * running byte total is printed after each chunk. The output is flushed but not closed, so the
     * caller still owns it, and any exception is only printed.
     */
    public void copyFile(File source,OutputStream output) {
        try {
            if (source.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(source); //读入原文件
                byte[] buffer = new byte[1024*8];
                int length;
                int bytesum=0;
                while ( (length = inStream.read(buffer)) != -1) {
                    bytesum += length;
                    System.out.println(bytesum);
                    output.write(buffer, 0, length);
                }
                inStream.close();
                output.flush();
            }
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
