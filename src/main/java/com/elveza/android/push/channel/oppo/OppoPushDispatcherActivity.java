/*
 * Opens from a tapped OPPO notification and reads the "payload" extra. A non-empty payload is
 * parsed for channel 5, and a successful parse marks multi-report on market messages, shows the
 * price tip and dispatches the message. A null intent, empty payload or failed parse only logs,
 * and the activity always finishes in onCreate without showing UI.
 */
package com.elveza.android.push.channel.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.MessageParser;
import com.elveza.android.push.messages.MarketMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.util.PushHelper;
import com.elveza.android.push.util.TextResolverHolder;
import com.elveza.android.util.log.Logger3;

public class OppoPushDispatcherActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger3.log("OppoPushDispatcherActivity", "dispatch oppo push");
        Intent intent = getIntent();
        if (intent != null) {
            // The key is "payload" here, while the Huawei dispatcher reads "msg".
            String msg = intent.getStringExtra("payload");
            if (!TextUtils.isEmpty(msg)) {
                Logger3.log("OppoPushDispatcherActivity", "dispatch oppo push: " + msg);
                boolean isMultiReport = intent.getBooleanExtra("isMultiReport", false);
                // Channel id 5 matches the id OppoPushChannel sets in init.
                IPushMessage message = MessageParser.getInstance().parse(msg, 5);
                if (message != null && message.parseOk()) {
                    Logger3.log("OppoPushDispatcherActivity", "parse Ok");
                    if (message instanceof MarketMessage) {
                        ((MarketMessage) message).setMultiReport(isMultiReport);
                    }
                    TextResolverHolder.showPriceTip(this, message);
                    PushHelper.dispatchMessage(this, message, Payload.create("", "", null));
                }
            }
        }
        // Reached on every path, so the activity closes even when nothing was dispatched.
        finish();
    }
}
