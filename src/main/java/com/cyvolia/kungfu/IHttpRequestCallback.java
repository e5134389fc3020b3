/*
 * Callback contract for HTTP requests, covering success, failure and error messages plus a raw
 * response hook.
 */
package com.cyvolia.kungfu;

public interface IHttpRequestCallback {
    public void onSuccess(String user);

    /**
     * 获取用户信息通知网络请求失败.
     */
    public void onFail(String msg);

	public void onError(String error);

    public void onResponse(String result);

}
