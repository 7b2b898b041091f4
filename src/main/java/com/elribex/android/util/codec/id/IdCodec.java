// This build holds no decoder for the encoded user ids handed in by the host app: decode returns its input unchanged.
package com.elribex.android.util.codec.id;

public final class IdCodec {

    private IdCodec() {
    }

    public static String decode(String encodedId) {
        return encodedId;
    }
}
