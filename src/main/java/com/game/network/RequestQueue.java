/*
 * Runs requests through OkHttpStack on four daemon worker threads and hands the results to the
 * main thread. add records a request in mCurrentRequests and submits it, and a worker performs and
 * parses it. finish, on the main thread, then drops it from the set and delivers the result or
 * error unless it was canceled. cancelAll only sets a flag, so a request already on the network
 * completes but delivers nothing.
 */
package com.game.network;

import android.os.Handler;
import android.os.Looper;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求队列：请求在工作线程上经 OkHttpStack 发出，结果回到主线程交给请求的监听器。
 * 已取消的请求不再回调。
 */
public class RequestQueue {

    /**
     * cancelAll 用它挑选要取消的请求
     */
    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final OkHttpStack mStack;
    /**
     * Requests added but not yet finished. The set is guarded by its own monitor because add,
     * finish and cancelAll can run on different threads.
     */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most four requests run at once, and further ones wait in the executor's unbounded queue.
     * Daemon threads do not keep the process alive.
     */
    private final ExecutorService mNetworkThreads = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "RequestQueue");
            thread.setDaemon(true);
            return thread;
        }
    });

    public RequestQueue(OkHttpStack stack) {
        mStack = stack;
    }

    public <T> Request<T> add(final Request<T> request) {
        // Registered before submission, so cancelAll can reach a request no thread has picked up
        // yet.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mNetworkThreads.execute(new Runnable() {
            @Override
            public void run() {
                // A request canceled before it starts skips the network and leaves response null.
                final Response<T> response = request.isCanceled() ? null : perform(request);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(request, response);
                    }
                });
            }
        });
        return request;
    }

    private <T> Response<T> perform(Request<T> request) {
        try {
            NetworkResponse networkResponse = mStack.performRequest(request);
            // Any status outside 200..299, such as 304 or 500, becomes ServerError, and the body
            // is not parsed.
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                return Response.error(new ServerError(networkResponse));
            }
            return request.parseNetworkResponse(networkResponse);
        } catch (ConnectException e) {
            return Response.error(new NoConnectionError(e));
        } catch (Exception e) {
            return Response.error(new NetworkError(e));
        }
    }

    private <T> void finish(Request<T> request, Response<T> response) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
        // Checked after removal, so canceled requests still leave the set; this also covers the
        // null response of a request canceled before it ran.
        if (request.isCanceled()) {
            return;
        }
        // response is non-null here: it is null only for a canceled request, and nothing clears
        // the cancel flag.
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
    }

    /**
     * 取消 filter 选中的、还没有回调的请求
     */
    public void cancelAll(RequestFilter filter) {
        List<Request<?>> requests;
        synchronized (mCurrentRequests) {
            // Copies the set under the lock and cancels outside it.
            requests = new ArrayList<Request<?>>(mCurrentRequests);
        }
        for (Request<?> request : requests) {
            if (filter.apply(request)) {
                request.cancel();
            }
        }
    }

    /**
     * 取消 tag 相同的请求（HttpProxy 用请求地址作 tag）
     */
    public void cancelAll(final Object tag) {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // A request with no tag never matches.
                return tag.equals(request.getTag());
            }
        });
    }
}
