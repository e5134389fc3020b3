/*
 * Base class for the app's screens that holds one static reference to the face screen, which the
 * game screen reads to close it on message 500.
 */
package com.cyvolia.kungfu;

import android.app.Activity;

public class BaseActivity extends Activity {
    private static OverSeaFaceActivity faceActivity;

    private static void doFinish(Activity activity) {
        activity.finish();
    }

    public static OverSeaFaceActivity getFaceActivity() {
        return faceActivity;
    }

    public static void setFaceActivity(OverSeaFaceActivity faceActivity) {
        BaseActivity.faceActivity = faceActivity;
    }
}
