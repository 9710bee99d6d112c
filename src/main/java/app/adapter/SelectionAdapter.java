/*
 * Binds Department objects into rows that show the department name and a check icon, which is
 * visible only for selected departments. getView keeps the two child views in a
 * SelectionViewHolder on the row tag, and recycled rows reuse it. The adapter holds no selection
 * of its own. It reads getSelected from each item, so a caller changes selection on the items and
 * then has the list bind again.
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

import app.extinguisher.Department;

import java.util.List;

public class SelectionAdapter extends BaseAdapter {

    /**
     * The list may hold only Department objects, since getView casts each element.
     */
    public List items;
    public Context context;

    public SelectionAdapter(List items, Context context) {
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

        SelectionViewHolder holder;
        View view;
        // The row is inflated and its two views are found only when no recycled row is given;
        // otherwise the holder in its tag is reused.
        if (convertView == null) {
            holder = new SelectionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.selection_adapter, parent, false);
            holder.setNameText(view.findViewById(R.id.selection_name_text));
            holder.setCheckIcon(view.findViewById(R.id.selection_check_icon));
            view.setTag(holder);
        } else {
            holder = (SelectionViewHolder) convertView.getTag();
            view = convertView;
        }

        // The check icon below uses INVISIBLE rather than GONE, so it keeps its space in the row
        // when the department is not selected.
        Department item = (Department) items.get(position);

        // 名称显示
        holder.getNameText().setText(item.getName());

        // 选择图标
        holder.getCheckIcon().setVisibility(item.getSelected() ? View.VISIBLE : View.INVISIBLE);

        return view;
    }

    /**
     * Keeps the name and icon views of one row. Each setter stores the view and returns it.
     */
    public class SelectionViewHolder {
        public TextView nameText;
        public ImageView checkIcon;

        public TextView getNameText() {
            return nameText;
        }

        public TextView setNameText(TextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        public ImageView getCheckIcon() {
            return checkIcon;
        }

        public ImageView setCheckIcon(ImageView checkIcon) {
            this.checkIcon = checkIcon;
            return checkIcon;
        }
    }

}
