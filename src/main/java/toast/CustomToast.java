/*
 * Builds a toast with a custom view: a rounded background, an optional icon and the message,
 * styled by static flags in UiStyle. With shouldTint the background comes from the given color
 * resource and the text is white. Otherwise the background is dark or light grey by
 * UiStyle.darkTheme, with white or black text. The last toast built is kept statically, so that
 * when UiStyle.allowQueue is off a new one cancels it. The returned toast is not shown here; the
 * caller calls show.
 */
package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ui.UiStyle;

/**
 * 带图标的提示框，样式取自ui.UiStyle
 */
public class CustomToast {
    /**
     * Static, so it is shared across all callers and contexts. It holds the most recent toast from
     * makeText whether or not that toast was shown.
     */
    private static Toast lastToast;

    /**
     * @param iconRes      图标（withIcon为true时显示在文字左侧）
     * @param tintColorRes 背景颜色资源（shouldTint为true时使用）
     * @param duration     Toast的显示时长
     */
    public static Toast makeText(Context context, CharSequence message, int iconRes, int tintColorRes, int duration, boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        // Black text appears only on the untinted light background; any tint or the dark theme
        // gives white.
        int textColor = shouldTint || UiStyle.darkTheme ? Color.WHITE : Color.BLACK;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        // tintColorRes is read only when shouldTint is true, and iconRes only when withIcon is
        // true.
        background.setColor(shouldTint ? context.getResources().getColor(tintColorRes, context.getTheme())
                : UiStyle.darkTheme ? 0xFF333333 : 0xFFF5F5F5);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(2 * padding, padding, 2 * padding, padding);
        layout.setBackground(background);
        if (withIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            if (UiStyle.tintIcon) {
                // Tints the icon with the text color so the two match against either background.
                icon.setColorFilter(textColor);
            }
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding;
            layout.addView(icon, params);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiStyle.textSize);
        layout.addView(text);

        // Without queueing, the toast still showing is replaced by this one.
        if (!UiStyle.allowQueue && lastToast != null) {
            // The earlier toast is cancelled here even if its caller never showed it; cancelling a
            // finished one has no visible effect.
            lastToast.cancel();
        }
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        lastToast = toast;
        return toast;
    }
}
