/*
 * Routes the SDK's HTTP calls through one shared request queue that is built on first use and
 * backed by an OkHttp stack. Each request method first checks connectivity and that the URL is an
 * http(s) URL. It then adds the sdk_ver flag when the config asks for it, plus the device model,
 * brand and OAID, writes a query string to the log, and queues a request tagged with its URL.
 * Results go to either an HttpListener or an HttpRequestCallback. The API-host variants parse the
 * JSON body with Gson, and in two of them a BaseResult status decides between onResponse and
 * onFail. The URL tags let callers cancel requests, and displayImage uses the same queue.
 */
package com.game.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.game.network.toolbox.ImageLoader;
import com.game.network.toolbox.NormalJSONArrayRequest;
import com.game.network.toolbox.NormalJSONObjectRequest;
import com.game.network.toolbox.StringRequest;
import com.game.network.toolbox.Volley;
import com.game.sdk.GMSDK;
import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.BaseResult;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.GsonUtil;
import com.game.sdk.reconstract.utils.ULogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpProxy {
	private static final String TAG = HttpProxy.class.getName();
	/**
	 * Shared by every request and by displayImage. It stays null until getRequestQueue first runs.
	 */
	private static RequestQueue mRequestQueue;

	private static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// The application context is used rather than whatever context Platform holds, so this
			// long-lived queue refers only to the app-wide context. A fresh OkHttpClient carries
			// all the transport.
			mRequestQueue = Volley.newRequestQueue(Platform.getInstance().getContext().getApplicationContext(), new OkHttpStack(new OkHttpClient()));
		}
		return mRequestQueue;
	}

	/**
	 * 取消请求
	 * 
	 * @param request 请求对象（ 参见 Request）
	 */
	@SuppressWarnings("rawtypes")
	public static void cancelRequest(Request<?> request) {
		// No queue means nothing has ever been queued, so there is nothing to cancel.
		if (null == mRequestQueue) {
			return;
		}
		// Cancels by tag, and every request here is tagged with its URL, so all queued requests to
		// that URL are dropped. The API-host calls all share Config.getApiHost() as their tag, so
		// cancelling one of them cancels all of them.
		mRequestQueue.cancelAll(request.getTag());
	}

	public static void cancelAllRequest() {
		if(mRequestQueue != null) {
			// A filter that matches everything cancels every request in the queue, whatever its
			// tag.
			mRequestQueue.cancelAll(request -> true);
		}
	}

	/**
	 * 添加公参
	 * 
	 * @param params 参数
	 */
	private static void addCommonParam(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String,String>();
		}
		// These keys are written into the caller's own map and overwrite any values already stored
		// under the same names.
		params.put("phone_model", Build.MODEL);
		params.put("phone_brand", Build.BRAND);
		params.put("oaid", GMSDK.getOaidss());
	}

	/**
	 * 发起get请求
	 * 
	 * @param context 上下文
	 * @param url 请求url
	 * @param params 请求参数
	 * @param shouldCache 是否采用缓存
	 * @param listener 请求结果监听器
	 */
	public static <T> Request<?> get(Context context, String url, Map<String, String> params, boolean shouldCache, final HttpListener<T> listener) {
		// 判断网络，如果无网络给出提示
		if (disposeNoNetworkRequest(listener)) {
			// With no network the listener has already been told through onFail, and nothing is
			// queued.
			return null;
		}

		// isNetworkUrl accepts only http and https URLs. Anything else fails at once with "url is
		// error" and returns null.
		if (!URLUtil.isNetworkUrl(url)) {
			if (null != listener) {
				listener.onFail("url is error");
			}
			return null;
		}
		// The flag is put into the same map before the common parameters, so it is sent along
		// whenever the config enables it.
		if (ConfigManager.getInstance().ismHasWsy()){
			params.put("sdk_ver","wsy");
		}
		addCommonParam(params);
		
		// 根据监听器的泛型类型选择请求类型，默认为String
		Class<?> clazz = String.class;
		if (null != listener) {
			// The listener's generic type picks the request class in getRequestByClazz. With no
			// listener the response is read as a String.
			clazz = listener.getGenericType();
		}
        Log.i("get:-->  ",getUrlWithQueryString(Config.getThirdLoginHost(),params,"UTF-8"));
		// Method code 0 is GET in Volley's numbering. checkParams first replaces null values with
		// empty strings.
		Request<?> request = getRequestByClazz(clazz, url,checkParams(params), 0,
						new Response.Listener<T>() {
							@Override
							public void onResponse(T response) {
								if (null != listener) {
									ULogUtil.d(TAG, "HttpResponse response :" + response.toString());
									listener.onSuccess(response);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (null != listener) {
									listener.onFail("network request failure : " + error.getLocalizedMessage());
								}
							}
						});
		// getRequestByClazz yields null for any type other than String, JSONObject or JSONArray.
		// In that case nothing is queued, no callback fires, and null is returned.
		if (null != request) {
			request.setTag(url);
			// Only this overload lets the caller choose caching; every other request method here
			// sets it to false.
			request.setShouldCache(shouldCache);
			getRequestQueue().add(request);
		}
		return request;
	}

	/**
	 * 发起get请求
	 * 
	 * @param params 请求参数
	 * @param clazz 返回转换类
	 * @param callback 结果回调
	 */
	public static Request<?> get(Map<String,String> params, Class clazz, final HttpRequestCallback callback) {
		// 非网络异常情况
		if (disposeNoNetworkRequest(callback)) {
			return null;
		}
		String url = Config.getApiHost();
		if (!URLUtil.isNetworkUrl(url)) {
			callback.onFail("url is error");
			return null;
		}
		ULogUtil.d("HttpProxy", "http url:" + url);

		if (ConfigManager.getInstance().ismHasWsy()){
			params.put("sdk_ver","wsy");
		}
		addCommonParam(params);
		Log.i("get:-->  ",getUrlWithQueryString(Config.getThirdLoginHost(),params,"UTF-8"));
		StringRequest request = new StringRequest(0,
				url,
				checkParams(params),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				ULogUtil.d("HttpProxy", "http result:" + responseString);
				try {
					// The body is parsed twice: first as BaseResult to read status and errortext,
					// then, only if status is true, as clazz for onResponse. Example: a body with
					// status false and errortext "x" leads to onFail("x").
					BaseResult baseResult = GsonUtil.parseJsonWithGson(responseString,BaseResult.class);
					if (baseResult.status) {
						Object o = GsonUtil.parseJsonWithGson(responseString,clazz);
						if (callback != null) {
							callback.onResponse(o);
						}
					} else {
						if (callback != null) {
							callback.onFail(baseResult.errortext);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (callback != null) {
						// Any parse failure, including a body that is not JSON, is reported
						// through onError with the exception's message.
						callback.onError(e.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport and HTTP errors go to onError, while a false status in a parsed body
				// goes to onFail.
				callback.onError(error.getMessage());
			}
		});
		if (null != request) {
			request.setTag(url);
			request.setShouldCache(false);
			getRequestQueue().add(request);
		}
		return request;
	}

	/**
	 * 发起post请求
	 * 
	 * @param params post参数
	 * @param clazz 返回结果转换类
	 * @param callback 结果回调
	 */
	public static Request<?> post(Map<String,String> params, Class clazz, final HttpRequestCallback callback) {
		// Same flow as the API-host get, but sent as POST (method code 1) with the map passed as
		// it is, without checkParams.
		String url = Config.getApiHost();
		// 非网络异常情况
		if (disposeNoNetworkRequest(callback)) {
			return null;
		}
		if (!URLUtil.isNetworkUrl(url)) {
			callback.onFail("url is error");
			return null;
		}
		if (ConfigManager.getInstance().ismHasWsy()){
			params.put("sdk_ver","wsy");
		}
		addCommonParam(params);
		Log.i("post:-->  ",getUrlWithQueryString(Config.getThirdLoginHost(),params,"UTF-8"));
		StringRequest request = new StringRequest(1, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
                ULogUtil.d("HttpProxy", "http result:" + responseString);
				try {
                    // As in get: a false status sends the server's errortext to onFail.
                    BaseResult baseResult = GsonUtil.parseJsonWithGson(responseString,BaseResult.class);
                    if (!baseResult.status) {
                        if (callback != null) {
                            callback.onFail(baseResult.errortext);
                        }
                        return;
                    }
                    // Reached only when status is true, so clazz parsing sees only successful
                    // bodies.
                    Object o = GsonUtil.parseJsonWithGson(responseString,clazz);
                    if (callback != null) {
						callback.onResponse(o);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(e.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error.getMessage());
			}
		});
		if (null != request) {
			request.setTag(url);
			request.setShouldCache(false);
			getRequestQueue().add(request);
		}
		return request;
	}

	/**
	 * 发起post请求
	 *
	 * @param params post参数
	 * @param clazz 返回结果转换类
	 * @param callback 结果回调
	 */
	public static Request<?> post(boolean shouldCache,Map<String,String> params, Class clazz, final HttpRequestCallback callback) {
		// Like the previous post, except the body goes straight to clazz and then onSuccess with
		// no status check, so a body with status false still ends in onSuccess.
		String url = Config.getApiHost();
		// 非网络异常情况
		if (disposeNoNetworkRequest(callback)) {
			return null;
		}
		if (!URLUtil.isNetworkUrl(url)) {
			callback.onFail("url is error");
			return null;
		}
		if (ConfigManager.getInstance().ismHasWsy()){
			params.put("sdk_ver","wsy");
		}
		addCommonParam(params);
		Log.i("post:-->  ",getUrlWithQueryString(Config.getThirdLoginHost(),params,"UTF-8"));
		StringRequest request = new StringRequest(1, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
				ULogUtil.d("HttpProxy", "http result:" + responseString);
				try {
					Object o = GsonUtil.parseJsonWithGson(responseString,clazz);
					if (callback != null) {
						callback.onSuccess(o);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(e.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error.getMessage());
			}
		});
		if (null != request) {
			request.setTag(url);
			request.setShouldCache(false);
			getRequestQueue().add(request);
		}
		return request;
	}

	/**
	 * Posts to a caller-given address and hands the raw response string to onSuccess without any
	 * parsing. The tag is addr, so cancellation works per address.
	 */
	public static Request<?> post(String addr, Map<String,String> params, final HttpRequestCallback callback) {
		// 非网络异常情况
		if (disposeNoNetworkRequest(callback)) {
			return null;
		}
		if (!URLUtil.isNetworkUrl(addr)) {
			callback.onFail("url is error");
			return null;
		}
		if (ConfigManager.getInstance().ismHasWsy()){
			params.put("sdk_ver","wsy");
		}
		addCommonParam(params);
		Log.i("post:-->  ",getUrlWithQueryString(Config.getThirdLoginHost(),params,"UTF-8"));
		StringRequest request = new StringRequest(1, addr, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseString) {
                ULogUtil.d("HttpProxy", "http result:" + responseString);
				try {
                    if (callback != null) {
                        callback.onSuccess(responseString);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(e.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error.getMessage());
			}
		});
		if (null != request) {
			request.setTag(addr);
			request.setShouldCache(false);
			getRequestQueue().add(request);
		}
		return request;
	}
	/**
	 * 拼接带参数的请求url
	 * @param url 请求url
	 * @param charset 字符集
	 */
	public static String getUrlWithQueryString(String url, Map<String, String> params, String charset) {
		// A null charset falls back to UTF-8 before the call is handed to
		// Request.getUrlWithQueryString.
		if (charset == null) {
			charset = "UTF-8";
		}
		return Request.getUrlWithQueryString(url, params, charset);
	}

	/**
	 * 获取请求实体
	 * @param clazz 返回结果类
	 * @param url  请求url
	 * @param params 请求参数
	 * @param method 请求方法
	 * @param responseListener 成功回调监听器
	 * @param errorListener 失败回调监听器
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Request<?> getRequestByClazz(Class<?> clazz,
			String url,
			Map<String,String> params,
			int method,
			Response.Listener responseListener,
			Response.ErrorListener errorListener) {
		// Each check stands alone and at most one can match. A class that matches none leaves
		// request null.
		Request request = null;
		if (clazz == String.class) {
			request = new StringRequest(method, url, params, responseListener, errorListener);
		}
		// JSONObject
		if (clazz == JSONObject.class) {
			request = new NormalJSONObjectRequest(method, url, params, responseListener, errorListener);
		}

		// JSONArray
		if (clazz == JSONArray.class) {
			request = new NormalJSONArrayRequest(method, url, params, responseListener, errorListener);
		}
		return request;
	}

	/**
	 * 处理无网络请求
	 * @param listener 结果回调监听器
	 * @return 是否无网络
	 */
	private static <T> boolean disposeNoNetworkRequest(HttpListener<T> listener) {
		int netWorkStatus;
		try {
			// Network type 0 means no connection. Any exception while reading it is treated as
			// type 1, so the request goes ahead.
			netWorkStatus = GlobalUtil.getNetworkType(Platform.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			netWorkStatus = 1;
		}
		
		// 0 表示无网络
		if (netWorkStatus == 0) {
			if (null != listener) {
				// The message comes from the string resource named gm_network_error, which Config
				// looks up by name.
				listener.onFail(Platform.getInstance().getContext().getResources().getString(Config.getStringByName("gm_network_error")));
			}
			return true;
		}
		return false;
	}

	/**
	 * 处理无网络请求
	 * @param callback 结果回调
	 * @return 是否无网络
	 */
	private static <T> boolean disposeNoNetworkRequest(HttpRequestCallback callback) {
		// This overload has no exception guard, and on no network it reports a fixed text instead
		// of a resource string.
		int netWorkStatus = GlobalUtil.getNetworkType(Platform.getInstance().getContext());
		if (netWorkStatus == 0) {
			callback.onFail("网络异常，请检查您的网络设置");
			return true;
		}
		return false;
	}

	/**
	 * Replaces null values with empty strings in place and returns the same map, so the caller's
	 * map changes too. Example: {a=null, b=1} becomes {a=, b=1}.
	 */
	private static Map<String,String> checkParams(Map<String,String> map){
		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> entry = it.next();
			if(entry.getValue()==null){
				map.put(entry.getKey(),"");
			}
		}
		return map;
	}

	public static void displayImage(String imgUrl,ImageView imageView){
		// A new ImageLoader is made on each call with a cache that stores nothing and always
		// returns null, so every image is fetched again through the shared queue.
		ImageLoader imageLoader = new ImageLoader(getRequestQueue(),new ImageLoader.ImageCache(){
			@Override
			public Bitmap getBitmap(String imgUrl) {
				return null;//不缓存图片
			}

			@Override
			public void putBitmap(String imgUrl, Bitmap bitmap) {

			}
		});
		// Passing 0 for both the default and the error resource ids means the view gets no
		// placeholder and no error image.
		imageLoader.get(imgUrl, ImageLoader.getImageListener(imageView,0,0));
	}
}
