/*
 * Binds a list of CategoryItem objects to list rows, each showing an image, a name, an optional
 * description and an optional numeric badge. A row layout is inflated only when no recycled view
 * is offered, and its child views plus a badge tooltip are cached in a CategoryViewHolder stored
 * as the view's tag. Every later call reuses that holder and rewrites all fields for the current
 * item. The list elements are cast to CategoryItem when drawn, so the list must hold only that
 * type.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.squareup.picasso.Picasso;
import com.selnovik.core.StringUtils;

import app.extinguisher.CategoryItem;
import app.widget.Tooltip;
import app.widget.TooltipBuilder;

import java.util.List;

public class CategoryItemAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Untyped list; getView casts each element to CategoryItem, so an element of any other type
     * throws ClassCastException when its row is drawn.
     */
    public List items;
    public Context context;

    public CategoryItemAdapter(List items, Context context) {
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
        // The id is the position itself, so ids follow list order, not item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;

        // A null convertView means no row can be recycled, so the layout is inflated and all child
        // lookups are done once here; recycled rows skip straight to binding.
        if (convertView == null) {
            viewHolder = new CategoryViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.category_item, parent, false);

            viewHolder.imageView = convertView.findViewById(R.id.category_image_view);
            viewHolder.nameText = convertView.findViewById(R.id.category_name_text_view);
            viewHolder.descText = convertView.findViewById(R.id.category_desc_text_view);
            viewHolder.anchorView = convertView.findViewById(R.id.category_top_view);
            // The tooltip is built once per inflated row, anchored to the top view, and kept with
            // the row when it is recycled.
            viewHolder.badgeTip = new TooltipBuilder(context)
                .setTarget(viewHolder.anchorView)
                .setCompact(true)
                .setGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                .setBackgroundColor(context.getColor(R.color.bg_f5))
                .setTextColor(context.getColor(R.color.c_17));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        CategoryItem item = (CategoryItem) items.get(position);
        Picasso.with(context).load(item.getImg()).into(viewHolder.imageView);
        viewHolder.nameText.setText(item.getName());
        viewHolder.descText.setText(item.getDesc());
        // GONE rather than INVISIBLE so a blank description takes no space in the row.
        viewHolder.descText.setVisibility(StringUtils.isBlank(item.getDesc()) ? View.GONE : View.VISIBLE);

        // Because the tooltip outlives any one item, each bind must either set a number or hide
        // it; otherwise a recycled row would keep the previous item's badge. A null, 0 or negative
        // badge counts as none.
        if (item.getBadge() != null && item.getBadge().intValue() > 0) {
            viewHolder.badgeTip.setNumber(item.getBadge());
        } else {
            viewHolder.badgeTip.hide(false);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Not registered as a click listener by this adapter.
        throw null;
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class CategoryViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView descText;
        public View anchorView;
        public Tooltip badgeTip;
    }
}
