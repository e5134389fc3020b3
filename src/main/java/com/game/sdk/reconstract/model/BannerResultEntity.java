/*
 * Holds a flag for whether a banner exists, plus its title and text.
 */
package com.game.sdk.reconstract.model;

/**
 * system.get_banner 的应答
 */
public class BannerResultEntity {
    public boolean hasBanner;
    public String title;
    public String content;
}
