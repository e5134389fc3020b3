/*
 * Base for callers' result listeners: onSuccess gets the parsed result, onFail gets a message, and
 * getGenericType tells which result class to build.
 */
package com.game.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HttpProxy.get(Context, ...) 的结果监听器，T 为 String、JSONObject 或 JSONArray
 */
public abstract class HttpListener<T> {

    public abstract void onSuccess(T result);

    public abstract void onFail(String message);

    /**
     * 子类声明的 T；取不到时按 String 处理
     */
    public Class<?> getGenericType() {
        // Reads the type argument from the direct superclass of the runtime class: new
        // HttpListener<JSONObject>() {} gives JSONObject.class. A subclass of a subclass, a type
        // variable, or a parameterized argument such as List<String> falls back to String.class.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return String.class;
    }
}
