/*
 * Shows a message whose body is a web page, inside an embedded browser with back, forward, refresh
 * and home controls, and marks the message read on the server. onCreate takes the entity from the
 * arguments, onCreateView binds the views, and onViewCreated wires the clicks, configures the
 * WebView, starts the page load and then sends the read request. The WebView clients keep the
 * arrow icons and the progress bar in step with navigation, while onClick tells the controls apart
 * by comparing view ids.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

public class MessageDetailH5Fragment extends UserBaseFragment implements View.OnClickListener {

    private ImageView back_IV;
    private LinearLayout back_LL;
    private LinearLayout forward_LL;
    private LinearLayout refresh_LL;
    private LinearLayout home_LL;
    private LinearLayout content_LL;
    private RelativeLayout close_RL;
    private RelativeLayout return_RL;
    private RelativeLayout whole_RL;

    private ImageView forward_IV;
    private WebView browser_WV;

    private NumberProgressBar progressBar_NPB;
    private TextView title_TV;

    private MessageItemEntity entity;

    /**
     * Holds the address built by initWebView; it stays empty when no entity was passed in.
     */
    private String curUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one MessageListFragment stores for its H5 branch.
        entity = (MessageItemEntity)getArguments().getSerializable("data_for_message_h5_detail_page_message_entity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_user_center_activity_detail"), null, false);
        title_TV = (TextView) view.findViewById(getIdByName("tv_user_center_activity_detail_title"));
        return_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_return"));
        close_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_close"));
        whole_RL = (RelativeLayout) view.findViewById(getIdByName("rl_user_center_activity_detail_whole"));
        back_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity_detail_browser_backward"));
        forward_IV = (ImageView) view.findViewById(getIdByName("iv_user_center_activity_detail_browser_forward"));
        back_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_back"));
        forward_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_forward"));
        refresh_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_refresh"));
        home_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_browser_home"));
        browser_WV = (WebView) view.findViewById(getIdByName("wv_user_center_activity_content"));
        progressBar_NPB = (NumberProgressBar) view.findViewById(getIdByName("npb_user_center_activity_detail_progress"));
        content_LL = (LinearLayout) view.findViewById(getIdByName("ll_user_center_activity_detail_content"));

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and the title are set up before the page starts loading.
        initEvents();
        // The read request is sent after the load starts, with a plain HttpRequestCallback, so its
        // result is not handled here.
        initWebView();
        // 请求message已读
        UserCenterManager.requestUpdateMessageReadStatus(entity.msg_id, new HttpRequestCallback());
    }

    /**
     * Registers this fragment as the single click handler for all eight tappable areas; onClick
     * sorts them out by id.
     */
    private void initEvents() {
        return_RL.setOnClickListener(this);
        close_RL.setOnClickListener(this);
        whole_RL.setOnClickListener(this);
        back_LL.setOnClickListener(this);
        forward_LL.setOnClickListener(this);
        refresh_LL.setOnClickListener(this);
        home_LL.setOnClickListener(this);
        content_LL.setOnClickListener(this);
        title_TV.setText(entity.title);
    }

    private void initWebView() {
        // JavaScript and DOM storage are turned on so script-driven pages that use web storage can
        // run; SINGLE_COLUMN together with overview mode fits the page to the view's width.
        browser_WV.getSettings().setJavaScriptEnabled(true);
        browser_WV.getSettings().setDomStorageEnabled(true);
        browser_WV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        browser_WV.getSettings().setLoadWithOverviewMode(true);
        browser_WV.setWebViewClient(new WebViewClient() {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handing the URL to another app, so each step adds to the history used by the back
            // and forward controls.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                browser_WV.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, an arrow icon is enabled only when the history allows
                // that direction; on the first page, for example, canGoBack and canGoForward are
                // both false, so both icons are disabled.
                back_IV.setEnabled(browser_WV.canGoBack());
                forward_IV.setEnabled(browser_WV.canGoForward());
            }
        });
        browser_WV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar_NPB.setProgress(newProgress);
                // Progress runs from 0 to 100; once a load reaches 100 the bar is hidden, and this
                // class has no code that shows it again for later loads.
                if (newProgress >= 100) {
                    progressBar_NPB.setVisibility(View.GONE);
                }
            }
        });
        if (entity != null) {
            // An empty link falls back to a fixed default site, while a non-empty one is passed
            // through GlobalUtil.getRealUrl; in both cases withPlatformToken is applied before the
            // single loadUrl call.
            if (TextUtils.isEmpty(entity.msg_link)) {
                curUrl = "http://www.gamesite.example";
            } else {
                curUrl = GlobalUtil.getRealUrl(entity.msg_link);
            }
            curUrl = GlobalUtil.withPlatformToken(curUrl);
            browser_WV.loadUrl(curUrl);
        }
    }

    @Override
    public void onClick(View view) {
        // Return and home both act as going back, while close and the whole-screen area both end
        // the hosting Activity; taps on the content area reach only the final branch, which does
        // nothing, so they neither close the screen nor count as a tap on the whole area.
        if (view.getId() == return_RL.getId() || view.getId() == home_LL.getId()) {
            onBackPressed();
        } else if (view.getId() == close_RL.getId()) {
            finishActivity();
        } else if (view.getId() == back_LL.getId() || view.getId() == back_IV.getId()) {
            // Back and forward match either the container or the icon and only move when the
            // WebView has history in that direction.
            if (browser_WV.canGoBack()) {
                browser_WV.goBack();
            }
        } else if (view.getId() == forward_LL.getId() || view.getId() == forward_IV.getId()) {
            if (browser_WV.canGoForward()) {
                browser_WV.goForward();
            }
        } else if (view.getId() == refresh_LL.getId()) {
            // Reload repeats the current page, including any page reached through links.
            browser_WV.reload();
        } else if (view.getId() == whole_RL.getId()) {
            finishActivity();
        } else if (view.getId() == content_LL.getId()) {
        }
    }
}
