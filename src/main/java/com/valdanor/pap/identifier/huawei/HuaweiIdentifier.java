package com.valdanor.pap.identifier.huawei;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import openid.service.aidl.huawei.OpenIdService;
import com.valdanor.pap.device.identifier.BaseIdentifier;
import com.valdanor.pap.device.identifier.IdCallback;
import com.valdanor.pap.util.Logger;

/**
 * 华为的获取 Oaid 的方式
 */
public class HuaweiIdentifier extends BaseIdentifier {

    @Override
    public String getOaid() {
        // Returns only the last stored value and starts no query; it stays unset until an
        // asynchronous fetch has succeeded.
        return oaid;
    }

    @Override
    public void getOaidAsync(IdCallback callback) {
        bindOpenIdService(context, callback);
    }

    void handleServiceConnected(IBinder service, IdCallback callback) {
        try {
            // A failed query leaves oaid unchanged and hands that value to the callback.
            oaid = OpenIdService.Stub.asInterface(service).getOaid();
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
            Logger.debug("Identifier", oaid);
        } catch (Throwable t) {
            Logger.error("Identifier", t.getMessage());
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        }
        // marked as done even when the query failed
        loaded = true;
    }

    private void bindOpenIdService(Context context, final IdCallback callback) {
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        try {

            // The result arrives later through HuaweiServiceConnection; if binding throws, the
            // callback gets the unchanged oaid at once, and if it is refused, nothing is reached.
            context.bindService(intent, new HuaweiServiceConnection(this, callback), Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Logger.error("Identifier", ex.getMessage());
            if (callback != null) {
                callback.onOaidResult(oaid);
            }
        }
    }

}
