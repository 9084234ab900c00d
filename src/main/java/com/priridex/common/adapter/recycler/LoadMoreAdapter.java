package com.priridex.common.adapter.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priridex.common.R;
import com.priridex.common.util.ScreenUtils;
import com.priridex.common.widget.refresh.FooterStateController;

import java.util.List;

/**
 * RecyclerView adapter over a list, every row inflated from one layout and filled by
 * {@link #convert(FooterView, Object, int)}. Once a {@link FooterStateController} is set, one more
 * row follows the data: the controller's footer layout (loading more / error / no more), or, after
 * {@link #showEmptyView()} while the list is empty, a "no data" row in its place.
 */
public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter<FooterView> {
    /**
     * Both view types are negative so they cannot clash with the default data type 0. An
     * overriding dataViewType must avoid these two values, or its rows are taken for the footer or
     * empty row.
     */
    public static final int TYPE_FOOTER = -1001;
    public static final int TYPE_EMPTY = -1002;

    // Private, so that names like "context" in callers' anonymous subclasses keep meaning the
    // enclosing screen's.
    private final Context context;
    private final int layoutId;
    private final List<T> data;
    private FooterStateController footerController;
    /**
     * Only showEmptyView sets this, and nothing resets it. Once set, the "no data" row replaces
     * the footer whenever the list is empty again.
     */
    private boolean emptyViewShown = false;

    public LoadMoreAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    /**
     * Fills a data row.
     */
    public abstract void convert(FooterView holder, T item, int position);

    /**
     * Adds the footer row, driven by controller.
     */
    public void setFooterController(FooterStateController controller) {
        this.footerController = controller;
        // A full refresh, since the row count grows or shrinks by one.
        notifyDataSetChanged();
    }

    /**
     * The number of data rows (the footer row not counted).
     */
    public int getDataCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Whether {@link #showEmptyView()} may show the "no data" row: always.
     */
    public boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * While the list is empty, the footer row shows "no data" instead of the footer layout.
     */
    public void showEmptyView() {
        emptyViewShown = true;
        notifyDataSetChanged();
    }

    /**
     * Removes the data row at position from the list and redraws the rows.
     */
    public void removeItem(int position) {
        // A null list or an out-of-range position is ignored rather than thrown.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            // A full refresh, because later positions shift and the last row may switch between
            // footer and empty.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no controller there is no extra row, so an empty list shows nothing, even after
        // showEmptyView.
        return getDataCount() + (footerController != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getDataCount()) {
            return dataViewType(position);
        }
        // Example: 3 items with a controller give 4 rows, and position 3 is TYPE_FOOTER. 0 items
        // after showEmptyView give 1 row of TYPE_EMPTY.
        return emptyViewShown && getDataCount() == 0 ? TYPE_EMPTY : TYPE_FOOTER;
    }

    /**
     * The data item at position.
     */
    T itemAt(int position) {
        return data.get(position);
    }

    /**
     * The view type of the data row at position; one type unless overridden.
     */
    int dataViewType(int position) {
        return 0;
    }

    /**
     * The layout of data rows of viewType.
     */
    int layoutFor(int viewType) {
        return layoutId;
    }

    @Override
    public FooterView onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = context != null ? context : parent.getContext();
        if (viewType == TYPE_EMPTY) {
            return new FooterView(createEmptyView(ctx));
        }
        // TYPE_FOOTER only occurs while a controller is set, so footerController is non-null here.
        int layout = viewType == TYPE_FOOTER ? footerController.getFooterLayoutId() : layoutFor(viewType);
        View view = LayoutInflater.from(ctx).inflate(layout, parent, false);
        FooterView holder = new FooterView(view);
        if (viewType == TYPE_FOOTER) {
            // The controller gets the holder when it is created and again on every bind below, so
            // it always drives the footer row in use.
            footerController.setFooterView(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(FooterView holder, int position) {
        if (position < getDataCount()) {
            convert(holder, data.get(position), position);
        } else if (holder.getItemViewType() == TYPE_FOOTER && footerController != null) {
            footerController.setFooterView(holder);
        }
    }

    private static View createEmptyView(Context context) {
        TextView textView = new TextView(context);
        // 24 dp, e.g. 72 px at density 3.0.
        int padding = ScreenUtils.dp2px(context, 24);
        // RecyclerView.LayoutParams because the view goes straight into the RecyclerView; full
        // width lets the centred text sit in the middle.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.GRAY);
        textView.setText(R.string.default_empty);
        return textView;
    }
}
