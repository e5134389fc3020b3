// Stand-in for the Qiyu customer-service SDK's resource init; the stand-in brings no resources.
package com.qiyukf.unicorn.apicloud;

import android.content.Context;

public class QYResUtils {
    public static void init(Context context) {
    }
}
