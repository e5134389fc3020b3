/*
 * Base for user-center views. Both constructors store the context and call initViews, where
 * subclasses inflate their layout into contentView and find children by resource name through
 * Config. registerBroadCast adds actions to one shared local receiver that passes each intent to
 * onReceiveBroadCast. That receiver is unregistered when the view leaves its window.
 */
package com.game.sdk.reconstract.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

/**
 * 用户中心各控件的基类：按名字取资源，子类在 initViews 里加载布局；registerBroadCast 注册的本地广播交给
 * onReceiveBroadCast，控件离开窗口时注销。
 */
public class GMLinearLayout extends LinearLayout {

    protected Context mContext;

    protected View contentView;

    protected DialogFactory dialogFactory;

    private BroadcastReceiver receiver;

    public GMLinearLayout(Context context) {
        super(context);
        mContext = context;
        // initViews runs before subclass field initializers, so a subclass field declared with an
        // initializer, even = null, would be reset after initViews assigns it.
        initViews();
    }

    public GMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    protected void initViews() {
    }

    public void registerBroadCast(String action) {
        // One receiver object is reused, and each call registers it for one more action, so every
        // registered action reaches onReceiveBroadCast.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiveBroadCast(intent);
                }
            };
        }
        LocalBroadcasts.registerReceiver(receiver, action);
    }

    protected void onReceiveBroadCast(Intent intent) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            // Unregistering drops all of its actions. A view that is attached again receives
            // nothing until registerBroadCast is called again.
            LocalBroadcasts.unregisterReceiver(receiver);
        }
    }

    public int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    public int getIdByName(String name) {
        return Config.getIdByName(name);
    }

    public int getDrawableByName(String name) {
        return Config.getDrawableByName(name);
    }

    public int getStyleByName(String name) {
        return Config.getStyleByName(name);
    }
}
