package com.elveza.emlive.song.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v4.app.Fragment;

import com.elveza.emlive.R;
import com.elveza.emlive.song.view.fragment.SearchSongFragment;
import com.elveza.emlive.song.view.fragment.SingSongFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The song request screen: its search page slides in over the song list, and back returns to the list. */
@RunWith(RobolectricTestRunner.class)
public class SongScreensTest {

    private static Fragment shown(SingSongActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.activity_sing_song && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void searchSlidesInAndBackReturnsToTheSongList() {
        SingSongActivity screen = Robolectric.buildActivity(SingSongActivity.class).setup().get();
        assertTrue(shown(screen) instanceof SingSongFragment);

        screen.animateToSearch(new Rect(0, 100, 1080, 200));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the 300 ms slide, then the switch
        assertTrue(shown(screen) instanceof SearchSongFragment);

        screen.onBackPressed(); // cancels the search instead of closing
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        assertTrue(shown(screen) instanceof SingSongFragment);
    }

    @Test
    public void aRecreatedScreenKeepsOneSongList() {
        ActivityController<SingSongActivity> controller = Robolectric.buildActivity(SingSongActivity.class).setup();
        SingSongActivity screen = controller.recreate().get();
        int lists = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SingSongFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
        assertTrue(shown(screen) instanceof SingSongFragment);
    }
}
