/*
 * Keeps the latest user center red-dot data in a single static slot and lets the message-read flag
 * be changed in place.
 */
package com.game.sdk.reconstract.base;

import com.game.sdk.reconstract.model.CountTipsEntity;

/**
 * 最近一次取回的用户中心红点数据（可能为空）
 */
public class CountTipsEntityHolder {
    private static CountTipsEntity entity;

    public static CountTipsEntity getEntity() {
        return entity;
    }

    public static void setEntity(CountTipsEntity countTipsEntity) {
        entity = countTipsEntity;
    }

    /**
     * 更新消息读取的状态
     */
    public static void updateMessageUpdateStatus(boolean hasNewMsg) {
        // While no data has arrived the slot is null, so the update is dropped and not remembered
        // for later.
        if (entity != null) {
            entity.has_new_msg = hasNewMsg;
        }
    }
}
