/*
 * Hosts the Egret native player, which runs the game from a URL, and covers its start with a
 * loading layout and a simulated progress dialog. The URL comes either from the gameUrl extra at
 * creation or from a later message 200, which fetches it through GmHttpManager. Every load goes
 * through reload, which exits any old player and builds a new one. The game calls back into named
 * external interfaces for payment, event reports, the token lookup and closing the progress
 * dialog. A Timer raises the dialog's percentage on the UI thread until the game cancels it or it
 * reaches 99.
 */
package com.cyvolia.kungfu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.game.sdk.Platform;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmutils.SDKLog;
import com.gm88.gmutils.ToastHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaGameActivity extends BaseActivity {
    private static final String TAG = "_OverSeaGameActivity";
    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private String mGameUrl;
    /**
     * Current player: null until the first reload, and replaced by each later one.
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * Created lazily by showLoading and reused across reloads; showLoading always runs before
     * reload in this class, so reload's OpenGL failure branch finds it set.
     */
    private CustomProgressDialog dialog;

    /**
     * Set to null by stopTimeTask and recreated by startTimeTask, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * Simulated percentage from 0 to 99, reset by showLoading and raised by one on each tick.
     */
    private int currentProgress = 0;

    /**
     * Inflated once and reused every time showLoadingView puts it back as the content view.
     */
    private View launchScreenView = null;
    private FrameLayout rootLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and full-screen flag must be set before setContentView, which runs in
        // showLoadingView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The loading view must be inflated before showLoadingView, which sets it as the content
        // view.
        inflateLoadingView();
        showLoadingView();
        init();
        mGameUrl = getIntent().getStringExtra("gameUrl");
        // Without the extra, the loading layout stays up until message 200 delivers a URL.
        if (mGameUrl != null) {
            showLoading();
            reload(mGameUrl);
        }
    }

    /**
     * 加载轮询页面
     */
    private void inflateLoadingView() {
        // Inflated with no parent so it can be passed straight to setContentView.
        launchScreenView = LayoutInflater.from(this).inflate(R.layout.gm_login_onlyloading, null);
    }

    /**
     * 初始化GM
     */
    private void init() {
        // Replaces any listener set earlier, so SDK events now go to this screen. 100 logs in
        // after a 1000 ms delay, 200 fetches the game address, 300 shows the loading view again
        // and logs in anew, 500 closes this and the face screen.
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(final Message msg) {
                switch (msg.what) {
                    case 100:
                        // 延迟一秒后登录
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GM.login();
                            }
                        }, 1000);
                        break;
                    case 200:
                        // Parsed the same way as on the face screen: bad JSON leaves token null,
                        // and the request is still sent.
                        String token = null;
                        String userData = (String) msg.obj;
                        try {
                            token = new JSONObject(userData).getString("token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GmHttpManager.doGetGameURL(token, new HttpRequestCallback() {
                            @Override
                            public void onSuccess(final String url) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the UI thread: stores the URL for doGetToken,
                                        // restarts the simulated progress at 0, then rebuilds the
                                        // player.
                                        mGameUrl = url;
                                        showLoading();
                                        hideLoadingView();
                                        reload(mGameUrl);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.toast(OverSeaGameActivity.this, msg);
                                    }
                                });
                            }
                        });
                        break;
                    // Message 300 puts the loading layout back in place of the player's layout and
                    // calls GM.login; the player is exited only by the next reload or onDestroy.
                    case 300:
                        showLoadingView();
                        GM.login();
                        break;
                    case 500:
                        // getFaceActivity returns the instance the face screen stored in its
                        // onCreate; that screen is finished first, then this one.
                        getFaceActivity().finish();
                        finish();
                        break;
                }
            }
        });
        // Called after setListener, so the listener above is already in place when GM.init runs.
        GM.init(this);
    }

    /**
     * Shows the dialog, cancels any running timer, resets the count to 0 and starts a new timer,
     * so calling it twice never leaves two timers ticking.
     */
    private void showLoading() {
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        }
        dialog.show();
        stopTimeTask();
        currentProgress = 0;
        dialog.setContent(currentProgress);
        startTimeTask();
    }

    private void showLoadingView() {
        // Replaces the whole content view, including any player layout that reload set.
        setContentView(launchScreenView);
    }


    /**
     * Builds a new player on every call, after exiting the previous one, and swaps the content
     * view to the player's root layout.
     */
    private void reload(String gameUrl) {
        SDKLog.d(TAG, gameUrl);
        // The previous player is exited before its reference is overwritten by the new one.
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        nativeAndroid = new EgretNativeAndroid(this);
        // Stops before any config when OpenGL ES 2.0 is missing, leaving the loading view in
        // place and closing the progress dialog.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            stopTimeTask();
            dialog.dismiss();
            return;
        }

        // Player settings applied before initialize: the FPS display and its logging off, native
        // rendering disabled, the cache kept, and loadingTimeout set to 0.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 0;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // Interfaces are registered before initGame, and the player's root layout becomes the
        // content view last.
        setExternalInterfaces();
        initGame(gameUrl);
        setContentView(nativeAndroid.getRootFrameLayout());
    }


    /**
     * reload runs on the UI thread here, so runOnUiThread executes the block at once; a false
     * initialize result only shows a toast, and reload still sets the player layout as content.
     */
    private void initGame(final String gameUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nativeAndroid.initialize(gameUrl)) {
                    Toast.makeText(OverSeaGameActivity.this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while rootLayout is null.
                if (rootLayout != null) {
                    rootLayout.removeView(launchScreenView);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume reach the player only after reload has created it.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        GM.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        // Runs on every resume, whether or not a player exists yet.
        Platform.getInstance().floatResume(OverSeaGameActivity.this);
    }

    private void setExternalInterfaces() {
        // 接受到游戏的onError消息
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // A message that is not JSON or lacks an error field logs a parse failure and
                // returns before the full message is logged.
                try {
                    JSONObject json = new JSONObject(message);
                    SDKLog.e(TAG, json.getString("error"));
                } catch (JSONException exception) {
                    SDKLog.e(TAG, "onError message failed to analyze");
                    return;
                }
                SDKLog.e(TAG, "Native get onError message: " + message);
            }
        });

        // 支付
        nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doPay :  " + message);
                try {
                    // productId, productName, price, roleId, roleName, serverId, serverName and
                    // extra are all required; a missing one throws before GM.pay, so that payment
                    // is skipped after the stack trace is printed. The count, currency name and
                    // rate are fixed, productName doubles as the description, and grade, balance,
                    // vip and party are sent empty.
                    JSONObject json = new JSONObject(message);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("productId", json.getString("productId"));//游戏产品id
                    map.put("productName", json.getString("productName"));//商品名称
                    map.put("productPrice", json.getString("price"));//商品价格
                    map.put("productCount", "1");//商品数量
                    map.put("productDesc", json.getString("productName"));//商品描述
                    map.put("coinName", "灵玉");//游戏货币名称
                    map.put("coinRate", "1");//游戏货币比例 (与RMB的比例 1：10 写1)
                    map.put("roleId", json.getString("roleId"));//游戏角色id
                    map.put("roleName", json.getString("roleName"));//游戏角色名称
                    map.put("roleGrade", "");//游戏角色等级
                    map.put("roleBalance", "");//游戏角色货币余额
                    map.put("vipLevel", "");//游戏角色vip等级
                    map.put("partyName", "");//游戏角色所属帮派名称
                    map.put("zoneId", json.getString("serverId"));//游戏大区id
                    map.put("zoneName", json.getString("serverName"));//游戏大区名称
                    map.put("gameReceipts", json.getString("extra"));//游戏外部id
                    GM.pay(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 上报
        nativeAndroid.setExternalInterface("doSpot", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "spot :  " + message);
                try {
                    JSONObject json = new JSONObject(message);
                    // extra is itself a JSON string and is parsed once per role field; all four
                    // fields must be present, even for spot types 1 and 2, which use none of them,
                    // or the switch below is never reached.
                    String roleName = new JSONObject(json.getString("extra")).getString("roleName");
                    String roleServer = new JSONObject(json.getString("extra")).getString("roleServer");
                    String roleLevel = new JSONObject(json.getString("extra")).getString("roleLevel");
                    String roleId = new JSONObject(json.getString("extra")).getString("roleId");

                    switch (json.getString("spotType")) {
                        case "1":
                            Platform.getInstance().creatRole();
                            break;
                        case "2":
                            Platform.getInstance().overBeginnerGuide();
                            break;
                        case "3":
                            Platform.getInstance().updateRole(roleId, roleName, roleLevel);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 分享
        nativeAndroid.setExternalInterface("share", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "share: " + message);
                try {
                    JSONObject json = new JSONObject(message);
                    String shareId = json.getString("shareID");
                    String shareName = json.getString("shareName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // 获得游戏accessToken
        nativeAndroid.setExternalInterface("doGetToken", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doGetToken ");
                // Takes the text after the first "accessToken=" up to any second one; for example
                // "...&accessToken=abc" gives "abc", but "...accessToken=abc&x=1" gives "abc&x=1".
                // The result goes back to the game through doGetTokenDone.
                String accessToken = mGameUrl.split("accessToken=")[1];
                nativeAndroid.callExternalInterface("doGetTokenDone", accessToken);
            }
        });
        // 关闭加载进度
        nativeAndroid.setExternalInterface("doCancelLoading", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doCancelLoading ");
                // new Handler() binds to the calling thread's Looper, so that thread needs one;
                // the timer stop and dialog cancel then run from that queue after this callback
                // returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTimeTask();
                        dialog.cancel();
                    }
                }, 0);
            }
        });
        // 绑定手机
        nativeAndroid.setExternalInterface("doBind", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

            }
        });
        // 查询
        nativeAndroid.setExternalInterface("doQuery", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "查询绑定");

            }
        });
        // 修改游戏语言
        nativeAndroid.setExternalInterface("doLanguage", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doLanguage ---> ");
            }
        });
        // 后台事件激活
        nativeAndroid.setExternalInterface("doEventInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doEventInfo ---> ");
            }
        });
        // 广告结束通知
        nativeAndroid.setExternalInterface("doAdShow", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "doAdShow ---> ");
            }
        });

        nativeAndroid.setExternalInterface("openURL", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                SDKLog.d(TAG, "openURL ---> " + message);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. For example, a press at 10000 shows the toast
            // and records 10000; a press at 11500, 1500 ms later, finishes and ends the process
            // with System.exit(0); a press at 12500 instead shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(OverSeaGameActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is always consumed here, and other keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Click listener that ignores clicks less than 3000 ms after the last accepted one. For
     * example, after one accepted at 0, a click at 2999 is ignored and one at 3000 reaches
     * onMultiClick. lastClickTime starts at 0, so the first click always passes.
     */
    abstract class OnMultiClickListener implements View.OnClickListener {
        // 两次点击按钮之间的点击间隔不能少于3000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 3000;
        private long lastClickTime;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onMultiClick(v);
            }
        }

        public abstract void onMultiClick(View view);
    }

    /**
     * 开始计时, 模拟真实的进度条读取
     */
    private void startTimeTask() {
        // Stops any earlier timer so only one ticker runs, then ticks every 50 ms starting at
        // once. Each tick moves to the UI thread, where the dialog's views must be changed. From 0
        // the count reaches 99 after 99 ticks, about 4.95 s, and the next tick stops the timer.
        stopTimeTask();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // currentProgress is read and written only inside these UI-thread
                        // runnables and in showLoading.
                        if (currentProgress < 99) {
                            currentProgress++;
                            dialog.setContent(currentProgress);
                        } else {
                            stopTimeTask();
                        }
                    }
                });
            }
        }, 0, 50);
    }


    /**
     * Does nothing when the field is already null; cancel stops future runs, but a tick already
     * posted to the UI thread can still run once.
     */
    private void stopTimeTask() {
        SDKLog.d(TAG, "stopTimeTask");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to GM after the framework call.
        GM.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in order: the timer, the dialog so it does not outlive the window, the
        // player, and finally Platform.exit.
        stopTimeTask();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        Platform.getInstance().exit();
    }
}
