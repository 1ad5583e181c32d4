/*
 * Shrinks an image file for upload. It reads only the image size, picks a power-of-two sample
 * factor that brings the long side to at most 800 px, decodes at that factor and writes JPEG at
 * quality 80. If decoding fails, the source bytes are copied to the destination unchanged instead.
 * IO errors are printed rather than thrown, so callers get no failure signal.
 */
package com.evvarix.ksqd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩工具，上传前把图片缩小
 */
public class ImageThumbnail {
    // 缩小后图片长边的最大像素
    private static final int MAX_SIDE = 800;
    // JPEG压缩质量
    private static final int QUALITY = 80;

    /**
     * 把srcPath的图片缩小后以JPEG写到destPath，dirPath不存在时先创建
     */
    public static void getimage(String srcPath, String destPath, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // 只读图片尺寸，计算采样比例
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: 3000 x 2000 goes 3000, 1500, then 750, so sampleSize is 4 and the decode is
        // about 750 x 500; an unreadable file reports size -1 and keeps sampleSize 1.
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            LogUtil.e("ImageThumbnail", "图片读取失败:" + srcPath);
            // 读不出的图片原样复制到destPath上传，由服务器判断（50022 图片上传失败）
            copy(srcPath, destPath);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            // Always writes JPEG whatever the source format was, so destPath holds JPEG data.
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in finally so the pixel memory is released even after a write error.
            bitmap.recycle();
        }
    }

    // 原样复制文件，源文件不存在时什么也不写
    private static void copy(String srcPath, String destPath) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(destPath);
            // Copies 8 KB at a time; read returns -1 at the end, which ends the loop.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
