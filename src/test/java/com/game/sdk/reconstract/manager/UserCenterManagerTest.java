/*
 * Robolectric tests of device activation, the move of an older saved-accounts file, and the
 * real-name check, each run against a Host started in the test and stopped in tearDown. The first
 * test writes the old file before Host.start, waits until the Accounts table marks this device's
 * GUID as activated, then checks that FileUserInfoManager holds the old user, the file is gone,
 * and the first-initialize flag is cleared. The second test logs in, sees realNameCheck report 600
 * while no ID card is bound, binds a card after one refused attempt, then maps ages to result
 * codes by rewriting the account's idNumber.
 */
package com.game.sdk.reconstract.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.model.BindIdCardResultEntity;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.Accounts;
import standin.Store;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserCenterManagerTest {
    /**
     * Set by the bind callback on whatever thread delivers it and read by the waitUntil polls; one
     * holds a successful result, the other a refusal message.
     */
    private BindIdCardResultEntity bound;
    private String refusal;

    /**
     * Runs after every test, including one whose assertion threw, so a started Host is always
     * stopped.
     */
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void initActivatesTheDeviceAndMovesTheOlderSavedAccountsOnce() throws Exception {
        // The file must exist before Host.start, because the start itself is what reads and moves
        // it.
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gm_user_info");
        try (FileOutputStream out = new FileOutputStream(old)) {
            out.write("[{\"uid\":\"900001\",\"token\":\"t-old\",\"phone\":\"13900050001\",\"nickname\":\"老玩家\"}]"
                    .getBytes(StandardCharsets.UTF_8));
        }
        Host.start();
        // Activation is checked in the Accounts table, not on the client; getOrDefault with an
        // empty map lets the poll run before this device has any entry.
        TestSupport.waitUntil("activated", () -> "device_activated".equals(
                Accounts.devices.getOrDefault(DeviceUtil.getGuid(), new java.util.HashMap<>()).get("activated")));
        assertEquals("900001", FileUserInfoManager.getInstance().getLastUser().getUid());
        assertEquals("t-old", FileUserInfoManager.getInstance().getLastUser().token);
        // The missing file and the false first-initialize flag together show the move has run and
        // has nothing left to move on a later start.
        assertFalse(old.exists());
        assertFalse(SharedPreferencesUtil.getBoolean("gm_is_first_to_initialize", true));
    }

    /**
     * Builds an 18-character ID from a fixed six-digit prefix, an eight-digit yyyyMMdd birth date
     * and a four-character tail; the date is today minus the given years minus one day, so the
     * holder turned that many years old yesterday.
     */
    private static String idBornYearsAgo(int years) {
        return "110101" + LocalDate.now().minusYears(years).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    @Test
    public void realNameCheckReportsFailureUntilBoundThenTheAgeGroup() {
        Host h = Host.start();
        Store.Account a = Host.account("13900050002", "real123");
        h.logIn(a);
        // The first await consumes the 609 sent during login; clearing codes makes the next await
        // see only the message from realNameCheck.
        h.await(609);
        h.codes.clear();
        Platform.getInstance().realNameCheck();
        // 600 is reported while the account has no bound card, and UserModel then asks for one.
        assertEquals(600, h.await(609).obj);
        assertTrue(UserModel.getInstance().isNeedBindIdCardInfo());

        HttpRequestCallback result = new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                bound = (BindIdCardResultEntity) data;
            }

            @Override
            public void onFail(String message) {
                refusal = message;
            }
        };
        // The birth-date digits 20991301 have month 13, so this ID is refused with a message and
        // bound stays null.
        UserCenterManager.bindIdCardInfo("张三", "110101209913011234", "", "", result);
        TestSupport.waitUntil("refused", () -> refusal != null);
        assertEquals("身份证号不正确", refusal);
        assertNull(bound);
        UserCenterManager.bindIdCardInfo("张三", idBornYearsAgo(30), "", "", result);
        TestSupport.waitUntil("bound", () -> bound != null);
        assertTrue(bound.status);

        // Paired by index: ages 30, 12 and 5 expect 603, 602 and 601. Only the account's idNumber
        // changes between rounds, so the code depends on the age worked out from that number.
        int[] ages = {30, 12, 5};
        int[] codes = {603, 602, 601};
        for (int i = 0; i < ages.length; i++) {
            a.idNumber = idBornYearsAgo(ages[i]);
            h.codes.clear();
            Platform.getInstance().realNameCheck();
            assertEquals(codes[i], h.await(609).obj);
        }
        // Once a card is bound, rechecking the age group does not reopen the bind request.
        assertFalse(UserModel.getInstance().isNeedBindIdCardInfo());
    }
}
