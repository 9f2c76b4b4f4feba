/*
 * Shrinks a bitmap by re-encoding it as JPEG at falling quality, then decodes the final bytes back
 * into a new Bitmap.
 */
package com.selvenex.mkmoney.ui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * 按 JPEG 质量压缩，直到不超过 100KB（质量最低 10），返回压缩后的图片
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Example: a 300 KB encoding at quality 100 is redone at 90, 80 and so on, stopping once
        // it is at most 100 KB or quality reaches 10, so the result can still exceed the limit.
        while (baos.size() > 100 * 1024 && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        // The returned bitmap is decoded from the compressed JPEG bytes, not the input, so it
        // carries the quality loss.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

}
