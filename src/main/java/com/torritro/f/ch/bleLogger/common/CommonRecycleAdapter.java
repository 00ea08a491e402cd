/*
 * Inflates the single row layout for each new holder and passes the item at each bound position to
 * the subclass's convert, which fills the row through ViewHolderRecycle's cached views.
 */
package com.torritro.f.ch.bleLogger.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, one row layout for all items; subclasses fill a row in {@link #convert}.
 */
public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<ViewHolderRecycle> {

    protected Context mContext;
    /**
     * Held by reference, not copied; after changing it, call a notify method so RecyclerView
     * rebinds.
     */
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonRecycleAdapter(Context context, int itemLayoutId, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public ViewHolderRecycle onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // given so the row's layout params apply.
        return new ViewHolderRecycle(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderRecycle holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows rather than throwing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(ViewHolderRecycle holder, T item);
}
