/*
 * Picks a fragment from an intent extra that defaults to the download type: download tips for 1 or
 * the first banner for 2. The choice is re-applied on every resume, and JRTTLogUtils gets matching
 * resume and pause calls.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;

import com.game.sdk.reconstract.utils.JRTTLogUtils;

public class SDKInitActivity extends BaseActivity {
    public static final int VIEW_TYPE_INIT_DOWNLOAD = 1;
    public static final int VIEW_TYPE_INIT_BANNER = 2;
    public int cur_type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cur_type = getIntent().getIntExtra("data_for_init_view_type", VIEW_TYPE_INIT_DOWNLOAD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JRTTLogUtils.onResume(this);
        // Values other than 1 or 2 show no fragment. Because the check runs in onResume, returning
        // to the activity calls initFragment again.
        if(cur_type > 0) {
            if(cur_type == VIEW_TYPE_INIT_DOWNLOAD) {
                DownloadTipsFragment tipsFragment = DownloadTipsFragment.getFragmentByName(this, DownloadTipsFragment.class);
                initFragment(tipsFragment);
            } else if(cur_type == VIEW_TYPE_INIT_BANNER) {
                FirstBannerFragment fragment = FirstBannerFragment.getFragmentByName(this, FirstBannerFragment.class);
                initFragment(fragment);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JRTTLogUtils.onPause(this);
    }
}
