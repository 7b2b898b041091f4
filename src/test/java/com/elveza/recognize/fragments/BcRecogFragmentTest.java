package com.elveza.recognize.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.recognize.activitys.BcCardActivity;
import com.elveza.recognize.beans.BaseBean;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.entry.RecogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bank-card scan page, started the way the account pages start it, hears back from the caller
 * through RecogEntry.handleCallback: an OK result closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BcRecogFragmentTest {

    @Test
    public void callersResultClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Bundle args = new Bundle();
        args.putString(RecogConsts.appKeyExtra, "key");
        RecogEntry entry = RecogEntry.getInstance(app, args);
        entry.startRecog(RecogConsts.RECOG_TYPE.BC_SCAN, new RecogCallback() {
            @Override
            public void onResult(BaseBean bean) {
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(BcCardActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CallBackData ok = new CallBackData();
        ok.result_code = RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK;

        entry.handleCallback(page, ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
