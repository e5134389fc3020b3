/*
 * Pay-channel row that keeps its layout text as the channel name; setData rewrites the text as
 * name, price and the user's current coin balance.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.presenter.UserModel;

/**
 * 一种支付方式的条目，文字为布局里给的名称；猫币条目另显示应付猫币和余额
 */
public class PayChannelItemView extends TextView {
    private final CharSequence name;

    public PayChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once at construction, so repeated setData calls never pile earlier prices into
        // the name.
        name = getText();
    }

    public void setData(double price) {
        setText(String.format("%s（需%s猫币，余额%s）", name, String.valueOf(price), UserModel.getInstance().getCoin()));
    }
}
