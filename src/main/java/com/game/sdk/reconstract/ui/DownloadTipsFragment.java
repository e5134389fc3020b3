/*
 * Shows the update notes from the platform's version entity and, on tap, downloads the new package
 * into the app cache while showing progress. The download runs on a plain background thread.
 * Progress and the final result reach the UI only through a handler on the main looper. When it
 * finishes, success or failure is shown as a toast and the flow moves on to login in either case.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：显示更新说明，下载新版本并显示进度，之后进入登录
 */
public class DownloadTipsFragment extends BaseFragment {
    private static final String TAG = DownloadTipsFragment.class.getName();
    private NumberProgressBar progress_NPB;
    private TextView update_TV;
    /**
     * The worker thread never touches views directly; it posts every UI change through this
     * main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutByName("fragment_download_tips_gm"), null, false);
        VersionCheckResultEntity version = Platform.getInstance().getVersionEntity();
        ((TextView) view.findViewById(getIdByName("tv_download_tips_content_gm"))).setText(version.update_desc);
        progress_NPB = (NumberProgressBar) view.findViewById(getIdByName("npb_download_tips_progress_gm"));
        update_TV = (TextView) view.findViewById(getIdByName("tv_download_tips_update_gm"));
        update_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled so that repeated taps cannot start a second download into
                // the same file.
                update_TV.setEnabled(false);
                progress_NPB.setVisibility(View.VISIBLE);
                // The target is update.apk in the cache directory; FileOutputStream truncates any
                // earlier copy.
                download(Platform.getInstance().getVersionEntity().download_url,
                        new File(baseActivity.getCacheDir(), "update.apk"));
            }
        });
        return view;
    }

    private void download(final String url, final File file) {
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length, and the percent
                    // and success checks below both handle that case.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The multiplication is done in long before the cast; for example, 4096 of
                        // 8192 bytes gives 409600 / 8192 = 50, and an unknown total keeps the bar
                        // at 0.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // One post is made per buffer read, so the bar updates at most every 8192
                        // bytes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress_NPB.setProgress(percent);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    // A download counts as complete when the length was unknown or every announced
                    // byte arrived; for example, 9000 of 10000 bytes is a failure.
                    ok = total <= 0 || done == total;
                } catch (Exception e) {
                    // Any exception leaves ok false, so the failure toast follows.
                    ULogUtil.d(TAG, "[download] failed: " + e);
                }
                final boolean success = ok;
                // Runs on the main thread, and login follows whatever the result was.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GlobalUtil.shortToast(success ? "新版本下载完成" : "新版本下载失败");
                        goToLogin();
                    }
                });
            }
        }.start();
    }

    private void goToLogin() {
        // The login screen is opened before this host closes, the same order FirstBannerFragment
        // uses.
        UserPresenter.showLoginActivity(baseActivity);
        finishActivity();
    }
}
