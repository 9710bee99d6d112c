/*
 * Builds a full-width dialog pinned to the top of the window. It holds one row: a single-line
 * keyword field and a search button. The button click and the keyboard's action key both call the
 * one listener, which can read the text through getInput. The listener is called without a null
 * check, so setOnSearchListener has to run before the user can press either.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 顶部弹出的搜索栏：关键字输入框和搜索按钮，点搜索或键盘的搜索键时通知 OnSearchListener
 */
public class SearchBar extends Dialog {

    public interface OnSearchListener {
        void onSearch();
    }

    private final EditText input;
    private OnSearchListener onSearchListener;

    public SearchBar(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("请输入关键字");
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Returns true for any action id, so the key press counts as handled whichever action the
        // keyboard sends.
        input.setOnEditorActionListener((v, actionId, event) -> {
            onSearchListener.onSearch();
            return true;
        });
        // Width 0 with weight 1 lets the field take whatever width the button leaves in the row.
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(context);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(v -> onSearchListener.onSearch());
        layout.addView(searchButton);
        setContentView(layout);
        getWindow().setGravity(Gravity.TOP);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public EditText getInput() {
        return input;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public void open() {
        show();
    }
}
