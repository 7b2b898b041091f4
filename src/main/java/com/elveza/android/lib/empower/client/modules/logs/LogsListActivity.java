/*
 * Lists the grouped build log files and opens a tapped file in LogsViewerActivity. On create it
 * sets up the title bar, the loader and the list, then starts a background task that reads the
 * groups from BuildsIndex. Back on the UI thread, the task fills the adapter and moves the loader
 * either to its content state or to its error state with a no-data message. Clicks reach the
 * activity through a relay object that the adapter calls for file rows only.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.elveza.android.lib.empower.client.BuildsIndex;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.toolbox.LoaderController;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 日志列表的界面
 */
public class LogsListActivity extends Activity {

    private LoaderController statusView;

    private LogsListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empower_logs_list_act);

        initViews();
        loadLogs();
    }

    private void initViews() {
        TitleBar titleBar = TitleBar.attach(this);
        titleBar.setTitle(R.string.empower_title_logs_list);
        titleBar.setBackClickListener(TitleBar.createBackListener(this));

        statusView = LoaderController.attach(this);

        adapter = new LogsListAdapter(this, new FileClickRelay());

        ListView list = findViewById(R.id.list);
        // The same adapter is both the click listener and the data source, so row clicks resolve
        // against its current item list.
        list.setOnItemClickListener(adapter);
        list.setAdapter(adapter);
    }

    private void loadLogs() {
        // Runs once per creation and no retry listener is set, so an empty result stays until the
        // screen is opened again.
        new LoadLogsTask(BuildsIndex.getInstance(this), new LoadLogsTask.LoadLogsCallback() {
            @Override
            public void onLoaded(Map<String, List<File>> logs) {
                adapter.setLogs(logs);

                statusView.setState(3);
            }

            @Override
            public void onEmpty() {
                // Passing null clears any earlier rows while the loader shows the no-data message.
                adapter.setLogs(null);

                statusView.setState(2);
                statusView.setErrorText(R.string.empower_message_no_data);
            }
        }).execute((Void) null);
    }

    private void openLogFile(File file) {
        Intent intent = new Intent(this, LogsViewerActivity.class);
        // The File is passed as a Serializable extra, and LogsViewerActivity reads it back under
        // the same key.
        intent.putExtra("file", file);
        startActivity(intent);
    }

    private class FileClickRelay implements LogsListAdapter.FileClickListener {

        @Override
        public void onFileClick(File file) {
            openLogFile(file);
        }
    }

    /**
     * 加载日志文件列表的任务
     */
    private static class LoadLogsTask extends AsyncTask<Void, Void, Map<String, List<File>>> {

        private final BuildsIndex collector;

        /**
         * Called on the UI thread from onPostExecute; the anonymous callback holds the activity
         * until the task finishes.
         */
        private final LoadLogsCallback callback;

        LoadLogsTask(BuildsIndex collector, LoadLogsCallback callback) {
            this.collector = collector;
            this.callback = callback;
        }

        @Override
        protected Map<String, List<File>> doInBackground(Void... voids) {
            // BuildsIndex is read here, on the background thread, so the UI thread never waits for
            // it.
            return collectLogs();
        }

        protected Map<String, List<File>> collectLogs() {
            return collector.getGroupedBuilds();
        }

        @Override
        protected void onPostExecute(Map<String, List<File>> logs) {
            deliverResult(logs);
        }

        protected void deliverResult(Map<String, List<File>> logs) {
            // A null result and an empty map are treated the same, as no data.
            if (logs == null || logs.isEmpty()) {
                callback.onEmpty();
            } else {
                callback.onLoaded(logs);
            }
        }

        interface LoadLogsCallback {
            void onLoaded(Map<String, List<File>> logs);

            void onEmpty();
        }
    }
}
