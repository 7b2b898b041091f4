/*
 * Lists the current download tasks held by the DownloadTaskManager singleton, showing each task's
 * title, percentage progress and a cancel button. A listener is registered in onCreate and removed
 * in onDestroy. Each task event (added, updated, completed, failed, removed) calls updateView,
 * which switches between the empty view and the list and pushes the manager's whole task list into
 * the adapter. A cancel click goes back to the manager, whose events then refresh this screen.
 */
package com.elveza.android.module.download.internal.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.ui.TitleBar;

import java.util.List;

/**
 * 下载任务列表的界面。
 */
public class DownloadTasksActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * Each callback re-reads the full task list instead of applying the single changed task, so
     * the screen mirrors the manager's current state.
     */
    private final DownloadTaskManager.TaskListener taskListener = new DownloadTaskManager.TaskListener() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            updateView();
        }

        @Override
        public void onTaskUpdated(DownloadTask task) {
            updateView();
        }

        @Override
        public void onTaskCompleted(DownloadTask task) {
            updateView();
        }

        @Override
        public void onTaskFailed(DownloadTask task) {
            updateView();
        }

        @Override
        public void onTaskRemoved(DownloadTask task) {
            updateView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tasks);
        initViews();
        // Registered after initViews so that emptyView and recyclerView are already assigned when
        // a callback reaches updateView.
        DownloadTaskManager.getInstance().addListener(taskListener);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName(getString(R.string.download_tasks_title));
        titleBar.hideRightButton();

        emptyView = findViewById(R.id.empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TaskAdapter());
        // Initial sync, so tasks that existed before this screen opened are shown before any
        // listener event arrives.
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the listener, which touches this activity's
        // views, is no longer registered once the activity is destroyed.
        DownloadTaskManager.getInstance().removeListener(taskListener);
    }

    private void updateView() {
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        if (manager.hasTasks()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // setTasks swaps in the manager's list and calls notifyDataSetChanged, which redraws every
        // row rather than just the changed one.
        TaskAdapter adapter = (TaskAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setTasks(manager.getTasks());
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView progressView;

        private DownloadTask task;

        TaskViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            progressView = (TextView) itemView.findViewById(R.id.progress);
            View cancelButton = itemView.findViewById(R.id.action_cancel);
            cancelButton.setOnClickListener(this);
        }

        void bind(DownloadTask task) {
            this.task = task;
            titleView.setText(task.getTitle());
            // Progress is read as a fraction. For example, 0.456 becomes 45.6 and rounds to 46,
            // which fills the format string.
            progressView.setText(getString(R.string.download_tasks_progress_format, Math.round(task.getProgress() * 100.0F)));
        }

        @Override
        public void onClick(View v) {
            // Cancels whichever task was last bound, since recycled holders get a new task on each
            // bind.
            DownloadTaskManager.getInstance().cancel(task);
        }
    }

    private class TaskAdapter extends RecyclerView.Adapter<TaskViewHolder> {

        private final LayoutInflater inflater = LayoutInflater.from(DownloadTasksActivity.this);

        /**
         * Null until the first setTasks call, and getItemCount reports 0 in that case.
         */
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
            return tasks != null ? tasks.size() : 0;
        }
    }
}
