/*
 * Shows Product rows with a type name, a rounded yearly price, an image and an action button. Rows
 * are inflated once and their views cached in a TypeViewHolder kept in the row's tag. The adapter
 * is itself the click listener of every action button: getView stores the row position in the
 * button's tag and onClick hands the button view to the ItemClickListener, which can read the
 * position back from that tag. setItemClickListener has to be called before any button is tapped,
 * because onClick calls the listener directly.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.squareup.picasso.Picasso;

import app.extinguisher.Product;

import java.util.List;

public class ExtinguisherTypeAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    public List items;
    /**
     * Receives the clicked button view; set through setItemClickListener.
     */
    public ItemClickListener listener;

    public ExtinguisherTypeAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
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
        TypeViewHolder holder;

        if (convertView == null) {
            holder = new TypeViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.extinguisher_type_item, parent, false);
            holder.imageView = convertView.findViewById(R.id.type_item_image_view);
            holder.nameText = convertView.findViewById(R.id.type_item_name_text_view);
            holder.priceText = convertView.findViewById(R.id.type_item_price_text_view);
            holder.actionButton = convertView.findViewById(R.id.type_item_action_button);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        Product item = (Product) items.get(position);
        holder.nameText.setText(item.getTypename());

        // The price is rounded half up to a whole number before the currency sign and the
        // per-unit-per-year suffix are added, e.g. 35.5 shows as 36 and 35.4 as 35.
        holder.priceText.setText("￥" + Math.round(item.getPriceNormal().doubleValue()) + "元/具/年");

        // The image URL depends on the product kind and the type id; for a kind other than these
        // two no image is requested for the row.
        if (item.getTypex().equals("extinguisher")) {
            Picasso.with(context).load("https://www.shop.example/api/extinguisherType/getImage?id=" + item.getTypeid()).into(holder.imageView);
        } else if (item.getTypex().equals("extinguisherbox")) {
            Picasso.with(context).load("https://www.shop.example/api/extinguisherboxType/getImage?id=" + item.getTypeid()).into(holder.imageView);
        }

        // The position is written on every bind, since a recycled button would otherwise still
        // carry the position of the row it last showed.
        holder.actionButton.setTag(position);
        holder.actionButton.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Passes the button view through unchanged; the row position is in its tag, as set in
        // getView.
        listener.onItemClick(v);
    }

    public class TypeViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public ImageButton actionButton;
    }

    /**
     * Callback for action-button taps; the view given is the tapped button.
     */
    public interface ItemClickListener {
        void onItemClick(View view);
    }
}
