/*
 * The binder goes to handleServiceConnected before unbinding, so the identifier gets it while the
 * binding is still held; unbindService must run on the context that made the binding, so the
 * identifier's context has to be that one. Nothing happens on disconnect.
 */
package com.valdanor.pap.identifier.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valdanor.pap.device.identifier.IdCallback;

/**
 * Hands the bound OAID service to the identifier, then unbinds: one query per binding.
 */
public class HuaweiServiceConnection implements ServiceConnection {
    private final HuaweiIdentifier identifier;
    private final IdCallback callback;

    public HuaweiServiceConnection(HuaweiIdentifier identifier, IdCallback callback) {
        this.identifier = identifier;
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        identifier.handleServiceConnected(service, callback);
        identifier.getContext().unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
