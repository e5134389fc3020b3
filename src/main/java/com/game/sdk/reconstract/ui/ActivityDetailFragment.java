/*
 * Shows one activity's web page inside the SDK host and marks that activity as read as soon as the
 * fragment is created. onCreate takes the entity from the arguments and adds its id to a
 * comma-joined string in shared preferences. onCreateView sets the title and collects the
 * navigation controls, and onViewCreated configures the WebView and loads the link, with a
 * progress bar fed by the chrome client. onClick sends each control to the fragment back stack, to
 * closing the host activity, or to the WebView history.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

/**
 * 活动详情（H5），打开即记为已读
 */
public class ActivityDetailFragment extends UserBaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreate; both onCreateView (title) and onViewCreated (link) read
     * it, so the argument must be set before the fragment is shown.
     */
    private ActivityItemEntity entity;

    private View return_RL, close_RL, whole_RL, back_LL, forward_LL, refresh_LL, home_LL;

    private WebView browser_WV;

    private NumberProgressBar progressBar_NPB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (ActivityItemEntity) getArguments().getSerializable("data_for_activity_detail_page_activity_entity");
        // 已读活动存为 "id," 拼接的串，活动列表按它标记已读
        String read = SharedPreferencesUtil.getString("gm_has_read_activity_list", "");
        // The leading "," lets the first id match like the others; for example, read "3,12," and
        // id 2 gives ",3,12,", which lacks ",2,", so "3,12,2," is saved, while id 12 matches and
        // leaves the string unchanged.
        if (!("," + read).contains("," + entity.id + ",")) {
            SharedPreferencesUtil.saveString("gm_has_read_activity_list", read + entity.id + ",");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_detail"), null, false);
        ((TextView) view.findViewById(getIdByName("tv_user_center_activity_detail_title"))).setText(entity.title);
        return_RL = view.findViewById(getIdByName("rl_user_center_activity_detail_return"));
        close_RL = view.findViewById(getIdByName("rl_user_center_activity_detail_close"));
        whole_RL = view.findViewById(getIdByName("rl_user_center_activity_detail_whole"));
        back_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_back"));
        forward_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_forward"));
        refresh_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_refresh"));
        home_LL = view.findViewById(getIdByName("ll_user_center_activity_detail_browser_home"));
        browser_WV = view.findViewById(getIdByName("wv_user_center_activity_content"));
        progressBar_NPB = view.findViewById(getIdByName("npb_user_center_activity_detail_progress"));
        // This registration sends taps on the content area to onClick, where they match no branch
        // and do nothing.
        view.findViewById(getIdByName("ll_user_center_activity_detail_content")).setOnClickListener(this);
        // Every one of the seven controls must exist in the layout; a missing id returns null and
        // setOnClickListener then throws.
        for (View v : new View[]{return_RL, close_RL, whole_RL, back_LL, forward_LL, refresh_LL, home_LL}) {
            v.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browser_WV.getSettings().setJavaScriptEnabled(true);
        browser_WV.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        browser_WV.setWebViewClient(new WebViewClient());
        browser_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar_NPB.setProgress(newProgress);
                // The bar hides once a load reaches 100 and shows again when a later load, such as
                // a refresh, reports less.
                progressBar_NPB.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // The link goes through getRealUrl first and withPlatformToken second, and that result is
        // what gets loaded.
        browser_WV.loadUrl(GlobalUtil.withPlatformToken(GlobalUtil.getRealUrl(entity.link)));
    }

    @Override
    public void onClick(View view) {
        // Return and home both behave like the back key; back and forward act only when the
        // WebView has history in that direction, otherwise the tap is ignored.
        if (view == return_RL || view == home_LL) {
            onBackPressed();
        } else if (view == close_RL || view == whole_RL) {
            finishActivity();
        } else if (view == back_LL && browser_WV.canGoBack()) {
            browser_WV.goBack();
        } else if (view == forward_LL && browser_WV.canGoForward()) {
            browser_WV.goForward();
        } else if (view == refresh_LL) {
            browser_WV.reload();
        }
    }
}
