/*
 * First screen. It asks for storage and phone-state permissions, calls GM.init once they are
 * granted, and reacts to GM's listener messages by number. Message 200 carries a JSON user record,
 * and its token is sent to GmHttpManager. A returned URL opens OverSeaGameActivity with that URL
 * as the gameUrl extra, and a failure shows a toast. The screen registers itself through
 * setFaceActivity so the game screen can close it later, and tapping the main image rechecks the
 * permissions before calling GM.login.
 */
package com.cyvolia.kungfu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.game.sdk.reconstract.permission.PermissionUtils;
import com.game.sdk.reconstract.permission.request.IRequestPermissions;
import com.game.sdk.reconstract.permission.request.RequestPermissions;
import com.game.sdk.reconstract.permission.requestresult.IRequestPermissionsResult;
import com.game.sdk.reconstract.permission.requestresult.RequestPermissionsResultSetApp;
import com.gm88.gmcore.GM;
import com.gm88.gmcore.GmListener;
import com.gm88.gmutils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OverSeaFaceActivity extends BaseActivity {

    ImageView imageView;

    IRequestPermissions requestPermissions = RequestPermissions.getInstance();

    IRequestPermissionsResult requestPermissionsResult = RequestPermissionsResultSetApp.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before GM.init is called below or from the permission result;
        // OverSeaGameActivity.init later replaces this listener with its own.
        GM.setListener(new GmListener() {
            @Override
            public void onCallBack(Message msg) {
                switch (msg.what) {
                    case 100:
                        GM.login();
                        break;
                    case 200:
                        // If userData is not JSON or has no token, the exception is only printed
                        // and the request still goes out with a null token.
                        String token = null;
                        String userData = (String) msg.obj;
                        try {
                            token = new JSONObject(userData).getString("token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GmHttpManager.doGetGameURL(token, new HttpRequestCallback() {
                            @Override
                            public void onSuccess(String url) {
                                Intent intent = new Intent(OverSeaFaceActivity.this, OverSeaGameActivity.class);
                                // OverSeaGameActivity.onCreate reads this extra and loads it when
                                // it is not null.
                                intent.putExtra("gameUrl", url);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail(String msg) {
                                // Posted with runOnUiThread so the toast is shown on the UI
                                // thread, whichever thread delivers the reply.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.toast(OverSeaFaceActivity.this, msg);
                                    }
                                });
                            }
                        });
                        break;
                    // Here message 500 closes only this screen; the game screen's listener closes
                    // both screens.
                    case 500:
                        finish();
                        break;
                }
            }
        });
        // Stores this instance in BaseActivity's static field, which OverSeaGameActivity reads on
        // message 500 to finish this screen.
        setFaceActivity(this);
        setContentView(R.layout.demo_activity);
        imageView = (ImageView) findViewById(R.id.img_main);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check guards each tap, so GM.login runs only when the permission helper
                // returns true.
                if (!requestPermissions()) {
                    return;
                }
                GM.login();
            }
        });
        // A false result skips GM.init here; onRequestPermissionsResult calls it once the result
        // helper accepts the grants.
        if (!requestPermissions()) {
            return;
        }

        GM.init(this);
    }


    private boolean requestPermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };
        // Returns the helper's answer unchanged, with PermissionUtils.ResultCode1 as the request
        // code; callers treat true as permission to continue.
        return requestPermissions.requestPermissions(OverSeaFaceActivity.this, permissions, PermissionUtils.ResultCode1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // GM.init runs only when the helper accepts the results; otherwise a long toast asks for
        // the grants, and nothing asks again until the image is tapped.
        if (requestPermissionsResult.doRequestPermissionsResult(this, permissions, grantResults)) {
            GM.init(this);
        } else {
            Toast.makeText(OverSeaFaceActivity.this, "请给APP授权，否则功能无法正常使用！", Toast.LENGTH_LONG).show();
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
