/*
 * Displays the lines of one log file that is passed as a File extra. Creation reads the extra and,
 * if it is missing, finishes before any view is set up. Otherwise it attaches the title bar,
 * loader and list, then loads the lines on a background task. The loader's retry listener runs the
 * same load again, and a null or empty read is shown as the empty state without a message.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.toolbox.LoaderController;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

import java.io.File;

/**
 * 查看日志文件的界面
 */
public class LogsViewerActivity extends Activity {

    private LoaderController statusView;

    private LogLinesAdapter linesAdapter;

    private File logFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empower_logs_viewer_act);

        readLogFileExtra();
        setupViews();
        // 缺少文件时界面已结束, 视图未初始化
        if (logFile != null) {
            loadLines();
        }
    }

    private void readLogFileExtra() {
        try {
            // A class mismatch or any other error while reading the extra leaves logFile null,
            // which closes the screen.
            logFile = (File) getIntent().getSerializableExtra("file");
        } catch (Throwable ignored) {

        }
    }

    private void setupViews() {
        if (logFile == null) {
            finish();
            return;
        }

        TitleBar titleBar = TitleBar.attach(this);
        // The title is the file's name only, not its directory.
        titleBar.setTitle(logFile.getName());
        titleBar.setBackClickListener(TitleBar.createBackListener(this));

        statusView = LoaderController.attach(this);
        statusView.setRetryListener(new LoaderController.OnRetryListener() {
            @Override
            public void onRetry() {
                loadLines();
            }
        });

        linesAdapter = new LogLinesAdapter(this);

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(linesAdapter);
    }

    private void loadLines() {
        // Also reached from the retry listener, so every attempt starts from the same loader state
        // and then replaces the adapter's lines.
        statusView.setState(1);

        new LoadLinesTask(logFile, new LoadLinesTask.LoadLinesCallback() {
            @Override
            public void onLoaded(String[] lines) {
                linesAdapter.setLines(lines);

                statusView.setState(3);
            }

            @Override
            public void onEmpty() {
                linesAdapter.setLines(null);

                statusView.setState(2);
            }
        }).execute((Void) null);
    }

    /**
     * 加载文件行的任务
     */
    private static class LoadLinesTask extends AsyncTask<Void, Void, String[]> {

        private final File file;

        private final LoadLinesCallback callback;

        LoadLinesTask(File file, LoadLinesCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return readLines();
        }

        protected String[] readLines() {
            String[] lines = null;
            try {
                // Any error while reading, such as an unreadable file, returns null, which
                // deliverLines treats the same as an empty file.
                lines = LogFileReader.readLines(file);
            } catch (Throwable ignored) { }
            return lines;
        }

        @Override
        protected void onPostExecute(String[] lines) {
            deliverLines(lines);
        }

        protected void deliverLines(String[] lines) {
            // An empty array counts as no data, so a file with zero lines shows the empty state
            // rather than a blank list.
            if (lines == null || lines.length == 0) {
                callback.onEmpty();
            } else {
                callback.onLoaded(lines);
            }
        }

        interface LoadLinesCallback {
            void onLoaded(String[] lines);

            void onEmpty();
        }
    }
}
