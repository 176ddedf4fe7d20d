/*
 * Scales, tints and saves bitmaps. scaleBitmap returns a mutable ARGB_8888 copy whose longer side
 * is 126 pixels. tintBitmap and tintPixels give every non-transparent pixel one RGB, keep its
 * alpha scaled by the tint's alpha, and write the result into a destination bitmap with setPixels.
 * saveBitmap writes a bitmap as PNG to app-private storage.
 */
package com.dalsatro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片操作助手工具类
 */
public final class BitmapUtils {
    /**
     * 缩放图片, 较长的一边缩放到126像素.
     * 
     * @param src 原始图片
     * @return 返回缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap src) {
        final int maxDim = 126;
        float width = src.getWidth();
        float height = src.getHeight();
        float scaledWidth = maxDim;
        float scaledHeight;
        
        // This test is the same as width > height, so a square source takes the else branch.
        // Example: 252x126 gives 126x63, 100x200 gives 63x126, and 50x50 gives 126x126.
        if (width / maxDim > height / maxDim) {
            scaledHeight = maxDim / width * height;
        } else {
            scaledHeight = maxDim;
            scaledWidth = width * (maxDim / height);
        }
        
        Bitmap scaled = Bitmap.createScaledBitmap(src, (int) scaledWidth, (int) scaledHeight, false);
        // The copy is mutable, which the setPixels calls in the tint methods need.
        return scaled.copy(Bitmap.Config.ARGB_8888, true);
    }
    
    /**
     * 根据给予的颜色值染色给予的图片
     * 
     * @param src 原始图片
     * @param dst 变换后的图片
     * @param color 颜色
     */
    public static void tintBitmap(Bitmap src, Bitmap dst, int color) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        int pixel, i = 0;
        int alpha, copyA;
        float scale = (float) Color.alpha(color) / 255;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                pixel = src.getPixel(x, y);
                // Fully transparent pixels are kept as they are. Other pixels take the tint's RGB
                // with alpha equal to source alpha times tint alpha over 255. For example, source
                // alpha 128 with tint alpha 128 gives (int)(128 * 0.502) = 64.
                if ((alpha = Color.alpha(pixel)) == 0) {
                    pixels[i] = pixel;
                } else {
                    copyA = (int) (alpha * scale);
                    // Clears the tint's alpha byte so that adding copyA << 24 sets the alpha
                    // without carrying into it; scale was computed from the alpha before this.
                    color &= 0x00ffffff;
                    pixels[i] = color + (copyA << 24);
                }
                ++i;
            }
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }
    
    /**
     * 根据给予的颜色值染色图片像素.
     *
     * @param src 原始像素数组
     * @param dst 变换后的图片
     * @param color 颜色
     */
    public static void tintPixels(int[] src, Bitmap dst, int color) {
        int width = dst.getWidth();
        int height = dst.getHeight();
        int[] pixels = new int[width * height];
        int pixel, i = 0;
        int alpha, copyA;
        float scale = (float) Color.alpha(color) / 255;
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // src is read with the same running index as pixels, so it must hold at least dst
                // width times height entries. Each output element depends only on the matching
                // input element.
                pixel = src[i];
                if ((alpha = Color.alpha(pixel)) == 0) {
                    pixels[i] = pixel;
                } else {
                    copyA = (int) (alpha * scale);
                    color &= 0x00ffffff;
                    pixels[i] = color + (copyA << 24);
                }
                ++i;
            }
        }
        dst.setPixels(pixels, 0, width, 0, 0, width, height);
    }
    
    /**
     * 保存bitmap到程序文件目录, 格式为PNG
     * 
     * @param context 上下文
     * @param bitmap 被保存的bitmap
     * @param name 文件名
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        boolean ret = false;
        OutputStream stream = null;
        try {
            // Private mode replaces any existing file of that name.
            stream = context.openFileOutput(name, Context.MODE_PRIVATE);
            if (bitmap != null) {
                // PNG is lossless, so the quality value 100 is ignored. The result stays false
                // when bitmap is null, the file cannot be opened, or compression fails.
                ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {}
            }
        }
        return ret;
    }
}
