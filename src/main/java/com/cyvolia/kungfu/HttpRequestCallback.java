/*
 * Do-nothing base callback that callers subclass, overriding only what they need; onResponse
 * forwards to onSuccess, and onFail logs messages that are not null.
 */
package com.cyvolia.kungfu;

import android.util.Log;

public class HttpRequestCallback implements IHttpRequestCallback {

    private static final String TAG = HttpRequestCallback.class.getName();


    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(String user) {

    }

    @Override
    public void onFail(String msg) {
        if(msg==null){
            return;}
        Log.d(TAG, "[onFail...]" + msg);
    }

    @Override
    public void onResponse(String result) {
        onSuccess(result);
    }

}
