package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

/**
 * Integer codec with a private constructor; INSTANCE9 is its only instance.
 */
public final class TradeFooterParser extends IntegerCodec{

	public final static TradeFooterParser INSTANCE9 = new TradeFooterParser();

	private TradeFooterParser() {
	}
}
