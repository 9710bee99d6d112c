/*
 * Builds a non-cancellable progress dialog in code: a horizontal row holding a spinner and a
 * message, padded by 24dp converted to pixels through the display density. Back cannot close it,
 * so the code that shows it must also dismiss it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：进度圈和一行提示文字，不可取消
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView messageText = new TextView(context);
        messageText.setText(message);
        messageText.setPadding(padding, 0, 0, 0);
        layout.addView(messageText);
        setContentView(layout);
        setCancelable(false);
    }
}
