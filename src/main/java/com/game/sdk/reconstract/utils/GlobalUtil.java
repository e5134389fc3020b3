/*
 * Static helpers used across the SDK: network type and device identifiers, format checks for
 * real-name input, URL building with game id and session token, tip flags read from the SDK
 * preferences and the current user, a comma-joined list of uids that have logged in, and launching
 * the platform app from values in the [gmapp] section of the channel config. getNetworkType,
 * getIMEI and getLocalMacAddress fall back to Config.getApplication() when passed null.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.presenter.UserModel;
import com.gm88.gmcore.SDKConfigManager;

import java.util.Arrays;
import java.util.Map;

public class GlobalUtil {
    private static final String TAG = GlobalUtil.class.getName();

    /**
     * 网络类型：0 无网络，1 WIFI，2 移动网络，3 其他
     */
    public static int getNetworkType(Context context) {
        Context ctx = context != null ? context : Config.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and the check below
        // maps that to 0.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as ethernet, gives 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    public static void shortToast(String msg) {
        Toast.makeText(Config.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备号；系统不给时用 ANDROID_ID
     */
    public static String getIMEI(Context context) {
        Context ctx = context != null ? context : Config.getApplication();
        String imei = null;
        try {
            imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            ULogUtil.d(TAG, "getIMEI: " + e);
        }
        // A thrown exception and an empty device id both fall through to ANDROID_ID; if that is
        // also null the method returns "".
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    public static String getLocalMacAddress(Context context) {
        Context ctx = context != null ? context : Config.getApplication();
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception, including a missing Wi-Fi service, gives "".
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Logs each parameter at debug level, so nothing is printed once ULogUtil's level is above
     * DEBUG.
     */
    public static void testParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ULogUtil.d(TAG, "[params] " + entry.getKey() + "=" + entry.getValue());
        }
    }

    /**
     * 2~10 个汉字
     */
    public static boolean isChineseName(String name) {
        // matches must cover the whole string, so a two-character Chinese name passes, while a
        // single character or any Latin letter or digit fails.
        return name != null && name.matches("[\\u4e00-\\u9fa5]{2,10}");
    }

    /**
     * 18 位身份证号，末位可为 X
     */
    public static boolean isIdNum(String idNum) {
        // Exactly 18 characters: 17 digits, then a digit or X/x. Only the format is checked; the
        // checksum and birth date are not.
        return idNum != null && idNum.matches("\\d{17}[\\dXx]");
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because the caller may pass the application context instead of an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 消息链接补上游戏 id，返回带查询串的完整地址（调用方再经 withPlatformToken 接 &token=）
     */
    public static String getRealUrl(String msgLink) {
        // Example: "a/b?id=5" with game id 9 becomes "a/b?id=5&game_id=9", and "a/b" becomes
        // "a/b?game_id=9".
        return msgLink + (msgLink.contains("?") ? "&" : "?") + "game_id=" + Config.getGameId();
    }

    /**
     * 地址在平台自己的服务器上（与 apiHost 同协议、主机和端口）时接上 &token=，其他地址原样返回；会话 token 只发往那里
     */
    public static String withPlatformToken(String url) {
        Uri link = Uri.parse(url);
        Uri api = Uri.parse(Config.getApiHost());
        // getPort gives -1 when no port is written, so a link with an explicit default port does
        // not match an apiHost written without one, and it gets no token.
        boolean platform = TextUtils.equals(link.getScheme(), api.getScheme()) && TextUtils.equals(link.getHost(), api.getHost()) && link.getPort() == api.getPort();
        // The token is joined with "&", so url must already carry a query string, as getRealUrl's
        // output does.
        return platform ? url + "&token=" + UserModel.getInstance().getToken() : url;
    }

    /**
     * 悬浮球当前提示的是送券
     */
    public static boolean shouldShowFloatIconCouponSendTips() {
        return "float_tips_type_send_coupon_guaimao".equals(SharedPreferencesUtil.getString("gm_current_float_tips_type", ""));
    }

    /**
     * 有新的客服消息未看
     */
    public static boolean shouldShowFloatMsgTips() {
        return SharedPreferencesUtil.getBoolean("gm_user_message_has_update", false);
    }

    /**
     * 还没看过任何活动
     */
    public static boolean shouldShowActivityDot() {
        // Stays true until the stored list of read activities contains a comma; the empty default
        // gives true.
        return !SharedPreferencesUtil.getString("gm_has_read_activity_list", "").contains(",");
    }

    /**
     * 当前账号有新的礼包
     */
    public static boolean shouldShowVipTips() {
        // isLogin is tested first, so getUser is only dereferenced while a user is logged in.
        return UserModel.getInstance().isLogin() && UserModel.getInstance().getUser().has_new_giftbox;
    }

    /**
     * 当前账号还需绑定手机
     */
    public static boolean shouldShowAccountDot() {
        return UserModel.getInstance().isLogin() && UserModel.getInstance().getUser().need_bind;
    }

    public static boolean checkUidHasLoginBefore(String uid) {
        // Example: a stored "12,34," splits to ["12","34"] because split drops the trailing empty
        // entry, so "34" is found and "3" is not.
        return Arrays.asList(SharedPreferencesUtil.getString("gm_login_user_ids", "").split(",")).contains(uid);
    }

    public static void saveLoginUserId(String uid) {
        if (!checkUidHasLoginBefore(uid)) {
            // Appends the uid with a trailing comma; the check above keeps duplicates out of the
            // list.
            SharedPreferencesUtil.saveString("gm_login_user_ids", SharedPreferencesUtil.getString("gm_login_user_ids", "") + uid + ",");
        }
    }

    private static String gmApp(String key) {
        // Reads the key from the [gmapp] section of the channel config; a missing key gives "".
        return SDKConfigManager.getInstance(Config.getApplication()).getValue("gmapp", key);
    }

    /**
     * 是否装了平台 App（包名见配置 [gmapp] package）
     */
    public static boolean hasInstallGMApp() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            Config.getApplication().getPackageManager().getPackageInfo(gmApp("package"), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openGMApp(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage limits the VIEW intent to the platform app, so no other app can handle the
        // uri.
        intent.setPackage(gmApp("package"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goToAppCouponActivity(Context context) {
        openGMApp(context, gmApp("couponUri"));
    }

    public static void goToAppGameInfoActivity(Context context, String id) {
        // The id is appended directly to the configured gameInfoUri prefix.
        openGMApp(context, gmApp("gameInfoUri") + id);
    }

    public static void goToDownLoadGMApk() {
        openUrl(Config.getApplication(), gmApp("downloadUrl"));
    }
}
