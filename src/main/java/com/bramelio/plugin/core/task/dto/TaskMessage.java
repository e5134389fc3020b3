/*
 * Mutable result of one task. BaseTask fills all five fields, leaving mask null for timeouts and
 * plugin errors, and BramelioPlugin reads them to build ResponseParams.
 */
package com.bramelio.plugin.core.task.dto;

import com.bramelio.plugin.conf.flags.BASIC_STATUS_CODE;

import java.util.HashMap;

/**
 * 任务结果，最后转成 ResponseParams 交给商户
 */
public class TaskMessage {
    public BASIC_STATUS_CODE status;
    public String respCode;
    public String errorCode;
    public String respMsg;
    /**
     * 支付服务应答的全部字段
     */
    public HashMap mask;
}
