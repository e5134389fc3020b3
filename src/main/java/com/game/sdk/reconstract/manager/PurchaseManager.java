/*
 * Starts in-game purchases against the backend and reports how they end. Channel payments enter
 * through one of the three start methods and reach createOrder. createOrder asks the server for an
 * order, turns the returned channel parameters into a query string and hands it to the payment
 * plugin, which answers later through onBramelioTransResult. Coin and promote-coin payments settle
 * in a single server call instead. All paths share the singleton's purchase, orderId and callback
 * fields, which hold only the latest payment; results are also passed to the purchase callback
 * held by CallbackManager through two private helpers.
 */
package com.game.sdk.reconstract.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.network.HttpProxy;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BindPhoneInfoEntity;
import com.game.sdk.reconstract.model.CoinPayResultEntity;
import com.game.sdk.reconstract.model.OrderParamsEntity;
import com.game.sdk.reconstract.model.OrderResultEntity;
import com.game.sdk.reconstract.model.PromotePointPayResultEntity;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.PurchasePresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceivePayResult so createOrder can register this instance as the plugin's result
 * receiver right before each pay call.
 */
public class PurchaseManager implements ReceivePayResult{
    private static final String TAG=PurchaseManager.class.getName();
    /**
     * Query string built from the latest order's channel parameters; filled in createOrder's
     * success handler and read by GetMessage.
     */
    private StringBuilder requestMessage;
    /**
     * Purchase of the most recent payment call, reported with orderId on success; a new payment
     * call before the plugin answers replaces it.
     */
    private Purchase purchase;
    /**
     * Set only by the three start methods; onBramelioTransResult reports nothing while it is null.
     */
    private ThirdPayCallback thirdPayCallback;
    /**
     * Server order id from the latest order or coin payment; coin and promote-coin payments store
     * an empty string when the response has none.
     */
    private String orderId;

    private static PurchaseManager instance;

    /**
     * Creates the shared instance on first call, so every caller works on the same payment fields.
     */
    public static PurchaseManager getInstance(){
        if(instance == null){
            instance = new PurchaseManager();
        }
        return instance;
    }

    private PurchaseManager(){}

    /**
     * Sends channel code "12" with the order; callback and purchase are stored first because the
     * plugin's result arrives later through onBramelioTransResult and reads them.
     */
    public void startAlipay(Purchase purchase, String couponId, ThirdPayCallback callback){
        thirdPayCallback =callback;
        this.purchase = purchase;
        createOrder(purchase,couponId,"12");
    }


    /**
     * Same flow as startAlipay, with channel code "11".
     */
    public void startBankPay(Purchase purchase, String couponId, ThirdPayCallback callback){
        thirdPayCallback =callback;
        this.purchase = purchase;
        createOrder(purchase,couponId,"11");
    }

    /**
     * Same flow as startAlipay, with channel code "13".
     */
    public void startWeChatPay(Purchase purchase, String couponId, ThirdPayCallback callback){
        thirdPayCallback =callback;
        this.purchase = purchase;
        createOrder(purchase,couponId,"13");
    }

