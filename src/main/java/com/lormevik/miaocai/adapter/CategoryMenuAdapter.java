/*
 * Maps two index-aligned lists onto an expandable list: groupNames.get(i) and menuGroups.get(i)
 * describe the same group. A group row shows its name and the size of its entry list. The single
 * child row receives the whole entry list for that group. Both row types reuse a recycled view
 * through the holder read from its tag. Only newly made child holders get the fragment reference.
 */
package com.lormevik.miaocai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lormevik.miaocai.adapter2.CategoryChildHolder;
import com.lormevik.miaocai.adapter2.CategoryGroupHolder;
import com.lormevik.miaocai.fragment.CategoryFragment;
import com.lormevik.miaocai.model.CategroyMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable category menu: a group per first-level name (with its item count) and a single child
 * per group that lays out all its second-level names; a tap reports back to the CategoryFragment.
 */
public class CategoryMenuAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> groupNames;
    /**
     * Needs an entry at every index of groupNames, because both getChild and getGroupView read
     * menuGroups.get(groupPosition); a missing index throws IndexOutOfBoundsException.
     */
    private ArrayList<List<CategroyMenu.MenuListBean>> menuGroups;
    private CategoryFragment categoryFragment;

    public CategoryMenuAdapter(ArrayList<String> groupNames, ArrayList<List<CategroyMenu.MenuListBean>> menuGroups,
                               CategoryFragment categoryFragment) {
        this.groupNames = groupNames;
        this.menuGroups = menuGroups;
        this.categoryFragment = categoryFragment;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always 1, even for a group whose entry list is empty, because the one child row draws
        // every second-level name itself.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public List<CategroyMenu.MenuListBean> getChild(int groupPosition, int childPosition) {
        // childPosition is ignored: the only child is position 0 and it receives the group's whole
        // list.
        return menuGroups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; since hasStableIds is false, they need not stay the same after
        // the data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryGroupHolder holder;
        // A recycled group view must carry a CategoryGroupHolder as its tag for the cast below.
        if (convertView == null) {
            holder = new CategoryGroupHolder();
        } else {
            holder = (CategoryGroupHolder) convertView.getTag();
        }
        // The count is the number of menu entries in the group; for example, a group holding three
        // second-level entries shows 3.
        holder.bindData(getGroup(groupPosition), menuGroups.get(groupPosition).size());
        return holder.holderView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CategoryChildHolder holder;
        if (convertView == null) {
            // Only a new holder is given categoryFragment; a reused holder keeps the fragment it
            // was built with.
            holder = new CategoryChildHolder(categoryFragment);
        } else {
            holder = (CategoryChildHolder) convertView.getTag();
        }
        holder.bindData(getChild(groupPosition, childPosition));
        return holder.holderView;
    }

    // The child's own text views take the taps.
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
