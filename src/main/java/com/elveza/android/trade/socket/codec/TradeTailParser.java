/*
 * Short codec that adds nothing to ShortCodec. Its constructor is private, so INSTANCE8 is its
 * only instance.
 */
package com.elveza.android.trade.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

public final class TradeTailParser extends ShortCodec {

	public final static TradeTailParser INSTANCE8 = new TradeTailParser();

	private TradeTailParser() {
	}
}
