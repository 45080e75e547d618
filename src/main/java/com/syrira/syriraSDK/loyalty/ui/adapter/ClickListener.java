package com.syrira.syriraSDK.loyalty.ui.adapter;

/** A tap on the item at a position of a list (or on a view that passes its id). */
public interface ClickListener<T> {
    void onClick(int position, T item);
}
