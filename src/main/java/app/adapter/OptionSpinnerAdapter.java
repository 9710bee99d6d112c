/*
 * Feeds a Spinner from a raw List whose elements must be Department objects. getCount and getItem
 * read the list directly. getView and getDropDownView both go through bind, which differs only in
 * the platform layout it inflates for the closed spinner and for the open list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.extinguisher.Department;

import java.util.List;

/**
 * Spinner options: shows each Department's name; getItem returns the Department itself.
 */
public class OptionSpinnerAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. bind casts every element to Department, so an element of any
     * other type throws ClassCastException when its row is drawn.
     */
    public List items;
    public Context context;

    public OptionSpinnerAdapter(List items, Context context) {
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
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutId) {
        // A recycled convertView is reused and only its text is replaced. The cast to TextView
        // holds because both platform spinner layouts have a TextView as their root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutId, parent, false));
        view.setText(((Department) items.get(position)).getName());
        return view;
    }
}
