/*
 * Runs the shopping cart screen: keeps a list of cart lines, shows it through an adapter, and
 * stores it as JSON under the "cart" preference. Products arrive as JSON through the "addToCart"
 * fragment result and are merged into the list by type. Every change to a line's quantity, checked
 * state or presence follows the same pattern: update the line, then call saveCart and
 * refreshCartView in some order. refreshCartView recomputes the selected count and total and
 * updates the host's badge. The host activity must be a MainActivity, since several methods cast
 * getActivity() to it.
 */
package com.selnovik.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentResultListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selnovik.R;
import com.selnovik.activity.MainActivity;
import com.selnovik.activity.SettlementActivity;
import com.selnovik.core.AppUtils;
import com.selnovik.core.PreferencesUtils;
import com.selnovik.core.ResultCode;
import com.selnovik.core.StringUtils;

import app.adapter.ItemSelectAdapter;
import dialog.QuantityDialog;
import app.extinguisher.ExtinguisherTypeSummary;
import app.extinguisher.Product;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment {

    // 公共变量
    public List<ExtinguisherTypeSummary> cartItems = new ArrayList();
    /**
     * Recomputed from the checked lines by each refreshCartView call; onSettleClick reads
     * totalPrice to decide whether anything is selected.
     */
    public Double totalPrice = 0d;
    public Integer totalCount = 0;
    public ConstraintLayout emptyLayout;
    public ListView listView;
    public ItemSelectAdapter cartAdapter;
    public CheckBox selectAllCheckBox;
    public TextView summaryText;
    public Button settleButton;
    /**
     * Created once per view; its confirm handler writes into selectedItem, so showQuantityDialog
     * must set that field before the dialog is used.
     */
    public QuantityDialog quantityDialog;
    public ExtinguisherTypeSummary selectedItem;

    /**
     * Registered in onCreateView; its result goes to onSettlementResult.
     */
    public ActivityResultLauncher<Intent> settlementLauncher;

    /**
     * Needs the views and adapter from onCreateView, so it must not run before the view exists. It
     * toggles the empty placeholder, sums the checked lines and writes a coloured summary line.
     */
    private void refreshCartView() {
        cartAdapter.notifyDataSetChanged();

        // INVISIBLE rather than GONE keeps both views' space in the layout while only one is
        // shown.
        if (cartItems.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyLayout.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        // Only checked lines count. Example: checked lines of quantity 2 costing 25.5 and quantity
        // 1 costing 10 give totalCount 3 and totalPrice 35.5, which Math.round shows as 36.
        totalPrice = 0d;
        totalCount = 0;
        for (ExtinguisherTypeSummary item : cartItems) {
            if (item.getChecked()) {
                totalCount += item.getQuantity();
                totalPrice += item.getPriceTotal();
            }
        }
        long round = Math.round(totalPrice);
        String summaryStr = "已选择" + totalCount + "件商品 总价：￥" + round + "元";
        SpannableStringBuilder spannableStr = new SpannableStringBuilder(summaryStr);
        String countStr = totalCount + "";
        String priceStr = "￥" + round;
        // Colours the count and the price inside the summary by their first occurrence; the count
        // appears before the price, so indexOf finds it first, and the price text carries the ￥
        // sign.
        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_radio_group_text_color_selector, getContext().getTheme())),
                summaryStr.indexOf(countStr),
                summaryStr.indexOf(countStr) + countStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ns_radio_group_text_color_selector, getContext().getTheme())),
                summaryStr.indexOf(priceStr),
                summaryStr.indexOf(priceStr) + priceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        summaryText.setText(spannableStr);

        // The badge shows the number of lines, not the sum of quantities.
        MainActivity act = (MainActivity) getActivity();
        act.updateCartBadge(cartItems.size());
    }

    /**
     * Removes the line only after the user confirms, then persists and redraws.
     */
    public final void confirmDelete(final ExtinguisherTypeSummary summary) {
        showConfirm("确认删除？", new BaseFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                cartItems.remove(summary);
                saveCart();
                refreshCartView();
            }
        });
    }

    /**
     * Remembers the line so the dialog's confirm handler knows which line to update.
     */
    public final void showQuantityDialog(ExtinguisherTypeSummary item) {
        selectedItem = item;
        quantityDialog.show();
        // The field is filled after show(), so it displays the line's current quantity each time.
        quantityDialog.getInputView().setText("" + item.getQuantity());
    }

    /**
     * Total is recomputed from unit price times the new quantity rather than adjusted by one step.
     */
    public final void incrementQuantity(ExtinguisherTypeSummary item) {
        item.setQuantity(item.getQuantity() + 1);
        item.setPriceTotal(item.getPrice() * item.getQuantity());
        saveCart();
        refreshCartView();
    }

    public final void decrementQuantity(ExtinguisherTypeSummary item) {
        // Never goes below 1; at quantity 1 the minus button leaves it at 1 and only rewrites the
        // same total.
        item.setQuantity((item.getQuantity() > 1) ? item.getQuantity() - 1 : 1);
        item.setPriceTotal(item.getPrice() * item.getQuantity());
        saveCart();
        refreshCartView();
    }

    /**
     * Merges the product into an existing line when both typex and typeid match; otherwise appends
     * a new checked line of quantity 1 at the normal price.
     */
    public final void addProductToCart(Product product) {
        if (cartItems == null) {
            return;
        }
        ExtinguisherTypeSummary summary = null;
        // Stops at the first matching line, so at most one line is updated.
        for (ExtinguisherTypeSummary cartItem : cartItems) {
            if (cartItem.getTypex().equals(product.getTypex())
                    && cartItem.getTypeid().equals(product.getTypeid())) {
                summary = cartItem;
                break;
            }
        }
        if (summary == null) {
            summary = new ExtinguisherTypeSummary();
            summary.setTypex(product.getTypex());
            summary.setTypeid(product.getTypeid());
            summary.setTypename(product.getTypename());
            summary.setPrice(product.getPriceNormal());
            summary.setQuantity(1);
            summary.setChecked(true);
            summary.setPriceTotal(product.getPriceNormal());
            cartItems.add(summary);
        } else {
            // Adds one unit price to the running total instead of recomputing it, e.g. a line of 2
            // at 15 with total 30 becomes 3 with total 45.
            summary.setQuantity(summary.getQuantity() + 1);
            summary.setPriceTotal(summary.getPriceTotal() + summary.getPrice());
        }
        // The badge is set here and again inside refreshCartView.
        MainActivity act = (MainActivity) getActivity();
        act.updateCartBadge(cartItems.size());
        refreshCartView();
        saveCart();
    }

    /**
     * Only the CODE_PASSWORD_ERROR result empties the cart, both in memory and in preferences; any
     * other result code leaves the cart as it is.
     */
    public final void onSettlementResult(ActivityResult result) {
        if (result.getResultCode() == ResultCode.CODE_PASSWORD_ERROR) {
            cartItems.clear();
            refreshCartView();
            MainActivity act = (MainActivity) getActivity();
            act.updateCartBadge(0);
            PreferencesUtils.removeValue(getContext(), "cart");
        }
    }

    /**
     * Checks in order: a company login is refused, then a missing user login, then an empty
     * selection; only then is the settlement screen opened.
     */
    public final void onSettleClick(View v) {
        if (AppUtils.company != null) {
            showAlert("当前登录身份为客户：" + AppUtils.company.getCustomerName() + "的负责人，没有权限提交订单，如有需求，请联系您的客户主体。");
            return;
        }
        if (AppUtils.loginUser == null) {
            showAlert("请先登录，才能进行结算！");
        } else if (totalPrice == 0) {
            showAlert("请选择需要结算的产品！");
        } else {
            Intent intent = new Intent(this.getContext(), SettlementActivity.class);
            // Sends every line, checked or not, as JSON under the "ret" extra.
            intent.putExtra("ret", new Gson().toJson(cartItems));
            settlementLauncher.launch(intent);
        }
    }

    /**
     * Reads the stored JSON; if the text is not JSON, such as the empty default, the current list
     * and view stay unchanged.
     */
    public final void loadCart() {
        String cart = PreferencesUtils.getValue(getContext(), "cart", "").toString();
        if (StringUtils.isJsonString(cart)) {
            Gson gson = new GsonBuilder().create();
            List<ExtinguisherTypeSummary> data = gson.fromJson(cart, new TypeToken<List<ExtinguisherTypeSummary>>() {
            }.getType());
            // Replaces what cartItems holds, which outlives the view, keeping the list the adapter
            // was built with.
            cartItems.clear();
            cartItems.addAll(data);
            MainActivity act = (MainActivity) getActivity();
            act.updateCartBadge(cartItems.size());
            refreshCartView();
        }
    }

    /**
     * Stores the whole list, including unchecked lines and their checked flags, so selection
     * survives reloads.
     */
    public final void saveCart() {
        Gson gson = new Gson();
        String ret = gson.toJson(cartItems);
        PreferencesUtils.putValue(getContext(), "cart", ret);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // The launcher is registered here, so it is only ready after the view has been created.
        settlementLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onSettlementResult(result);
        });

        // 监听结果
        getParentFragmentManager().setFragmentResultListener("addToCart", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle bundle) {
                // The product arrives as a JSON string under "product" and is decoded with Gson
                // before merging.
                String productStr = bundle.getString("product");
                System.out.println(productStr);
                Product product = new Gson().fromJson(productStr, new TypeToken<Product>() {
                }.getType());
                addProductToCart(product);
            }
        });

        // 初始化
        emptyLayout = view.findViewById(R.id.emptyLayout);
        listView = view.findViewById(R.id.listView);
        selectAllCheckBox = view.findViewById(R.id.selectAllCheckBox);
        summaryText = view.findViewById(R.id.summaryText);
        settleButton = view.findViewById(R.id.settleButton);

        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);

        quantityDialog = new QuantityDialog(getContext());
        // Runs when the dialog is confirmed, using the line stored by showQuantityDialog.
        quantityDialog.setOnConfirmListener(new QuantityDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                String quantityStr = quantityDialog.getInputView().getText().toString();
                // Empty input is treated as 1, and values below 1 are raised to 1. Text that is not
                // a number in the int range keeps the line's quantity.
                if (quantityStr.isEmpty()) {
                    quantityDialog.getInputView().setText("1");
                    quantityStr = "1";
                }
                // Example: "0" parses to 0 and is raised to 1; "abc" keeps the line's current
                // quantity; the cleaned value is written back into the field.
                Integer quantity;
                try {
                    quantity = Integer.parseInt(quantityStr);
                } catch (NumberFormatException e) {
                    quantity = selectedItem.getQuantity();
                }
                quantity = quantity >= 1 ? quantity : 1;
                quantityDialog.getInputView().setText("" + quantity);
                selectedItem.setQuantity(quantity);
                selectedItem.setPriceTotal(selectedItem.getPrice() * selectedItem.getQuantity());
                saveCart();
                refreshCartView();
                quantityDialog.hide();
            }
        });

        // 初始化
        cartAdapter = new ItemSelectAdapter(cartItems, getContext());
        // Reads the row position from the clicked view's tag and chooses the action by the view's
        // id; ids not listed do nothing.
        cartAdapter.setItemClickListener(new ItemSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                int id = v.getId();
                int position = (Integer) v.getTag();
                ExtinguisherTypeSummary summary = cartItems.get(position);
                switch (id) {
                    case R.id.item_minus_button:
                        decrementQuantity(summary);
                        break;
                    case R.id.item_plus_button:
                        incrementQuantity(summary);
                        break;
                    case R.id.item_delete_button:
                        confirmDelete(summary);
                        break;
                    case R.id.item_quantity_edit:
                        showQuantityDialog(summary);
                        break;
                }
            }
        });
        // Stores the row's new checked state, then updates totals and saves.
        cartAdapter.setCheckedListener(new ItemSelectAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(CompoundButton buttonView, boolean isChecked) {
                int position = (Integer) buttonView.getTag();
                cartItems.get(position).setChecked(isChecked);
                refreshCartView();
                saveCart();
            }
        });
        listView.setAdapter(cartAdapter);

        // 全选按钮
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean select) {
                // Sets every line to the checkbox's state, so unchecking it clears all selections.
                for (ExtinguisherTypeSummary cartItem : cartItems) {
                    cartItem.setChecked(select);
                }
                refreshCartView();
                saveCart();
            }
        });

        // 结算按钮
        settleButton.setOnClickListener(v -> onSettleClick(v));

        // 载入缓存数据
        loadCart();
        // loadCart has run by now, after the adapter was bound to cartItems, so stored lines
        // appear right away.
        return view;
    }
}
