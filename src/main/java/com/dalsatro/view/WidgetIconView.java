/*
 * Draws a fixed 126x126 widget icon preview: a rounded rectangle in the background color, then the
 * fill bitmap, then the line bitmap on top. setStyle loads and scales both bitmaps for the icon
 * type, keeps their untinted pixels, and tints them from the RenderParams. The color setters
 * retint from those pixels and write the new color back into that same RenderParams object.
 * setStyle must run before the color setters or onDraw, which use the bitmaps and pixel arrays it
 * creates.
 */
package com.dalsatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalsatro.util.BitmapUtils;
import com.dalsatro.wifirabi.R;
import com.dalsatro.wifirabi.icons.PluginImageLoader;
import com.dalsatro.wifirabi.icons.RenderParams;

public class WidgetIconView extends View {
    /**
     * 圆角背景的画笔.
     */
    private Paint borderPaint;
    private Path clipPath = new Path();
    private RenderParams style;
    private Bitmap topBitmap, bottomBitmap;
    private int[] topPixels, bottomPixels;
    
    public WidgetIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 12-pixel corner radius sits on a 126-pixel square, the size scaleBitmap gives the
        // longer side and the size onMeasure reports.
        clipPath.addRoundRect(new RectF(0, 0, 126, 126), 12, 12, Path.Direction.CCW);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final RenderParams getStyle() {
        return style;
    }

    /**
     * topPixels keep the untinted source, so repeated tints do not compound. The color is stored
     * in lineColor.
     */
    public final void setTopColor(int color) {
        style.lineColor = color;
        BitmapUtils.tintPixels(topPixels, topBitmap, color);
    }

    public final void setStyle(Context context, RenderParams style) {
        this.style = style;
        borderPaint.setColor(style.backgroundColor);

        Resources resources = context.getResources();
        // Types 0 to 2 use bundled drawables, and types 3 and 4 use the plugin loader. Any other
        // type returns below after style and the border paint are already updated, keeping the
        // earlier bitmaps and pixels.
        if (style.iconType == 0) {
            topBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_rabi);
            bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_rabi_f);
        } else if (style.iconType == 1) {
            topBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_cat);
            bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_cat_f);
        } else if (style.iconType == 2) {
            topBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_rabi2);
            bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.wifi_on_3_rabi2_f);
        } else if (style.iconType == 3
                || style.iconType == 4) {
            topBitmap = PluginImageLoader.loadPluginBitmap(context, style.iconType, 4, false);
            bottomBitmap = PluginImageLoader.loadPluginBitmap(context, style.iconType, 4, true);
        } else {
            return;
        }

        topBitmap = BitmapUtils.scaleBitmap(topBitmap);
        bottomBitmap = BitmapUtils.scaleBitmap(bottomBitmap);
        
        // Both pixel arrays take the top bitmap's size, so the bottom bitmap is expected to scale
        // to the same dimensions.
        int width = topBitmap.getWidth(), height = topBitmap.getHeight();
        topPixels = new int[width * height];
        topBitmap.getPixels(topPixels, 0, width, 0, 0, width, height);
        bottomPixels = new int[width * height];
        bottomBitmap.getPixels(bottomPixels, 0, width, 0, 0, width, height);
        setTopColor(style.lineColor);
        setBottomColor(style.fillColor);
        setBorderColor(style.backgroundColor);
    }

    public final void setBottomColor(int color) {
        style.fillColor = color;
        BitmapUtils.tintPixels(bottomPixels, bottomBitmap, color);
    }

    public final void setBorderColor(int color) {
        style.backgroundColor = color;
        borderPaint.setColor(color);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(clipPath, borderPaint);
        // Bitmaps are drawn unscaled at the origin over the background, so a non-square source
        // leaves its shorter side under 126 pixels.
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        canvas.drawBitmap(topBitmap, 0, 0, null);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 126, height = 126;
        setMeasuredDimension(width, height);
    }
}