    /**
     * Posts an order.create request; on success it builds the plugin's payment string and starts
     * the plugin, on failure it shows the message and calls thirdPayCallback, so a start method
     * must have set that callback first.
     */
    public void createOrder(final Purchase purchase, String couponId, final String payChannelType){
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.create");
        params.put("bramelio_version", "1.0.3");
        params.put("token", UserModel.getInstance().getToken());
        params.put("coins", String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("server_id", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        // A null or empty coupon id is sent as "0", which the server receives in place of a
        // coupon.
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId)?"0":couponId);
        params.put("payChannelType", payChannelType);
        GlobalUtil.testParams(params);
        HttpProxy.post(params, OrderResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                OrderResultEntity orderResult = (OrderResultEntity) data;
                // The channel parameters are copied in a fixed order as key=value pairs joined by
                // "&", without encoding and with no "&" after the last pair; a null field appends
                // the text "null".
                OrderParamsEntity rechargeInfo = orderResult.channel_order_info.params;
                requestMessage = new StringBuilder();
                requestMessage.append("appId=").append(rechargeInfo.appId).append("&");
                requestMessage.append("mhtOrderNo=").append(rechargeInfo.mhtOrderNo).append("&");
                requestMessage.append("mhtOrderName=").append(rechargeInfo.mhtOrderName).append("&");
                requestMessage.append("mhtOrderType=").append(rechargeInfo.mhtOrderType).append("&");
                requestMessage.append("mhtCurrencyType=").append(rechargeInfo.mhtCurrencyType).append("&");
                requestMessage.append("mhtOrderAmt=").append(String.valueOf(rechargeInfo.mhtOrderAmt)).append("&");
                requestMessage.append("mhtOrderDetail=").append(rechargeInfo.mhtOrderDetail).append("&");
                requestMessage.append("funcode=").append(rechargeInfo.funcode).append("&");
                requestMessage.append("deviceType=").append(rechargeInfo.deviceType).append("&");
                requestMessage.append("version=").append(rechargeInfo.version).append("&");
                requestMessage.append("mhtOrderStartTime=").append(rechargeInfo.mhtOrderStartTime).append("&");
                requestMessage.append("notifyUrl=").append(rechargeInfo.notifyUrl).append("&");
                requestMessage.append("mhtCharset=").append(rechargeInfo.mhtCharset).append("&");
                requestMessage.append("payChannelType=").append(rechargeInfo.payChannelType).append("&");
                requestMessage.append("mhtSignature=").append(rechargeInfo.mhtSignature).append("&");
                requestMessage.append("mhtSignType=").append(rechargeInfo.mhtSignType);

                // Stored before pay() so the later plugin result can be reported with this order
                // id.
                orderId = orderResult.order_id;
                // Registering the receiver on the same chain that starts payment makes the
                // plugin's answer come back to onBramelioTransResult.
                PurchasePresenter.mBramelioPlugin.setCallResultReceiver(PurchaseManager.this)
                        .pay(requestMessage.toString());

                JSONObject object = new JSONObject();
                try {
                    // The reported value is coins times 100, e.g. 6 coins gives 600.0; on a
                    // JSONException the object stays empty but is still logged.
                    object.put("value",purchase.getCoins()*100.0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The order-complete action is logged only when ConfigManager reports this flag as
                // set.
                if (ConfigManager.getInstance().ismHasTc()){
                    GDTAction.logAction("COMPLETE_ORDER",object);
                }
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                GlobalUtil.shortToast(message);
                // A failed order creation reaches only the toast and thirdPayCallback; the
                // CallbackManager purchase callback is not called on this path.
                thirdPayCallback.payFailed(message);
            }
        });
    }

    private String getPayType(String payChannelType) {
        String payType;
        switch (payChannelType){
            case "12":
                payType = "alipay";
                break;
            case "11":
                payType = "unionpay";
                break;
            case "13":
                payType = "weixinpay";
                break;
            default:
                payType = "alipay";
        }
        return payType;
    }

