/*
 * Robolectric test of UserCenterPresenter loading account info, tip counts and the activity list
 * into an IUserCenterView. The view here only stores each result in a field, so the test waits
 * until all three are set. Coins, VIP level and a coupon are given to the account before login,
 * then checked in the loaded values. The test also checks that the tips entity is cached in
 * CountTipsEntityHolder and that marking messages read clears has_new_msg.
 */
package com.game.sdk.reconstract.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.game.sdk.reconstract.base.CountTipsEntityHolder;
import com.game.sdk.reconstract.manager.Host;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.uiinterface.IUserCenterView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Shop;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserCenterPresenterTest {
    private User user;
    private CountTipsEntity tips;
    private List<ActivityItemEntity> activities;

    /** What the user center screen is told. */
    private final IUserCenterView view = new IUserCenterView() {
        @Override
        public void onLoadAccountInfoResult(boolean result, User u) {
            user = result ? u : null;
        }

        @Override
        public void onLoadCountTipsInfo(CountTipsEntity entity) {
            tips = entity;
        }

        @Override
        public void onLoadActivityListResult(List<ActivityItemEntity> list) {
            activities = list;
        }
    };

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void userInfoAndTipsCountsComeFromTheAccount() {
        Host h = Host.start();
        Store.Account a = Host.account("13900040001", "center123");
        a.coins = 12.5;
        a.vipLevel = 3;
        Shop.giveCoupon(a, 10, 2);
        h.logIn(a);
        UserCenterPresenter presenter = new UserCenterPresenter(view);

        presenter.getUserAccountInfo();
        presenter.getTipsInfo();
        presenter.getUserActivityList();
        TestSupport.waitUntil("loaded", () -> user != null && tips != null && activities != null);
        assertEquals(a.uid, user.getUid());
        assertEquals("3", user.getVip_level());
        // Shop.giveCoupon gave one coupon, which the account info reports as the string "1".
        assertEquals("1", user.getPay_coupon_count());
        assertEquals(12.5, Double.parseDouble(UserModel.getInstance().getCoin()), 0);
        assertTrue("unread system message", tips.has_new_msg);
        assertEquals("0", tips.invalid_coupon_count);
        // The presenter keeps the exact entity it handed to the view, not a copy.
        assertSame(tips, CountTipsEntityHolder.getEntity());
        assertFalse(activities.isEmpty());

        // Marking read is asynchronous. Tips is reset to null, and the poll requests tips only
        // while none has arrived, passing once a loaded entity has no new message.
        UserCenterManager.updateMessageListReadStatus();
        tips = null;
        TestSupport.waitUntil("all read", () -> {
            if (tips == null) presenter.getTipsInfo();
            return tips != null && !tips.has_new_msg;
        });
    }
}
