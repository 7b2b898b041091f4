/*
 * Exposes one shared EnumCodec subclass instance under two names, INSTANCE and DEFAULT, which
 * refer to the same object.
 */
package com.elveza.android.sdk.net.socket.codec;

import com.elveza.android.lib.net.socket.parser.primitive.EnumCodec;

public final class EnumParser extends EnumCodec {

	public static final EnumParser INSTANCE = new EnumParser();

	public static final EnumParser DEFAULT = INSTANCE;

	private EnumParser() {
	}
}
