package com.elveza.android.network.nsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class RemoteFileSumTest {

    @Test
    public void readsTheMd5sByFileName() {
        RemoteFileSum sum = RemoteFileSum.parse("serverlist6.ini=abc\r\nstaticconfig.json = def\r\nno separator\r\nrefresh_delay=60");
        assertEquals("abc", sum.getServerListMd5());
        assertEquals("def", sum.getStaticConfigMd5());
        assertNull(sum.getExchangeCodeListMd5());
        assertEquals(60000L, sum.getCheckInterval());
    }

    @Test
    public void missingOrBadDelayGivesFiveMinutes() {
        assertEquals(300000L, RemoteFileSum.parse("").getCheckInterval());
        assertEquals(300000L, RemoteFileSum.parse("refresh_delay=x").getCheckInterval());
    }
}
