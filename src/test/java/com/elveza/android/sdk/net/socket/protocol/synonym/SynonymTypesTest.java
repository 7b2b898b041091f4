package com.elveza.android.sdk.net.socket.protocol.synonym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SynonymTypesTest {

    @Test
    public void cycleMapsToAProtocolEnumByName() {
        assertEquals(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.WEEK,
                $KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.class, $KlineCycleType.WEEK));
        // p5519 has no WEEK
        assertNull($KlineCycleType.fromSynonym(com.elveza.android.sdk.net.socket.protocol.p5519.dto.KlineCycleType.class, $KlineCycleType.WEEK));
        assertEquals($KlineCycleType.DAY,
                $KlineCycleType.toSynonym(com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType.DAY));
    }

    @Test
    public void codesFollowTheProtocolsAndOrderCycles() {
        assertEquals($KlineCycleType.DAY, $KlineCycleType.toSynonym(7));
        assertEquals($FuquanType.QIAN_FUQUAN, $FuquanType.toSynonym(2));
        assertNull($FundCycleType.toSynonym(99));
        assertTrue($KlineCycleType.TICK.toValue() < $KlineCycleType.MIN1.toValue());
        assertTrue($KlineCycleType.MIN120.toValue() < $KlineCycleType.DAY.toValue());
    }
}
