/*
 * Turns a combination push message into an activity launch: handleMessage narrows the message type
 * and hands it to dispatch. dispatch logs the event, then starts the portfolio screen chosen by
 * the message's type and id, passing the message text along.
 */
package com.elveza.android.porfolio.push;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.messages.CombinationMessage;

public class PortfolioPushHandler implements MessageHandler {

    @Override
    public void handleMessage(Context context, IPushMessage basePushMessage, Payload payload) {
        // Only CombinationMessage instances may reach this handler; any other message type throws
        // ClassCastException at this cast.
        dispatch(context, (CombinationMessage) basePushMessage, payload);
    }

    public void dispatch(Context context, CombinationMessage pushMessage, Payload payload) {
        // 记录事件
        pushMessage.logEvent(context, payload);
        Intent intent = PortfolioIntents.buildPortfolioIntentByType(pushMessage.getcType(), pushMessage.getCid());
        // Appending the current time gives each launched intent a different action string.
        intent.setAction(context.getPackageName() + System.currentTimeMillis());
        intent.putExtra("message", pushMessage.getMsg());
        // NEW_TASK is required when the context is not an Activity; CLEAR_TOP removes screens
        // above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
