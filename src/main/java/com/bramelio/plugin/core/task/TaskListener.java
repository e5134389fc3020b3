/*
 * Callback that tasks call with a text message; BramelioPlugin's only implementation logs it.
 */
package com.bramelio.plugin.core.task;

/**
 * 任务进度回调：每次向支付服务发请求前调用
 */
public interface TaskListener {
    void onTaskStart(String message);
}
