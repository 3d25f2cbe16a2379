/*
 * Backs an ExpandableListView with ListItemInterface groups, whose children are found by using the
 * group object as a key in a map. Every child lookup goes through getGroup and then the map, so
 * the groups must be the same objects as the map's keys. A group with no entry has no children.
 * Rows are built afresh on every call, and the recycled view is never passed on.
 */
package com.selvotra.apps.phone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.selvotra.apps.phone.ui.items.ListItemInterface;

import java.util.HashMap;
import java.util.List;

/**
 * An expandable list adapter over items that make their own views: the groups, and for each group that has them,
 * its children. A group that is an {@link ExpandableInterface} is told whether it is expanded before it draws.
 */
public class ExpandableAdapterGeneric extends BaseExpandableListAdapter {

    /** A group row that shows whether it is expanded. */
    public interface ExpandableInterface {
        void setExpanded(boolean isExpanded);
    }

    private final List<ListItemInterface> mGroups;
    /**
     * Keyed by the group objects themselves, so lookups depend on those objects' equals and
     * hashCode.
     */
    private final HashMap<ListItemInterface, List<ListItemInterface>> mChildren;

    public ExpandableAdapterGeneric(List<ListItemInterface> groups, HashMap<ListItemInterface, List<ListItemInterface>> children) {
        mGroups = groups;
        mChildren = children;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ListItemInterface> children = mChildren.get(getGroup(groupPosition));
        // A group missing from the map reports zero children, so expanding it shows no rows.
        return children == null ? 0 : children.size();
    }

    @Override
    public ListItemInterface getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public ListItemInterface getChild(int groupPosition, int childPosition) {
        return mChildren.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        // False tells the list not to rely on ids across data changes; items such as LoadMore all
        // report 0.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListItemInterface group = getGroup(groupPosition);
        // The expanded state is set on the item just before it builds its view, so the row built
        // next matches whether the group is open.
        if (group instanceof ExpandableInterface) {
            ((ExpandableInterface) group).setExpanded(isExpanded);
        }
        return group.getView(parent.getContext(), null);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChild(groupPosition, childPosition).getView(parent.getContext(), null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
