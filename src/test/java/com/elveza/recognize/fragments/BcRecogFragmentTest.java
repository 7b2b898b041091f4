package com.elveza.recognize.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The bank-card scan page, started the way the account pages start it, hears back from the caller
 * through RecogEntry.handleCallback: an OK result closes the page. On a device below API 33 a
 * broadcast of the same action from outside the app is not taken as that result.
 */
@RunWith(RobolectricTestRunner.class)
public class BcRecogFragmentTest {

    @Test
    public void callersResultClosesThePageAndAnOutsideBroadcastDoesNot() {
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
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        Activity page;
        try {
            page = Robolectric.buildActivity(BcCardActivity.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        CallBackData ok = new CallBackData();
        ok.result_code = RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK;

        app.sendBroadcast(new Intent("CALLBACK_INPUT_MESSAGE_K").putExtra("DATA_CALLBACK_K", ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        entry.handleCallback(page, ok);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
