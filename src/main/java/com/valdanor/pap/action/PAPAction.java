package com.valdanor.pap.action;

import android.content.Context;

import com.valdanor.pap.device.identifier.BaseIdentifier;
import com.valdanor.pap.device.identifier.IdCallback;
import com.valdanor.pap.identifier.huawei.HuaweiIdentifier;
import com.valdanor.pap.util.Logger;

/**
 * Entry of the reporting SDK: keeps the app's id and starts reading the device's OAID, which the
 * events of PAPActionHelper carry.
 */
public class PAPAction {
    private static final String TAG = "PAPAction";
    static String appId;
    static String oaid;

    public static void init(Context context, String appId, String appSecret) {
        PAPAction.appId = appId;
        // The OAID arrives later through the callback. Until then oaid is null, and events log
        // "oaid=null".
        BaseIdentifier identifier = new HuaweiIdentifier();
        // The application context, so the identifier does not hold on to an activity.
        identifier.setContext(context.getApplicationContext());
        identifier.getOaidAsync(new IdCallback() {
            @Override
            public void onOaidResult(String id) {
                oaid = id;
                Logger.debug(TAG, "oaid " + id);
            }
        });
    }
}
