package com.game.sdk.reconstract.model;

/**
 * user.realname_info 的应答：是否实名、年龄、累计游戏时长（秒）
 */
public class RealNameInfoEntity {
    public boolean realname;
    public int age;
    /**
     * Seconds, carried as a String, so it must be parsed before any arithmetic.
     */
    public String play_time;

    public boolean isRealname() {
        return realname;
    }
}
