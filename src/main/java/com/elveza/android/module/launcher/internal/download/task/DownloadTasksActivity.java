/*
 * Shows the current download tasks in a list, or an empty view when there are none, and lets the
 * user cancel any task. It registers a TaskStateListener with DownloadTaskManager in onCreate and
 * removes it in onDestroy. Every task event, progress included, triggers refreshViews, which
 * switches between the empty view and the list and gives the adapter a fresh snapshot of the
 * tasks. A row's cancel button calls cancelTask on the manager, and the resulting cancel event
 * refreshes the list.
 */
package com.elveza.android.module.launcher.internal.download.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

import java.util.List;

/**
 * 描述：下载任务列表页
 */
public class DownloadTasksActivity extends BaseActivity {

    private View emptyView;
    private RecyclerView recyclerView;

    /**
     * Every event resets the whole adapter through notifyDataSetChanged, so each progress tick
     * rebinds all visible rows.
     */
    private final DownloadTaskManager.TaskStateListener taskListener = new DownloadTaskManager.TaskStateListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            refreshViews();
        }

        @Override
        public void onTaskProgress(DownloadTask task) {
            refreshViews();
        }

        @Override
        public void onTaskSuccess(DownloadTask task) {
            refreshViews();
        }

        @Override
        public void onTaskError(DownloadTask task) {
            refreshViews();
        }

        @Override
        public void onTaskCancelled(DownloadTask task) {
            refreshViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_tasks);

        initViews();

        // Registered after initViews so that refreshViews never runs before emptyView and
        // recyclerView are set.
        DownloadTaskManager.getInstance().addListener(taskListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener drops the manager's reference to this anonymous listener, which
        // holds a reference to the activity.
        DownloadTaskManager.getInstance().removeListener(taskListener);
    }

    private void initViews() {
        EMTitleBar title = findViewById(R.id.titleBar);
        title.setTitleText(getString(R.string.download_tasks_title));
        title.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyView = findViewById(R.id.empty);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TaskAdapter());

        // Initial fill, since events only arrive when a task changes.
        refreshViews();
    }

    private void refreshViews() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();

        if (manager.hasTasks()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // getTasks returns a new list on each call, so the adapter never iterates the manager's
        // map directly.
        TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setTasks(manager.getTasks());
        }
    }

    private class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {
        private final LayoutInflater inflater = LayoutInflater.from(DownloadTasksActivity.this);

        private List<DownloadTask> tasks;

        void setTasks(List<DownloadTask> tasks) {
            this.tasks = tasks;
            notifyDataSetChanged();
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskViewHolder(inflater.inflate(R.layout.item_download_task, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskViewHolder holder, int position) {
            holder.bind(tasks.get(position));
        }

        @Override
        public int getItemCount() {
            // tasks is null until the first setTasks call.
            return tasks != null ? tasks.size() : 0;
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView progressView;

        /**
         * Replaced on every bind, so a recycled holder cancels the task its row currently shows.
         */
        private DownloadTask task;

        TaskViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress);
            itemView.findViewById(R.id.action_cancel).setOnClickListener(this);
        }

        void bind(DownloadTask task) {
            this.task = task;

            titleView.setText(task.getFileName());
            // A progress of 0.426 becomes 43 for the format string.
            progressView.setText(getString(R.string.download_tasks_progress_format, Math.round(task.getProgress() * 100)));
        }

        @Override
        public void onClick(View v) {
            // cancelTask ignores null, which covers a click before any bind.
            DownloadTaskManager.getInstance().cancelTask(task);
        }
    }
}
