package com.elveza.cloudsync.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.log.LocalReplies;
import com.elveza.cloudsync.CloudSyncManager;
import com.elveza.cloudsync.bean.BaseResponse2;
import com.elveza.cloudsync.bean.ConfigListResponse;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The cloud backup of the user's settings: the list request carries the action, the user and a
 * signature over its arguments (sorted, with the time stamp and the service's suffix), and the
 * reply's backup count and next sync time are kept for the backup screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncApiTest {

    private static final LocalReplies.Route CONFIG = LocalReplies.serve("/configService");

    @Test
    public void listRequestIsSignedAndItsReplyKept() throws Exception {
        CONFIG.body = "{\"code\":0,\"data\":{\"count\":3,\"nextAutoSyncTime\":1765800000000,\"configList\":[]}}";
        final BaseResponse2<?>[] got = new BaseResponse2<?>[1];
        CloudSyncApi.Companion.getLazyInstance().listConfigs("u1", new EMCallback<BaseResponse2<ConfigListResponse>>() {
            @Override
            public void onSuccess(Call<BaseResponse2<ConfigListResponse>> call, Response<BaseResponse2<ConfigListResponse>> response) {
                got[0] = response.body();
            }

            @Override
            public void onFail(Call<BaseResponse2<ConfigListResponse>> call, Throwable t) {
            }
        });
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(got[0]);

        Buffer sent = new Buffer();
        CONFIG.asked.body().writeTo(sent);
        JSONObject body = new JSONObject(sent.readUtf8());
        assertEquals("list", body.getString("method"));
        assertEquals("android", body.getString("client"));
        JSONObject args = body.getJSONObject("args");
        assertEquals("u1", args.getString("uid"));
        assertFalse(args.has("timestamp"));
        String signed = URLEncoder.encode("timestamp=" + body.getLong("timestamp") + "&uid=u1emCloudConfig", "UTF-8")
                .toLowerCase();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        assertEquals(md5, args.getString("captcha"));

        assertEquals(Integer.valueOf(3), CloudSyncManager.getInstance().getBackupCount());
        assertEquals(Long.valueOf(1765800000000L), CloudSyncManager.getInstance().getNextAutoSyncTime());
    }
}
