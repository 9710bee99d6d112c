/*
 * Draws a rounded number badge as a Drawable in a target view's overlay. setNumber stores the
 * text, puts the drawable into the overlay and calls place, which sizes the badge from the text
 * and paint and positions it inside the target by gravity. onLayoutChange calls place again, so
 * the badge follows size changes of the target. draw paints a filled pill and centres the text in
 * it. hide clears the text and takes the drawable out of the overlay. The target is only set from
 * outside this class; until then setNumber stores the text and shows nothing.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * A number badge drawn in the target view's overlay, placed inside the target by gravity.
 * Nothing shows until setNumber is called; hide removes it again.
 */
public class Tooltip extends Drawable implements View.OnLayoutChangeListener {
    protected final float density;
    protected View target;
    protected boolean compact;
    protected int gravity = Gravity.END | Gravity.TOP;
    protected int backgroundColor = Color.RED;
    protected int textColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String text;

    public Tooltip(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNumber(int number) {
        text = String.valueOf(number);
        if (target != null) {
            target.getOverlay().remove(this);
            target.getOverlay().add(this);
            place();
        }
    }

    /**
     * The badge disappears at once; animate is accepted for callers that ask for a fade.
     */
    public void hide(boolean animate) {
        text = null;
        if (target != null) {
            target.getOverlay().remove(this);
        }
    }

    // 按文字大小和 gravity 计算角标位置
    protected void place() {
        if (target == null || text == null) {
            return;
        }
        // Worked numbers at density 2: text size 28px and pad 12px. If the font spacing rounds to
        // 33, then h = 45. A "7" measuring 16px gives w = max(45, 40) = 45, a circle. A "1234"
        // measuring 64px gives w = 88, a pill.
        paint.setTextSize((compact ? 11 : 14) * density);
        int pad = Math.round((compact ? 3 : 6) * density);
        int h = Math.round(paint.getFontSpacing()) + pad;
        int w = Math.max(h, Math.round(paint.measureText(text)) + 2 * pad);
        Rect out = new Rect();
        // Places the w×h box inside the target's own 0,0-width,height rectangle, because overlay
        // drawables use the view's local coordinates. The layout direction resolves END, so the
        // default END|TOP lands at the top-right in left-to-right layouts and at the top-left in
        // right-to-left ones.
        Gravity.apply(gravity, w, h, new Rect(0, 0, target.getWidth(), target.getHeight()), out, target.getLayoutDirection());
        setBounds(out);
        invalidateSelf();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        place();
    }

    @Override
    public void draw(Canvas canvas) {
        if (text == null) {
            return;
        }
        Rect b = getBounds();
        // A radius of half the height makes both ends full semicircles, so a badge whose width
        // equals its height draws as a circle.
        float radius = b.height() / 2f;
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(b), radius, radius, paint);
        paint.setColor(textColor);
        // The ascent is negative, so subtracting (descent + ascent) / 2 moves the baseline down to
        // centre the glyphs. For example, with ascent -26 and descent 7 the baseline sits 9.5px
        // below the centre.
        canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded rectangle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
