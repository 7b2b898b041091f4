package com.elveza.android.push.channel.oppo;

import android.content.Context;

import com.elveza.android.util.log.Logger3;
import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.d.b_2;
import com.heytap.mcssdk.d.e;

public class OppoAppPushService extends AppPushService {
    @Override
    public void a(Context context, b_2 message) {
        super.a(context, message);
        if (message != null) {
            Logger3.log("OppoAppPushService", "process command message : " + message.toString());
        }
    }

    @Override
    public void a(Context context, com.heytap.mcssdk.d.a_2 message) {
        super.a(context, message);
        if (message != null) {
            Logger3.log("OppoAppPushService", "process app message : " + message.toString());
        }
    }

    @Override
    public void a(Context context, e message) {
        super.a(context, message);
        if (message != null) {
            Logger3.log("OppoAppPushService", "process spt data message : " + message.toString());
        }
    }
}
