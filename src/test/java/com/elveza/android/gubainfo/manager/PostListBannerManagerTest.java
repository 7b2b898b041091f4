package com.elveza.android.gubainfo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elveza.config.AllAppConfig;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.config.HomeAdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner on a forum post list: picked from the ad config by time, stock type and daily cap; closable by type. */
@RunWith(RobolectricTestRunner.class)
public class PostListBannerManagerTest {

    private static PostListBannerManager banners(String closeType, String ads) {
        AllAppConfig.adConfig.updateCurrentConfig("{\"adconfig\":{\"gubacomplexad\":{\"closetype\":\""
                + closeType + "\",\"adList\":[" + ads + "]}}}");
        HomeAdConfig.getInstance().reset();
        return new PostListBannerManager("600000");
    }

    @After
    public void restoreConfig() {
        AllAppConfig.adConfig.updateCurrentConfig("");
        HomeAdConfig.getInstance().reset();
    }

    @Test
    public void theOneAdLeftShowsUntilItsDailyCapIsReached() {
        PostListBannerManager manager = banners("0",
                "{\"id\":1,\"title\":\"over\",\"endtime\":\"2000-01-01 00:00\"},"
                        + "{\"id\":2,\"title\":\"elsewhere\",\"block\":\"nomarket\"},"
                        + "{\"id\":3,\"title\":\"shown\",\"showmaxcount\":\"1\",\"starttime\":\"946684800\",\"order\":\"4\"}");
        GubaComplexAd.ItemAd ad = null;
        for (int i = 0; i < 10; i++) {
            ad = manager.getData();
            assertEquals("shown", ad.getTitle());
        }
        assertEquals(4, PostListBannerManager.getAdIndex(ad));
        assertFalse(PostListBannerManager.canClose(ad));
        PostListBannerManager.onShow(ad);
        assertNull(manager.getData());
    }

    @Test
    public void aClosedBannerStaysAwayForTheRestOfTheDay() {
        PostListBannerManager manager = banners("1", "{\"id\":7,\"title\":\"daily\",\"permissionDic\":\"{}\"}");
        GubaComplexAd.ItemAd ad = manager.getData();
        assertEquals("daily", ad.getTitle());
        assertTrue(PostListBannerManager.canClose(ad));
        int index = PostListBannerManager.getAdIndex(ad);
        assertTrue("default rows are 3rd, 6th or 9th: " + index, index == 2 || index == 5 || index == 8);
        PostListBannerManager.close();
        assertNull(manager.getData());
    }
}
