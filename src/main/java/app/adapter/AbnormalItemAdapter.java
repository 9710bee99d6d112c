/*
 * Supplies abnormal records to an Android list view, inflating one card per row and keeping its
 * name label and icon in an ItemViewHolder stored as the row's tag, so recycled rows skip the view
 * lookups. The adapter itself is the click handler of every icon and passes each click unchanged
 * to the ItemClickListener given at construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;

import app.extinguisher.AbnormalRecord;

import java.util.List;

public class AbnormalItemAdapter extends BaseAdapter implements View.OnClickListener{
    public Context context;
    /**
     * Raw list; getView casts each element to AbnormalRecord, so any other element type throws
     * ClassCastException.
     */
    public List records;
    /**
     * Called on every icon click without a null check, so it must be non-null before rows can be
     * clicked.
     */
    public ItemClickListener itemClickListener;

    public AbnormalItemAdapter(List records, Context context, ItemClickListener itemClickListener) {
        this.records = records;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;
        // convertView is null when there is no row to reuse; a reused row must have been built
        // here, since its holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.abnormal_item_card, parent, false);

            viewHolder.setNameText((TextView) convertView.findViewById(R.id.name_text));
            viewHolder.setIcon((ImageView) convertView.findViewById(R.id.abnormal_icon));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        AbnormalRecord record = (AbnormalRecord)records.get(position);
        // Without an extinguisher type the label is cleared. Otherwise it is built as type name,
        // full-width colon, abnormal type name, "×", quantity, for example "A：B×2".
        if (record.getExtinguisherType() != null) {
            viewHolder.getNameText().setText(record.getExtinguisherType().getName() + "：" + record.getAbnormalTypeName() + "×" + record.getQuantity());
        } else {
            viewHolder.getNameText().setText("");
        }

        // the position lets the click listener find the item
        viewHolder.getIcon().setTag(position);
        viewHolder.getIcon().setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The receiver gets the clicked icon and reads its row position back from v.getTag() as an
        // Integer.
        itemClickListener.onItemClick(v);
    }

    public static interface ItemClickListener {
        public void onItemClick(View view);
    }

    public class ItemViewHolder {

        public TextView nameText;

        public ImageView icon;

        public TextView getNameText() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }
    }
}
