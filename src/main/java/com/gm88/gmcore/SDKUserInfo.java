/*
 * Holds the channel user that a login produced: account, user name, uid, access token and session
 * id (field seesionId), all as strings with plain getters and setters; nothing is checked, so
 * unset fields stay null. Unlike SDKPayInfoBean its setters return void and cannot be chained.
 */
package com.gm88.gmcore;

/**
 * 登录的渠道用户
 */
public class SDKUserInfo {
    private String account;
    private String userName;
    private String uid;
    private String accessToken;
    private String seesionId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSeesionId() {
        return seesionId;
    }

    public void setSeesionId(String seesionId) {
        this.seesionId = seesionId;
    }
}
