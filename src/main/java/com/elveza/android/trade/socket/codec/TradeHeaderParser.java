/*
 * Short codec that adds nothing to ShortCodec. Its constructor is private, so INSTANCE7 is its
 * only instance.
 */
package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

public final class TradeHeaderParser extends ShortCodec{

	public final static TradeHeaderParser INSTANCE7 = new TradeHeaderParser();

	private TradeHeaderParser() {
	}

}
