package com.elveza.android.module.launcher.internal.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.recommend.activity.HighAttentionActivity;
import com.elveza.emlive.home.view.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shell pages laid out on a 1080x1920 screen: the H5 page has its title row and the web view below
 * it; the high-attention list takes the screen below its title.
 */
@RunWith(RobolectricTestRunner.class)
public class H5AndHighAttentionLayoutTest {

    @Test
    public void h5PageShowsItsTitleRowAndTheWebViewTakesTheRest() {
        Activity page = Robolectric.buildActivity(H5Activity.class).setup().get();
        ShadowLooper.idleMainLooper();
        layOut(page);
        assertEquals(48 * page.getResources().getDisplayMetrics().density, page.findViewById(R.id.titlebar).getHeight(), 1);
        TextView back = page.findViewById(R.id.backKey);
        assertTrue(back.getText().length() > 0 && back.getWidth() > 0 && back.getHeight() > 0);
        View root = page.findViewById(R.id.rl_root);
        // Robolectric's WebView keeps no frame, so its measured size is what its parent gave it.
        assertEquals(root.getHeight() - page.findViewById(R.id.current_progress).getBottom(),
                page.findViewById(R.id.webview).getMeasuredHeight());
        assertTrue(root.getHeight() > 1000);
    }

    @Test
    public void highAttentionListTakesTheScreenBelowItsTitle() {
        HighAttentionActivity screen = Robolectric.buildActivity(HighAttentionActivity.class).setup().get();
        layOut(screen);
        View list = screen.findViewById(R.id.recycle_view);
        assertTrue(list.getHeight() > 1000);
        assertTrue(screen.findViewById(R.id.title_bar).getHeight() > 0);
    }

    private static void layOut(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }
}
