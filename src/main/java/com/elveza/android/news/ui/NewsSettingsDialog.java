package com.elveza.android.news.ui;

import android.app.Activity;
import android.app.Dialog;

/**
 * 离线下载对话框: shows a {@link NewsDownloadLayout} and starts the offline download at once. It
 * closes when the download is cancelled, completes or fails, and then tells the screen.
 */
public class NewsSettingsDialog {

    public static void show(final Activity activity, final NewsDownloadLayout.NewsDownloadUIUpdater updater) {
        final Dialog dialog = new Dialog(activity);
        NewsDownloadLayout layout = new NewsDownloadLayout(activity, new NewsDownloadLayout.DownloadCallback() {
            @Override
            public void onDownloadStarted() {
                updater.beforeDownloadStarted();
            }

            @Override
            public void onDownloadCancelled(int completedChannelCount) {
                dismiss(activity, dialog);
                updater.afterDownloadCanceled(completedChannelCount);
            }

            @Override
            public void onDownloadCompleted(int completedChannelCount) {
                dismiss(activity, dialog);
                updater.afterDownloadFinished(completedChannelCount);
            }

            @Override
            public void onDownloadError(int completedChannelCount) {
                dismiss(activity, dialog);
                updater.afterDownloadFailed(completedChannelCount);
            }
        });
        // Only the layout's cancel button stops the download.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
        layout.prepareToOfflineDownload();
    }

    /**
     * The download reports from its own thread.
     */
    private static void dismiss(Activity activity, final Dialog dialog) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
