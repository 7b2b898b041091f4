/*
 * Lets the user send the collected build logs to an upload address carried in the launching
 * intent. onCreate reads an UploadInfo extra and closes at once if it is missing or unreadable.
 * Otherwise the upload button starts a CableUploader while a progress dialog is shown, and the
 * cancel button closes the screen. The uploader reports back on its own worker thread, so both
 * callbacks move to the UI thread before they touch the dialog or show a toast.
 */
package com.elveza.android.lib.empower.client.modules.cable;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.UploadInfo;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

/**
 * 通过线缆上传的界面
 */
public class CableUploadActivity extends Activity {

    private UploadInfo uploadInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.empower_cable_upload_act);

        readUploadInfo();
        setupViews();
    }

    private void readUploadInfo() {
        try {
            // Any failure while reading the extra, such as a class mismatch, leaves uploadInfo
            // null, which setupViews treats as a reason to finish.
            uploadInfo = (UploadInfo) getIntent().getSerializableExtra("upload_info");
        } catch (Throwable ignored) {

        }
    }

    private void setupViews() {
        // Finishing before the title bar and buttons are wired means no further view setup runs
        // for a screen with nothing to upload.
        if (uploadInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = TitleBar.attach(this);
        titleBar.setTitle(R.string.empower_title_cable_upload);
        titleBar.setBackClickListener(TitleBar.createBackListener(this));

        UploadClickListener clickListener = new UploadClickListener();
        findViewById(R.id.action_upload).setOnClickListener(clickListener);
        findViewById(R.id.action_cancel).setOnClickListener(clickListener);
    }

    private void startUpload() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.empower_message_uploading));
        // Outside touches cannot close the dialog, but Back still cancels it; the callbacks below
        // then see it not showing and drop the result without a message.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // url and secret come from the intent extra, and each press of the upload button creates a
        // new uploader and a new thread.
        new CableUploader(getApplicationContext(), uploadInfo.url, uploadInfo.secret) {

            @Override
            void onUploadSucceeded() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            showMessage(R.string.empower_message_upload_success);

                            // The screen closes only after a success; after a failure it stays
                            // open so the user can press upload again.
                            finish();
                        }
                    }
                });
            }

            @Override
            void onUploadFailed(final int reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();

                            // Only missing logs get their own message; zip, encryption, network
                            // and unknown failures share one generic text.
                            if (reason != CableUploader.FAILURE_NO_LOGS) {
                                showMessage(R.string.empower_message_upload_failure);
                            } else {
                                showMessage(R.string.empower_message_collect_logs_failure);
                            }
                        }
                    }
                });
            }

            private void showMessage(int id) {
                Toast.makeText(CableUploadActivity.this, id, Toast.LENGTH_SHORT).show();
            }
        }.startUpload();
    }

    private void closeScreen() {
        finish();
    }

    private class UploadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.action_upload) {
                startUpload();
            } else if (id == R.id.action_cancel) {
                closeScreen();
            }
        }
    }
}
