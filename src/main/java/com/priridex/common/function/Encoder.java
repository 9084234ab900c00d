package com.priridex.common.function;

/**
 * Maps a row to its view type, and a view type to its layout.
 */
public interface Encoder<T> {

    /**
     * The layout id for viewType.
     */
    int encode(int viewType);

    /**
     * The view type of item t at position.
     */
    int encodeWith(int position, T t);
}
