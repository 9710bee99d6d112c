/*
 * Quantity edit dialog built in code: a number-only field above a cancel button and a confirm
 * button of equal width. Cancel dismisses the dialog itself. Confirm only calls the listener, so
 * the listener reads getInputView and calls dismiss when it accepts the value. With no listener
 * set, confirm does nothing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnovik.R;

/**
 * 修改数量对话框：数量输入框、确定和取消按钮；确定交给监听器处理（由其关闭对话框）
 */
public class QuantityDialog extends Dialog {
    public EditText inputView;
    public OnConfirmListener listener;

    public QuantityDialog(Context context) {
        super(context);
        setTitle("修改数量");
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        inputView = new EditText(context);
        // Brings up a digit keyboard but sets no minimum, maximum or empty check, so callers parse
        // and check the text themselves.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(inputView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        Button confirmButton = new Button(context);
        confirmButton.setText(R.string.confirm);
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Zero width with weight 1 on each button splits the row's width evenly between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    public EditText getInputView() {
        return inputView;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
