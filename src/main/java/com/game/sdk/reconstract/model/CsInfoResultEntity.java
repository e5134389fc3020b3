/*
 * Holds one string field with the customer-service text to show.
 */
package com.game.sdk.reconstract.model;

/**
 * 客服说明文字
 */
public class CsInfoResultEntity {
    public String contents;
}
