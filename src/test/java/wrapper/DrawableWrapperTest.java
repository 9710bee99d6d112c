/*
 * Robolectric tests check that an anonymous DrawableWrapper subclass passes drawing, alpha,
 * bounds, tint, level and visibility through to a Recorder drawable, and that the wrapped
 * drawable's invalidations reach the wrapper's host callback until another drawable is set. JUnit
 * creates a new test instance for each method, so each test gets its own Recorder and wrapper.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperTest {

    // Keeps what the wrapper passes on; its level changes only above 5.
    static class Recorder extends Drawable {
        Canvas drawn;
        /**
         * It starts at -1, outside the 0 to 255 alpha range, so a setAlpha call that never arrives
         * cannot pass for a real value.
         */
        int alpha = -1;
        ColorStateList tint;

        @Override
        public void draw(Canvas canvas) {
            drawn = canvas;
        }

        @Override
        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        public void setTintList(ColorStateList tint) {
            this.tint = tint;
        }

        @Override
        protected boolean onLevelChange(int level) {
            // Drawable.setLevel returns this result when the level changes, so level 3 gives false
            // and level 9 gives true.
            return level > 5;
        }
    }

    final Recorder inner = new Recorder();

    final DrawableWrapper wrapper = new DrawableWrapper(inner) {
    };

    @Test
    public void passesCallsToTheWrappedDrawable() {
        Canvas canvas = new Canvas();
        wrapper.draw(canvas);
        wrapper.setAlpha(40);
        wrapper.setBounds(1, 2, 3, 4);
        // Through DrawableCompat.setTint, which ends in the wrapped drawable's setTintList.
        wrapper.setTint(Color.RED);
        assertSame(canvas, inner.drawn);
        assertEquals(40, inner.alpha);
        assertEquals(new Rect(1, 2, 3, 4), inner.getBounds());
        assertEquals(Color.RED, inner.tint.getDefaultColor());
        // The wrapper reports a level change only when the wrapped drawable does.
        assertFalse(wrapper.setLevel(3));
        assertTrue(wrapper.setLevel(9));
        // Drawable.setLevel stores the level before it calls onLevelChange, so the earlier
        // setLevel(3) also reached inner even though it reported false.
        assertEquals(9, inner.getLevel());
        // hidden with the wrapper, though the wrapper's own state changed first
        assertTrue(wrapper.setVisible(false, false));
        assertFalse(inner.isVisible());
    }

    @Test
    public void wrappedInvalidationReachesTheHostUntilReplaced() {
        // This is a one-element array because the anonymous callback cannot assign to a captured
        // local variable.
        final Drawable[] invalidated = new Drawable[1];
        Drawable.Callback host = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidated[0] = who;
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
            }
        };
        wrapper.setCallback(host);
        inner.invalidateSelf();
        // The host is handed the wrapper, not inner, so the wrapper must be inner's callback and
        // report itself.
        assertSame(wrapper, invalidated[0]);

        wrapper.setWrappedDrawable(new Recorder());
        // After the replacement, the old drawable's callback is cleared, so its later
        // invalidations no longer reach the host.
        assertNull(inner.getCallback());
    }
}
