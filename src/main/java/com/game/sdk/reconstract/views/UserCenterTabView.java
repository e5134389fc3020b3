/*
 * Tab label with three looks chosen by a status code, plus an optional tip drawable on its right.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * 用户中心的页签：选中/未选中两种样式，右侧可显示小红点
 */
public class UserCenterTabView extends TextView {

    public UserCenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param status 11 未选中，12 打开消息详情时的消息页签，13 选中
     */
    public void showCertainStatus(int status) {
        // Only 11 clears selection. 12 and 13 both show as selected and differ only in text
        // colour.
        setSelected(status != 11);
        setTextColor(Color.parseColor(status == 13 ? "#ff9600" : status == 12 ? "#333333" : "#999999"));
    }

    public void showNewTips(boolean show) {
        // Passing 0 removes the right drawable; the tip resource is looked up by name through
        // Config.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? Config.getDrawableByName("ic_user_center_tab_new_tips_guaimao") : 0, 0);
    }
}
