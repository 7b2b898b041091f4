package com.elveza.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elveza.android.push.dispatch.MessageParser;
import com.elveza.android.push.util.PushHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message that a push channel hands to the app while it is in the background is shown as
 * a notification; tapping it hands the message to the handler the app registered for its type:
 * a service message linking to a stock opens the stock's screen, a news message the article
 * screen, and a message that no handler takes brings the app to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    /** Shows the message as a channel does and taps its notification; returns the screen started. */
    private static Intent tap(String body) {
        Application app = RuntimeEnvironment.getApplication();
        IPushMessage message = MessageParser.getInstance().parse(body, 1);
        PushHelper.routeMessage(app, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Intent tapped = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        Robolectric.buildIntentService(EmMessageHandleService.class, tapped).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void tappedMessageOpensItsTarget() {
        Intent stock = tap("自选提醒@#浦发银行涨幅超过5%@#1|tx|dfcft://stock?stockcode=SH600000&stockname=浦发银行");
        assertEquals("com.elveza.android.activity.StockActivity", screen(stock));
        assertEquals("SH600000", stock.getData().getQueryParameter("stockcode"));

        // a news message goes to the news module's handler, which opens the article screen
        assertEquals("com.elveza.android.news.activity.NewsDetailActivity",
                screen(tap("1||202612150004||0||要闻||沪指收涨||20261215093000")));

        // a price alert: no handler is registered for its type, so the tap brings the app to the front
        assertEquals("com.elveza.android.berlin.activity.MainActivity",
                screen(tap("tips$$1$$1,600000$$浦发银行涨幅超过5%$$0$$20261215093000")));
    }
}
