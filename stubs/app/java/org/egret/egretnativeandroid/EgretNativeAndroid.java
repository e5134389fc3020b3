// Stand-in for the Egret native player (engine not rebuilt): keeps the game URL and the JS interfaces, records what the app sends.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<String, INativePlayer.INativeInterface>();
    private final Map<String, String> sent = new HashMap<String, String>();
    private String gameUrl;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    /** The stand-in draws nothing, so it needs no OpenGL ES. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String gameUrl) {
        this.gameUrl = gameUrl;
        TextView view = new TextView(rootLayout.getContext());
        view.setText(gameUrl);
        rootLayout.addView(view);
        Log.d(TAG, "initialize " + gameUrl);
        return gameUrl != null && !gameUrl.isEmpty();
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String value) {
        Log.d(TAG, "to game " + name + ": " + value);
        sent.put(name, value);
    }

    /** Ends the game: its address is dropped and its view removed. */
    public void exitGame() {
        Log.d(TAG, "exitGame " + gameUrl);
        gameUrl = null;
        rootLayout.removeAllViews();
    }

    public void pause() {
        Log.d(TAG, "pause");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public String getGameUrl() {
        return gameUrl;
    }

    /** The last value the app sent to the game under this name. */
    public String getSent(String name) {
        return sent.get(name);
    }

    /** The game's side: calls an interface the app set, as the game's script would. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }
}
