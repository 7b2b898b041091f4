package com.elveza.android.sdk.net.socket.protocol.frame.attribute;

import com.elveza.android.sdk.net.socket.protocol.options.model.ProtocolOptions;

/**
 * The attribute word of a package that PackageCodec writes and reads (see ProtocolOptions).
 */
public class PackageAttributes extends ProtocolOptions {

    public PackageAttributes() {
    }

    public PackageAttributes(int bits) {
        super(bits);
    }

    /**
     * The attributes are in use (bit 0): the reply is in the protocol's second layout (rows with
     * their own field lists, the count layout) or, for a quote push, an incremental one.
     */
    public boolean isSet() { return isEnabled(); }
    public boolean asBoolean() { return isEnabled(); }
    public boolean isIncremental() { return isEnabled(); }
    public boolean isDelta() { return isEnabled(); }
    public boolean isShortFormat() { return isEnabled(); }
    /** No attributes in use: a full (first) reply. */
    public boolean isEmpty() { return !isEnabled(); }
    public boolean isInitial() { return !isEnabled(); }
    /** The package is a push, not a reply. */
    public boolean isPushPacket() { return isPush(); }
    /** The package came unasked (a push), not as the reply to a request. */
    public boolean isAutoRequest() { return isPush(); }

    /**
     * The server could not answer the request (bit 3). The bit's place is not known here beyond
     * the three that ProtocolOptions names; it is the first one after them.
     */
    public static final int ERROR = 1 << 3;
    public boolean hasError() { return (bits & ERROR) != 0; }
    public boolean isOk() { return !hasError(); }
}
