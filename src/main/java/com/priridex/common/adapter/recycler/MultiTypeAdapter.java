package com.priridex.common.adapter.recycler;

import android.content.Context;

import com.priridex.common.function.Encoder;

import java.util.List;

/**
 * A {@link LoadMoreAdapter} whose rows take their view type and layout from an {@link Encoder}.
 */
public abstract class MultiTypeAdapter<T> extends LoadMoreAdapter<T> {
    private final Encoder<T> encoder;

    public MultiTypeAdapter(Context context, List<T> data, Encoder<T> encoder) {
        // Layout id 0 is never inflated, since layoutFor asks the encoder instead.
        super(context, 0, data);
        this.encoder = encoder;
    }

    @Override
    int dataViewType(int position) {
        // The encoder must not return TYPE_FOOTER or TYPE_EMPTY, or the row is built as the footer
        // or empty row.
        return encoder.encodeWith(position, itemAt(position));
    }

    @Override
    int layoutFor(int viewType) {
        return encoder.encode(viewType);
    }
}
