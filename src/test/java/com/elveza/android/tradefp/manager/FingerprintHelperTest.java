package com.elveza.android.tradefp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.tradefp2.fragment.FingerprintLoginHelpTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/** The fingerprint prompt's helper: a changed enrolment ends the session with 208, and the sensor stops listening. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintHelperTest {

    @SuppressWarnings("deprecation")
    private static final Provider DEVICE_KEYS = new Provider("AndroidKeyStore", 1.0, "the device key store") {
        {
            put("KeyStore.AndroidKeyStore", FingerprintLoginHelpTest.DeviceKeyStore.class.getName());
            put("KeyGenerator.AES", FingerprintLoginHelpTest.DeviceKeyGenerator.class.getName());
        }
    };

    @After
    public void removeKeyStore() {
        Security.removeProvider(DEVICE_KEYS.getName());
    }

    @Test
    public void changedEnrolmentReports208AndStopsTheSensor() {
        Application app = RuntimeEnvironment.getApplication();
        Security.addProvider(DEVICE_KEYS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        FingerprintGestureHelper.setFingerprintCount(app, 2);          // two prints when fingerprint login was set up

        final List<String> heard = new ArrayList<>();
        new FingerprintHelper(app, false).startAuthenticate2(app, new FingerprintCallbacks.AuthListener() {
            @Override
            public void onFailed(int code) {
                heard.add("" + code);
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("[208]", heard.toString());
        // the session is over: the sensor no longer listens, so a later touch cannot log in
        assertNull(ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback"));
    }
}
