/*
 * Carries one order from the game to a channel's pay method: product, price and count, coin name
 * and rate, role, VIP level, party and zone details, an extension string, a notify URL and the
 * game's receipts. Every value is kept as a String and nothing is parsed or checked here, so unset
 * fields stay null and text such as "abc" for a price is stored as given. Only product id, name
 * and price, role id, zone id and game receipts have getters, and SDKPay.pay reads all six of
 * them.
 */
package com.gm88.gmcore;

/**
 * 游戏的支付信息，setter 可链式调用
 */
public class SDKPayInfoBean {
    private String productId;
    private String productName;
    /**
     * Parsed by SDKPay.pay with Double.parseDouble: "6" gives 6.0 coins, while null or non-numeric
     * text makes pay report code 401 and start no purchase.
     */
    private String productPrice;
    private String productCount;
    private String productDes;
    private String coinName;
    private String coinRate;
    private String roleId;
    private String roleName;
    private String roleGrade;
    private String roleBalance;
    private String vipLevel;
    private String partyName;
    /**
     * Sent on by SDKPay as the purchase's server id.
     */
    private String zoneId;
    private String zoneName;
    private String ext;
    private String gameNotifyUrl;
    /**
     * Sent on by SDKPay as the purchase's developer info, which the tests use to pick out their
     * own purchase.
     */
    private String gameReceipts;

    public String getProductId() {
        return productId;
    }

    public SDKPayInfoBean setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public SDKPayInfoBean setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public SDKPayInfoBean setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public SDKPayInfoBean setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public SDKPayInfoBean setProductDes(String productDes) {
        this.productDes = productDes;
        return this;
    }

    public SDKPayInfoBean setCoinName(String coinName) {
        this.coinName = coinName;
        return this;
    }

    public SDKPayInfoBean setCoinRate(String coinRate) {
        this.coinRate = coinRate;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public SDKPayInfoBean setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SDKPayInfoBean setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public SDKPayInfoBean setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
        return this;
    }

    public SDKPayInfoBean setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
        return this;
    }

    public SDKPayInfoBean setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public SDKPayInfoBean setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public String getZoneId() {
        return zoneId;
    }

    public SDKPayInfoBean setZoneId(String zoneId) {
        this.zoneId = zoneId;
        return this;
    }

    public SDKPayInfoBean setZoneName(String zoneName) {
        this.zoneName = zoneName;
        return this;
    }

    /**
     * Setter for ext; callers must use this exact spelling, setEXT.
     */
    public SDKPayInfoBean setEXT(String ext) {
        this.ext = ext;
        return this;
    }

    public SDKPayInfoBean setGameNotifyUrl(String gameNotifyUrl) {
        this.gameNotifyUrl = gameNotifyUrl;
        return this;
    }

    public String getGameReceipts() {
        return gameReceipts;
    }

    public SDKPayInfoBean setGameReceipts(String gameReceipts) {
        this.gameReceipts = gameReceipts;
        return this;
    }
}
