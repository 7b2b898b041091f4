package com.elveza.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.elveza.android.privacy.callback.PrivacyResultCallback;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyCheckerTest {

    private final List<Boolean> results = new ArrayList<>();
    private final PrivacyResultCallback record = new PrivacyResultCallback() {
        @Override
        public void onResult(boolean result) {
            results.add(result);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void consentDialogDecidesAndDeclinedStartEntersBasicMode() {
        PrivacyChecker.check(activity, PrivacyLevel.NORMAL, true, record);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(results.isEmpty());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertTrue(PrivacyManager.getInstance().isBasicAgreed());
        assertFalse(PrivacyManager.getInstance().isAgreed());

        // Basic mode serves the partial levels without asking again; the full level asks.
        PrivacyChecker.check(activity, PrivacyLevel.PARTIAL_NORMAL_NONE, false, record);
        assertEquals(2, results.size());
        assertTrue(results.get(1));
        PrivacyChecker.check(activity, PrivacyLevel.NORMAL, false, record);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.get(2));
        assertTrue(PrivacyManager.getInstance().isAgreed());
    }
}
