// Stand-in for the Qiyu customer-service SDK's image-loader type (Unicorn.init's fourth parameter).
package com.qiyukf.unicorn.api;

public interface UnicornImageLoader {
}
