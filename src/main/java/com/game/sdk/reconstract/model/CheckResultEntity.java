/*
 * Holds whether the checked value is already registered, plus an integer regType.
 */
package com.game.sdk.reconstract.model;

/**
 * 注册、设备、手机号检查的应答
 */
public class CheckResultEntity {
    public boolean hasRegistered;
    public int regType;
}
