package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

/**
 * Integer codec with a private constructor; INSTANCE9 is its only instance (INSTANCE names the
 * same object for the protocols that use that name).
 */
public final class TradeFooterParser extends IntegerCodec{

	public final static TradeFooterParser INSTANCE9 = new TradeFooterParser();

	public final static TradeFooterParser INSTANCE = INSTANCE9;

	private TradeFooterParser() {
	}
}
