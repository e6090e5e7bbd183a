/*
 * Turns a list into item views. getView gets a holder for the recycled or newly inflated item view
 * through ViewHolder.get. It passes that holder, the item and the position to the subclass's
 * convert, then returns the holder's view. Count, items and ids all come from data, so an item's
 * id is its position.
 */
package com.lormevik.miaocai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list and one item layout; subclasses fill each item in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    // The same list under both names used by the subclasses.
    protected List<T> data;
    protected List<T> dataList;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.dataList = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        convert(holder, getItem(position), position, holder.getConvertView());
        return holder.getConvertView();
    }

    /**
     * Runs for every getView call on new and reused views alike, so it must set each field it
     * shows, not only the changed ones.
     */
    public abstract void convert(ViewHolder holder, T item, int position, View convertView);
}
