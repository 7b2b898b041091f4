/*
 * Integer codec that adds nothing to IntegerCodec. Its constructor is private, so INSTANCE6 is its
 * only instance.
 */
package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

public final class TradeBodyParser extends IntegerCodec{

	public final static TradeBodyParser INSTANCE6 = new TradeBodyParser();

	private TradeBodyParser() {
    }

}
