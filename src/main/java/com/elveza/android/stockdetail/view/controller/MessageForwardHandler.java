/*
 * Handler that passes each message's what value to sa.handleRequest as a request type; if sa is
 * null, the message is dropped.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Handler;
import android.os.Message;

class MessageForwardHandler extends Handler
{
	final KLineFragment owner;

	MessageForwardHandler(KLineFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		int requestType = msg.what;
		if (owner.sa != null)
		{
			owner.sa.handleRequest(requestType);
		}
		super.handleMessage(msg);
	}
}
