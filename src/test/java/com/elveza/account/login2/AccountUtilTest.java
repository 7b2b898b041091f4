package com.elveza.account.login2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.database.SelfStockDbHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logged-in user: a login reply saved to the device and read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    private static void storeGroup(String uid) {
        SelfStockDbHandler.getInstance().insertOrUpdateStockGroup(
                new SelfStockGroupPo(uid, uid + "GroupId", "自选股", "0", "mobile", "1"), true);
    }

    @Test
    public void loginReplyIsSavedAndRestoredAtNextStart() throws Exception {
        JSONObject reply = new JSONObject("{\"UID\":\"u1\",\"CToken\":\"ct\",\"UToken\":\"ut\","
                + "\"Alias\":\"Li%20Lei\",\"SSO\":\"x&abcdefghAAA&abcdefghBBB\",\"C1\":\"c\","
                + "\"HasQQ\":true,\"RegisterTime\":123}");
        assertTrue(AccountUtil.loadLoginResponse(reply));
        storeGroup("u1");

        AccountManager.setUser(new User());
        AccountUtil.restoreUserInfo();
        User user = AccountManager.user;
        assertEquals("u1", user.getUID());
        assertEquals("u1GroupId", user.getStockGroupId());
        assertEquals("ct", user.getCToken());
        assertEquals("ut", user.getUToken());
        assertEquals("Li Lei", user.getNickName());
        assertEquals("1", user.isBindQQ());
        assertEquals(123L, user.getRegisterTime());
        // c1 and c2 come back from the SSO string.
        assertEquals("AAA", user.getC1());
        assertEquals("BBB", user.getC2());
    }

    @Test
    public void storedDomesticNumberKeepsAnEightSixInside() {
        // the code comes off only at the front: "86" inside a mainland number stays
        assertEquals("13861234567", AccountUtil.stripCountryCode("13861234567", "86"));
        assertEquals("61234567", AccountUtil.stripCountryCode("85261234567", "852"));
    }
}
