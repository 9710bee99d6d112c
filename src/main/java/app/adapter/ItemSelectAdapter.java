/*
 * Binds ExtinguisherTypeSummary items into selectable rows. Each row has a check box, a type
 * image, a name, a rounded total price, an editable quantity, and minus, delete and plus buttons.
 * getView keeps child views in an ItemViewHolder on the row tag and reuses them for recycled rows.
 * Clicks on the buttons and the quantity field go through onClick to the OnItemClickListener.
 * Check box changes go through onCheckedChanged to the OnItemCheckedListener. Each view's tag is
 * set to its row position so the receivers can tell rows apart. Both listeners have to be set
 * before a user touches a row. selectedPosition decides which row's quantity field holds focus.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.squareup.picasso.Picasso;

import app.extinguisher.ExtinguisherTypeSummary;

import java.util.List;

public class ItemSelectAdapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public List items;
    public Context context;
    /**
     * The value -1 matches no row, so by default every quantity field has its focus cleared.
     * Setting a position makes that row request focus the next time it is bound.
     */
    public int selectedPosition = -1;

    public OnItemClickListener itemClickListener;
    public OnItemCheckedListener checkedListener;

    public void setCheckedListener(OnItemCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Listeners are not taken here. They must be supplied through the two setters before any row
     * is clicked or checked.
     */
    public ItemSelectAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        View view;
        // Views are inflated and looked up only when no recycled row is given. Otherwise the
        // holder kept in the row's tag is reused.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_select_adapter, parent, false);
            holder.setImage(view.findViewById(R.id.item_image));
            holder.setCheckBox(view.findViewById(R.id.item_checkBox));
            holder.setNameText(view.findViewById(R.id.item_name_text));
            holder.setPriceText(view.findViewById(R.id.item_price_text));
            holder.setMinusButton(view.findViewById(R.id.item_minus_button));
            holder.setDeleteButton(view.findViewById(R.id.item_delete_button));
            holder.setPlusButton(view.findViewById(R.id.item_plus_button));
            holder.setQuantityEdit(view.findViewById(R.id.item_quantity_edit));
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        // The list may hold only ExtinguisherTypeSummary objects, because each element is cast
        // here.
        ExtinguisherTypeSummary typeSummary = (ExtinguisherTypeSummary) items.get(position);

        // 选择框
        // The listener is taken off first, so that setting a recycled row's state does not report
        // the position of the item it showed before.
        holder.getCheckBox().setOnCheckedChangeListener(null);
        // The check state comes from the item rather than the view, so a recycled row shows its
        // new item's state.
        holder.getCheckBox().setChecked(typeSummary.getChecked());

        // 图片显示
        if (typeSummary.getTypex().equals("extinguisher")) {
            // The image endpoint depends on typex: "extinguisher" and "extinguisherbox" use
            // different paths, both keyed by getTypeid. For any other typex no image is requested.
            String imagePath = "https://www.shop.example/api/extinguisherType/getImage?id=" + typeSummary.getTypeid();
            Picasso.with(context).load(imagePath).into(holder.getImage());
        }else if (typeSummary.getTypex().equals("extinguisherbox")) {
            String imagePath = "https://www.shop.example/api/extinguisherboxType/getImage?id=" + typeSummary.getTypeid();
            Picasso.with(context).load(imagePath).into(holder.getImage());
        }

        // 绑定监听
        holder.getCheckBox().setTag(position);
        // The listener is attached again only after setChecked, so it hears later user taps but
        // not the state restored during binding.
        holder.getCheckBox().setOnCheckedChangeListener(this);

        // 显示名称
        holder.getNameText().setText(typeSummary.getTypename());
        // 显示价格
        holder.getPriceText().setText("￥" + Math.round(typeSummary.getPriceTotal()) + "元");

        // 数量显示
        holder.getQuantityEdit().setText(typeSummary.getQuantity() + "");

        // 输入监听
        holder.getQuantityEdit().setTag(position);
        // Clicks on the quantity field are forwarded like button clicks, with the position in the
        // field's tag. The price above is rounded with Math.round, so a total of 12.5 shows as 13.
        holder.getQuantityEdit().setOnClickListener(this);

        // 按钮
        holder.getMinusButton().setTag(position);
        // Minus, delete and plus share one onClick and carry the same position tag, so the
        // receiver has to tell them apart by the view itself.
        holder.getMinusButton().setOnClickListener(this);
        holder.getDeleteButton().setTag(position);
        holder.getDeleteButton().setOnClickListener(this);
        holder.getPlusButton().setTag(position);
        holder.getPlusButton().setOnClickListener(this);

        // 聚焦
        if (position == selectedPosition) {
            // Only the row at selectedPosition requests focus. Every other row clears it, so a
            // recycled field does not keep focus from the row it showed before.
            holder.getQuantityEdit().requestFocus();
        } else {
            holder.getQuantityEdit().clearFocus();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Forwards taps from the quantity field and all three buttons. itemClickListener must
        // already be set.
        itemClickListener.onItemClick(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires only for changes made after binding, because getView detaches this listener while
        // it restores the state. The buttonView's tag holds the row position.
        checkedListener.onItemChecked(buttonView, isChecked);
    }

    /**
     * Keeps a row's child views for reuse. Each setter stores the view and returns it.
     */
    public class ItemViewHolder {
        public CheckBox checkBox;
        public ImageView image;
        public TextView nameText;
        public TextView priceText;
        public ImageButton deleteButton;
        public ImageButton minusButton;
        public ImageButton plusButton;
        public EditText quantityEdit;

        public ImageView getImage() {
            return image;
        }

        public ImageView setImage(ImageView image) {
            this.image = image;
            return image;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public CheckBox setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
            return checkBox;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView setNameText(TextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        public TextView getPriceText() {
            return priceText;
        }

        public TextView setPriceText(TextView priceText) {
            this.priceText = priceText;
            return priceText;
        }

        public ImageButton getMinusButton() {
            return minusButton;
        }

        public ImageButton setMinusButton(ImageButton minusButton) {
            this.minusButton = minusButton;
            return minusButton;
        }

        public ImageButton getDeleteButton() {
            return deleteButton;
        }

        public ImageButton setDeleteButton(ImageButton deleteButton) {
            this.deleteButton = deleteButton;
            return deleteButton;
        }

        public ImageButton getPlusButton() {
            return plusButton;
        }

        public ImageButton setPlusButton(ImageButton plusButton) {
            this.plusButton = plusButton;
            return plusButton;
        }

        public EditText getQuantityEdit() {
            return quantityEdit;
        }

        public EditText setQuantityEdit(EditText quantityEdit) {
            this.quantityEdit = quantityEdit;
            return quantityEdit;
        }
    }

    /**
     * Receives clicks. The View passed is the clicked button or quantity field, and its tag is the
     * row position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Receives check box changes, with the new state and the check box whose tag is the row
     * position.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(CompoundButton buttonView, boolean isChecked);
    }

}
