/*
 * Encrypts one request string with the configured key, posts it to the configured payment
 * endpoint, then unpacks the reply, checks its signature and turns it into a TaskMessage. When the
 * reply is null, or carries an empty tradeStatus, execute sleeps and calls itself with the
 * already-encrypted text. Those recursive calls share retryCount and requestEncrypted on the
 * instance, so the count caps all retries together and the body is encrypted once. Neither field
 * is ever reset, so a second execute on the same instance starts with the earlier count and flag.
 * Any exception is printed and reported, and ends in createFallback.
 */
package com.bramelio.plugin.core.task.request;

import com.bramelio.plugin.conf.ConfigKeys;
import com.bramelio.plugin.conf.ConfigUrls;
import com.bramelio.plugin.conf.ErrorReporter;
import com.bramelio.plugin.conf.flags.BRAMELIO_ERROR_CODE;
import com.bramelio.plugin.conf.flags.BRAMELIO_STATUS_CODE;
import com.bramelio.plugin.core.security.CryptoUtils;
import com.bramelio.plugin.core.security.SignVerifier;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.utils.NetUtils;

import java.util.HashMap;

/**
 * 加密数据发送 task ,通过加密进行数据通讯
 */
public final class EncryptedRequestTask extends BaseTask {

    /**
     * Retries made so far across recursive execute calls; the timeout branch and the empty-status
     * branch both read and raise it.
     */
    private int retryCount;

    /**
     * 加密状态标志,防止重试时请求被加密两次
     */
    private boolean requestEncrypted;

    /**
     * The listener is handed to BaseTask; execute notifies it through the inherited callback
     * field.
     */
    public EncryptedRequestTask(TaskListener linstener) {
        super(linstener);
    }

    @Override
    public final TaskMessage execute(String... reqData) {

        try {
            // Runs on every recursive attempt, so the listener sees onTaskStart once per try.
            this.callback.onTaskStart("");
            // Only the first argument is used; an empty array throws here and ends in the fallback
            // below.
            String request = reqData[0];

            // Retries pass the ciphertext back in, so this flag keeps it from being encrypted a
            // second time.
            if (requestEncrypted == false) {
                // getBytes uses the platform default charset.
                request = CryptoUtils.encrypt(ConfigKeys.getKey(), request.getBytes());
                requestEncrypted = true;
            }

            LogUtils.i("请求的原始报文 = " + request);
            // 进行与支付系统的网络请求
            String resp = fetchRaw(ConfigUrls.getAlipayIsvUrl(), request);

            // 网络超时情况处理
            if (resp == null) {
                // Trace with retryCount 0: sleep 100 ms, count 1, retry; then sleep 200 ms, count
                // 2, retry; at 2 it returns createFallback, so at most three posts.
                if (retryCount >= 2) {
                    return createFallback();
                }
                // 等待后尝试
                sleep(100 * (retryCount + 1));
                retryCount++;
                return this.execute(request);// 递归执行
            }

            // 拆解返回数据，拼接验签串
            HashMap resps = IPPackDataManager.unpackAlipayisvResp(resp);

            // Builds the string the signature is computed over from the unpacked fields.
            String checkData = IPPackDataManager.packToCheckSign(resps);
            LogUtils.i("" + checkData);

            // 验签
            if (SignVerifier.verify(checkData, (String) resps.get("signature"),ConfigKeys.getKey()) == false) {
                return this.buildError(BRAMELIO_ERROR_CODE.PE011.name(), BRAMELIO_ERROR_CODE.PE011.getErrorMsg());
            }

            // A missing responseCode gives null, which is also not equal to the empty string and
            // so also goes to buildRespError.
            if (!"".equals((String) resps.get("responseCode"))) {
                return buildRespError(resps);
            }
            String tradeStatus = (String) resps.get("tradeStatus");
            // A non-empty or missing tradeStatus ends processing here; only an empty one falls
            // through to polling.
            if (!"".equals(tradeStatus) && !"".equals(tradeStatus)) {
                return buildTradeResult(resps);
            }

            // Empty tradeStatus: poll again after 200 ms until the shared count reaches 2, then
            // return whatever the last reply held.
            if (retryCount >= 2) {
                return buildTradeResult(resps);
            }
            // 等待后尝试
            sleep(200);
            retryCount++;
            return this.execute(request);// 递归执行
        } catch (Exception ex) {
            // Covers failures from encryption, unpacking, verification or the recursive calls; all
            // of them lead to createFallback.
            ex.printStackTrace();
            Thread.currentThread();
            ErrorReporter.report(ex);
        }
        return createFallback();
    }

    @Override
    protected final boolean isResponseFailed(HashMap resps) {
        // True whenever responseCode differs from the SUCCESS code; a missing responseCode throws
        // NullPointerException here.
        return (!((String) resps.get("responseCode")).equals(BRAMELIO_STATUS_CODE.SUCCESS.getCode()));
    }

    @Override
    protected final String fetchRaw(String url, String request) {
        // The loop condition is false after the first increment, so the post is tried once, with a
        // one-second pause when it fails.
        int repeatTime = 0;
        String resp = null;
        do {
            resp = NetUtils.post(url, request);
            // A null reply or one equal to the fixed failure text counts as failed; the failure
            // text itself is still returned to execute.
            if ((resp != null) && !resp.equals("中小开发者HTTPS服务通讯失败")) {
                LogUtils.i("接收到原报文: " + resp);
                break;
            }

            LogUtils.i("重发消息次数:1");
            try {
                // An interruption during the pause is ignored.
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
            }
            ++repeatTime;
        } while (repeatTime <= 0);

        return resp;
    }

    /**
     * Catching InterruptedException clears the thread's interrupt status; only a warning is
     * logged.
     */
    private static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            LogUtils.w("延迟时间方法异常");
        }
    }

    @Override
    protected final String prepareRequest(String... reqData) {
        // Returns null; execute does its own encryption of the request instead.
        return null;
    }
}
