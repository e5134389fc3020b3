// Stand-in for the MSA device-id (OAID) SDK's library loader; the stand-in has nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
