/*
 * Lets CommonAdapter reuse ListView rows. get either inflates a new row and stores the holder in
 * the row's tag, or takes the holder from a recycled row's tag and updates its position. getView
 * finds each child by id once and caches it, so later setters skip findViewById. Each setter
 * returns the holder so calls can be chained.
 */
package com.torritro.f.ch.bleLogger.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of {@link CommonAdapter}: inflates the row once, keeps its child views by id, and sets them.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    /**
     * Not final: it is overwritten each time a recycled row is bound to another item.
     */
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what get casts back on reuse, so only rows inflated here can be passed as
        // convertView.
        mConvertView.setTag(this);
    }

    /** The holder kept in {@code convertView}, or a new row. */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The cached child views stay valid on reuse; only the position changes.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // Later calls for this id return the cached view without searching the row.
            mViews.put(viewId, view);
        }
        // Unchecked: the caller's target type decides the cast, and a mismatched type throws
        // ClassCastException at the assignment.
        return (V) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * unit is a TypedValue unit such as COMPLEX_UNIT_SP, and size is given in that unit.
     */
    public ViewHolder setTextSize(int viewId, int unit, float size) {
        TextView view = getView(viewId);
        view.setTextSize(unit, size);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }
}
