/*
 * Carries the verification policy code. getInstance creates nothing; it returns the entity
 * ConfigManager currently holds.
 */
package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.manager.ConfigManager;

/**
 * 游戏的实名策略：0 可不实名，2 支付前先实名，3 实名后才能支付
 */
public class IdConfirmCheckResultEntity {
    public int forcedVerified;

    /**
     * 当前的策略（ConfigManager 中保存的那份）
     */
    public static IdConfirmCheckResultEntity getInstance() {
        return ConfigManager.getInstance().getmGetIdCardInfoEty();
    }

    public int getForcedVerified() {
        return forcedVerified;
    }
}
