package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.account.fragment.AccountTakeVideoFragment;
import com.elveza.android.account.fragment.EnterAccInfoFragment;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.openacc.config.AnyChatConfig;
import com.elveza.kaihu.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password-reset flow screen: it opens on the account step; a step event of 5 brings the video
 * step, whose retake button starts the video recording with the reset's upload address.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFrameActivityTest {

    private static Fragment shown(AccountFrameActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.kaihu_fragment_container);
    }

    @Test
    public void videoStepStartsTheRecording() {
        AccountFrameActivity screen = Robolectric.buildActivity(AccountFrameActivity.class).setup().get();
        assertTrue(shown(screen) instanceof EnterAccInfoFragment);

        EventBus.getDefault().post(new AccountStepEvent().setStep(5));
        shown(screen);
        Fragment step = screen.getSupportFragmentManager().findFragmentByTag(AccountTakeVideoFragment.class.getSimpleName());
        assertNotNull(step);
        assertTrue(step.isVisible());

        step.getView().findViewById(R.id.btn_account_retake_video).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnyChatLoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(AnyChatConfig.getInstance().isRecordActive());
        assertTrue(AnyChatConfig.getInstance().getUploadUrl().endsWith("api/BZHall/ResetPwdUploadIdentification?type=3"));
    }
}
