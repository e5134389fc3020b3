/*
 * Base for SDK pages. It looks up resources by name, moves between pages through the host
 * BaseActivity, and offers the same opt-in local-broadcast hook as the activity. The receiver
 * lives from onAttach to onDetach. getFragmentByName reuses a page already registered under its
 * class-name tag before creating a new one.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

/**
 * SDK 页面的基类：按名字取资源，页面跳转，本地广播
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach by casting the host; any host that is not a BaseActivity throws
     * ClassCastException, and the field is null before attach.
     */
    protected BaseActivity baseActivity;
    private BroadcastReceiver receiver;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) getActivity();
        String[] actions = listReceiveActions();
        if (actions.length > 0) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onMessageReceive(intent.getAction(), intent);
                }
            };
            LocalBroadcasts.registerReceiver(receiver, actions);
        }
    }

    @Override
    public void onDetach() {
        if (receiver != null) {
            LocalBroadcasts.unregisterReceiver(receiver);
            // Cleared so that a later attach registers a fresh receiver and a second detach does
            // not unregister twice.
            receiver = null;
        }
        super.onDetach();
    }

    public int getLayoutByName(String name) {
        return Config.getLayoutByName(name);
    }

    public int getIdByName(String name) {
        return Config.getIdByName(name);
    }

    /**
     * 先在当前界面里按类名找，找不到就新建
     */
    public static <T extends Fragment> T getFragmentByName(Context context, Class<T> clazz) {
        // Tags set by BaseActivity are class names, so this finds an instance already added under
        // that class; the context must be a FragmentActivity.
        Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(clazz.getName());
        // isInstance returns false for null, so a missing tag falls through to creating a new
        // instance.
        if (clazz.isInstance(fragment)) {
            return clazz.cast(fragment);
        }
        // Fragment.instantiate builds the class through its public no-argument constructor.
        return clazz.cast(Fragment.instantiate(context, clazz.getName()));
    }

    public void redirectFragment(Fragment fragment) {
        baseActivity.redirectFragment(this, fragment);
    }

    public void finishActivity() {
        baseActivity.finish();
    }

    /**
     * 返回键：有上一页就回去，没有就关闭界面
     */
    protected void onBackPressed() {
        // For example, after one redirect the count is 1 and back returns to the previous page; on
        // the root page the count is 0 and the host closes.
        if (baseActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            baseActivity.getSupportFragmentManager().popBackStack();
        } else {
            finishActivity();
        }
    }

    public String[] listReceiveActions() {
        return new String[0];
    }

    protected void onMessageReceive(String action, Intent data) {
    }
}
