package com.dalsatro.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalsatro.wifirabi.R;

/**
 * Draws a hue ring, a saturation/value square centered in the ring, and an alpha slider to its
 * right. init must run before the view draws or handles touches, because the paints are created
 * there.
 */
public class ColorPickerView extends View {
    /**
     * Padding around the entire view.
     */
    private final int padding;
    
    /**
     * Stroke width in pixels for the hue ring.
     */
    private final int strokeWidth;
    
    /**
     * Radius in pixels of the hue ring.
     */
    private final int radius;
    
    /**
     * Size in pixels of one side of the saturation/value box.
     */
    private final int squareSize;
    
    /**
     * HSV grid size.
     */
    private final int gridSize;
    
    /**
     * Transparency value. 0-255
     */
    private int alpha;
    
    /**
     * Colors used to color the hue ring.
     */
    private final int[] hueColors;
    
    /**
     * Saturation&Value Bitmap.
     */
    private Bitmap saturationBitmap;
    
    /**
     * HSV value array.
     */
    private final float[][][] hsvGrid;
    
    /**
     * Paint objects used to draw.
     */
    private Paint hueRingPaint, hueMarkerPaint, previewPaint, crosshairPaint;
    private Paint sliderPaint, sliderBorderPaint, arrowPaint, colorPaint;
    
    /**
     * Path objects used for drawing the view.
     */
    private Path hueMarkerPath, crosshairPath, arrowPath;
    
    /**
     * RectF objects used for drawing the view.
     */
    private RectF squareRect, sliderRect;
    
    /**
     * Vertical position of the alpha slider arrow.
     */
    private float sliderY;
    
    /**
     * Selected point in the saturation/value square.
     */
    private float selectedX, selectedY;
    
    /**
     * Flag identifying if the user is dragging the square.
     */
    private boolean draggingSquare;
    
    /**
     * Flag identifying if the user is dragging the alpha slider.
     */
    private boolean draggingAlpha;
    
    /**
     * Notified when the selected color changes.
     */
    private OnColorChangedListener listener;

    /**
     * 颜色选择器构造函数.
     *
     * @param context 环境变量
     * @param attrs 布局变量
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();

        padding = r.getDimensionPixelSize(R.dimen.color_picker_padding);
        radius = r.getDimensionPixelSize(R.dimen.color_picker_radius);
        strokeWidth = r.getDimensionPixelSize(R.dimen.color_picker_stroke_width);
        // The square's side equals the ring radius. The grid is a quarter of that, so each grid
        // cell covers 4x4 square pixels. For example, radius 120 gives a 30x30 grid. gridColor
        // divides by 4 and gridPositionOf multiplies by 4 to match this.
        squareSize = radius;
        gridSize = (int) (squareSize / 4.0f);

        // The first and last colors are equal so the sweep gradient wraps without a seam.
        hueColors = new int[] {
                Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN,
                Color.GREEN, Color.YELLOW, Color.RED
        };

        squareRect = new RectF(0, 0, squareSize, squareSize);
        // The slider is one stroke wide and as tall as the ring's diameter, with a one-stroke gap
        // after the ring. For example, radius 100 and stroke 20 give left 240, right 260, height
        // 200.
        sliderRect = new RectF(
                radius * 2 + (strokeWidth * 2), 0, radius * 2 + (strokeWidth * 3), radius * 2);
        sliderY = sliderRect.top;

        hsvGrid = new float[gridSize][gridSize][3];
    }

    /**
     * Find the relative position on the color ring of the first ring color
     * whose hue is close to the hue of the given color.
     */
    private static float hueToPosition(int[] colors, int hue) {
        float[] hsv = new float[3];
        Color.colorToHSV(hue, hsv);
        float[] colorHsv = new float[3];
        int count = colors.length;

        // Acceptable hue difference between the given color and a ring color
        int threshold = (int) Math.ceil(255 / count);

        for (int i = 0; i < count; i++) {
            Color.colorToHSV(colors[i], colorHsv);
            if (Math.abs(colorHsv[0] - hsv[0]) < threshold) {
                // A match at index i maps to i / (count - 1). For example, index 3 of 7 gives 0.5.
                // No match gives 0.
                return (float) i / (count - 1);
            }
        }

        return 0;
    }

