/*
 * Turns a game's SDKPayInfoBean into the platform's Purchase: the price becomes coins, the name,
 * zone id, role id and game receipts are copied, and the platform call is posted to SDKCentral's
 * activity on its UI thread. The other bean fields are not read here.
 */
package com.gm88.thirdskeleton;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.model.Purchase;
import com.gm88.gmcore.SDKPayInfoBean;
import com.gm88.gmcore.core.ISDKPay;
import com.gm88.gmutils.SDKLog;

/**
 * 渠道sdk支付：把游戏的支付信息转成平台的 Purchase，结果由 SDKInit 的 PurchaseCallback 回调游戏
 */
public class SDKPay implements ISDKPay {
    private static final String TAG = SDKPay.class.toString();
    private static SDKPay mInstance;

    private SDKPay() {
    }

    public static SDKPay getInstance() {
        if (mInstance == null) {
            mInstance = new SDKPay();
        }
        return mInstance;
    }

    @Override
    public void pay(SDKPayInfoBean payInfo) {
        SDKLog.d(TAG, "pay... productId:" + payInfo.getProductId() + " price:" + payInfo.getProductPrice());
        final Purchase purchase = new Purchase();
        try {
            // Double.parseDouble turns "6" into 6.0; null or non-numeric text throws and lands in
            // the catch.
            purchase.setCoins(Double.parseDouble(payInfo.getProductPrice()));
        } catch (Exception e) {
            SDKLog.e(TAG, "price error: " + payInfo.getProductPrice(), e);
            SDKCentral.makeCallBack(401, "pay failed:" + "价格错误 " + payInfo.getProductPrice());
            // Returning here means no purchase starts; the game only hears the 401 callback.
            return;
        }
        purchase.setProductName(payInfo.getProductName());
        purchase.setServerid(payInfo.getZoneId());
        purchase.setRoleid(payInfo.getRoleId());
        purchase.setDeveloperInfo(payInfo.getGameReceipts());
        SDKCentral.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().purchase(purchase);
            }
        });
    }
}
