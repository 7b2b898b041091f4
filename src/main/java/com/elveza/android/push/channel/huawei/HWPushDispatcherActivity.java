/*
 * Opens from a tapped Huawei notification, parses the "msg" extra as a push message for channel 2,
 * and, when parsing succeeds, shows the price tip and dispatches the message. It has no UI and
 * finishes in onCreate on every path.
 */
package com.elveza.android.push.channel.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.MessageParser;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.util.TextResolverHolder;
import com.elveza.android.util.log.Logger3;

public class HWPushDispatcherActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String msg = intent.getStringExtra("msg");
        // The flag defaults to false when the extra is absent and is applied only when the parsed
        // message is a MarketMessage.
        boolean isMultiReport = intent.getBooleanExtra("isMultiReport", false);
        // Channel id 2 matches the id HuaweiPushChannel sets in init.
        IPushMessage message = MessageParser.getInstance().parse(msg, 2);
        if (message != null && message.parseOk()) {
            Logger3.log("HuaweiPushProxy", "dispatch msg : " + msg);
            if (message instanceof MarketMessage) {
                ((MarketMessage) message).setMultiReport(isMultiReport);
            }
            TextResolverHolder.showPriceTip(this, message);
            PushHelper.dispatchMessage(this, message, Payload.create("", "", null));
        }
        // Called whether or not parsing worked, so the activity never stays on screen.
        finish();
    }
}
