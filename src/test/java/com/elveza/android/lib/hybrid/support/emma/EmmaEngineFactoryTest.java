package com.elveza.android.lib.hybrid.support.emma;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class EmmaEngineFactoryTest {

    @Test
    public void standardEngineLeavesDebugSwitchForTheNextDebugRequest() {
        EmmaEngineFactory factory = new EmmaEngineFactory(null);
        EmmaEngineFactory.setDebug(true);
        assertNotNull(factory.createEngine(null, "flavor", "emma", false, null));
        assertNotNull(factory.createEngine(null, "flavor", "other", true, null));
    }
}
