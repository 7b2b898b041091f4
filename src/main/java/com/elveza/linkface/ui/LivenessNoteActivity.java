/*
 * Shows an instruction screen before liveness detection and prepares a liveness directory on
 * external storage, creating it if missing and clearing its files on first creation. The start
 * button, after write-storage permission on API 23 and above, launches LivenessActivity with that
 * directory, the sequence_json value and every extra this screen was launched with. An OK result
 * is forwarded with its data to this screen's caller before finishing; other results leave the
 * screen open.
 */
package com.elveza.linkface.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elveza.linkface.R;

import java.io.File;

public class LivenessNoteActivity extends Activity {
    private Button startButton;
    private String livenessDirPath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "liveness" + File.separator;
    /**
     * Extras of the launching intent, reused by startLiveness; null when the intent carried none.
     */
    private Bundle launchExtras;
    /** 声明所需要的权限请求码 */
    private static final int REQUEST_CODE_WRITE_STORAGE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linkface_activity_liveness_note);
        Intent intent = getIntent();
        launchExtras = intent.getExtras();
        startButton = (Button) findViewById(R.id.start_button);
        // The directory is created if needed and its files removed when this screen is first
        // created, so only files from the coming run remain.
        final File fileWriterDir = new File(livenessDirPath);
        // 如果不存在，创建目录
        if (!fileWriterDir.exists()) {
            fileWriterDir.mkdirs();
        }
        // 清空上次保存的文件
        if (savedInstanceState == null) {
            clearDirectory(livenessDirPath);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 6.0 以上手动申请权限 */
                if (isMarshmallowOrAbove()) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // No rationale is shown; the permission is requested either way.
                        }
                        // The answer arrives in onRequestPermissionsResult, which starts detection
                        // only if the permission was granted.
                        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                REQUEST_CODE_WRITE_STORAGE);
                    } else {
                        startLiveness();
                    }

                } else {
                    startLiveness();
                }
            }
        });

    }

    private void startLiveness() {
        Intent intent = new Intent();
        intent.setClass(LivenessNoteActivity.this, LivenessActivity.class);
        intent.putExtra(LivenessActivity.EXTRA_RESULT_PATH, livenessDirPath);
        // sequence_json is read from the launch extras and passed on under
        // LivenessActivity.SEQUENCE_JSON.
        intent.putExtra(LivenessActivity.SEQUENCE_JSON, launchExtras.getString("sequence_json"));
        intent.putExtra("soundNotice", true);
        // putExtras copies every launch extra and overwrites same-named keys set above, so a
        // launch extra named soundNotice would replace true.
        intent.putExtras(launchExtras);
        // The request code reuses REQUEST_CODE_WRITE_STORAGE, 0; onActivityResult here checks only
        // resultCode.
        startActivityForResult(intent, REQUEST_CODE_WRITE_STORAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled or failed run leaves this screen open for another
        // attempt.
        switch (resultCode) {
        case RESULT_OK:
            Toast.makeText(this, "活体检测成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, data);
            finish();
            break;
        }
    }

    public static void clearDirectory(String dirPath) {
        File dir = new File(dirPath);
        // listFiles returns null on an I/O error or when the path is not a directory, so those
        // cases return without deleting anything.
        if (dir == null || !dir.exists() || !dir.isDirectory() || dir.listFiles() == null) {
            return;
        }
        for (File file : dir.listFiles()) {
            // Only plain files at the top level are deleted; subdirectories and their contents
            // remain, and a failed delete is ignored.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /** 判断 Android 版本是否是 6.0+ */
    private static boolean isMarshmallowOrAbove() {
        boolean is_marshmallow_or_above = false;
        int version = Build.VERSION.SDK_INT;
        if (version >= 23) {
            is_marshmallow_or_above = true;
        }
        return is_marshmallow_or_above;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        if (requestCode == REQUEST_CODE_WRITE_STORAGE) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, "WRITE_EXTERNAL_STORAGE 权限被拒绝, 不能启动活体检测.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
