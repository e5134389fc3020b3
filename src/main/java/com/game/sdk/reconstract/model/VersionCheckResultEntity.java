/*
 * Carries the login and pay type strings plus update info. toString prints only the first three
 * fields and leaves out the description and the download URL.
 */
package com.game.sdk.reconstract.model;

/**
 * system.update 的应答
 */
public class VersionCheckResultEntity {
    public String qq_login_type;
    public String pay_type;
    public boolean hasNewVersion;
    public String update_desc;
    public String download_url;

    @Override
    public String toString() {
        return "VersionCheckResultEntity{qq_login_type=" + qq_login_type + ", pay_type=" + pay_type + ", hasNewVersion=" + hasNewVersion + "}";
    }
}
