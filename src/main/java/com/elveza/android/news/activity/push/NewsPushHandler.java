/*
 * Handles a pushed big-news message by casting it to BigNewsMessage, logging the event, then
 * navigating according to the message kind. Normal news opens the news detail route with the news
 * id. Guba news opens the full guba post. A message of neither kind is only logged.
 */
package com.elveza.android.news.activity.push;

import android.content.Context;

import com.elveza.android.lib.router.Router;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.messages.BigNewsMessage;
import com.elveza.android.push.model.Payload;

public class NewsPushHandler implements MessageHandler {
    @Override
    public void handleMessage(Context context, IPushMessage msg, Payload payload) {
        // Any message that is not a BigNewsMessage makes this cast throw ClassCastException.
        handleBigNews(context, (BigNewsMessage) msg, payload);
    }

    public void handleBigNews(Context context, BigNewsMessage msg, Payload payload) {
        // Logging comes before the branch, so it is recorded even when neither navigation path
        // applies.
        msg.logEvent(context, payload);

        if (msg.isNormalNews()) {
            Router.newBuilder("news", "detail")
                    .with(
                            "id",
                            msg.getNewsId())
                    .with("type", "1")
                    .with("flagClearTop", true)
                    .navigate(context);
        } else if (msg.isGubaNews()) {
            NewsNavigator.openGubaPostFull(null, msg.getNewsId(), String.valueOf(0), false, false, false, false, true, "", "");
        }
    }

}
