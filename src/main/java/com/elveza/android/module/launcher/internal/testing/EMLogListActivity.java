/*
 * Lists the files in the log directory, leaving out names that end in .zip, and shows each one's
 * name and last-modified time. Tapping a row opens EMLogDetailActivity with that file's absolute
 * path in the filePath extra it reads. If the directory is missing or cannot be listed, no adapter
 * is set and the list stays empty.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.log.LogConfig;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EMLogListActivity extends BaseActivity {
    /**
     * Shared by all rows to print File.lastModified() in the default locale, down to the second.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_em_loglist);

        EMTitleBar emTitleBar = this.findViewById(R.id.em_titleBar);
        emTitleBar.setTitleText("日志查看");
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView logRecyclerView = findViewById(R.id.recycler_log);
        //获取log文件夹下所有log文件
        File logFileDir = new File(LogConfig.logDir);
        if (logFileDir.exists()) {
            // Only the name is checked, so subdirectories without a .zip suffix are listed too;
            // rows follow the order listFiles returns, because no sort is applied.
            File[] files = logFileDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().endsWith(".zip");
                }
            });
            // listFiles returns null when the path is not a readable directory.
            if (files != null) {
                List<File> fileList = Arrays.asList(files);
                LogFileAdapter logListAdapter = new LogFileAdapter();
                logListAdapter.setDataList(fileList);
                logRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                logRecyclerView.setAdapter(logListAdapter);
            }
        }
    }


    /**
     * Each data object is cast to File, so setDataList must receive only files.
     */
    public class LogFileAdapter extends LayoutItemAdapter {
        @Override
        public void onFillItemView(CachedViewHolder viewHolder, Object data, int position) {
            bindItemView(viewHolder, (File)data, position);
        }

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_log_file;
        }

        /**
         * Every bind sets a new click listener that captures this row's file, so a recycled row
         * opens the file it currently shows.
         */
        public void bindItemView(CachedViewHolder holder, final File file, int position) {
            TextView logName = (TextView)holder.findViewCached(R.id.tv_log_name);
            TextView logTime = (TextView)holder.findViewCached(R.id.tv_log_time);
            logName.setText(file.getName());
            logTime.setText(dateFormat.format(new Date(file.lastModified())));
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EMLogListActivity.this, EMLogDetailActivity.class);
                    intent.putExtra("filePath", file.getAbsolutePath());
                    startActivity(intent);
                }
            });
        }
    }

}
