package com.elveza.android.sdk.net.socket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.android.data.IniData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The quote servers the socket manager picks from, as the server list (an ini) names them. */
@RunWith(RobolectricTestRunner.class)
public class ServerListLoaderTest {

    private static List<String> described(String ini) {
        List<String> out = new ArrayList<>();
        for (ServerInfo server : ServerListLoader.create(IniData.fromString(ini)).getServers()) {
            out.add(server.toString());
        }
        return out;
    }

    @Test
    public void serversComeInSectionOrderWithTheirNetworkAndPaidFlag() {
        List<ServerInfo> servers = ServerListLoader.create(IniData.fromString(
                "# quote servers\n[dx_p]\nlvs2 = 127.0.0.3:1862\n[wt_f]\nlvs1=127.0.0.1:1860,127.0.0.2:1861\n[default]\nlvs8=localhost:80\n"))
                .getServers();
        assertEquals(4, servers.size());
        assertEquals("lvs8[default] localhost:80 [?]", servers.get(0).toString());
        assertEquals("lvs1[网通_wt] 127.0.0.2:1861 [-]", servers.get(2).toString());
        assertTrue(servers.get(2).isPaid());
        assertEquals("127.0.0.3", servers.get(3).host);
        assertEquals(1862, servers.get(3).port);
        assertTrue(servers.get(3).isFree());
        assertFalse(servers.get(0).isFull() || servers.get(0).isPartial());
    }

    @Test
    public void entriesWithoutAPortOrOutsideTheShortRangeAndUnknownSectionsAreSkipped() {
        assertEquals(java.util.Collections.singletonList("lvs1[电信_dx] 127.0.0.1:1860 [-]"),
                described("[dx_f]\nlvs1=127.0.0.1,127.0.0.1:1860,127.0.0.9:40000,127.0.0.9:x\n[lt_f]\nlvs1=127.0.0.2:1860\n"));
    }
}
