package com.elveza.android.info.activitynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elveza.android.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The news image group viewer: opens at the tapped image and shows its title and place. */
@RunWith(RobolectricTestRunner.class)
public class InfoImageViewerScreenTest {

    @Test
    public void viewerOpensAtTheTappedImageAndFollowsTheSwipe() {
        InfoNewsTopicImgGroupDetail screen = Robolectric.buildActivity(InfoNewsTopicImgGroupDetail.class, new Intent()
                .putExtra("titles", new String[] {"one", "two", "three"})
                .putExtra("imageUrls", new String[] {"http://localhost/1.jpg", "http://localhost/2.jpg", "http://localhost/3.jpg"})
                .putExtra("pos", 1)).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("two", ((TextView) screen.findViewById(R.id.imgTitle)).getText().toString());
        assertEquals("2/3", ((TextView) screen.findViewById(R.id.imgSort)).getText().toString());
        pager.setCurrentItem(2);
        assertEquals("three", ((TextView) screen.findViewById(R.id.imgTitle)).getText().toString());
        assertEquals("3/3", ((TextView) screen.findViewById(R.id.imgSort)).getText().toString());
    }

    @Test
    public void viewerWithoutImagesSaysSoAndCloses() {
        assertTrue(Robolectric.buildActivity(InfoNewsTopicImgGroupDetail.class, new Intent()).setup().get().isFinishing());
        assertEquals("未找到相关图集！", ShadowToast.getTextOfLatestToast());
    }
}
