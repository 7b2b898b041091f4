package com.elveza.android.module.launcher.internal.testing;

import com.elveza.android.Taps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.log.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The in-house tools: the log viewer lists the log folder's files (archives left out) and shows a
 * tapped one as text; the staff feedback form needs a text and a staff number, which it keeps, and says when
 * sending fails.
 */
@RunWith(RobolectricTestRunner.class)
public class LogViewerAndStaffFeedbackTest {

    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    @Test
    public void logFilesAreListedAndATappedOneIsShown() throws IOException {
        File dir = new File(LogConfig.logDir);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File log = new File(dir, "probe_test.log");
        write(log, "a<b> & c");
        write(new File(dir, "probe_test.zip"), "PK");

        EMLogListActivity list = Robolectric.buildActivity(EMLogListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_log);
        ShadowLooper.idleMainLooper();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        List<String> names = new ArrayList<>();
        View logRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_log_name)).getText().toString();
            names.add(name);
            if (name.equals(log.getName())) {
                logRow = rows.getChildAt(i);
            }
        }
        Collections.sort(names);
        assertTrue(names.toString(), names.contains("probe_test.log"));
        assertTrue(names.toString(), !names.contains("probe_test.zip"));
        File[] inDir = dir.listFiles();
        int notZip = 0;
        for (File f : inDir) {
            notZip += f.getName().endsWith(".zip") ? 0 : 1;
        }
        assertEquals(notZip, names.size());

        logRow.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EMLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(log.getAbsolutePath(), detail.getStringExtra("filePath"));

        EMLogDetailActivity shown = Robolectric.buildActivity(EMLogDetailActivity.class, detail).setup().get();
        assertEquals("probe_test.log", ((EMTitleBar) shown.findViewById(R.id.em_titleBar)).getTitleCtv().getText().toString());
        String page = shadowOf((WebView) shown.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertEquals("<html><body><pre>a&lt;b&gt; &amp; c</pre></body>", page);
    }

    /** Taps submit; the message the screen shows. */
    private static String submit(EAInnerFeedBackActivity screen) {
        Taps.tap(((EMTitleBar) screen.findViewById(R.id.TitleBar)).getRightCtv());
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void innerFeedbackNeedsATextAndAStaffNumberWhichIsKept() {
        EAInnerFeedBackActivity screen = Robolectric.buildActivity(EAInnerFeedBackActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.feedBackContent);
        EditText staffNumber = screen.findViewById(R.id.et_rtx);
        assertEquals("请留下反馈信息", submit(screen));
        text.setText("行情页卡顿");
        assertEquals("请留下你的工号", submit(screen));
        staffNumber.setText("  12345 ");
        submit(screen);
        assertEquals("12345", PrefsHelper.getString("FB_RTX", ""));
        // no feedback server answers here: the upload fails and the form says so
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        android.app.Dialog failed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(true, failed.isShowing());
        assertEquals("提交失败", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());

        EAInnerFeedBackActivity again = Robolectric.buildActivity(EAInnerFeedBackActivity.class).setup().get();
        assertEquals("12345", ((EditText) again.findViewById(R.id.et_rtx)).getText().toString());
    }
}
