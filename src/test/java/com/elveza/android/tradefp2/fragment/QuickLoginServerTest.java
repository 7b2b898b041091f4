package com.elveza.android.tradefp2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.common.activity.v2.login.TradeLoginSettingActivityV2;
import com.elveza.android.common.view.ToggleItemView;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.trade.R;
import com.elveza.android.trade.TradeTestServer;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.tradefp.view.LockPatternView.PatternCell;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Quick login against a trade server on this machine whose config turns it on: the server opens it (163) for the
 * right trade password with a key, and logs in (164) only with that key. Opened by gesture from the login settings
 * (the gesture drawn twice, then the password typed in the grid), it unlocks by gesture again and again; opened by
 * fingerprint after a good print, fingerprint login is on. The settings show each switch's own state.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginServerTest {

    private static final String ACCOUNT = "540600012345";
    private static final String PASSWORD = "135790";
    private static final String KEY = "QK-540600012345-7f3a";
    private static final List<PatternCell> GESTURE = Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0),
            PatternCell.of(2, 0), PatternCell.of(2, 1), PatternCell.of(2, 2));

    private TradeTestServer server;
    /** The keys the quick logins (164) carried, in order. */
    private final List<String> unlockKeys = new CopyOnWriteArrayList<>();

    /** A reply laid out as the login's, with the quick-login key. */
    private static byte[] loggedIn(String key) {
        return new TradeTestServer.Record().head("S-2", "登录成功", 0).int32(0).text(32, "张三").text(32, "5406")
                .text(64, "").text(64, key).int32(30).int32(1)
                .text(32, "张三").text(16, "A123456789").text(4, "1").text(4, "1").text(32, "").text(32, "")
                .text(4, "0").bytes();
    }

    @Before
    public void startServer() throws Exception {
        server = new TradeTestServer().answerLogin(PASSWORD).on(163, request ->
                PASSWORD.equals(TradeTestServer.field(request, TradeTestServer.PASSWORD, 32))
                        ? loggedIn(KEY) : TradeTestServer.head("", "交易密码错误", -1)
        ).on(164, request -> {
            String key = TradeTestServer.field(request, TradeTestServer.BODY, 64);
            unlockKeys.add(key);
            return KEY.equals(key) ? loggedIn("") : TradeTestServer.head("", "快速登录已失效", -1);
        });
        // the served trade config turns quick login on
        String path = "/trade_global_config_android.txt";
        ByteArrayOutputStream config = new ByteArrayOutputStream();
        try (InputStream in = new URL(server.httpUrl() + path).openStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                config.write(buffer, 0, n);
            }
        }
        server.http.removeContext(path);
        server.http.createContext(path, TradeTestServer.text(config.toString("UTF-8")
                .replace("\"trade_base_info\":{", "\"trade_base_info\":{\"QUICK_LOGIN_STATUS\":\"1\",")));
        server.loadConfig();
    }

    @After
    public void stopServer() {
        // the login is kept in a static; the next test starts logged out, as the app does
        UserInfo.getInstance().loginOutAllFunc();
        server.close();
        new FingerprintLoginHelpTest().removeKeyStore();
    }

    /** The login settings, as the trade tab's quick login guide opens them (TradeAEntryFragmentV2). */
    private static Activity openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLoginSettingActivityV2.class)
                .putExtra("sourceType", "agu").putExtra("funcid", ACCOUNT).putExtra("isFromHomePage", true);
        return Robolectric.buildActivity(TradeLoginSettingActivityV2.class, intent).setup().get();
    }

    private static boolean checked(Activity settings, int toggle) {
        return ((ToggleItemView) settings.findViewById(toggle)).isChecked();
    }

    /** Builds the screen that from started for a result. */
    private static Activity next(Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    private static void returnTo(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The user draws pattern on the lock view (the view hands the finished drawing to its listener). */
    private static void draw(Activity screen, List<PatternCell> pattern) {
        LockPatternView lock = screen.findViewById(R.id.lpv_lock);
        LockPatternView.PatternListener listener = ReflectionHelpers.getField(lock, "listener");
        listener.onPatternDetected(pattern);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void gestureOpensQuickLoginThatUnlocksAgainAndAgain() throws Exception {
        HomeActivity home = server.logIn(ACCOUNT, PASSWORD);
        Activity settings = openSettings();
        assertFalse(checked(settings, R.id.gesture_toggle));
        ((ToggleItemView) settings.findViewById(R.id.gesture_toggle)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity guide = next(settings);
        guide.findViewById(R.id.guide_setting_btn).performClick();
        Activity gesture = next(guide);
        draw(gesture, GESTURE);
        draw(gesture, GESTURE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        returnTo(guide, gesture);

        // the verification page: six digits typed in the grid are sent
        final Activity verify = next(guide);
        EditText grid = (EditText) ((ViewGroup) verify.findViewById(R.id.pswView)).getChildAt(0);
        for (char digit : PASSWORD.toCharArray()) {
            grid.append(String.valueOf(digit));
        }
        TradeTestServer.waitFor(() -> verify.isFinishing());
        assertTrue(server.asked.contains(163));
        assertEquals("快捷登录已开启", ShadowToast.getTextOfLatestToast());
        returnTo(guide, verify);
        returnTo(settings, guide);
        assertTrue(checked(settings, R.id.gesture_toggle));
        assertFalse(checked(settings, R.id.fingerprint_toggle));
        assertTrue(settings.findViewById(R.id.change_gesture_password).isShown());

        // logged out, the trade tab's login opens the gesture pad, whose drawing logs in with the key, each time
        for (int i = 1; i <= 2; i++) {
            UserInfo.getInstance().loginOutAllFunc();
            home.findViewById(R.id.note).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            draw(TradeTestServer.startNext(), GESTURE);
            TradeTestServer.waitFor(() -> UserInfo.getInstance().isLogin(ACCOUNT));
            assertEquals(Arrays.asList(KEY, KEY).subList(0, i), unlockKeys);
        }

        // the user logged in without a password: opening fingerprint login asks for it after a good print
        ShadowFingerprintManager sensor = FingerprintLoginHelpTest.enrolPrint(RuntimeEnvironment.getApplication());
        settings = openSettings();
        assertTrue(checked(settings, R.id.gesture_toggle));
        assertFalse(checked(settings, R.id.fingerprint_toggle));
        ((ToggleItemView) settings.findViewById(R.id.fingerprint_toggle)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        assertEquals("540****2345", ((TextView) password.findViewById(R.id.account)).getText().toString());
        // its six boxes side by side
        ViewGroup boxes = (ViewGroup) ((ViewGroup) password.findViewById(R.id.passwordInputView)).getChildAt(0);
        assertEquals(6, boxes.getChildCount());
        View last = boxes.getChildAt(5);
        assertTrue(last.getWidth() > 0 && last.getRight() <= boxes.getWidth());
        // the password typed in it opens quick login (163) again, and fingerprint login is on
        for (char digit : PASSWORD.toCharArray()) {
            ((EditText) password.findViewById(R.id.inputView)).append(String.valueOf(digit));
        }
        final Activity shown = settings;
        TradeTestServer.waitFor(() -> FingerprintGestureHelper.isFingerprintEnabled(shown));
        assertEquals(2, Collections.frequency(server.asked, 163));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(checked(settings, R.id.fingerprint_toggle));
    }

    @Test
    public void goodPrintOpensFingerprintLogin() throws Exception {
        ShadowFingerprintManager sensor = FingerprintLoginHelpTest.enrolPrint(RuntimeEnvironment.getApplication());
        server.logIn(ACCOUNT, PASSWORD);
        Activity settings = openSettings();
        ((ToggleItemView) settings.findViewById(R.id.fingerprint_toggle)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TradeTestServer.waitFor(() -> FingerprintGestureHelper.isFingerprintEnabled(settings));
        assertTrue(server.asked.contains(163));
        assertEquals(KEY, TradeLocalManager.getTradeRapidKey(settings, ACCOUNT));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(checked(settings, R.id.fingerprint_toggle));
        assertFalse(checked(settings, R.id.gesture_toggle));
    }
}
