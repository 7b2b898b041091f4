package com.elveza.android.tradefp2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp.view.LockPatternView.PatternCell;
import com.elveza.android.tradelogin2.TradeLoginActivityV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The fingerprint login panel (FingerprintAuthNormalFragmentV2 in the trade login screen, as the quick login opens
 * it): a help event from the sensor (a partial print) reaches its listener, which implements neither help name, and
 * is dropped; the session goes on, and the next good print logs in. The gesture unlock screen opens with the same
 * panel over its pad, full screen (FingerprintAuthNormalFullScreenFragmentV2), until the panel's close is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginHelpTest {

    /** The device key store's place in the test JVM, which has none: the AES keys its generator makes, in memory. */
    static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    public static class DeviceKeyStore extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { throw new UnsupportedOperationException(); }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static class DeviceKeyGenerator extends KeyGeneratorSpi {
        private String alias;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { alias = ((KeyGenParameterSpec) params).getKeystoreAlias(); }
        @Override protected void engineInit(int keysize, SecureRandom random) { }

        @Override
        protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    @SuppressWarnings("deprecation")
    private static final Provider DEVICE_KEYS = new Provider("AndroidKeyStore", 1.0, "the device key store") {
        {
            put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
            put("KeyGenerator.AES", DeviceKeyGenerator.class.getName());
        }
    };

    @After
    public void removeKeyStore() {
        Security.removeProvider(DEVICE_KEYS.getName());
    }

    /** A user who agreed to the privacy policy and lets the app read the phone state, on a phone with one print enrolled. */
    static ShadowFingerprintManager enrolPrint(Context app) {
        Security.addProvider(DEVICE_KEYS);
        app.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void partialPrintIsDroppedAndTheNextPrintLogsIn() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = enrolPrint(app);

        // as the quick login's fingerprint entry opens it (BiometricLoginEntry.startFingerprintAuth)
        Intent intent = new Intent(app, TradeLoginActivityV2.class).putExtra("KEY_LOGIN_STYLE", "LOGIN_STYLE_FINGERPRINT")
                .putExtra("process", "process_fingerprint_auth").putExtra("fg_key_account", "540600012345");
        Activity login = Robolectric.buildActivity(TradeLoginActivityV2.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView tip = login.findViewById(R.id.tip_tv);
        CharSequence before = tip.getText();

        FingerprintManager.AuthenticationCallback pending = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        pending.onAuthenticationHelp(FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL, "partial");
        ShadowLooper.idleMainLooper();
        assertEquals(before, tip.getText());

        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.fingerprint_auth_success), tip.getText().toString());
    }

    @Test
    public void gestureScreenShowsItsFingerprintPanelUntilItIsClosed() {
        Context app = RuntimeEnvironment.getApplication();
        enrolPrint(app);
        FingerprintGestureHelper.setFingerprintEnabled(app, true);
        FingerprintGestureHelper.savePattern(app, Arrays.asList(PatternCell.of(0, 0), PatternCell.of(1, 0),
                PatternCell.of(2, 0), PatternCell.of(2, 1)));

        // as the quick login's gesture entry opens it (BiometricLoginEntry.startGestureAuth)
        Intent intent = new Intent(app, TradeLoginActivityV2.class).putExtra("KEY_LOGIN_STYLE", "LOGIN_STYLE_GESTURE")
                .putExtra("process", "process_gesture_auth").putExtra("fg_key_account", "540600012345");
        FragmentActivity login = Robolectric.buildActivity(TradeLoginActivityV2.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        GestureAuthFragmentV2 gesture = (GestureAuthFragmentV2) login.getSupportFragmentManager()
                .findFragmentByTag(GestureAuthFragmentV2.class.getSimpleName());
        Fragment panel = gesture.getChildFragmentManager().findFragmentById(R.id.container);
        assertTrue(panel instanceof FingerprintAuthNormalFullScreenFragmentV2);
        View shown = panel.getView();
        assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        assertEquals(gesture.getView().getHeight(), shown.getHeight());
        assertEquals("540600012345", ((TextView) shown.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(login.getString(R.string.fingerpirnt_dialog_tips_text_second_line_v2),
                ((TextView) shown.findViewById(R.id.tip_tv)).getText().toString());

        shown.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(gesture.getChildFragmentManager().findFragmentById(R.id.container));
    }
}
