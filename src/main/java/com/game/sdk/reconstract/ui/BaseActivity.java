/*
 * Hosts every SDK page in one container whose layout and id are looked up by name through Config.
 * Subclasses opt into local broadcasts by overriding listReceiveActions: a receiver is registered
 * in onCreate, removed in onDestroy, and forwards each intent to onMessageReceive. initFragment
 * sets the root page, and redirectFragment stacks pages on the back stack. The back key and
 * permission results go to whichever fragment currently sits in the container, and at most one
 * loading dialog is kept.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

/**
 * SDK 界面的宿主：一个 fragment 容器，加载框，本地广播，返回键和权限结果交给当前 fragment
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Holds the open loading dialog, or null; showLoading replaces it and dismissLoading clears
     * it.
     */
    private DialogFactory dialogFactory;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("activity_base_container_guaimao"));
        // This runs inside super.onCreate, so a subclass override is called before the rest of the
        // subclass's own onCreate has run.
        String[] actions = listReceiveActions();
        // An empty array leaves receiver null, and onDestroy's null check relies on that.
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
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcasts.unregisterReceiver(receiver);
        }
        // The loading dialog is closed before super.onDestroy so it does not stay attached to the
        // finishing window.
        dismissLoading();
        super.onDestroy();
    }

    private int containerId() {
        return Config.getIdByName("fl_base_container_guaimao");
    }

    /**
     * 显示第一个页面，不进回退栈
     */
    public void initFragment(Fragment fragment) {
        // The fragment is tagged with its class name so BaseFragment.getFragmentByName can find it
        // again. It is not added to the back stack, so pressing back on this page finishes the
        // activity.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId(), fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * 从 from 跳到 to，返回时回到 from
     */
    public void redirectFragment(Fragment from, Fragment to) {
        // Hiding from, instead of replacing it, keeps its view and state; popping the back stack
        // reverses both the hide and the add.
        getSupportFragmentManager().beginTransaction()
                .hide(from)
                .add(containerId(), to, to.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    Fragment currentFragment() {
        // After redirects several fragments share the container; findFragmentById returns the most
        // recently added one.
        return getSupportFragmentManager().findFragmentById(containerId());
    }

    public void showLoading(String msg) {
        // Any earlier dialog is closed first so repeated calls never stack two dialogs.
        dismissLoading();
        dialogFactory = new DialogFactory(this);
        dialogFactory.showLoadingDialog(msg);
    }

    public void dismissLoading() {
        if (dialogFactory != null) {
            dialogFactory.dismissLoading();
            dialogFactory = null;
        }
    }

    public String[] listReceiveActions() {
        return new String[0];
    }

    protected void onMessageReceive(String action, Intent intent) {
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        // Fragments that are not BaseFragment fall back to the activity's default back handling.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = currentFragment();
        // Results are passed on to the visible page because that page is the one expected to have
        // asked for them.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
