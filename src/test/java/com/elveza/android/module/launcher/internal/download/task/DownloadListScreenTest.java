package com.elveza.android.module.launcher.internal.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.api.download.DownloadRequest;
import com.elveza.android.module.launcher.internal.download.DownloadApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The download list: a running download is listed under its file name until the user cancels it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListScreenTest {

    @Test
    public void runningDownloadIsListedUntilCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a local port that takes the connection and never answers
        ServerSocket port = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
        port.setSoTimeout(10000);
        new DownloadApiImpl().createRequest("http://localhost:" + port.getLocalPort() + "/reports/annual-2023.pdf")
                .setListener(new DownloadRequest.DownloadRequestListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }).start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !DownloadTasksService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        ServiceController<DownloadTasksService> service = Robolectric.buildService(DownloadTasksService.class, intent)
                .create().startCommand(0, 7);
        Socket request = port.accept();
        try {
            DownloadTasksActivity screen = Robolectric.buildActivity(DownloadTasksActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.recycler);
            assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            assertEquals(1, list.getChildCount());
            View row = list.getChildAt(0);
            assertEquals("annual-2023.pdf", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(screen.getString(R.string.download_tasks_progress_format, 0),
                    ((TextView) row.findViewById(R.id.progress)).getText().toString());

            row.findViewById(R.id.action_cancel).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(DownloadTaskManager.getInstance().hasTasks());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            request.close();
            port.close();
            service.destroy();
        }
    }
}
