package com.torritro.f.ch.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one group or child row of an expandable list, looked up once by id and kept.
 */
public class MyViewHolderExpandbleListView {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public MyViewHolderExpandbleListView(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
