/*
 * Base for payment-service tasks: subclasses supply the abstract hooks and use the builders here
 * to turn an outcome into a TaskMessage. Every builder goes through message, so each field is set
 * each time. Only rejected and accepted replies keep the parsed reply in mask.
 */
package com.bramelio.plugin.core.task.request;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;
import com.bramelio.plugin.core.task.TaskListener;
import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.core.task.request.executor.TaskExecutor;

import java.util.HashMap;

/**
 * 与支付服务通讯的任务，把拆解后的应答变成 TaskMessage
 */
public abstract class BaseTask implements TaskExecutor {

    protected TaskListener callback;

    public BaseTask(TaskListener listener) {
        this.callback = listener;
    }

    protected abstract boolean isResponseFailed(HashMap resps);

    protected abstract String fetchRaw(String url, String request);

    protected abstract String prepareRequest(String... reqData);

    /**
     * 网络超时（或任务异常）时的结果
     */
    protected TaskMessage createFallback() {
        // Status and respCode are both "0002". errorCode is empty rather than null, so
        // BramelioPlugin keeps "" instead of falling back to respCode.
        return message(BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT, BASIC_STATUS_CODE.HANDLE_NET_TIME_OUT.getCode(), "", "网络通讯超时", null);
    }

    protected TaskMessage buildError(String code, String msg) {
        // respCode becomes "0001", and the caller's code and text go into errorCode and respMsg.
        return message(BASIC_STATUS_CODE.HANDLE_ERROR, BASIC_STATUS_CODE.HANDLE_ERROR.getCode(), code, msg, null);
    }

    /**
     * 支付服务拒绝了请求：responseMsg 为 "错误码#错误信息"
     */
    protected TaskMessage buildRespError(HashMap resps) {
        // Example: "E1#bad sign" gives errorCode "E1" and respMsg "bad sign", while "E1" alone
        // fills both with "E1". The limit of 2 splits "a#b#c" into "a" and "b#c". A missing
        // responseMsg becomes the text "null".
        String[] msgs = String.valueOf(resps.get("responseMsg")).split("#", 2);
        return message(BASIC_STATUS_CODE.HANDLE_ERROR, (String) resps.get("responseCode"), msgs[0], msgs.length > 1 ? msgs[1] : msgs[0], resps);
    }

    /**
     * 已受理的交易：respCode 为交易状态（"00" 支付成功，空表示还没有最终结果）
     */
    protected TaskMessage buildTradeResult(HashMap resps) {
        // respCode takes tradeStatus; BramelioPlugin tests it for emptiness to decide whether to
        // query.
        return message(BASIC_STATUS_CODE.HANDLE_SUCCESS, (String) resps.get("tradeStatus"), "", (String) resps.get("responseMsg"), resps);
    }

    private static TaskMessage message(BASIC_STATUS_CODE status, String respCode, String errorCode, String respMsg, HashMap mask) {
        TaskMessage message = new TaskMessage();
        message.status = status;
        message.respCode = respCode;
        message.errorCode = errorCode;
        message.respMsg = respMsg;
        message.mask = mask;
        return message;
    }
}
