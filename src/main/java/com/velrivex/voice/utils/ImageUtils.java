/*
 * Bitmap helpers that encode a bitmap to PNG bytes, rescale a bitmap to an exact width and height,
 * and read a video's representative frame. The frame reader returns null when the path cannot be
 * read.
 */
package com.velrivex.voice.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
    public static byte[] BitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored and the bytes keep every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // The x and y factors are separate, so the aspect ratio is not kept: a 200x100 bitmap
        // zoomed to 100x100 is scaled by 0.5 across and 1.0 down.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 视频第一帧，取不到时为null
     */
    public static Bitmap getVideoBitmap(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
