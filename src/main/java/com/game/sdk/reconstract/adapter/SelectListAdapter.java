/*
 * Adapter over a caller-owned List<User>. getView inflates or reuses a row, shows the phone or the
 * nickname, and wires the name and delete views to the two listener interfaces, each reporting the
 * row position. getCount, getItem and getView read the list directly, so changes to it show after
 * notifyDataSetChanged.
 */
package com.game.sdk.reconstract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.util.List;

/**
 * 已保存账号的下拉列表：每行显示手机号（没有时显示昵称）和删除按钮
 */
public class SelectListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied.
     */
    private final List<User> users;
    private OnItemClickListener onItemClickListener;
    private OnDelBtnClickListener onDelBtnClickListener;

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }

    public SelectListAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        onDelBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a user is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflated against parent with attachToRoot false, so the row gets the parent's layout
        // params without being added to it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(Config.getLayoutByName("item_login_username_select_gm"), parent, false);
        User user = users.get(position);
        String phone = user.getPhone();
        TextView name = (TextView) row.findViewById(Config.getIdByName("tv_login_username_select_item_name_gm"));
        // A phone that is null, empty or the text "null" falls back to the nickname; for example,
        // a stored phone of "null" shows getNickName().
        name.setText(phone != null && !phone.equals("null") && !phone.isEmpty() ? phone : user.getNickName());
        // Listeners are set again on every bind, so a recycled row reports its current position,
        // not the one it was first created for.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClicked(position);
            }
        });
        row.findViewById(Config.getIdByName("tv_login_username_select_item_del_gm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelBtnClickListener.onDelBtnClicked(position);
            }
        });
        return row;
    }
}
