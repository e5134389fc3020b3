/*
 * Account sub-list in the user center. initViews inflates the list layout and listens to clicks on
 * each direct child row of the container. A click is passed to the jumper as that row's position
 * among the children. Rows added after initViews get no listener.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.reconstract.listeners.MainContentItemListener;
import com.game.sdk.reconstract.widget.GMLinearLayout;

/**
 * 账号子列表：每一行的点击按行号交给 jumper（1 为优惠券）
 */
public class UserCenterAccountListView extends GMLinearLayout implements View.OnClickListener {

    private LinearLayout items_LL;

    private MainContentItemListener jumper;

    public UserCenterAccountListView(Context context) {
        super(context);
    }

    public UserCenterAccountListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        contentView = inflate(mContext, getLayoutByName("view_user_center_account_list"), this);
        items_LL = contentView.findViewById(getIdByName("ll_user_center_account_list_items"));
        for (int i = 0; i < items_LL.getChildCount(); i++) {
            items_LL.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setJumper(MainContentItemListener jumper) {
        this.jumper = jumper;
    }

    @Override
    public void onClick(View v) {
        if (jumper != null) {
            // indexOfChild gives 0 for the first row, 1 for the second, and so on. A click that
            // arrives before setJumper is dropped.
            jumper.accountListItemViewClick(items_LL.indexOfChild(v));
        }
    }
}
