/*
 * Factory for RequestQueue; each call builds a separate queue with its own four-thread pool.
 */
package com.game.network.toolbox;

import android.content.Context;

import com.game.network.OkHttpStack;
import com.game.network.RequestQueue;

/**
 * 建立请求队列
 */
public class Volley {

    /**
     * 队列不缓存，不用 context 建缓存目录；工作线程在第一次 add 时启动
     */
    public static RequestQueue newRequestQueue(Context context, OkHttpStack stack) {
        return new RequestQueue(stack);
    }
}
