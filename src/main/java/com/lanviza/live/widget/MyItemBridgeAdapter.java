/*
 * Extends leanback's ItemBridgeAdapter so that each created item view reports focus changes and
 * clicks to listeners that subclasses return from the two getters. Every report carries the view,
 * its presenter view holder, the item and the adapter position. The wiring happens in onCreate:
 * any focus listener already set on the item view is captured and called first, then the subclass
 * listener. Both getters return null here, so a plain instance reports nothing.
 */
package com.lanviza.live.widget;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

/**
 * ItemBridgeAdapter that reports item focus changes and clicks with the adapter position.
 * Subclasses supply the listeners; the presenter's own focus listener keeps working.
 */
public class MyItemBridgeAdapter extends ItemBridgeAdapter {

    public MyItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    /**
     * Read on every focus event rather than cached, so a subclass may switch listeners at any
     * time; returning null skips the report.
     */
    public OnItemFocusChangedListener getOnItemFocusChangedListener() {
        return null;
    }

    /**
     * Also read on every click; null means clicks on items do nothing here.
     */
    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return null;
    }

    @Override
    protected void onCreate(final ViewHolder viewHolder) {
        super.onCreate(viewHolder);
        // Captured after super.onCreate so a focus listener installed during creation is chained
        // instead of being lost when it is replaced below.
        final View.OnFocusChangeListener presenterListener = viewHolder.itemView.getOnFocusChangeListener();
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (presenterListener != null) {
                    presenterListener.onFocusChange(v, hasFocus);
                }
                OnItemFocusChangedListener listener = getOnItemFocusChangedListener();
                if (listener != null) {
                    // The position is read when the event fires, so it follows moves made since
                    // binding; RecyclerView gives NO_POSITION (-1) while an update is still
                    // pending.
                    listener.onItemFocusChanged(v, viewHolder.getViewHolder(), viewHolder.getItem(), hasFocus,
                            viewHolder.getAdapterPosition());
                }
            }
        });
        // This replaces any click listener the item view already had.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemViewClickedListener listener = getOnItemViewClickedListener();
                if (listener != null) {
                    listener.onItemClicked(v, viewHolder.getViewHolder(), viewHolder.getItem(),
                            viewHolder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemFocusChangedListener {
        void onItemFocusChanged(View itemView, Presenter.ViewHolder itemHolder, Object item, boolean hasFocus, int position);
    }

    public interface OnItemViewClickedListener {
        void onItemClicked(View itemView, Presenter.ViewHolder itemHolder, Object item, int position);
    }
}
