/*
 * Hosts the real-name verification screen. onCreate reads an int "from" extra, which is 0 when the
 * intent or the extra is missing, and shows BindIdCardInfoWithoutPhoneFragment. Pause and resume
 * are forwarded to JRTTLogUtils. Every finish() first sends the local broadcast that asks the
 * payment view to refresh.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.os.Bundle;

import com.game.sdk.reconstract.utils.JRTTLogUtils;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

public class BindIdCardActivity extends BaseActivity {
    int from = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            from = getIntent().getIntExtra("from", 0);
        }else {
            from = 0;
        }
        showIdInfoTipsView();
    }
    /**
     * 跳转实名认证窗口
     */
    private void showIdInfoTipsView() {
        BindIdCardInfoWithoutPhoneFragment bindIdCardInfoTipsFragment = BindIdCardInfoWithoutPhoneFragment.getFragmentByName(this, BindIdCardInfoWithoutPhoneFragment.class);
        // A zero value sets no arguments, and the fragment then keeps its own default of 0.
        if (from != 0){
            Bundle data = new Bundle();
            data.putInt("from", from);
            bindIdCardInfoTipsFragment.setArguments(data);
        }
        initFragment(bindIdCardInfoTipsFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JRTTLogUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JRTTLogUtils.onResume(this);
    }

    @Override
    public void finish() {
        // Sent before super.finish() so that the broadcast goes out on any path that closes the
        // screen through finish().
        notifyPayInfoView();
        super.finish();
    }
    /**
     * 关闭实名认证窗口，通知支付窗口刷新
     */
    private void notifyPayInfoView() {
        Intent localIntent = new Intent();
        localIntent.setAction("bc_for_pay_info_bind_close");
        LocalBroadcasts.sendLocalBroadcast(localIntent);
    }
}
