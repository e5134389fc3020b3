/*
 * A plain bean that callers fill through setters. PurchasePresenter.doPay stores it in
 * ConfigManager before the purchase page opens, and IPurchaseView exposes it to the purchase
 * presenter. It is Serializable, so it can be passed as one object.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 游戏下的订单：商品名、价格（元）、区服、角色、游戏方订单信息
 */
public class Purchase implements Serializable {
    private String productName;
    /**
     * Stored as a double with no rounding here, so any conversion to cents is up to whoever reads
     * this value.
     */
    private double coins;
    private String serverid;
    private String roleid;
    /**
     * An opaque string from the game, carried through this bean unchanged.
     */
    private String developerInfo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        this.coins = coins;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getDeveloperInfo() {
        return developerInfo;
    }

    public void setDeveloperInfo(String developerInfo) {
        this.developerInfo = developerInfo;
    }
}
