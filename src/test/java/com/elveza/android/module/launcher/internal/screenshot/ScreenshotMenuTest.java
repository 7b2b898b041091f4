package com.elveza.android.module.launcher.internal.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.imageeditor.ImageEditorActivity;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The screenshot menu: an edit tool opens the editor on the screenshot, with the stock's share link for its QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotMenuTest {

    @Test
    public void editToolOpensTheEditorOnTheScreenshot() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenshotShareActivity.class)
                .putExtra(ScreenshotShareActivity.EXTRA_PARAM_IMAGEPATH, shot.getPath())
                .putExtra(ScreenshotShareActivity.EXTRA_PARAM_STOCK, (java.io.Serializable) new Stock("SH600519", "贵州茅台"));
        ScreenshotShareActivity menu = Robolectric.buildActivity(ScreenshotShareActivity.class, intent).setup().get();
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.ll_imageeditor_text).performClick();
        Intent editor = shadowOf(menu).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(shot), editor.getData());
        assertEquals("text", editor.getStringExtra("com.elveza.android.berlin.extra.opt"));
        String qr = editor.getStringExtra("com.elveza.android.berlin.extra.qrcode_cotent");
        // the stock's share link (type 818) names the stock
        assertTrue(qr, qr.contains("linktype=818") && qr.contains("stockName=" + java.net.URLEncoder.encode("贵州茅台", "UTF-8")));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aReusedMenuForAScreenshotWithoutAStockDropsTheEarlierStockLink() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenshotShareActivity.class)
                .putExtra(ScreenshotShareActivity.EXTRA_PARAM_IMAGEPATH, shot.getPath());
        ScreenshotShareActivity menu = Robolectric.buildActivity(ScreenshotShareActivity.class,
                new Intent(intent).putExtra(ScreenshotShareActivity.EXTRA_PARAM_STOCK, (java.io.Serializable) new Stock("SH600519", "贵州茅台")))
                .setup().newIntent(intent).get();

        menu.findViewById(R.id.ll_imageeditor_text).performClick();
        String qr = shadowOf(menu).getNextStartedActivity().getStringExtra("com.elveza.android.berlin.extra.qrcode_cotent");
        assertFalse(qr, qr.contains("linktype=818"));
    }

    @Test
    public void withoutAScreenshotTheMenuCloses() {
        assertTrue(Robolectric.buildActivity(ScreenshotShareActivity.class).setup().get().isFinishing());
    }
}
