/*
 * One blocking call that takes request strings and returns a TaskMessage; BramelioPlugin passes a
 * single order or query string.
 */
package com.bramelio.plugin.core.task.request.executor;

import com.bramelio.plugin.core.task.dto.TaskMessage;

/**
 * 在当前（非主）线程上执行一次与支付服务的通讯，返回结果
 */
public interface TaskExecutor {
    TaskMessage execute(String... reqDatas);
}
