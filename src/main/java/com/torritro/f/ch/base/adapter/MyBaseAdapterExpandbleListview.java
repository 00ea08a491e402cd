/*
 * Binds a list of parent items and a parallel list of child lists to an ExpandableListView, where
 * the children of group i are children.get(i). Both row kinds go through holder(), which reuses a
 * recycled row's tagged holder or inflates the given layout; the new MyViewHolderExpandbleListView
 * tags the row itself. The subclass then fills the row through convertParent or convertChild. Ids
 * are plain positions and are not stable, so the list rebinds rows by position after the data
 * changes.
 */
package com.torritro.f.ch.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable list of groups (parents) and their children, each row inflated from one layout and filled
 * by the subclass through a MyViewHolderExpandbleListView.
 */
public abstract class MyBaseAdapterExpandbleListview<T> extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    /**
     * Both lists are kept by reference, not copied; callers that change them must call
     * notifyDataSetChanged.
     */
    private final List<T> mParents;
    /**
     * Parallel to mParents: entry i holds the children of group i, and a shorter list or a null
     * entry gives that group no children.
     */
    private final List<List<T>> mChildren;
    private final int mParentLayout;
    private final int mChildLayout;

    public MyBaseAdapterExpandbleListview(Context context, List<T> parents, List<List<T>> children, int parentLayout, int childLayout) {
        mInflater = LayoutInflater.from(context);
        mParents = parents;
        mChildren = children;
        mParentLayout = parentLayout;
        mChildLayout = childLayout;
    }

    public abstract void convertParent(MyViewHolderExpandbleListView holder, T item, int groupPosition);

    public abstract void convertChild(MyViewHolderExpandbleListView holder, T item, int groupPosition, int childPosition);

    @Override
    public int getGroupCount() {
        return mParents == null ? 0 : mParents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards against a null list, a group past the end of the children list and a null entry;
        // e.g. 3 parents with 2 child lists gives group 2 zero children instead of an
        // IndexOutOfBoundsException.
        return mChildren == null || groupPosition >= mChildren.size() || mChildren.get(groupPosition) == null
                ? 0 : mChildren.get(groupPosition).size();
    }

    @Override
    public T getGroup(int groupPosition) {
        // Unlike the counts, this does no null check; the list only asks for positions below
        // getGroupCount.
        return mParents.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (child 0 of every group has id 0); this works only
        // because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder must exist before convertParent, which writes into its views.
        MyViewHolderExpandbleListView holder = holder(convertView, mParentLayout, parent);
        convertParent(holder, getGroup(groupPosition), groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyViewHolderExpandbleListView holder = holder(convertView, mChildLayout, parent);
        convertChild(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * ExpandableListView recycles group rows and child rows apart, so a given row is one of ours.
     */
    private MyViewHolderExpandbleListView holder(View convertView, int layout, ViewGroup parent) {
        // The instanceof check means a view without a holder tag is inflated afresh instead of
        // failing on a cast.
        if (convertView != null && convertView.getTag() instanceof MyViewHolderExpandbleListView) {
            return (MyViewHolderExpandbleListView) convertView.getTag();
        }
        // attachToRoot is false because the list attaches the row itself; parent only supplies the
        // layout params.
        return new MyViewHolderExpandbleListView(mInflater.inflate(layout, parent, false));
    }
}
