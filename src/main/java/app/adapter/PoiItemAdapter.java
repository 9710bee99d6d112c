/*
 * Lists AMap PoiItem results, each row showing a title and an address built from several fields,
 * with an icon marking one selected row. The selected row is held as a position in
 * selectedPosition, changed from outside through setSelectedPosition; the adapter does not redraw
 * itself, so rows change only when the list view next binds them. Rows are inflated once and
 * cached in a PoiViewHolder, an inner class that reads the adapter's list, selection and icon flag
 * directly when binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.selnovik.R;

import java.util.List;

public class PoiItemAdapter extends BaseAdapter {
    public Context context;
    /**
     * When false the selection icon stays hidden on every row, including the selected one.
     */
    public Boolean showSelectedIcon;
    /**
     * -1 matches no position, so no row shows the icon until a selection is set.
     */
    public int selectedPosition = -1;
    public List poiItems;

    public PoiItemAdapter(Context context, List poiItems, Boolean showSelectedIcon) {
        this.context = context;
        this.poiItems = poiItems;
        this.showSelectedIcon = showSelectedIcon;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        View view = convertView;
        if (view == null) {
            // Gets the inflater as a system service from the context; the new holder finds its
            // views once in its constructor.
            view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poi_item, parent, false);
            holder = new PoiViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PoiViewHolder) view.getTag();
        }
        holder.bind(position);
        return view;
    }

    public class PoiViewHolder {
        public TextView titleText;
        public TextView addressText;
        public ImageView selectedIcon;

        public PoiViewHolder(View view) {
            titleText = view.findViewById(R.id.poi_item_title);
            addressText = view.findViewById(R.id.poi_item_address);
            selectedIcon = view.findViewById(R.id.poi_item_selected_icon);
        }

        public void bind(int position) {
            // A position past the end of the list leaves the row's views as they were.
            if (position >= poiItems.size()) {
                return;
            }
            PoiItem poiItem = (PoiItem) poiItems.get(position);
            titleText.setText(poiItem.getTitle());
            // City name, ad name and snippet are joined with no separator, e.g. "A", "B" and "C"
            // show as "ABC".
            addressText.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
            // they are selected.
            selectedIcon.setVisibility(position == selectedPosition && showSelectedIcon ? View.VISIBLE : View.INVISIBLE);
            // The address is hidden only when the first row's poi id is "regeo"; the same id at
            // any other position still shows its address.
            addressText.setVisibility(position == 0 && poiItem.getPoiId().equals("regeo") ? View.GONE : View.VISIBLE);
        }
    }
}
