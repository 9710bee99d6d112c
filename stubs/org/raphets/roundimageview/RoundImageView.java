/*
 * Stand-in for org.raphets RoundImageView (library not served): an ImageView clipped to a circle
 * or a rounded rectangle, with an optional border. Only the members the app calls.
 */
package org.raphets.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    // dp
    private int borderWidth;
    private int borderColor;
    private int leftTop, rightTop, leftBottom, rightBottom;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * TYPE_CIRCLE (default) or TYPE_ROUND, a rectangle with the corner radii below.
     */
    public RoundImageView setType(int type) {
        this.type = type;
        invalidate();
        return this;
    }

    public RoundImageView setBorderWidth(int dp) {
        borderWidth = dp;
        invalidate();
        return this;
    }

    public RoundImageView setBorderColor(int color) {
        borderColor = color;
        invalidate();
        return this;
    }

    public RoundImageView setLeftTopCornerRadius(int dp) {
        leftTop = dp;
        invalidate();
        return this;
    }

    public RoundImageView setRightTopCornerRadius(int dp) {
        rightTop = dp;
        invalidate();
        return this;
    }

    public RoundImageView setLeftBottomCornerRadius(int dp) {
        leftBottom = dp;
        invalidate();
        return this;
    }

    public RoundImageView setRightBottomCornerRadius(int dp) {
        rightBottom = dp;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), d = getResources().getDisplayMetrics().density;
        path.reset();
        if (type == TYPE_CIRCLE) {
            path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            float[] radii = {leftTop * d, leftTop * d, rightTop * d, rightTop * d,
                    rightBottom * d, rightBottom * d, leftBottom * d, leftBottom * d};
            path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth * d);
            paint.setColor(borderColor);
            canvas.drawPath(path, paint);
        }
    }
}
