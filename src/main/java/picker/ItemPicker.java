/*
 * Dialog for picking one fault report entry: a quantity field, an extinguisher type spinner and a
 * fault type spinner, each under a label. The fault list comes from MyApplication and is read when
 * the dialog is built. The type list starts with a blank placeholder and grows when the online
 * products request returns. The confirm button only calls the callback; the caller then reads
 * getQuantity, getExtinguisherType and getFaultType.
 */
package picker;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.extinguisher.Department;
import app.extinguisher.ExtinguisherType;
import app.extinguisher.Product;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnovik.core.HttpHelper;
import com.selnovik.core.MyApplication;
import com.selnovik.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报障条目选择框：数量、灭火器类型（在线商品中的灭火器）和故障类型（MyApplication.faultTypes）。
 * 两个列表的首项 id 为 -1、名称为空，表示未选择。确定只通知 PickerCallback，由调用方检查后 hide()。
 */
public class ItemPicker extends Dialog {

    public interface PickerCallback {
        void onConfirm();
    }

    private final EditText quantityInput;
    private final Spinner typeSpinner;
    private final Spinner faultSpinner;
    /**
     * Runs parallel to typeAdapter. Index 0 is the placeholder with id -1, and each later entry
     * matches the adapter row at the same position.
     */
    private final List<ExtinguisherType> types = new ArrayList<>();
    private final List<Department> faultTypes;
    private final ArrayAdapter<String> typeAdapter;
    private PickerCallback callback;

    public ItemPicker(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication app = (MyApplication) activity.getApplication();
        // Taken by reference. The spinner's names are copied once below, but getFaultType indexes
        // this live list, so both must keep the same order.
        faultTypes = app.getFaultTypes();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        quantityInput = new EditText(activity);
        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts at 1, so confirming without editing gives a quantity of 1.
        quantityInput.setText("1");
        addRow(layout, "数量", quantityInput);

        ExtinguisherType none = new ExtinguisherType();
        none.setId(-1);
        none.setName("");
        types.add(none);
        // Backed by a mutable ArrayList, because rows are added later with add.
        typeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        // This blank row pairs with the none entry in types, so position 0 means no type was
        // chosen.
        typeAdapter.add("");
        typeSpinner = new Spinner(activity);
        typeSpinner.setAdapter(typeAdapter);
        addRow(layout, "灭火器类型", typeSpinner);

        List<String> faultNames = new ArrayList<>();
        for (Department fault : faultTypes) {
            faultNames.add(fault.getName());
        }
        faultSpinner = new Spinner(activity);
        faultSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, faultNames));
        addRow(layout, "故障类型", faultSpinner);

        Button confirmButton = new Button(activity);
        confirmButton.setText("确定");
        // setCallback must run before the user can tap confirm, because the button calls callback
        // without a null check.
        confirmButton.setOnClickListener(v -> callback.onConfirm());
        layout.addView(confirmButton);
        setContentView(layout);

        // 灭火器类型取自在线商品列表（与首页同一接口），只取灭火器，不取灭火器箱
        HttpHelper.sendRequest(app.getHttpClient(), "https://www.app.example/api/getOnlineProducts", null, activity, body -> {
            // A body that is not JSON leaves only the placeholder. Each accepted product is added
            // to types and typeAdapter together, which keeps their positions aligned. For example,
            // a response with three products, two of them extinguishers, gives a spinner of a
            // blank row plus two names.
            if (StringUtils.isJsonString(body)) {
                List<Product> products = new Gson().fromJson(body, new TypeToken<List<Product>>() {
                }.getType());
                for (Product product : products) {
                    // Only an exact "extinguisher" typex becomes a type; every other product is
                    // skipped.
                    if ("extinguisher".equals(product.getTypex())) {
                        ExtinguisherType type = new ExtinguisherType();
                        type.setId(product.getTypeid());
                        type.setName(product.getTypename());
                        types.add(type);
                        typeAdapter.add(product.getTypename());
                    }
                }
            }
        });
    }

    private void addRow(LinearLayout layout, String label, View view) {
        TextView labelText = new TextView(getContext());
        labelText.setText(label);
        layout.addView(labelText);
        layout.addView(view);
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    /**
     * 输入为空或不是数字时为 0
     */
    public Integer getQuantity() {
        try {
            // Not trimmed. "12" gives 12, while an empty field or a value beyond the int range,
            // such as "99999999999", throws and gives 0.
            return Integer.valueOf(quantityInput.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ExtinguisherType getExtinguisherType() {
        // A spinner selects row 0 once its adapter has rows, so this returns the placeholder until
        // the user picks a type.
        return types.get(typeSpinner.getSelectedItemPosition());
    }

    /**
     * 选中的故障类型（Department 形式，id 即故障编号）
     */
    public Department getFaultType() {
        // Needs a non-empty fault list. With no rows the selected position is -1 and get throws.
        return faultTypes.get(faultSpinner.getSelectedItemPosition());
    }

    public void showPicker() {
        show();
    }
}
