/*
 * Contract that game code uses to drive a channel SDK: application and base-context setup,
 * listener and activity registration, init, payment and role submission (each taking either a map
 * or a string), forwarding of activity lifecycle events, quit and share bitmap. The shown
 * SDKCentral implements it, and SDKUtil.getSDKCentral obtains that implementation by reflection.
 */
package com.gm88.gmcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gm88.gmcore.GmListener;

import java.util.Map;

/**
 * 渠道sdk中心接口
 */
public interface ISDKCentral {

    /**
     * 初始化Application
     */
    void initApplication(Application application);

    /**
     * 获取渠道id
     */
    String getChannelId();

    /**
     * 获取渠道名称
     * @param activity 项目的入口，第一个Activity
     */
    String getChannel(Activity activity);

    /**
     * 获取渠道的用户id
     */
    String getUserId();

    /**
     * 取渠道的appId
     */
    String getAppId();

    /**
     * 获取渠道的appKey
     */
    String getAppKey();


    /**
     * 在Application的attachBaseContext中初始化
     */
    void attachBaseContext(Context base);

    /**
     * 设置回调函数
     *
     * @param listener 回调函数
     */
    void setListener(GmListener listener);

    /**
     * 设置activity对象
     *
     * @param activity 游戏的activity对象
     */
    void setActivity(Activity activity);

    /**
     * 初始化渠道sdk
     *
     * @param activity 游戏入口的Activity
     */
    void init(Activity activity);

    /**
     * Takes a plain Context; the shown SDKCentral leaves this method empty.
     */
    void initGM(Context context);

    /**
     * 请求权限
     */
    boolean requestPermissions(Activity activity);

    /**
     * 发起支付请求.
     *
     * @param params 游戏自行组装的支付参数
     **/
    void pay(Map<String, String> params);

    /**
     * 发起支付请求
     *
     * @param payInfo 游戏封装的支付参数
     **/
    void pay(String payInfo);

    /**
     * 回传角色信息给渠道
     *
     * @param params 游戏自行组装的提交参数
     **/
    void submitRoleInfo(Map<String, String> params);


    /**
     * 提交数据
     */
    void submitRoleInfo(String roleInfo);

    /**
     * These lifecycle hooks share their names and parameters with the Activity callbacks. Of them,
     * the shown SDKCentral acts only in onResume, onDestroy, onRequestPermissionsResult and
     * onBackPressed.
     */
    void onStart();

    void onRestart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    /**
     * Same parameters as Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onAttachedToWindow();

    /**
     * 退出游戏
     */
    void quit();

    /**
     * 设置分享的bitmap
     */
    void setShareBitmap(Bitmap bitmap);
}
