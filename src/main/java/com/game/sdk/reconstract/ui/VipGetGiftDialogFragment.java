package com.game.sdk.reconstract.ui;

/**
 * VIP 等级不够领取 VIP 礼包时的提示，确认后去看 VIP 信息
 */
public class VipGetGiftDialogFragment extends QuickLoginTipsDialogFragment {

    @Override
    protected String[] getTexts() {
        // Same order as the base: title, content, confirm text.
        return new String[]{"VIP等级不足", "VIP4及以上才能领取VIP礼包，去看看VIP特权吧~", "查看VIP"};
    }
}
