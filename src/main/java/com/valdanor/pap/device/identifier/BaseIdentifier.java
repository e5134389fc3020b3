package com.valdanor.pap.device.identifier;

import android.content.Context;

/**
 * Base of the vendor OAID readers: the context they query with, the last OAID read and whether
 * a query has finished.
 */
public abstract class BaseIdentifier {
    protected Context context;
    protected String oaid;
    protected boolean loaded;

    /**
     * Set this before getOaidAsync. getContext stays null until then, and the connection unbinds
     * through it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getOaid();

    public abstract void getOaidAsync(IdCallback callback);
}
