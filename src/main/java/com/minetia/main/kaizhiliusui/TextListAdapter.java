/*
 * Base adapter that shows each item of a list as a single title row of the listitem_traffic layout
 * with its icon hidden; subclasses supply the text through toDisplayText.
 */
package com.minetia.main.kaizhiliusui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.shunyu.R;

import java.util.List;

public abstract class TextListAdapter<T> extends BaseAdapter {
    private List<T> items;

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so an attached ListView is
     * not told that the data changed.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setItems supplies one.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; inflating with attachToRoot false leaves attaching
        // the row to the ListView.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_traffic, parent, false);
        ((ImageView) convertView.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.listitem_title))
                .setText(toDisplayText(items.get(position)));
        return convertView;
    }

    public abstract String toDisplayText(T item);
}