    /**
     * Helper method to perform linear interpolation for a given t value between
     * the points a and b.
     */
    private static int lerp(int a, int b, float t) {
        // The result is rounded, so lerp(0, 255, 0.5) = round(127.5) = 128.
        return Math.round((b - a) * t) + a;
    }

    /**
     * Interpolates the ring color at the relative position {@code t}, using
     * the current alpha.
     */
    private int interpolateHue(int[] colors, float t) {
        // The ends are handled first so that colors[i + 1] below stays in range.
        if (t <= 0) {
            return colors[0];
        }

        if (t >= 1) {
            return colors[colors.length - 1];
        }

        // For example, t = 0.25 with 7 colors gives p = 1.5, which mixes colors 1 and 2 half way.
        float p = t * (colors.length - 1);
        int i = (int) p;
        p -= i;

        final int c0 = colors[i];
        final int c1 = colors[i + 1];
        int r = lerp(Color.red(c0), Color.red(c1), p);
        int g = lerp(Color.green(c0), Color.green(c1), p);
        int b = lerp(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(alpha, r, g, b);
    }

    private int gridColor(float[][][] grid, float x, float y) {
        // x and y are square pixels. They are clamped to the grid edges, so a drag outside the
        // square still yields an edge color, using the current alpha.
        int i = (int) (x / 4.0f);
        if (i < 0) {
            i = 0;
        }
        if (i >= grid.length) {
            i = grid.length - 1;
        }
        int j = (int) (y / 4.0f);
        if (j < 0) {
            j = 0;
        }
        if (j >= grid[0].length) {
            j = grid[0].length - 1;
        }
        return Color.HSVToColor(alpha, grid[i][j]);
    }

    /**
     * Finds the first value column and the first saturation row within one grid step of the color,
     * as square pixel coordinates. If nothing matches, the value falls back to the last column and
     * the saturation to row 0.
     */
    private Point gridPositionOf(float[][][] grid, int color) {
        float[] hsv = new float[3];
        int lastIndex = grid.length - 1;
        float tolerance = 1.0f / gridSize;
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        int value1 = lastIndex, value2 = 0;
        for (int i = 0; i < grid.length; i++) {
            if (Math.abs(grid[i][0][2] - hsv[2]) < tolerance) {
                value1 = i;
                break;
            }
        }
        for (int i = 0; i < grid[0].length; i++) {
            if (Math.abs(grid[0][i][1] - hsv[1]) < tolerance) {
                value2 = i;
                break;
            }
        }
        return new Point((value1 * 4), (value2 * 4));
    }

    /**
     * Update the position of the hue marker.
     */
    private void updateHueMarker(float x, float y, int color) {
        // The marker's radius is a quarter of the stroke. The direction is normalized, so a touch
        // at any distance places the marker just outside the ring.
        final float strokeHalfWidth = strokeWidth / 4.0f;
        float normal = x * x + y * y;
        float invLen = (radius + strokeHalfWidth) / (float) Math.sqrt(normal);
        hueMarkerPath.reset();
        hueMarkerPath.addCircle(x * invLen, y * invLen, strokeHalfWidth, Path.Direction.CCW);
        // The marker is always drawn opaque, whatever the slider alpha.
        hueMarkerPaint.setColor(0xFF000000 | color);
    }

    /**
     * Update the position of the crosshair in the square for the selected
     * saturation and value. This method deals properly with the boundaries of
     * the square so that the crosshair does not overlap the edges.
     */
    private void updateCrosshair(float x, float y, int color) {
        // Clamped so the crosshair stays on the square.
        if (x < 0) {
            x = 0;
        } else if (x > squareRect.width()) {
            x = squareRect.width();
        }
        if (y < 0) {
            y = 0;
        } else if (y > squareRect.height()) {
            y = squareRect.height();
        }
        crosshairPath.reset();
        crosshairPath.addRect(x - 8f, y - 1, x + 8f, y + 1, Path.Direction.CCW);
        crosshairPath.addRect(x - 1, y - 8f, x + 1, y + 8f, Path.Direction.CCW);
        float[] arr = new float[3];
        Color.colorToHSV(color, arr);
        // The crosshair takes the complement: hue turned 180 degrees, with saturation and value
        // inverted. For example, pure red (0, 1, 1) becomes (180, 0, 0), which is black.
        arr[0] += 180;
        arr[0] %= 360;
        arr[1] = 1 - arr[1];
        arr[2] = 1 - arr[2];
        crosshairPaint.setColor(Color.HSVToColor(arr));
    }

    /**
     * Update the color pixels to reflect the selected hue.
     */
    private void updateSaturationBitmap(int color) {
        float[] arr = new float[3];
        Color.colorToHSV(color, arr);
        // Skipped once the bitmap is released. It shares the lock with onDraw and releaseBitmap.
        // Only each cell's hue changes; saturation and value stay.
        if (saturationBitmap != null) {
            synchronized (saturationBitmap) {
                for (int i = 0; i < gridSize; i++) {
                    for (int j = 0; j < gridSize; j++) {
                        hsvGrid[i][j][0] = arr[0];
                        // Each grid cell is one bitmap pixel, and onDraw stretches the bitmap over
                        // the square.
                        saturationBitmap.setPixel(i, j, Color.HSVToColor(hsvGrid[i][j]));
                    }
                }
            }
        }
    }
    
    /**
     * 释放调色板内存.
     */
    public final void releaseBitmap() {
        // After this, onDraw draws nothing until init or setColor creates a new bitmap.
        if (saturationBitmap != null) {
            synchronized (saturationBitmap) {
                saturationBitmap.recycle();
                saturationBitmap = null;
            }
        }
    }
    
    /**
     * 根据当前设置的颜色初始化调色板.
     *
     * @param color 颜色
     */
    public final void setColor(int color) {
        // Rebuilds all paints and the bitmap, keeping the current listener.
        init(listener, color);
    }
    
    /**
     * 初始化颜色选择器.
     * 
     * @param listener 回调监听
     * @param color 当前选择的颜色
     */
    public final void init(OnColorChangedListener listener, int color) {
        this.listener = listener;
        saturationBitmap = Bitmap.createBitmap(gridSize, gridSize, Bitmap.Config.ARGB_8888);

        // Centered at the origin because onDraw translates the canvas to the ring center before
        // drawing the ring.
        SweepGradient sweepGradient = new SweepGradient(0, 0, hueColors, null);

        hueRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hueRingPaint.setShader(sweepGradient);
        hueRingPaint.setStyle(Paint.Style.STROKE);
        hueRingPaint.setStrokeWidth(strokeWidth);

        hueMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hueMarkerPaint.setColor(Color.BLACK);

        hueMarkerPath = new Path();

        float hv = hueToPosition(hueColors, color);
        int argb = interpolateHue(hueColors, hv);

        // Place the hue marker on the ring at the position of the color's hue.
        hv = hv * 3.1415925f * 2.0f;
        float x = radius * (float) Math.cos(hv);
        float y = radius * (float) Math.sin(hv);

        updateHueMarker(x, y, argb);

        sliderPaint = new Paint();

        sliderBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderBorderPaint.setStyle(Paint.Style.STROKE);
        sliderBorderPaint.setStrokeWidth(1f);

        alpha = Color.alpha(color);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setColor(Color.BLACK);

        // The arrow is an equilateral triangle with side 2 * length, with its tip on the slider's
        // left edge. For example, stroke 20 gives length 6 after integer division.
        float length = strokeWidth / 3;
        arrowPath = new Path();
        arrowPath.moveTo(sliderRect.left, sliderRect.top);
        arrowPath.rLineTo(-length * (float) Math.sqrt(3), -length);
        arrowPath.rLineTo(0, length * 2);
        arrowPath.close();


        // Opaque sits at the top. For example, alpha 128 with a slider height of 200 gives y of
        // about 99.6.
        float p = 1 - (alpha / 255f);
        float position = (sliderRect.height() * p);

        if (position < 0) {
            position = 0;
        } else if (position > sliderRect.height()) {
            position = sliderRect.height();
        }

        sliderY = position;

        previewPaint = new Paint();
        previewPaint.setColor(color);
        previewPaint.setStyle(Paint.Style.STROKE);
        previewPaint.setStrokeWidth(1f);

        crosshairPaint = new Paint();
        crosshairPaint.setColor(Color.BLACK);

        crosshairPath = new Path();

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        colorPaint.setAlpha(255);

        // Column i has value i / gridSize, and row j's saturation falls from 1 at the top. Value
        // therefore never reaches 1 and saturation never reaches 0. For example, a 30-cell grid
        // gives values 0 to 0.967.
        for (int i = 0; i < gridSize; i++) {
            float x0 = i / (float) gridSize;
            for (int j = 0; j < gridSize; j++) {
                float y0 = 1 - (j / (float) gridSize);
                hsvGrid[i][j] = new float[] {0, y0, x0};
            }
        }

        updateSaturationBitmap(color);

        // Initial selection in the saturation/value square: the cell of the given color, found
        // once the grid is filled, used until the square is touched
        Point p2 = gridPositionOf(hsvGrid, color);
        updateCrosshair(p2.x, p2.y, color);
        selectedX = p2.x;
        selectedY = p2.y;
    }

    /**
     * Render the view based on the current state.
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centered on the path, so insetting by half the stroke keeps the ring's
        // outer edge at radius.
        final float ringRadius = radius - (hueRingPaint.getStrokeWidth() * 0.5f);

        if (saturationBitmap == null) {
            return;
        }

        if (canvas == null) {
            return;
        }

        // The same lock as updateSaturationBitmap and releaseBitmap, so the bitmap is not recycled
        // mid-draw.
        synchronized (saturationBitmap) {
            // We translate to hold padding on the top and the left.
            canvas.translate(padding, padding);

            // Draw the alpha slider
            int markerColor = (0xFF000000 | (colorPaint.getColor()));
            // The slider fades from the opaque current color at the top to fully transparent at
            // the bottom, matching alpha 255 at y 0.
            int topStartColor = markerColor;
            int bottomStopColor = (colorPaint.getColor()) & 0x00FFFFFF;

            LinearGradient sliderColorGradient = new LinearGradient(
                    0, 0, 0, sliderRect.height(),
                    topStartColor, bottomStopColor, Shader.TileMode.CLAMP);

            sliderPaint.setShader(sliderColorGradient);
            sliderBorderPaint.setColor(markerColor);
            arrowPaint.setColor(markerColor);
            canvas.drawRect(sliderRect, sliderPaint);
            canvas.drawRect(sliderRect, sliderBorderPaint);
            // The arrow path is built at the slider's top. It is shifted to sliderY and back so
            // the later drawing keeps the same origin.
            canvas.translate(0, sliderY);
            canvas.drawPath(arrowPath, arrowPaint);
            canvas.translate(0, -sliderY);

            // The ring is drawn around its center. The next translate moves to the square's
            // top-left, centered in the ring.
            canvas.translate(radius, radius);
            canvas.drawOval(new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius),
                    hueRingPaint);
            canvas.drawPath(hueMarkerPath, hueMarkerPaint);
            canvas.translate(-squareSize / 2, -squareSize / 2);
            Rect src = new Rect(0, 0, saturationBitmap.getWidth(), saturationBitmap.getHeight());
            canvas.drawBitmap(saturationBitmap, src, squareRect, new Paint());
            canvas.drawRect(0, 0, squareSize, squareSize, previewPaint);
            canvas.drawPath(crosshairPath, crosshairPaint);
        }
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height.
     *
     * @param widthMeasureSpec layout width
     * @param heightMeasureSpec layout height
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the ring diameter, plus a stroke-wide gap and a stroke-wide slider, plus
        // padding on both sides. The specs are ignored. For example, radius 100, stroke 20 and
        // padding 10 give 280x220.
        setMeasuredDimension(radius * 2 + strokeWidth * 3 + padding * 2, radius * 2 + padding * 2);
    }

    /**
     * Handle touch events to drag the slider.
     *
     * @param event MotionEvent
     * @return Always true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These are content coordinates. offsetX and offsetY are relative to the ring center, and
        // squareX and squareY are relative to the square's top-left.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        
        float offset = (float) radius;
        float offsetX = x - offset;
        float offsetY = y - offset;
        offset = radius - (squareSize / 2);
        float squareX = x - offset;
        float squareY = y - offset;

        int color = (colorPaint.getColor());

        switch (event.getAction()) {
            // The drag target is chosen only on press and kept for the following moves. There is
            // no break, so the press itself also updates the selection.
            case MotionEvent.ACTION_DOWN:
                // Check whether the user pressed on the hue, saturation and
                // value square, or the slider
                draggingSquare = squareRect.contains(squareX, squareY);
                if (!draggingSquare) {
                    // A press right of the threshold drags the slider. Any other press outside the
                    // square drags the hue.
                    float threshold = radius * 2 + padding;
                    draggingAlpha = x > threshold;
                } else {
                    draggingAlpha = false;
                }
            case MotionEvent.ACTION_MOVE:
                if (draggingSquare) {
                    selectedX = squareX;
                    selectedY = squareY;
                    color = gridColor(hsvGrid, selectedX, selectedY);
                    updateCrosshair(squareX, squareY, color);
                } else if (draggingAlpha) {
                    // y of 0 gives 255 and the slider's bottom gives 0. For example, height 200
                    // and y 50 give 191.
                    alpha = (int) (255 - ((y / sliderRect.height()) * 255f));
                    if (alpha < 0) {
                        alpha = 0;
                    } else if (alpha > 255) {
                        alpha = 255;
                    }
                    color = (color & 0x00FFFFFF) | (alpha << 24);
                    this.sliderY = y;
                    
                    if (this.sliderY < 0) {
                        this.sliderY = 0;
                    } else if (this.sliderY > sliderRect.height()) {
                        this.sliderY = sliderRect.height();
                    }
                } else {
                    // atan2 gives -pi..pi, and negatives are wrapped to a 0..1 fraction. For
                    // example, straight up gives -0.25, which becomes 0.75.
                    float angle = (float) Math.atan2(offsetY, offsetX);
                    float drag = angle / 6.283185f;
                    if (drag < 0) {
                        drag += 1;
                    }
                    color = interpolateHue(hueColors, drag);
                    updateHueMarker(offsetX, offsetY, color);
                    updateSaturationBitmap(color);
                    // The result comes from the selected square cell, so the saturation/value
                    // choice survives a hue change.
                    color = gridColor(hsvGrid, selectedX, selectedY);
                }
                break;

            default:
                // Up, cancel and other actions change nothing but are still consumed.
                return true;
        }

        colorPaint.setColor(color);
        colorPaint.setAlpha(alpha);
        previewPaint.setColor(color);
        
        // Redraws and notifies on every press and move, even if nothing changed.
        invalidate();

        if (listener != null) {
            listener.onColorChanged(color);
        }

        return true;
    }
}
