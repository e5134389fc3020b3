/*
 * Exercises HttpProxy against the local server from TestSupport.server(): entity posts and gets
 * that parse the answer into VersionCheckResultEntity, raw posts to an echo route, error delivery,
 * image loading into an ImageView, and cancellation. Every callback goes through recorder(), which
 * appends to the shared results list, and each test polls that list with waitUntil, so assertions
 * depend on how many answers have arrived and in what order. setUp must run first, because it
 * gives Platform the Activity context the calls run under.
 */
package com.game.network;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyTest {
    /**
     * Base URL for the raw-URL overloads, which take a full address instead of an action in the
     * params.
     */
    private static final String HOST = "http://127.0.0.1:" + StandInServer.PORT;
    /**
     * Filled only by recorder() callbacks, in arrival order: a success adds the parsed object or
     * the body, a failure or error adds its message prefixed "fail:" or "error:", so one list
     * tells the three paths apart.
     */
    private final List<Object> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Runs before any request so the server is there to answer this test's calls.
        support.TestSupport.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Platform receives a live Activity as its context before any HttpProxy call in the test.
        Platform.getInstance().setContext(activity);
    }

    /**
     * A fresh callback per request; all of them write to the same results list, so a test counts
     * entries to know how many requests have ended.
     */
    private HttpRequestCallback recorder() {
        return new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                results.add(data);
            }

            @Override
            public void onFail(String message) {
                results.add("fail:" + message);
            }

            @Override
            public void onError(String message) {
                results.add("error:" + message);
            }
        };
    }

    /**
     * Pairs the varargs as key then value, so callers pass an even count; params("a", "1", "b",
     * "2") gives {a=1, b=2}, a repeated key keeps its last value, and a value may be null.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /** Runs the main looper a little longer, so a late answer would show. */
    private static void settle() {
        // The condition only turns true once 300 ms have passed, so waitUntil serves as a timed
        // pump during which a late callback can still land in results.
        long end = System.currentTimeMillis() + 300;
        waitUntil("settle", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void postParsesTheAnswerIntoTheEntityAndFailsOnFalseStatus() {
        // An up-to-date check for version 1.0.0 succeeds, and the answer is parsed into the entity
        // with hasNewVersion true and pay_type "web".
        HttpProxy.post(params("action", "system.update", "version", "1.0.0"), VersionCheckResultEntity.class, recorder());
        waitUntil("answer", () -> !results.isEmpty());
        VersionCheckResultEntity entity = (VersionCheckResultEntity) results.get(0);
        assertTrue(entity.hasNewVersion);
        assertEquals("web", entity.pay_type);
        // An unknown token makes the server answer with a false status; post turns that into
        // onFail carrying the server's text, not onError.
        HttpProxy.post(params("action", "order.pay", "token", "no-such-token", "coins", "6"), VersionCheckResultEntity.class, recorder());
        waitUntil("refusal", () -> results.size() == 2);
        assertEquals("fail:登录已失效，请重新登录", results.get(1));
    }

    @Test
    public void getCarriesParamsInTheUrlAndFailsOnFalseStatus() {
        HttpProxy.get(params("action", "system.update", "version", "1.0.0"), VersionCheckResultEntity.class, recorder());
        // Both gets are sent before waiting, so their answers may arrive in either order; the next
        // lines find the entity whichever slot it landed in.
        HttpProxy.get(params("action", "order.create", "token", "no-such-token", "coins", "6"), VersionCheckResultEntity.class, recorder());
        waitUntil("answers", () -> results.size() == 2);
        Object parsed = results.get(0) instanceof VersionCheckResultEntity ? results.get(0) : results.get(1);
        assertTrue(((VersionCheckResultEntity) parsed).hasNewVersion);
        assertTrue(results.contains("fail:登录已失效，请重新登录"));
    }

    @Test
    public void rawPostHandsTheBodyOnWithNullsAsEmpty() {
        // The echo route answers with the request as text, so the body shows the method and that
        // the null "note" value goes out as an empty one.
        HttpProxy.post(HOST + "/echo", params("name", "kf", "note", null), recorder());
        waitUntil("answer", () -> !results.isEmpty());
        String body = (String) results.get(0);
        assertTrue(body, body.startsWith("POST ") && body.contains("name=kf&note=&"));
    }

    @Test
    public void aServerThatDoesNotAnswerReachesOnError() throws Exception {
        int port;
        // Port 0 picks a free port, and the socket closes at the end of the try, so nothing is
        // listening when the request goes out and the connection fails into onError.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpProxy.post("http://127.0.0.1:" + port + "/echo", params("name", "kf"), recorder());
        waitUntil("error", () -> !results.isEmpty());
        assertTrue(String.valueOf(results.get(0)), String.valueOf(results.get(0)).startsWith("error:"));
        // an API action the server fails on (500) reaches onError through both entity posts
        support.TestSupport.whileActionFails("system.update", () -> {
            HttpProxy.post(params("action", "system.update"), VersionCheckResultEntity.class, recorder());
            HttpProxy.post(true, params("action", "system.update"), VersionCheckResultEntity.class, recorder());
            waitUntil("both errors", () -> results.size() == 3);
        });
        // Entries 1 and 2 are the two 500 errors; both are checked, so their order does not
        // matter.
        assertTrue(String.valueOf(results), results.get(1).toString().startsWith("error:") && results.get(2).toString().startsWith("error:"));
        // a listener-less get of a bad address is dropped
        assertNull(HttpProxy.get(activity, "not a url", params(), false, null));
    }

    @Test
    public void displayImagePutsTheServedImageIntoTheView() {
        ImageView view = new ImageView(activity);
        // The assertion below ties the decoded bitmap's width of 24 to the size asked for in the
        // URL.
        HttpProxy.displayImage(HOST + "/img/avatar.png?size=24", view);
        // The image loads in the background, so the test polls until a drawable is set.
        waitUntil("image", () -> view.getDrawable() != null);
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cancelledRequestsNeverAnswer() {
        // The handle returned by post is cancelled at once; the "n" query values let the echoed
        // body show which request answered.
        HttpProxy.cancelRequest(HttpProxy.post(HOST + "/echo?n=1", params(), recorder()));
        HttpProxy.post(HOST + "/echo?n=2", params(), recorder());
        waitUntil("second answer", () -> !results.isEmpty());
        // After the second answer, settle gives the cancelled first request time to answer late; a
        // size of 1 proves it did not.
        settle();
        assertEquals(1, results.size());
        assertTrue(((String) results.get(0)).contains("n=2"));

        HttpProxy.post(HOST + "/echo?n=3", params(), recorder());
        HttpProxy.post(HOST + "/echo?n=4", params(), recorder());
        // Cancels both pending requests n=3 and n=4, so after settle the count stays at the single
        // earlier answer.
        HttpProxy.cancelAllRequest();
        settle();
        assertEquals(1, results.size());
    }
}
