/*
 * Reports whether the app may show notifications and sends the user to the app's system settings
 * page to change that. All three reported flags come from the single app-wide notifications
 * switch.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.elveza.android.hybrid.internal.api.app.contract.module.PushNotificationHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;

public class PushNotificationModuleImpl extends PushNotificationHybridModule {

    private final HybridContextWrapper host;

    public PushNotificationModuleImpl(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void checkPermissions(Callback2<CheckPermissionsResponse> callback) {
        NotificationManagerCompat compat = NotificationManagerCompat.from(host);
        CheckPermissionsResponse result = new CheckPermissionsResponse();
        // alert, badge and sound all mirror areNotificationsEnabled, so they are always equal.
        result.alert = compat.areNotificationsEnabled();
        result.badge = compat.areNotificationsEnabled();
        result.sound = compat.areNotificationsEnabled();

        callback.onSuccess(result);
    }

    @Override
    public void requestPermissions(RequestPermissionsRequest request,
            Callback2<Void> callback) {
        Uri uri = Uri.parse("package:" + host.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        host.startActivity(intent);

        // Success means only that settings were opened; the notification state is not checked
        // again.
        callback.onSuccess(null);
    }

}