    /**
     * Pays with promote coins in one server call; on success the caller's callback runs first,
     * then orderId is stored and the purchase callback notified, and on failure both callbacks get
     * the message.
     */
    public void promotePointPay(final Purchase purchase, final HttpRequestCallback callback){
        this.purchase = purchase;
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.pay_by_promote_coins");
        params.put("token",UserModel.getInstance().getToken());
        params.put("coins",String.valueOf(purchase.getCoins()));
        params.put("serverid", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo",purchase.getDeveloperInfo());
        params.put("game_id", Config.getGameId());
        HttpProxy.post(params, PromotePointPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
                if(data != null){
                    // A null or empty order_id is stored as an empty string.
                    orderId = TextUtils.isEmpty(((PromotePointPayResultEntity)data).order_id)?"":((PromotePointPayResultEntity)data).order_id;
                }
                paySuccessAndNotify();
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
                payFailAndNotify(message);
            }
        });
    }

    /**
     * Pays with platform coins and an optional coupon, following the same step order as
     * promotePointPay; errors, unlike failures, go only to the caller's callback.
     */
    public void coinPay(final Purchase purchase, String couponId,final HttpRequestCallback callback){
        this.purchase = purchase;
        // purchase is stored before this check, so a null call also clears the stored purchase; it
        // then shows a toast and returns without calling callback.
        if(purchase == null){
            GlobalUtil.shortToast("支付信息非法~");
            return;
        }
        ULogUtil.d(TAG,"[支付前的猫币  :]"+UserModel.getInstance().getUser().getCoins());
        ULogUtil.d(TAG,"[支付了多少猫币  :]"+purchase.getCoins());
        ULogUtil.d(TAG,"[支付前的purchase.getDeveloperInfo()  :]"+purchase.getDeveloperInfo());
        Map<String, String> params = new HashMap<>();
        params.put("action", "order.pay");
        params.put("token",UserModel.getInstance().getToken());
        params.put("coins",String.valueOf(purchase.getCoins()));
        params.put("game_id", Config.getGameId());
        params.put("serverid", purchase.getServerid());
        params.put("roleid", purchase.getRoleid());
        params.put("item_name", purchase.getProductName());
        params.put("developerinfo", purchase.getDeveloperInfo());
        params.put("pay_coupon_id", TextUtils.isEmpty(couponId)?"0":couponId);
        HttpProxy.post(params, CoinPayResultEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
                if(data != null){
                    orderId = TextUtils.isEmpty(((CoinPayResultEntity)data).order_id)?"":((CoinPayResultEntity)data).order_id;
                }

                ULogUtil.d(TAG,"[coinPay ... succ]");
                ULogUtil.d(TAG,"[支付成功后的猫币  (服务器返回):]"+((CoinPayResultEntity)data).coins);
                ULogUtil.d(TAG,"[支付成功后的猫币  (内存中):]"+UserModel.getInstance().getUser().getCoins());

                paySuccessAndNotify();

            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
                ULogUtil.d(TAG,"[支付失败后的猫币  :]"+UserModel.getInstance().getUser().getCoins());
                ULogUtil.d(TAG,"[coinPay ... onFail]");

                payFailAndNotify(message);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // Errors reach only the caller; the CallbackManager purchase callback is not told.
                callback.onError(message);
            }
        });
    }

    /**
     * Result interface for channel payments; paySuccess receives the order id and purchase stored
     * when the order was created.
     */
    public interface ThirdPayCallback {
        void paySuccess(String orderId, Purchase purchase);

        void payFailed(String message);

        void payCancel(String message);
    }

    @Override
    public void onBramelioTransResult(ResponseParams responseMsg) {
        //商户处理后返回的支付结果
        String respCode = responseMsg.respCode;
        String errorCode = responseMsg.errorCode; //错误代码
        String respMsg = responseMsg.respMsg; //交易状态为其他状态时,返回错误信息
        Log.i("PurchaseModel","respCode : " + respCode);
        Log.i("PurchaseModel","errorCode : " + errorCode);
        Log.i("PurchaseModel","errorMsg : " + respMsg);
        if("00".equalsIgnoreCase(respCode)){
            // In both branches nothing is reported, to either callback, unless a start method has
            // set thirdPayCallback.
            if(thirdPayCallback != null){
                thirdPayCallback.paySuccess(orderId,purchase);
                paySuccessAndNotify();
            }
        }else{
            if(thirdPayCallback != null){
                // The caller gets code and message combined, e.g. "errorCode:E1,errorMsg:timeout",
                // while the purchase callback below gets only respMsg.
                thirdPayCallback.payFailed("errorCode:"+errorCode + ",errorMsg:"+respMsg);
                payFailAndNotify(respMsg);
            }
        }
    }


    /**
     * Hands the built payment string back from a background thread and starts the plugin with it
     * on the UI thread; it reads requestMessage, so a createOrder success must have filled it
     * first.
     */
    public class GetMessage extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            return requestMessage.toString();
        }

        @Override
        protected void onPostExecute(String result) {

            PurchasePresenter.mBramelioPlugin.setCallResultReceiver(PurchaseManager.this)
                    .pay(result);
        }
    }

    /**
     * Fetches phone-binding info for this game and forwards success, failure and error unchanged
     * to the caller.
     */
    public void getBindPhoneInfo(final HttpRequestCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("action","user.bindinfo");
        params.put("game_id",Config.getGameId());
        HttpProxy.post(params, BindPhoneInfoEntity.class, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                callback.onFail(message);
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                callback.onError(message);
            }
        });
    }

    /**
     * Reports orderId and purchase as they stand in the fields, that is, from the latest payment
     * call.
     */
    private void paySuccessAndNotify(){
        CallbackManager.getPurchaseCallback().onSuccess(orderId,purchase);
    }

    private void payFailAndNotify(String message){
        CallbackManager.getPurchaseCallback().onFail(message);
    }

}
