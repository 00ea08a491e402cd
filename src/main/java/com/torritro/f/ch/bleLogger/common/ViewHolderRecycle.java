/*
 * Caches a RecyclerView row's child views by id so CommonRecycleAdapter.convert can set text,
 * color, images and visibility without repeated findViewById. Each setter returns the holder for
 * chaining.
 */
package com.torritro.f.ch.bleLogger.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of {@link CommonRecycleAdapter}: keeps the row's child views by id and sets them.
 */
public class ViewHolderRecycle extends RecyclerView.ViewHolder {

    /**
     * Lives as long as the holder; the holder is rebound to other positions, but its child views
     * stay the same.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolderRecycle(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // itemView is the row given to the constructor.
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: a wrong target type fails with ClassCastException in the caller.
        return (V) view;
    }

    public ViewHolderRecycle setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderRecycle setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolderRecycle setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolderRecycle setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
