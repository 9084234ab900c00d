package com.priridex.common.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a list, every row inflated from one layout and filled by
 * {@link #bindView(ListViewHolder, Object, int)}.
 * The context may be null (the parent's is used), a layout id of 0 stands for
 * android.R.layout.simple_list_item_1 (its text view is android.R.id.text1), and a null list has no
 * rows: a subclass that keeps its items elsewhere overrides {@link #getCount()} and
 * {@link #getItem(int)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    // Private, so that names like "context" in callers' anonymous subclasses keep meaning the
    // enclosing code's.
    private final Context context;
    private final int layoutId;
    private final List<T> data;

    public BaseListAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows. getItem does not check for null, so a subclass keeping
        // items elsewhere overrides both.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            Context ctx = context != null ? context : parent.getContext();
            int layout = layoutId != 0 ? layoutId : android.R.layout.simple_list_item_1;
            // attachToRoot is false because the list view adds the row itself; passing parent
            // still lets the layout's own layout params apply.
            convertView = LayoutInflater.from(ctx).inflate(layout, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row this adapter inflates gets a holder above, so a recycled row always
            // carries one.
            holder = (ListViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so bindView must set every view it touches, or
        // values from an earlier item stay.
        bindView(holder, getItem(position), position);
        return convertView;
    }

    protected abstract void bindView(ListViewHolder holder, T t, int position);
}
