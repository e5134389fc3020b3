/*
 * Loads images by URL. get first checks the caller's ImageCache; on a miss it queues an
 * ImageRequest, caches the decoded Bitmap and hands it to the listener. getImageListener builds a
 * listener that shows the default, loaded or error image on an ImageView.
 */
package com.game.network.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.game.network.NetworkResponse;
import com.game.network.ParseError;
import com.game.network.Request;
import com.game.network.RequestQueue;
import com.game.network.Response;
import com.game.network.VolleyError;

/**
 * 经请求队列取图片，先查 ImageCache，取到后放进缓存并交给 ImageListener
 */
public class ImageLoader {

    /**
     * Caller-supplied storage keyed by URL; a miss is reported as a null bitmap.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * onResponse 的 bitmap 为 null 表示图片还没有取到
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(Bitmap bitmap);
    }

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    public void get(final String url, final ImageListener listener) {
        // The listener is always called once right away, with the cached bitmap or null, so the
        // default image shows while loading.
        Bitmap cached = mCache.getBitmap(url);
        listener.onResponse(cached);
        if (cached != null) {
            return;
        }
        // The same listener also receives errors.
        mRequestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Runs on the main thread through RequestQueue, storing the bitmap in the cache
                // before notifying.
                mCache.putBitmap(url, bitmap);
                listener.onResponse(bitmap);
            }
        }, listener));
    }

    /**
     * 取到图片时显示它；取图前显示 defaultImageResId，失败时显示 errorImageResId（为 0 时不设置）
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Example: with defaultImageResId 0, a null bitmap leaves the view as it was.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An errorImageResId of 0 leaves the view showing whatever it had.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * A GET with no parameters.
     */
    private static class ImageRequest extends Request<Bitmap> {

        ImageRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
            super(0, url, null, listener, errorListener);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            // decodeByteArray returns null for bytes it cannot decode, which becomes a ParseError.
            Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
            return bitmap == null ? Response.<Bitmap>error(new ParseError(response)) : Response.success(bitmap, null);
        }
    }
}
