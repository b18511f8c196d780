package com.dorvevik.voalearningenglish.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter: each row is inflated from one layout, wrapped in a ListViewHolder and
 * filled by bind.
 */
public abstract class TalkListAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int itemLayoutRes;
    private List<T> items;

    public TalkListAdapter(Context context, List<T> items, int itemLayoutRes) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
    }

    /** Fills one row. */
    public abstract void bind(ListViewHolder holder, T item, int position);

    /** Shows these items from now on (the list is kept by reference). */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ListViewHolder holder;
        if (row == null) {
            row = inflater.inflate(itemLayoutRes, parent, false);
            holder = new ListViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ListViewHolder) row.getTag();
        }
        bind(holder, getItem(position), position);
        return row;
    }
}
