// Stand-in for the Qiyu customer-service SDK's unread-count listener.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
