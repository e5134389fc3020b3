package com.game.network;

/**
 * 响应缓存。队列不缓存（HttpProxy 的请求都关闭缓存），Response.success 收到的 Entry 总是 null。
 */
public interface Cache {

    /**
     * 一条缓存记录
     */
    class Entry {
    }
}
