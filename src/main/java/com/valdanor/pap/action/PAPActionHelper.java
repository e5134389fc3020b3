package com.valdanor.pap.action;

import com.valdanor.pap.util.Logger;

/**
 * The events of the reporting SDK, each with the app id and the OAID read at init.
 */
public class PAPActionHelper {
    private static final String TAG = "PAPAction";

    /**
     * Only logs; a field not yet set prints as "null" through string concatenation.
     */
    public static void onEventRegister(int type, boolean success) {
        Logger.debug(TAG, "register app=" + PAPAction.appId + " oaid=" + PAPAction.oaid + " type=" + type + " success=" + success);
    }

    public static void onEventOrderWay(int way, long amount, boolean success) {
        Logger.debug(TAG, "order app=" + PAPAction.appId + " oaid=" + PAPAction.oaid + " way=" + way + " amount=" + amount + " success=" + success);
    }
}
