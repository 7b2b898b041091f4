/*
 * Zips all grouped build logs into a cache file on a worker thread and hands the archive to the
 * system share chooser. share creates a new instance on each call and shows a progress dialog the
 * user cannot cancel. The archive is built off the UI thread, and then the UI thread either starts
 * the share intent or shows a failure toast. The archive is kept after a success so the receiving
 * app can read it, and it is deleted after any failure.
 */
package com.elveza.android.lib.empower.client.modules.logs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.elveza.android.lib.empower.client.BuildsIndex;
import com.elveza.android.lib.empower.client.CacheDirectory;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.toolbox.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 分享日志的打包器
 */
public class LogsSharer {

    /**
     * 分享结果的代码
     */
    private static final class ShareStatus {
        /**
         * Result codes from buildArchive; FAILURE_UNKNOWN is the fallback when an unexpected
         * throwable escapes.
         */
        static final int SUCCESS = 0;
        static final int FAILURE_UNKNOWN = 1;
        static final int FAILURE_NO_LOGS = 2;
        static final int FAILURE_ZIP = 3;
    }

    private final Activity activity;

    /**
     * Created in startShare before the worker thread starts, so onShareFinished always sees a
     * non-null dialog.
     */
    private ProgressDialog progressDialog;

    private LogsSharer(Activity activity) {
        this.activity = activity;
    }

    public static void share(Activity activity) {
        new LogsSharer(activity).startShare();
    }

    private void startShare() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.empower_message_sharing));
        // Not cancelable, so Back cannot dismiss the dialog while the archive is built.
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread("empower.share.logs") {

            @Override
            public void run() {
                // The name is fixed, so each share overwrites the archive from the previous one.
                File zipFile = CacheDirectory.getInstance(activity).fileFor("logs_share.zip");

                int status = ShareStatus.FAILURE_UNKNOWN;
                try {
                    status = buildArchive(zipFile);
                } catch (Throwable ignored) {
                }

                // A partly written zip from a failed attempt is removed; after a success the file
                // must stay until the share target has read it.
                if (status != ShareStatus.SUCCESS) {
                    FileUtils.deleteRecursively(zipFile);
                }

                onShareFinished(status, zipFile);
            }
        }.start();
    }

    private int buildArchive(File zipFile) {
        Map<String, List<File>> grouped = BuildsIndex.getInstance(activity).getGroupedBuilds();
        if (grouped == null || grouped.isEmpty()) {
            return ShareStatus.FAILURE_NO_LOGS;
        }

        try {
            // Same layout as the cable upload: one group is zipped as plain files, several are
            // zipped by group.
            if (grouped.size() == 1) {
                FileUtils.zipFiles(grouped.values().iterator().next(), zipFile);
            } else {
                FileUtils.zipGroups(grouped, zipFile);
            }
        } catch (IOException e) {
            return ShareStatus.FAILURE_ZIP;
        }

        return ShareStatus.SUCCESS;
    }

    private void onShareFinished(final int status, final File zipFile) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the dialog is no longer showing, the result is dropped with no intent and
                // no toast.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();

                    if (status == ShareStatus.SUCCESS) {
                        launchShareIntent(zipFile);
                    } else {
                        showFailure(status);
                    }
                }
            }
        });
    }

    private void launchShareIntent(File zipFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_SUBJECT, "empower_eastmoney_log.zip");

        // Above Lollipop the file is exposed as a content URI through LogsUriHelper; older
        // versions get a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            intent.putExtra(Intent.EXTRA_STREAM, LogsUriHelper.toUri(activity, zipFile));

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Read permission on the content URI is granted to the receiving app only on
                // versions above Marshmallow.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
        }

        Intent chooser = Intent.createChooser(intent, "选择分享");
        activity.startActivity(chooser);
    }

    private void showFailure(int status) {
        int message;

        // Missing logs get their own message; zip failures and unexpected errors share the generic
        // share-failure text.
        if (status == ShareStatus.FAILURE_NO_LOGS) {
            message = R.string.empower_message_collect_logs_failure;
        } else {
            message = R.string.empower_message_share_failure;
        }

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
