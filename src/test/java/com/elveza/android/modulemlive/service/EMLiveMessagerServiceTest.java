package com.elveza.android.modulemlive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.elveza.account.AccountHolder;
import com.elveza.account.bean.User;
import com.elveza.emlive.sdk.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The live module's account messenger: the main app's sign-in (message 1 with the user) gives the
 * live SDK the user's tokens, a sign-out (message 2) clears them, and each is answered to the
 * sender.
 */
@RunWith(RobolectricTestRunner.class)
public class EMLiveMessagerServiceTest {

    @Test
    public void signInAndSignOutReachTheLiveAccount() throws Exception {
        EMLiveMessagerService service = Robolectric.buildService(EMLiveMessagerService.class).create().get();
        Messenger live = new Messenger(service.onBind(null));
        final List<Integer> answers = new ArrayList<>();
        Messenger app = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        });

        User user = new User();
        user.setCToken("ctoken-5521");
        user.setUToken("utoken-5521");
        Bundle signIn = new Bundle();
        signIn.putSerializable("LOGIN_USER_OBJ", user);
        Message in = Message.obtain(null, 1, signIn);
        in.replyTo = app;
        live.send(in);
        ShadowLooper.idleMainLooper();
        assertSame(user, AccountHolder.user);
        assertEquals("ctoken-5521", AccountManager.getEmAccount().getCtoken());
        assertEquals("utoken-5521", AccountManager.getEmAccount().getUtoken());
        assertEquals(1, answers.size());

        Bundle signOut = new Bundle();
        signOut.putBoolean("CLEAR_DATA", true);
        Message out = Message.obtain(null, 2, signOut);
        out.replyTo = app;
        live.send(out);
        ShadowLooper.idleMainLooper();
        assertNotSame(user, AccountHolder.user);
        assertTrue(TextUtils.isEmpty(AccountHolder.user.getCToken()));
        assertTrue(TextUtils.isEmpty(AccountManager.getEmAccount().getCtoken()));
        assertEquals(2, answers.size());
        assertEquals(-1, (int) answers.get(1));
    }
}
