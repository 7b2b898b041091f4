package com.elveza.android.tradesetting.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The signature (captcha) of the trade-settings sync requests (TradeSettingApi upload/fetch):
 * the args in key order, a nested config map expanded in key order, the timestamp in, then the
 * fixed suffix, URL-encoded, lowercased and hashed; the timestamp does not stay in the args.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TradeSettingRulesTest {

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String expectedCaptcha(String sorted) throws Exception {
        return md5(URLEncoder.encode(sorted + "emCloudConfig", "UTF-8").toLowerCase());
    }

    @Test
    public void uploadSignsEveryArgInKeyOrderWithTheNestedConfig() throws Exception {
        TradeSettingRequest request = new TradeSettingRequest();
        request.timestamp = 1700000000000L;
        HashMap<String, Object> config = new HashMap<>();
        config.put("tradeStyle", 1);
        config.put("ggtMoneyType", 0);
        config.put("tradePositionSort", 3);
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", "U+1/x");
        args.put("clientModel", "Brand Model 9");
        args.put("config", config);
        request.args = args;

        request.generateSign();

        String sorted = "clientModel=Brand Model 9&config=ggtMoneyType=0&tradePositionSort=3&tradeStyle=1"
                + "&timestamp=1700000000000&uid=U+1/x";
        assertEquals(expectedCaptcha(sorted), args.get("captcha"));
        assertFalse(args.containsKey("timestamp"));
        assertEquals(4, args.size());                       // uid, clientModel, config, captcha
        assertEquals(3, config.size());                     // the config itself is left as it was
    }

    @Test
    public void fetchSignsTheUidAndUppercaseKeysSortFirst() throws Exception {
        TradeSettingRequest request = new TradeSettingRequest();
        request.timestamp = 5L;
        HashMap<String, Object> args = new HashMap<>();
        args.put("uid", "abc");
        args.put("Zone", "CN");
        request.args = args;
        request.generateSign();
        assertEquals(expectedCaptcha("Zone=CN&timestamp=5&uid=abc"), args.get("captcha"));

        // the same args a second later give another signature
        HashMap<String, Object> later = new HashMap<>();
        later.put("uid", "abc");
        later.put("Zone", "CN");
        TradeSettingRequest second = new TradeSettingRequest();
        second.timestamp = 1005L;
        second.args = later;
        second.generateSign();
        assertTrue(!args.get("captcha").equals(later.get("captcha")));
    }

    @Test
    public void emptyOrMissingArgsAreNotSigned() {
        TradeSettingRequest request = new TradeSettingRequest();
        request.args = new HashMap<>();
        request.generateSign();
        assertTrue(request.args.isEmpty());
        TradeSettingRequest none = new TradeSettingRequest();
        none.generateSign();
        assertNull(none.args);
    }
}
