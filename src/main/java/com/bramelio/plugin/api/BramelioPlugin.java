/*
 * Runs a payment for the merchant app. A lazily created singleton keeps the application context
 * and the result receiver, and pay does its work on a new thread named BramelioPay. That thread
 * sends the encrypted order with EncryptedRequestTask. When that reply is HANDLE_SUCCESS with an
 * empty respCode, it sends a second request with SyncRequestTask, built from the order's appId and
 * mhtOrderNo. The last TaskMessage becomes ResponseParams, which is posted to the main looper for
 * the receiver. ConfigKeys and ConfigUrls read getContext, so init must run before anything reads
 * configuration.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.request.EncryptedRequestTask;
import com.bramelio.plugin.core.task.request.SyncRequestTask;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;

/**
 * 支付插件入口：pay 在工作线程上发送加密订单，交易还没有最终结果时查询订单状态，
 * 结果在主线程交给 ReceivePayResult
 */
public class BramelioPlugin {
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * building two instances.
     */
    private static BramelioPlugin instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the application context, not the Activity passed to init, so the long-lived singleton
     * keeps no screen alive; it is null until init runs.
     */
    private Context context;
    private ReceivePayResult receiver;

    /**
     * One listener shared by every task this class starts; it only logs.
     */
    private final TaskListener taskListener = new TaskListener() {
        @Override
        public void onTaskStart(String message) {
            LogUtils.i("支付任务开始 " + message);
        }
    };

    public static synchronized BramelioPlugin getInstance() {
        if (instance == null) {
            instance = new BramelioPlugin();
        }
        return instance;
    }

    private BramelioPlugin() {
    }

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public BramelioPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * @param preSignedOrder 商户服务端签好的订单 "appId=…&mhtOrderNo=…&…&mhtSignType=…"
     */
    public void pay(final String preSignedOrder) {
        // Captured now, so a later setCallResultReceiver changes nothing for a payment already
        // running.
        final ReceivePayResult resultReceiver = receiver;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskMessage message = new EncryptedRequestTask(taskListener).execute(preSignedOrder);
                // Example: an accepted order whose tradeStatus is empty goes on to the status
                // query. A reply already carrying "00", or any error or timeout status, is
                // reported as it is.
                if (message.status == BASIC_STATUS_CODE.HANDLE_SUCCESS && TextUtils.isEmpty(message.respCode)) {
                    message = new SyncRequestTask(taskListener).execute(queryOf(preSignedOrder));
                }
                final ResponseParams params = new ResponseParams();
                params.respCode = message.respCode;
                // 查询结果只带 respCode，错误码和说明取自应答
                params.errorCode = message.errorCode != null ? message.errorCode : message.respCode;
                // A null respMsg falls back to the responseMsg field of the raw reply kept in
                // mask.
                params.respMsg = message.respMsg != null ? message.respMsg : (String) message.mask.get("responseMsg");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread through mainHandler.
                        resultReceiver.onBramelioTransResult(params);
                    }
                });
            }
        }, "BramelioPay").start();
    }

    /**
     * 订单查询只带 appId 和 mhtOrderNo
     */
    private static String queryOf(String order) {
        // Keeps the pairs in their original order: "appId=a&amt=1&mhtOrderNo=n" gives
        // "appId=a&mhtOrderNo=n". With neither key present, the result is empty.
        StringBuilder query = new StringBuilder();
        for (String pair : order.split("&")) {
            if (pair.startsWith("appId=") || pair.startsWith("mhtOrderNo=")) {
                query.append(query.length() > 0 ? "&" : "").append(pair);
            }
        }
        return query.toString();
    }
}
