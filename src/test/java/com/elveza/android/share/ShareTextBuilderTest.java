package com.elveza.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The text shared to a micro-blog: "#app#" + title + link + source, held to 140 weighted units
 * (a Chinese character counts one, a Latin one half) by cutting the title.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTextBuilderTest {

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    @Test
    public void longTitleIsCutToFitAndTheLinkGetsItsScheme() {
        String tag = "#" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "#";
        String title = repeat("涨", 200);
        String text = ShareTextBuilder.buildShareText(title, "www.x.cn/a", "相似K线");
        assertTrue(text, text.startsWith(tag + "涨"));
        assertTrue(text, text.endsWith("涨http://www.x.cn/a相似K线"));
        assertEquals(140, ShareTextBuilder.countWeightedLength(text));
    }

    @Test
    public void latinTitleIsCutOnlyByTheOverflow() {
        String text = ShareTextBuilder.buildShareText(repeat("a", 300), "www.x.cn/a", "相似K线");
        assertTrue(text, text.endsWith("ahttp://www.x.cn/a相似K线"));
        assertTrue(text, ShareTextBuilder.countWeightedLength(text) >= 139);
    }

    @Test
    public void shortTextIsKeptWholeAndLatinCountsHalf() {
        String tag = "#" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "#";
        assertEquals(tag + "abchttp://y.cn", ShareTextBuilder.buildShareText("abc", "http://y.cn", ""));
        assertEquals(2, ShareTextBuilder.countWeightedLength("ab中"));
        assertEquals(2, ShareTextBuilder.countWeightedLength("abc"));
        // Over the limit by more than the title can give up: nothing is cut.
        String link = "http://" + repeat("l", 300);
        assertEquals(tag + "短" + link, ShareTextBuilder.buildShareText("短", link, ""));
    }
}
