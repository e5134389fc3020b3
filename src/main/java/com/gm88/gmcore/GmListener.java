/*
 * Single-method callback passed to GM.setListener, through which the SDK reports results to the
 * game.
 */
package com.gm88.gmcore;

import android.os.Message;

/**
 * 游戏接收sdk结果的回调：msg.what 为结果码，msg.obj 为数据
 */
public interface GmListener {
    void onCallBack(Message msg);
}
