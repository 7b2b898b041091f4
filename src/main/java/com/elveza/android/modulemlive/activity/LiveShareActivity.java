/*
 * Acts as a headless trampoline: it reads a serialized share event from the launching intent,
 * republishes it on the default EventBus, and then closes without showing any UI.
 */
package com.elveza.android.modulemlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import de.greenrobot.event.EventBus;

public class LiveShareActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            ShareBusEvent shareBus = null;
            // A cast or deserialization failure is swallowed, so shareBus stays null and nothing
            // is posted.
            try {
                shareBus = (ShareBusEvent) intent.getSerializableExtra("SHARE_DATA_FLAG");
            } catch (Exception e) {

            }
            if (shareBus != null) {
                EventBus.getDefault().post(shareBus);
            }
        }
        finish();
    }
}
