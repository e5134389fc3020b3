/*
 * Posts a query string to the query URL and writes the unpacked reply into one TaskMessage owned
 * by the instance. Null replies are retried after 1 s and then 2 s. A reply whose transStatus is
 * empty is polled again after 200 ms. Both retries are recursive execute calls that share
 * retryCount and fill the same message object. An empty responseCode takes the error path, which
 * splits responseMsg on '#' into an error code and a text. Neither message nor retryCount is
 * reset, so later calls on one instance reuse the old count and overwrite the same object.
 */
package com.bramelio.plugin.core.task.request;

import com.bramelio.plugin.conf.ConfigUrls;
import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.request.executor.TaskExecutor;
import com.bramelio.plugin.log.LogUtils;
import com.bramelio.plugin.manager.pack.IPPackDataManager;
import com.bramelio.plugin.utils.NetUtils;

import java.util.HashMap;

public final class SyncRequestTask implements TaskExecutor {

    /**
     * Listener told when each attempt starts.
     */
    private TaskListener callback = null;

    /**
     * The single result object that every branch fills and returns, including from nested
     * recursive calls.
     */
    private TaskMessage message = null;

    private IPPackDataManager dataManager = null;

    /**
     * Retries made so far; the timeout and the status-polling branches share it.
     */
    private int retryCount;

    public SyncRequestTask(TaskListener linstener) {
        this.callback = linstener;
        this.message = new TaskMessage();
        this.dataManager = IPPackDataManager.getInstance();
    }

    @Override
    public final TaskMessage execute(String... reqDatas) {
        // No try block here, so exceptions from unpacking or the casts below reach the caller.
        this.callback.onTaskStart("");

        // 进行与支付系统的网络请求
        String resp = fetchRaw(ConfigUrls.getQueryUrl(), reqDatas[0]);

        // 网络超时情况处理
        if (resp == null) {
            // At 2 retries the message is marked as a network timeout; before that, sleep 1000 ms,
            // then 2000 ms.
            if (retryCount >= 2) {
                message.status = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT;
                message.respCode = BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode();
                message.errorCode = "";
                message.respMsg = "网络通讯超时";
                return message;
            }
            sleep(1000 * (retryCount + 1));
            retryCount++;
            // The inner call's return value is not kept, but it fills the same message object, so
            // returning message still yields that call's outcome.
            this.execute(reqDatas[0]);
            return message;
        }

        // 拆解返回参数
        HashMap resps = this.dataManager.unpackBramelioResp(resp);

        // A missing responseCode throws NullPointerException here; an empty one selects the error
        // result.
        if (((String) resps.get("responseCode")).equals("")) {
            String errorCode = (String) resps.get("responseCode");
            // Example: responseMsg "E01#Card refused" gives errorCode "E01" and respMsg "Card
            // refused"; "Timeout" with no '#' gives "Timeout" for both; with no responseMsg both
            // are empty.
            String[] errorMsgs = "".equals(errorCode) ? (resps.containsKey("responseMsg") ? ((String) resps.get("responseMsg")).split("#") : new String[]{"", ""}) : new String[]{"", ""};
            this.message.status = BASIC_STATUS_CODE.HANDLE_ERROR;
            this.message.respCode = errorCode;
            this.message.errorCode = errorMsgs[0];
            this.message.respMsg = errorMsgs.length > 1 ? errorMsgs[1] : errorMsgs[0];
            // Callers get the whole unpacked map alongside the parsed fields.
            this.message.mask = resps;
            return message;
        }

        // buildResult stores this copy rather than the unpacked map itself.
        HashMap result = new HashMap();
        result.putAll(resps);
        // A missing transStatus makes the equals call below throw NullPointerException.
        String transStatus = (String) resps.get("transStatus");
        //流水等部分交易
        if (transStatus.equals("") || transStatus.equals("")) {
            //重发查询
            if (retryCount >= 2) {
                // After two polls the last reply is returned as a success even though its status
                // is still empty.
                return buildResult(result);
            }
            sleep(200);
            retryCount++;
            return this.execute(reqDatas[0]);
        }
        return buildResult(result);
    }

    /**
     * Always sets HANDLE_SUCCESS and copies responseCode; errorCode and respMsg are left
     * untouched.
     */
    private TaskMessage buildResult(HashMap result) {
        String respCode = (String) result.get("responseCode");
        message.status = BASIC_STATUS_CODE.HANDLE_SUCCESS;
        message.respCode = respCode;
        message.mask = result;
        return message;
    }

    /**
     * The loop condition fails after the first increment, so the post is tried once. A null reply
     * or the fixed failure text gets a one-second pause, and that text is returned rather than
     * null.
     */
    private static String fetchRaw(String postUrl, String reqData) {
        int repeatTime = 0;
        String content = null;
        do {
            // 通过基础服务类发参进行网络通讯
            content = NetUtils.post(postUrl, reqData);
            if (content != null && !content.equals("中小开发者HTTPS服务通讯失败")) {
                LogUtils.i("接收到原报文: " + content);
                break;
            }
            LogUtils.i("重发消息次数:1");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
            }
            repeatTime++;
        } while (repeatTime <= 0);
        return content;
    }

    /**
     * Catching InterruptedException clears the interrupt status; only a warning is logged.
     */
    private static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ex) {
            LogUtils.w("延迟时间方法异常");
        }
    }
}
