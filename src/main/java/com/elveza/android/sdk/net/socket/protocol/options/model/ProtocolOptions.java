package com.elveza.android.sdk.net.socket.protocol.options.model;

/**
 * 包属性 of a quote package header: a 16-bit word whose bit 0 says the attributes are in use,
 * bit 1 that the body is deflated and bit 2 that the package is a push (not a reply).
 */
public class ProtocolOptions {

    public static final int ENABLED = 1;
    public static final int COMPRESSED = 1 << 1;
    public static final int PUSH = 1 << 2;

    protected int bits;

    public ProtocolOptions() {
    }

    public ProtocolOptions(int bits) {
        this.bits = bits & 0xffff;
    }

    public int getBits() {
        return bits;
    }

    private void set(int bit, boolean on) {
        bits = on ? bits | bit : bits & ~bit;
    }

    public boolean isEnabled() { return (bits & ENABLED) != 0; }
    public void setEnabled(boolean enabled) { set(ENABLED, enabled); }
    public boolean isCompressed() { return (bits & COMPRESSED) != 0; }
    public void setCompressed(boolean compressed) { set(COMPRESSED, compressed); }
    public boolean isPush() { return (bits & PUSH) != 0; }
    public void setPush(boolean push) { set(PUSH, push); }

    @Override
    public String toString() {
        return "[attr:" + Integer.toBinaryString(bits) + "]";
    }
}
