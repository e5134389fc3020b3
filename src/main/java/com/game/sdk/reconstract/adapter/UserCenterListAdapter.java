/*
 * Holds the row data shared by the user center list adapters. The list starts empty, setDataItems
 * swaps in new data and triggers a redraw, and subclasses supply the row views.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心各列表共用的数据部分：setDataItems 换数据并刷新，行视图由子类给出
 */
public abstract class UserCenterListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private List<T> items = new ArrayList<>();

    public UserCenterListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself rather than a copy, so it must not be null: getCount and
     * getItem read it directly.
     */
    public void setDataItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
