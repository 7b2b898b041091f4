/*
 * Handles a push GubaMessage by navigating to one of two "content" routes, chosen only by the
 * message type; the payload is not read.
 */
package com.elveza.android.gubainfo.handler;

import android.content.Context;

import com.elveza.android.lib.router.Router;
import com.elveza.android.push.model.Payload;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.messages.GubaMessage;

public class GubaMessageHandler implements MessageHandler<GubaMessage>{

	@Override
	public void handleMessage(Context context, GubaMessage message, Payload payload) {
		// Type "2" opens replyMsg; any other type, including null, opens atMeMsg, since the
		// literal-first equals never throws on null.
		if("2".equals(message.getType())){
			Router.newBuilder("content","replyMsg").navigate(context);
		}else{
			Router.newBuilder("content","atMeMsg").navigate(context);
		}
	}

}
