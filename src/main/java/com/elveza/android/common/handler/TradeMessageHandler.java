package com.elveza.android.common.handler;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.message.messagecenetr.contents.request2.TradeMessageSkipper;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.messages.TradeMessage;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;

/**
 * Opens a tapped trade push in the trade frame, with the message type and time that pick the
 * page, as the message center's action button does.
 */
public class TradeMessageHandler implements MessageHandler<TradeMessage> {
    @Override
    public void handleMessage(Context context, TradeMessage message, Payload payload) {
        TradeMessageSkipper skipper = new TradeMessageSkipper(message.getTradeType(), message.getDataTime());
        Bundle b = new Bundle();
        b.putInt("messagetype", message.getTradeType());
        b.putString("time", message.getDataTime());
        b.putString("islogin", skipper.needLogin == 1 ? "1" : "0");
        new TradeFrameEntry().launch(context, true, null, b);
    }
}
