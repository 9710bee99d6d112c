package app.widget;

import android.content.Context;
import android.view.View;

/**
 * Chained setup of a Tooltip; the builder is itself the tooltip, so the chain's result is kept.
 */
public class TooltipBuilder extends Tooltip {

    public TooltipBuilder(Context context) {
        super(context);
    }

    public TooltipBuilder setTarget(View view) {
        if (target != null) {
            target.removeOnLayoutChangeListener(this);
        }
        target = view;
        target.addOnLayoutChangeListener(this);
        return this;
    }

    /**
     * Smaller text and padding.
     */
    public TooltipBuilder setCompact(boolean compact) {
        this.compact = compact;
        place();
        return this;
    }

    public TooltipBuilder setGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    public TooltipBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        invalidateSelf();
        return this;
    }

    public TooltipBuilder setTextColor(int color) {
        textColor = color;
        invalidateSelf();
        return this;
    }
}
