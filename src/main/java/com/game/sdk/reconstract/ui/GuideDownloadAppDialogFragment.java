/*
 * Reuses the quick-login tips dialog with its own three texts, and on confirm calls
 * GlobalUtil.goToDownLoadGMApk.
 */
package com.game.sdk.reconstract.ui;

import com.game.sdk.reconstract.utils.GlobalUtil;

/**
 * 该福利要在平台 App 里领取，引导下载 App
 */
public class GuideDownloadAppDialogFragment extends QuickLoginTipsDialogFragment {

    @Override
    protected String[] getTexts() {
        return new String[]{"下载App", "该福利需要在App内领取，是否下载App？", "去下载"};
    }

    @Override
    protected void onConfirm() {
        GlobalUtil.goToDownLoadGMApk();
    }
}
