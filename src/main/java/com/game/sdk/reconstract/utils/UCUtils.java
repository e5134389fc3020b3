/*
 * Sends app events to the Gism SDK. initUC configures the SDK with the app ID, name and channel
 * that ConfigManager returns for the given Application. Each of the other methods sends one event,
 * but only when ConfigManager's isHasUC() is true, and does nothing otherwise. initUC itself does
 * not check that flag.
 */
package com.game.sdk.reconstract.utils;

import android.app.Application;

import com.game.sdk.reconstract.manager.ConfigManager;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class UCUtils {
	private static String TAG = UCUtils.class.getName();

	public static void initUC(Application app) {
		ULogUtil.d(TAG, "开始进行UC初始化");

		GismSDK.init(GismConfig.newBuilder(app)
				.appID(ConfigManager.getInstance().getSdkIdUC(app))
				.appName(ConfigManager.getInstance().getAppNameUC(app))
				.appChannel(ConfigManager.getInstance().getAppChannelUC(app))
				.build());
	}

	public static void onLaunchApp() {
		if(ConfigManager.getInstance().isHasUC())
			GismSDK.onLaunchApp();
	}

	public static void onRegister() {
		// Registration is always reported as a success with type "gm"; no outcome is passed in.
		if (ConfigManager.getInstance().isHasUC())
			GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
					.isRegisterSuccess(true)
					.registerType("gm")
					.build());
	}

	/**
	 * priceYuan goes to the SDK unchanged as the paid amount, and orderNo is sent as the content
	 * name; success is always true.
	 */
	public static void onPay(float priceYuan, String orderNo) {
		if (ConfigManager.getInstance().isHasUC())
			GismSDK.onEvent(GismEventBuilder.onPayEvent()
					.isPaySuccess(true)
					.payAmount(priceYuan)
					.contentName(orderNo)
					.build());
	}

	public static void onExit() {
		if(ConfigManager.getInstance().isHasUC())
			GismSDK.onExitApp();
	}

	public static void createRole() {
		if(ConfigManager.getInstance().isHasUC()) {
			GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
		}
	}

	public static void roleLevel(int level) {
		if(ConfigManager.getInstance().isHasUC())
			GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
					.level(level)
					.build());
	}
}
