/*
 * Builds the history rows. Group and child counts come from the two lists. getGroupView and
 * getChildView take the holder from a recycled view's tag, or make a new one. They bind the month
 * entry or the tally, then return the holder's view. Only new child holders receive the fragment.
 * Ids are positions and not stable.
 */
package com.lormevik.miaocai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.lormevik.miaocai.adapter2.HistoryBillChildHolder;
import com.lormevik.miaocai.adapter2.HistoryBillGroupHolder;
import com.lormevik.miaocai.dao.Tally;
import com.lormevik.miaocai.fragment.SupportFragment;
import com.lormevik.miaocai.model.HistoricalBillGroup;

import java.util.List;

/**
 * Expandable list of tallies grouped by month: a month header per group and one row per tally.
 * The group and child lists run in parallel (children.get(i) belongs to groups.get(i)).
 */
public class HistoricalBillAdapter extends BaseExpandableListAdapter {
    private List<HistoricalBillGroup> groups;
    /**
     * Must be at least as long as groups: getChildrenCount(i) and getChild read children.get(i),
     * so a missing inner list throws.
     */
    private List<List<Tally>> children;
    private SupportFragment fragment;

    public HistoricalBillAdapter(List<HistoricalBillGroup> groups, List<List<Tally>> children, SupportFragment fragment) {
        this.groups = groups;
        this.children = children;
        this.fragment = fragment;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty inner list gives a month header with no tally rows under it.
        return children.get(groupPosition).size();
    }

    @Override
    public HistoricalBillGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Tally getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The same id repeats in every group; for example, the first tally of each month has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoryBillGroupHolder holder;
        if (convertView == null) {
            holder = new HistoryBillGroupHolder();
        } else {
            holder = (HistoryBillGroupHolder) convertView.getTag();
        }
        holder.bindData(getGroup(groupPosition));
        return holder.holderView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HistoryBillChildHolder holder;
        if (convertView == null) {
            // The fragment goes only to new holders; a reused holder keeps the one it was built
            // with.
            holder = new HistoryBillChildHolder(fragment);
        } else {
            holder = (HistoryBillChildHolder) convertView.getTag();
        }
        holder.bindData(getChild(groupPosition, childPosition));
        return holder.holderView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True lets a tap on a tally row be handled as a child click.
        return true;
    }
}
