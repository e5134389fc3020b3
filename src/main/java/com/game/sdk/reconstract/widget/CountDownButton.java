/*
 * Verification-code button. onClick disables it and starts a 60-second timer that shows the
 * remaining seconds on each tick. When the timer ends, the original text is restored and the
 * button is enabled again.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码按钮：验证码发出后调用 onClick 开始 60 秒倒计时，倒计时中不可点
 */
public class CountDownButton extends TextView implements View.OnClickListener {
    private static final long TOTAL = 60000;
    private final CharSequence normalText;

    public interface TimeEndListener {
        void onTimeEnd();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Saved at construction so onFinish can put the label back.
        normalText = getText();
    }

    @Override
    public void onClick(View v) {
        // While disabled the view ignores taps, so a second timer cannot be started during the
        // countdown.
        setEnabled(false);
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up so the label never shows 0s while time remains: 59001 ms left shows
                // 60s and 1 ms shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(normalText);
                setEnabled(true);
            }
        }.start();
    }
}
