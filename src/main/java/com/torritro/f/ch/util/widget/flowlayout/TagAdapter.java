package com.torritro.f.ch.util.widget.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The tags of a TagFlowLayout: one view per item, and which tags start out selected (the positions
 * given to setSelectedList, and those for which setSelected answers true).
 */
public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> checked = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Whether the tag at position starts out selected.
     */
    public boolean setSelected(int position, T t) {
        return false;
    }

    /**
     * Selects exactly these positions and redraws the tags.
     */
    public void setSelectedList(Set<Integer> positions) {
        checked.clear();
        if (positions != null) checked.addAll(positions);
        if (layout != null) layout.onAdapterChanged();
    }

    Set<Integer> getPreCheckedList() {
        return checked;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
