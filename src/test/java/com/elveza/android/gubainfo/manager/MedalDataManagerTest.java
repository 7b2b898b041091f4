package com.elveza.android.gubainfo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.service.guba.bean.MedalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The medal list the app ships (medal_config.json), used until a newer one is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class MedalDataManagerTest {

    @Test
    public void shippedMedalsAreFoundById() {
        MedalInfo medal = MedalDataManager.getInstance().getMedalInfoById(1);
        assertEquals("发帖达人", medal.getMIName());
        assertTrue(MedalDataManager.isInEffectiveTime(medal));
        assertNull(MedalDataManager.getInstance().getMedalInfoById(2));
    }
}
