package com.elveza.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.trade.R;
import com.elveza.android.tradefp.activity.FingerprintGestureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The quick login guide, as the A-share login settings open it for an account with neither a
 * gesture nor a fingerprint: it sends the account to the fingerprint setting, then to verification.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginGuideFingerprintTest {

    @Test
    public void guideSendsTheAccountToTheFingerprintSettingThenToVerification() {
        // as TradeLoginSettingFragment.startQuickLoginFlow opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickLoginGuideActivity.class)
                .putExtra("sourceType", "agu").putExtra("funcid", "540012345")
                .putExtra("isFromLoginSettingPage", true);
        QuickLoginGuideActivity guide = Robolectric.buildActivity(QuickLoginGuideActivity.class, intent).setup().get();
        assertTrue(guide.findViewById(R.id.guide_setting_btn).isEnabled());
        assertFalse(guide.findViewById(R.id.guide_verify_btn).isEnabled());

        guide.findViewById(R.id.guide_setting_btn).performClick();
        ShadowActivity.IntentForResult setting = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(FingerprintGestureActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals("process_fingerprint_setting", setting.intent.getStringExtra("process"));
        assertEquals("fg_flag_hs", setting.intent.getStringExtra("fg_key_flag"));
        assertEquals("540012345", setting.intent.getStringExtra("fg_key_account"));
        assertTrue(setting.intent.getBooleanExtra("fg_key_is_need_both_set", false));

        // the setting screen says the account now needs verifying
        shadowOf(guide).receiveResult(setting.intent, Activity.RESULT_OK,
                new Intent().putExtra("fg_key_result_code_is_need_verify_account", true));
        Intent verify = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(VerifyAccountActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("agu", verify.getStringExtra("sourceType"));
        assertEquals("540012345", verify.getStringExtra("funcid"));

        // verified: the guide is done
        shadowOf(guide).receiveResult(verify, Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
    }
}
