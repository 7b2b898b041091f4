package com.elveza.android.lib.empower.client.modules.builds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.modules.logs.LogsListActivity;
import com.elveza.android.lib.empower.client.modules.logs.LogsViewerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

/** The debug builds tool: a build's details and where they lead; a log file's lines. */
@RunWith(RobolectricTestRunner.class)
public class EmpowerScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The clickable row holding a text, or the text's view when there is none. */
    private static View row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found.hasOnClickListeners() || !view.hasOnClickListeners() ? found : view;
                }
            }
        }
        return null;
    }

    @Test
    public void detailsShowTheBuildOfferInstallAndLeadToLogsAndBuilds() {
        BuildDetails build = new BuildDetails();
        build.project = "calendar";
        build.title = "Calendar";
        build.version = "1.2.0";
        build.url = "http://localhost/calendar/1.zip";
        BuildDetailsActivity screen = Robolectric.buildActivity(BuildDetailsActivity.class,
                new Intent().putExtra("build", build)).setup().get();
        View board = screen.findViewById(R.id.board);
        assertNotNull(row(board, "Calendar"));
        assertNotNull(row(board, "1.2.0"));
        // not installed: the install button shows, uninstall is hidden
        assertEquals(R.id.action_install, ((ViewSwitcher) screen.findViewById(R.id.actions)).getCurrentView().getId());
        assertEquals(View.GONE, row(board, screen.getString(R.string.empower_action_uninstall)).getVisibility());

        row(board, screen.getString(R.string.empower_action_logs_view)).performClick();
        assertEquals(LogsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        row(board, screen.getString(R.string.empower_action_manage_config)).performClick();
        assertEquals(BuildsManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logViewerListsTheFilesLines() throws Exception {
        File log = folder.newFile("run.log");
        try (FileWriter out = new FileWriter(log)) {
            out.write("first line\nsecond line\n");
        }
        LogsViewerActivity screen = Robolectric.buildActivity(LogsViewerActivity.class,
                new Intent().putExtra("file", log)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("first line", list.getAdapter().getItem(0));
        assertEquals("second line", list.getAdapter().getItem(1));
    }
}
