/*
 * Obtains the device OAID through the MdidSdk library and reports the result to GMSDK.
 * getDeviceIds starts the library with this object as its listener and records "unsupported" along
 * with the code when InitSdk returns one of five listed codes. When the library calls OnSupport,
 * the support flag is stored and the OAID is passed to the AppIdsUpdater given to the constructor.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.game.sdk.GMSDK;

public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback){
        this._listener = callback;
    }

    /** 获取设备标识调用示例 */
    public void getDeviceIds(Context cxt) {
        // Any return code other than the five checked below, success included, is only logged.
        int errCode = CallFromReflect(cxt);
        // 初始化失败的错误码
        if (errCode == 1008612) {
            GMSDK.setIsSupportOaid(false, errCode);
        } else if (errCode == 1008613) {
            GMSDK.setIsSupportOaid(false, errCode);
        } else if (errCode == 1008611) {
            GMSDK.setIsSupportOaid(false, errCode);
        } else if (errCode == 1008614) {
            GMSDK.setIsSupportOaid(false, errCode);
        } else if (errCode == 1008615) {
            GMSDK.setIsSupportOaid(false, errCode);
        }
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context context) {
        MdidSdk lh = new MdidSdk();
        return lh.InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier means the support flag is not recorded and the callback is never called.
        if (_supplier == null) {
            return;
        } else {
            GMSDK.setIsSupportOaid(isSupport);
        }
        // The OAID is forwarded even when isSupport is false, so it may be whatever the supplier
        // returns in that case.
        String OAID = _supplier.getOAID();

        if(null != _listener){
            _listener.OnIdsAvalid(OAID);
        }
    }

    /**
     * Implemented by the caller to receive the OAID from OnSupport.
     */
    public interface AppIdsUpdater {
        /** 通过OAID接口获取信息 */
        void OnIdsAvalid(@NonNull String oaid);
    }
}
