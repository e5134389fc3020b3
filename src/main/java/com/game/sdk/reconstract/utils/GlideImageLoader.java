/*
 * Image loader handed to the customer-service SDK; the constructor does not keep the context.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 交给客服 SDK 的图片加载器
 */
public class GlideImageLoader implements UnicornImageLoader {

    public GlideImageLoader(Context context) {
    }
}
