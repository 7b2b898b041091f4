package com.elveza.android.h5.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class H5PageParamManagerTest {

    @Test
    public void paramsWrittenOnGoingBackReachThePageBelow() {
        H5PageParamManager manager = new H5PageParamManager();
        manager.addPage("first");
        manager.setCurrentPage("first");
        manager.addPage("second");
        manager.setCurrentPage("second");

        // the top page hands a param to the page it returns to
        manager.getPreviousPageParams().put("param", "done");
        manager.removePage("second");

        // the page below reads it when it is resumed
        manager.setCurrentPage("first");
        Map<String, String> params = manager.getCurrentPageParams();
        assertEquals("done", params.remove("param"));
        assertNull(manager.getPreviousPageParams());
    }
}
