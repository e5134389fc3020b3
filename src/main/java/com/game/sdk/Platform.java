/*
 * Serves as the single entry point a game calls into. A lazily created singleton holds the current
 * Activity, and initPlatform stores the game id, asks for storage and phone permissions, starts
 * the optional tracking and ad libraries, registers a "caveat" broadcast receiver and an
 * unread-message listener, then reports success through the init callback. Login runs as a chain
 * of two requests, version check and then banner fetch, and ends in SDKInitActivity (type 1 for a
 * new version, 2 for a banner) or the login screen. Purchase, logout, role and heartbeat calls
 * forward to presenters and managers, which read callbacks from CallbackManager. exit undoes the
 * registrations and drops the singleton so the next getInstance builds a fresh one.
 */
package com.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.InitCallback;
import com.game.sdk.reconstract.listeners.LoginCallback;
import com.game.sdk.reconstract.listeners.LogoutCallback;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.FileUserInfoManagerOld;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.SystemManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.BannerResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.ui.BindIdCardActivity;
import com.game.sdk.reconstract.ui.SDKInitActivity;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.KSSDKUtils;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.UCUtils;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {

    private final static String TAG = Platform.class.getName();
    /**
     * Set to null by exit(), so the following getInstance() call creates a new instance with none
     * of the old fields.
     */
    private static Platform ourInstance;

    /**
     * Holds the warning or ban dialog currently on screen, so a new broadcast can dismiss it
     * before showing the next one.
     */
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    /**
     * Non-null only while registered, which lets registeBroadcst skip a second registration and
     * lets exit unregister exactly once.
     */
    private DynamicReceiver dynamicReceiver;

    /**
     * The Activity used for dialogs, toasts, permission requests and starting screens;
     * initPlatform sets it and floatResume replaces it with whichever Activity resumed last.
     */
    private Activity mContext;
    private boolean shouldShowLoginView = false;
    private boolean hideLogout = false;
    /**
     * Filled only when the banner request succeeds with a banner while the user has not logged out
     * by hand; read back through getBannerEntity by the banner screen.
     */
    private BannerResultEntity bannerResultEntity;
    private VersionCheckResultEntity versionCheckResultEntity;

    public boolean isHideLogout() {
        return hideLogout;
    }

    private Platform() {
    }

    /**
     * Creates the instance on first use and returns the same one until exit() clears it.
     */
    public static Platform getInstance() {
        if (ourInstance == null) {
            ourInstance = new Platform();
        }
        return ourInstance;
    }


    private IRequestPermissions requestPermissions = RequestPermissions.getInstance();
    private IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    /**
     * @Desc 请求权限
     */
    public boolean requestPermissions() {
        // Asks for the three permissions together under a single request code; the answer comes
        // back through onRequestPermissionsResult.
        String[] permissionsName = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        return requestPermissions.requestPermissions(mContext, permissionsName, PermissionUtils.ResultCode1);
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param gameId
     */
    public Platform initPlatform(Activity context, String gameId) {
        ULogUtil.setLogLevel(Log.DEBUG);
        ULogUtil.d(TAG, "[initPlatform]....  初始化");
        // Context and game id are stored before the permission check, so
        // onRequestPermissionsResult can call initPlatform again with the same values after the
        // user grants access.
        this.mContext = context;
        Config.setGameId(gameId);

        ConfigManager.getInstance().checkThirdSDK(mContext);

        // When permissions are not yet granted, the method returns null and none of the steps
        // below run; onRequestPermissionsResult restarts initialisation once the user answers.
        if (!requestPermissions()) {
            return null;
        }
        PurchasePresenter.initNowPay(mContext);

        //标记当前账号没有主动退出
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);

        // The loading dialog is only created here, so requestCheckVersion and requestBannerInfo
        // rely on initPlatform having reached this point first.
        this.dialogFactory = new DialogFactory(this.mContext);
        //新增激活设备
        UserCenterManager.activateGame("device_activated");
        // The stored flag defaults to true, so old user data is migrated on a fresh install unless
        // some other code has already stored false.
        if (SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true)) {
            FileUserInfoManagerOld.CheckAndTranslationUserInfo();
        }

        // Tracking starts only when the config reports the library present and a non-empty app key
        // exists.
        if (ConfigManager.getInstance().ismHasRy() && !ConfigManager.getInstance().getRyAppKey(mContext).isEmpty()) {//是否存在热云sdk
            Tracking.initWithKeyAndChannelId(mContext, ConfigManager.getInstance().getRyAppKey(mContext), ConfigManager.getInstance().getRyChannelId(mContext));//第一个参数是应用上下文，第二个参数是您应用的APP Key，第三个参数是渠道名称
        }

        if (ConfigManager.getInstance().ismHasJrtt() && !ConfigManager.getInstance().getAppName(mContext).isEmpty()) {
            JRTTLogUtils.initLog(context);
        }
        if (ConfigManager.getInstance().isHasKS()) {
            KSSDKUtils.initKS(context);
        }
        if (ConfigManager.getInstance().isHasUC()) {
            UCUtils.onLaunchApp();
        }
        ConfigManager.requestLoginTypeByGMConfig(mContext);
        registeBroadcst();
        addUnreadCountChangeListener(true);
        // Success is reported before the local config is loaded on the next line, so the init
        // callback can fire before that load has run.
        CallbackManager.getInitCallback().initSuccess();
        UserCenterManager.getLocalConfig();
        return this;
    }


    private DialogFactory dialogFactory;

    /**
     * @Desc 获取版本信息
     */
    private void requestCheckVersion() {
        ULogUtil.d(TAG, "[requestCheckVersion  获取版本信息中] ... ");

        dialogFactory.showLoadingDialog("获取中~");
        SystemManager.getCheckVersion(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                ULogUtil.d(TAG, "[requestCheckVersion] succ... " + object);
                dialogFactory.dismissLoading();
                VersionCheckResultEntity checkResultEntity = (VersionCheckResultEntity) object;
                ULogUtil.d(TAG, "[requestCheckVersion ...]" + checkResultEntity);
                if (checkResultEntity != null) {

                    versionCheckResultEntity = checkResultEntity;
                    // Pay type is copied only when a QQ login type came back; if it is empty, both
                    // settings keep their earlier values.
                    if (!TextUtils.isEmpty(checkResultEntity.qq_login_type)) {//判断是qq登陆的app还是web
                        ConfigManager.getInstance().setQQLOGIN_WEB_OR_APP(checkResultEntity.qq_login_type);
                        ConfigManager.getInstance().setPAY_WEB_OR_APP(checkResultEntity.pay_type);
                        ULogUtil.d(TAG, "[requestCheckVersion ...qqlogintype ... " + ConfigManager.getInstance().getQQLOGIN_WEB_OR_APP());
                        ULogUtil.d(TAG, "[requestCheckVersion ...pay_type ... " + ConfigManager.getInstance().getPAY_WEB_OR_APP());
                    }
                    // A new version stops the chain here and opens the init screen in mode 1;
                    // without one the flow continues to the banner request.
                    if (checkResultEntity.hasNewVersion) {
                        showSDKInitActivity(1);
                    } else {
                        requestBannerInfo();
                    }
                } else {
                    requestBannerInfo();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ULogUtil.d(TAG, "[requestCheckVersion] failed... ");
                dialogFactory.dismissLoading();
                // A failed version check does not block login; the flow simply moves on to the
                // banner step.
                requestBannerInfo();

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ULogUtil.d(TAG, "[requestCheckVersion] onError... ");
                dialogFactory.dismissLoading();
                requestBannerInfo();

            }
        });
    }

    /**
     * @Desc 获取广告公告数据
     */
    public void requestBannerInfo() {
        ULogUtil.d(TAG, "[requestBannerInfo  获取banner信息中] ... ");

        dialogFactory.showLoadingDialog("获取中~");
        SystemManager.getBannerInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                dialogFactory.dismissLoading();
                BannerResultEntity bannerResultEntity = (BannerResultEntity) object;
                if (bannerResultEntity != null) {//不为空
                    if (bannerResultEntity.hasBanner) {
                        // A user who logged out by hand skips the banner and goes straight to the
                        // login screen, even when a banner is available.
                        if (!SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false)) {
                            Platform.this.bannerResultEntity = bannerResultEntity;
                            showSDKInitActivity(2);
                        } else {
                            UserPresenter.showLoginActivity(mContext);
                        }
                    } else {
                        UserPresenter.showLoginActivity(mContext);
                    }
                } else {
                    UserPresenter.showLoginActivity(mContext);
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ULogUtil.d(TAG, "[requestBannerInfo] onFail... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ULogUtil.d(TAG, "[requestBannerInfo] onError... ");
                dialogFactory.dismissLoading();
                UserPresenter.showLoginActivity(mContext);
            }
        });
    }

    /**
     * 心跳检测相关
     */

    private static ScheduledExecutorService timeExecutor;
    /**
     * Used both as the scheduling period in seconds and as the interval value reported with each
     * heartbeat.
     */
    private static int intervalTime = 60;//频率设置为60S一次

    /**
     * Shuts down any earlier executor before creating a new single-thread one, so repeated calls
     * leave only one schedule running.
     */
    public static void startHeartbeat() {
        endExecutorScan(timeExecutor);
        timeExecutor = Executors.newScheduledThreadPool(1);

        heartLink();//心跳检测

        // An initial delay of 0 means the first heartbeat runs at once, then every 60 seconds
        // until exit() or another startHeartbeat call shuts the executor down.
        timeExecutor.scheduleAtFixedRate(heartLink(), 0, intervalTime, TimeUnit.SECONDS);//心跳检测，每隔60s检测一次，记录是否处于前后台
    }

    /**
     * Builds a new task on each call; the task looks up the current singleton each time it runs
     * and reports nothing while no Activity is set.
     */
    public static Runnable heartLink() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (Platform.getInstance().getContext() != null) {
                    String hasFront = isBackground(Platform.getInstance().getContext().getApplicationContext());
                    GameInfoManager.heartLink(hasFront, intervalTime);
                }
            }
        };
        return runnable;
    }


    /**
     * Returns "0" when this app's process is found at any importance other than foreground, and
     * "1" when it is foreground, when no matching process is listed, or when any exception is
     * thrown.
     */
    public static String isBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process whose name equals the package name is checked; the loop returns
                // on the first match.
                if (appProcess.processName.equals(context.getPackageName())) {
                    ULogUtil.d(TAG, context.getPackageName() + "此appimportace =" +
                            appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        ULogUtil.d(TAG, context.getPackageName() + "处于后台" + appProcess.processName);
                        return "0";
                    } else {
                        ULogUtil.d(TAG, context.getPackageName() + "处于前台" + appProcess.processName);
                        return "1";
                    }
                }
            }
        } catch (Exception e) {
            return "1";
        }
        return "1";
    }

    private static void endExecutorScan(ScheduledExecutorService executor) {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * The int extra tells SDKInitActivity which view to build: 1 after a new version is found, 2
     * when a banner should be shown.
     */
    private void showSDKInitActivity(int typeForInit) {
        Intent intent = new Intent();
        intent.putExtra("data_for_init_view_type", typeForInit);
        intent.setClass(mContext, SDKInitActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 老用户建议隐藏 退出按钮,就算点击也直接跳转登录界面
     *
     * @param hide
     */
    public void hideLogoutButton(boolean hide) {
        // Only stores the flag; isHideLogout and shouldHideLogout both read this same value.
        hideLogout = hide;
    }

    /*
     * 是否隐藏注销按钮，老用户设置true, 玩家点击注销后直接跳转登录界面
     * @return
     */
    public boolean shouldHideLogout() {
        return hideLogout;
    }

    /**
     * 判断用户是否处于登录状态
     *
     * @return
     */
    public boolean isLogin() {
        return UserPresenter.isLogin();
    }

    /**
     * Registers the given callback before logging out, so the logout result reaches it; the
     * floating ball is hidden regardless of the outcome.
     */
    public void logout(Activity activity, LogoutCallback callback) {
        CallbackManager.setLogoutCallback(callback);
        UserPresenter.logoutAccount(activity);
        FloatWindow.getInstance(mContext).hide();
    }

    /**
     * 用户注销账号，区别于关闭账号
     */
    public void logout() {
        ULogUtil.d(TAG,"[logout...start]");
        if (UserModel.getInstance().isLogin()) {
            UserPresenter.logoutAccount();
            FloatWindow.getInstance(mContext).hide();
        }
    }

    /**
     * 获取玩家账号信息
     *
     * @return
     */
    public String getUserInfo() {
        // Reads the uid from the current user object; the result depends on what the user model
        // holds at that moment.
        return UserModel.getInstance().getUser().getUid();
    }

    /**
     * @return void
     * @Desc 获取手机相关信息
     */
    public String getPhoneInfo() {
        String phoneInfo = "";
        JSONObject jsonObject = new JSONObject();
//		手机型号
        try {
            jsonObject.put("phone_model", Build.MODEL);
            jsonObject.put("phone_brand", Build.BRAND);
            jsonObject.put("phone_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        phoneInfo = jsonObject.toString();
        return phoneInfo;
    }

    /**
     * 触发调用登录接口。登录信息可在回调里获取
     */
    public void login() {
        login(true);
    }

    /**
     * 便于区分是手动主动调用反馈，还是 注销login登录  quick（默认玩法）
     */
    public void loginSwitch() {
        logout();
        login(false);

    }

    /**
     * 触发调用登录接口。登录信息可在回调里获取
     */
    private void login(boolean isQuickLogin) {
        if (CallbackManager.getLoginCallback() == null) {
            GlobalUtil.shortToast("请先设置登录回调");
            return;
        }

        SharedPreferencesUtil.saveBoolean("gm_is_need_auto_login", isQuickLogin);
        requestCheckVersion();
    }

    /**
     * 封号界面 确定登出之后 跳转正常登录界面，这个方法不需要开发人员调用
     */

    public void selNumGoNormolLoginView() {
        // Same logout-then-manual-login sequence as loginSwitch, after which the ban-redirect flag
        // is reset to false.
        logout();
        login(false);
        SharedPreferencesUtil.saveBoolean("gm_selnum_go_to_normol_login_view", false);
    }

    /**
     * 角色创建
     */
    public void creatRole() {
        // Sends code "1" here and code "2" from overBeginnerGuide to the same manager method.
        GameInfoManager.creatRoleOrbeginnerGuide("1");
    }

    /**
     * 新手村引导完成
     */

    public void overBeginnerGuide() {
        GameInfoManager.creatRoleOrbeginnerGuide("2");
    }

    /**
     * 更新角色信息，在一些角色信息改变时候进行调用
     *
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public void updateRole(String roleId, String roleName, String roleLevel) {
        GameInfoManager.doUpdateRole(roleId, roleName, roleLevel);
    }


    /**
     * @Desc 触发实名认证
     */
    public void realNameCheck() {
        // Only a successful response is handled; the bind screen opens when the user model says ID
        // card data is still missing.
        UserCenterManager.getUserRealNameInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (UserModel.getInstance().isNeedBindIdCardInfo()) {
                    mContext.startActivity(new Intent(mContext, BindIdCardActivity.class));
                }
            }
        });
    }


    /**
     * @Desc 未处理登录模块，只用于弹出登录界面
     */
    public void showLoginView(Activity activity) {
        UserPresenter.showLoginActivity(activity);
    }

    /**
     * Unlike purchase(Purchase), this overload sets the callback itself and skips the product-name
     * check, paying with the given Activity.
     */
    public void purchase(Activity activity, Purchase purchase, PurchaseCallback payCallback) {
        CallbackManager.setPurchaseCallback(payCallback);
        PurchasePresenter.doPay(activity, purchase);
    }


    /**
     * @Desc 调用客服
     */
    public void doCustomService(String account, String name, String note) {
        ConsultSource source = new ConsultSource(account, name, note);
        // When the customer-service library reports itself unavailable, the call does nothing and
        // the user gets no message.
        if (Unicorn.isServiceAvailable()) {
            Unicorn.openServiceActivity(getContext(), "示例客服", source);
        }
    }

    /**
     * 发起支付
     *
     * @param purchase
     */
    public void purchase(Purchase purchase) {
        // Payment needs a callback already set and a non-empty product name; either one missing
        // shows a toast and returns without paying.
        if (CallbackManager.getPurchaseCallback() == null) {
            GlobalUtil.shortToast("请先设置PurchaseCallback");
            return;
        }
        if (TextUtils.isEmpty(purchase.getProductName())) {
            GlobalUtil.shortToast("请调用purchase.setProductName()方法设置商品名称");
            return;
        }
        PurchasePresenter.doPay(mContext, purchase);
    }

    /**
     * 设置各种回调
     *
     * @param loginCallback
     * @param logoutCallback
     * @param purchaseCallback
     */
    public void setCallbacks(LoginCallback loginCallback, LogoutCallback logoutCallback, PurchaseCallback purchaseCallback, InitCallback initCallback, RegistRealNameCallback registRealNameCallback) {
        // Each setter replaces the stored callback, so passing null here clears the one registered
        // before.
        CallbackManager.setLoginCallback(loginCallback);
        CallbackManager.setLogoutCallback(logoutCallback);
        CallbackManager.setPurchaseCallback(purchaseCallback);
        CallbackManager.setInitCallback(initCallback);
        CallbackManager.setRegistRealNameCallback(registRealNameCallback);
    }


    /**
     * 设置注销回调
     *
     * @param logoutCallback
     */
    public void setLogoutCallback(LogoutCallback logoutCallback) {
        CallbackManager.setLogoutCallback(logoutCallback);
    }

    /**
     * 设置登录回调
     *
     * @param loginCallback
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        CallbackManager.setLoginCallback(loginCallback);
    }

    /**
     * 支付回调
     *
     * @param purchaseCallback
     */
    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        CallbackManager.setPurchaseCallback(purchaseCallback);
    }


    /**
     * 保留原来结构直接调用SDK内部
     *
     * @param shouldShowLoginViewAuto
     */
    public void setShouldShowLoginViewAuto(boolean shouldShowLoginViewAuto) {
        shouldShowLoginView = shouldShowLoginViewAuto;
    }

    /**
     * 开启悬浮球动画
     *
     * @param context
     */
    public void startFloatView(Context context) {
        // The showing check and the show call both go through the window bound to mContext, not to
        // the passed context.
        if (FloatWindow.getInstance(mContext).isShowing()) {
            return;
        }
        // The ball appears only for an Activity context and a logged-in user.
        if (context instanceof Activity && UserPresenter.isLogin()) {
            FloatWindow.getInstance(mContext).show();
        }
    }

    /**
     * 开启悬浮球动画
     *
     * @param context
     */
    public void floatResume(Activity context) {
        ULogUtil.d(TAG, "floatResume");
        JRTTLogUtils.onResume(context);
        // Records the resumed Activity, so later dialogs, toasts and screens are started from the
        // one in front.
        mContext = context;
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
        if (UserModel.getInstance().isLogin()) {
            startFloatView(context);
        }
    }

    public void onJrttResume(Activity context) {
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
        JRTTLogUtils.onResume(context);
    }

    public void onGmResume() {
        if (ConfigManager.getInstance().ismHasTc()) {
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 退出游戏时候需要调用该方法
     */
    public void exit() {
        // Unregisters through the application context, the same one registeBroadcst used to
        // register.
        if (dynamicReceiver != null) {
            getContext().getApplicationContext().unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
        // The executor field is static, so this also stops a heartbeat begun through the static
        // startHeartbeat.
        if (timeExecutor != null) {
            timeExecutor.shutdownNow();
        }
        UCUtils.onExit();//退出AppSDK，
        addUnreadCountChangeListener(false);
        FloatWindow.destroy();
        UserModel.getInstance().logout();
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        // Dropping the singleton makes later getInstance calls start from a new object with no
        // context, receiver or callbacks flags of its own.
        ourInstance = null;
    }

    public Activity getContext() {
        return mContext;
    }

    public void setContext(Activity context) {
        this.mContext = context;
    }

    /**
     * Never returns null: with no stored banner, an empty entity is built on each call.
     */
    public BannerResultEntity getBannerEntity() {
        if (bannerResultEntity != null) {
            return bannerResultEntity;
        }
        return new BannerResultEntity();
    }

    /**
     * Same rule as getBannerEntity: an empty entity stands in until a version check has stored a
     * result.
     */
    public VersionCheckResultEntity getVersionEntity() {
        if (versionCheckResultEntity != null) {
            return versionCheckResultEntity;
        }
        return new VersionCheckResultEntity();
    }


    /*
     * 防沉迷或封号后弹出对话框
     */

    //注册广播

    private void registeBroadcst() {
        //开始注册广播
        IntentFilter dynamic_filter = new IntentFilter();
        // Only broadcasts with the action "caveat" reach DynamicReceiver.
        dynamic_filter.addAction("caveat");
        if (dynamicReceiver == null) {
            dynamicReceiver = new DynamicReceiver();
            // From Android 13 a flag is required when registering; RECEIVER_NOT_EXPORTED stops
            // broadcasts from other apps reaching this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.getApplicationContext().registerReceiver(dynamicReceiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.getApplicationContext().registerReceiver(dynamicReceiver, dynamic_filter);
            }
        }
    }

    private static final String mCaveat = "警告";
    private static final String mSelNum = "封号";

    private void showDialogCaveatOrSelNum(Context context, String title, String message, View.OnClickListener onClickListener) {

        // The dialog is shown only when the given context is the Activity on top; otherwise the
        // broadcast is ignored.
        if (!context.getClass().getName().equals(AppInfoUtils.getTopActivity(context))) {
            return;
        }

        // Dismisses any earlier dialog so that at most one warning or ban dialog is visible at a
        // time.
        if (dialogCaveatOrSelNum != null) {
            dialogCaveatOrSelNum.dismiss();
        }
        dialogCaveatOrSelNum = new DialogCaveatOrSelNum.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelButton(onClickListener)

                .create();
        dialogCaveatOrSelNum.show();

    }

    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // Uses the stored Activity instead of the receiver's context, because the dialog needs
            // an Activity and the top-activity check compares that class name.
            showDialogCaveatOrSelNum(getContext(), intent.getStringExtra("title"), intent.getStringExtra("message"), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A title containing the warning word only closes the dialog; the ban check
                    // runs only when that first test fails, and a title with neither word leaves
                    // the click doing nothing.
                    if (intent.getStringExtra("title").contains(mCaveat)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss()....." + "警告");
                        dialogCaveatOrSelNum.dismiss();
                    } else if (intent.getStringExtra("title").contains(mSelNum)) {
                        ULogUtil.d(TAG, "[platform..]dialogCaveatOrSelNum.dismiss()....." + "封号");
                        dialogCaveatOrSelNum.dismiss();
                        Platform.this.selNumGoNormolLoginView();//封号界面在点击确定之后,就跳转注销,之后立刻跳转登录界面
                    }
                }
            });
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the result handler reports success, initialisation reruns with the saved context
        // and game id; otherwise the init callback gets a failure and the user is asked to grant
        // access.
        if (requestPermissionsResult.doRequestPermissionsResult(mContext, permissions, grantResults)) {
            initPlatform(mContext, Config.getGameId());
        } else {
            //表示没有权限
            CallbackManager.getInitCallback().initFail();
            Toast.makeText(mContext, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShouldShowLoginView() {
        return shouldShowLoginView;
    }

    /**
     * Cleans up through exit() first, then closes the Activity and ends the process with status 0.
     */
    public void exitApp() {
        exit();
        mContext.finish();
        System.exit(0);
    }

    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            //接收到消息数目为count
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", count);
            // Any count of 1 or more raises both red-dot flags, marks the floating ball, and shows
            // a toast with the count, for example "新消息3条" for 3; a count of 0 clears both flags.
            if (count >= 1) {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", true);//提示小红点
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", true);
                FloatWindow.getInstance(getContext()).showCertainTipsImage();
                Toast.makeText(getContext(), "新消息" + count + "条", Toast.LENGTH_SHORT).show();
            } else {
                SharedPreferencesUtil.saveBoolean("gm_user_message_has_update", false);//提示小红点
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);

            }
        }
    };

    /**
     * 设置是否需要监听，一般建议在onResume 时设置监听，onPause 时取消监听；
     *
     * @param watch
     */
    private void addUnreadCountChangeListener(boolean watch) {
        // The same listener object is passed with true from initPlatform and false from exit, so
        // the library can match and remove it.
        Unicorn.addUnreadCountChangeListener(listener, watch);
    }

    public void isDebug(boolean debug) {
        Config.setIsDebug(debug);
    }

    public void updateRoleLevel(int Lv) {
        // Each handler only calls its parent, so the outcome of the level update is not reported
        // to the game.
        UserCenterManager.requestUpdateUserLevelInfo(Lv, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }
        });
    }

    public void onPause(Context context) {
        JRTTLogUtils.onPause(context);
    }


}
