/*
 * Debug screen for launching Flutter pages and handling logs. The id and route typed into two
 * fields are remembered in private preferences and passed to the hybrid/flutter router. Other
 * buttons open a log list screen by class name, zip and share recent log files, and flip each
 * listed FlutterConfig URL between its test and default configuration. The switch state lives only
 * in a static flag, so it carries over between instances of this screen within one process.
 */
package com.elveza.android.hybrid.internal.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elveza.android.lib.router.Router;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.FileUriUtil;
import com.elveza.config.FlutterConfig;
import com.vellebex.android.socialsdk.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TestFlutterActivity extends Activity {

    private final String tag = this.getClass().getSimpleName();

    private EditText idInput, routerInput;

    private Button startButton, logButton, shareLogButton, switchButton;

    private SharedPreferences preferences;

    /**
     * Static, so reopening the screen in the same process shows the label matching the last
     * switch; it starts false in each new process.
     */
    private static boolean isFormalEnv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hybrid_test_flutter_act);

        // Private preferences file that remembers the last flutterId and flutterRouter entered;
        // qaHall and qaHallPage fill the fields on first use.
        preferences = getSharedPreferences("__test_flutter_config", Context.MODE_PRIVATE);

        idInput = (EditText) findViewById(R.id.ed_id);
        idInput.setText(preferences.getString("flutterId", "qaHall"));

        routerInput = (EditText) findViewById(R.id.ed_router);
        routerInput.setText(preferences.getString("flutterRouter", "qaHallPage"));

        startButton = (Button) findViewById(R.id.btn_start);
        logButton = (Button) findViewById(R.id.btn_log);
        shareLogButton = (Button) findViewById(R.id.btn_share_log);
        switchButton = (Button) findViewById(R.id.btn_switch_test);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = idInput.getText().toString();
                String router = routerInput.getText().toString();

                // Inputs are saved before navigating so the fields come back pre-filled next time;
                // apply writes asynchronously.
                preferences.edit().putString("flutterId", id)
                        .putString("flutterRouter", router).apply();

                // The route is URI-encoded so characters such as slash, question mark or ampersand
                // in it survive as one parameter value; the id is passed as typed.
                Router.newBuilder("hybrid", "flutter")
                        .withParam("flutterId", id)
                        .withParam("flutterRouter", Uri.encode(router))
                        .navigate(TestFlutterActivity.this);
            }
        });

        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The log list screen is addressed by fully qualified class name within this app's
                // package, so startActivity succeeds only when that class is part of the built
                // app.
                intent.setClassName(TestFlutterActivity.this, "com.elveza.android.module.launcher.internal.testing.EMLogListActivity");
                startActivity(intent);
            }
        });

        shareLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLogs();
            }
        });

        // The label is derived from the static flag, so it already matches the current state when
        // the screen is recreated.
        switchButton.setText("切换到---" + (isFormalEnv ? "正式" : "测试") + "---");
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Traced from false: a tap applies each entry's test config, sets the flag to
                // true, relabels the button and toasts the message for the new state. The next tap
                // restores every entry's default config and sets the flag back to false. Both
                // branches must list the same fifteen entries, or an entry would be left on the
                // other line.
                if (!isFormalEnv) {
                    FlutterConfig.cfhLayoutUrl.updateCurrentConfig(FlutterConfig.cfhLayoutUrl.getTestConfig());
                    FlutterConfig.cfhCommunityUrl.updateCurrentConfig(FlutterConfig.cfhCommunityUrl.getTestConfig());
                    FlutterConfig.infoServiceUrl.updateCurrentConfig(FlutterConfig.infoServiceUrl.getTestConfig());
                    FlutterConfig.sPfListUrl.updateCurrentConfig(FlutterConfig.sPfListUrl.getTestConfig());
                    FlutterConfig.cfhUrl.updateCurrentConfig(FlutterConfig.cfhUrl.getTestConfig());
                    FlutterConfig.qaBaseUrl.updateCurrentConfig(FlutterConfig.qaBaseUrl.getTestConfig());
                    FlutterConfig.gubaNewPrefixUrl.updateCurrentConfig(FlutterConfig.gubaNewPrefixUrl.getTestConfig());
                    FlutterConfig.middleServerBaseUrl.updateCurrentConfig(FlutterConfig.middleServerBaseUrl.getTestConfig());
                    FlutterConfig.uuFundBaseUrl.updateCurrentConfig(FlutterConfig.uuFundBaseUrl.getTestConfig());
                    FlutterConfig.cfhH5HostUrl.updateCurrentConfig(FlutterConfig.cfhH5HostUrl.getTestConfig());
                    FlutterConfig.qaDirectH5BaseUrl.updateCurrentConfig(FlutterConfig.qaDirectH5BaseUrl.getTestConfig());
                    FlutterConfig.webSourceBaseUrl.updateCurrentConfig(FlutterConfig.webSourceBaseUrl.getTestConfig());
                    FlutterConfig.gubaTopicUrl.updateCurrentConfig(FlutterConfig.gubaTopicUrl.getTestConfig());
                    FlutterConfig.infoSearchUrl.updateCurrentConfig(FlutterConfig.infoSearchUrl.getTestConfig());
                    FlutterConfig.reportH5Url.updateCurrentConfig(FlutterConfig.reportH5Url.getTestConfig());
                } else {
                    FlutterConfig.cfhLayoutUrl.updateCurrentConfig(FlutterConfig.cfhLayoutUrl.getDefaultConfig());
                    FlutterConfig.cfhCommunityUrl.updateCurrentConfig(FlutterConfig.cfhCommunityUrl.getDefaultConfig());
                    FlutterConfig.infoServiceUrl.updateCurrentConfig(FlutterConfig.infoServiceUrl.getDefaultConfig());
                    FlutterConfig.sPfListUrl.updateCurrentConfig(FlutterConfig.sPfListUrl.getDefaultConfig());
                    FlutterConfig.cfhUrl.updateCurrentConfig(FlutterConfig.cfhUrl.getDefaultConfig());
                    FlutterConfig.qaBaseUrl.updateCurrentConfig(FlutterConfig.qaBaseUrl.getDefaultConfig());
                    FlutterConfig.gubaNewPrefixUrl.updateCurrentConfig(FlutterConfig.gubaNewPrefixUrl.getDefaultConfig());
                    FlutterConfig.middleServerBaseUrl.updateCurrentConfig(FlutterConfig.middleServerBaseUrl.getDefaultConfig());
                    FlutterConfig.uuFundBaseUrl.updateCurrentConfig(FlutterConfig.uuFundBaseUrl.getDefaultConfig());
                    FlutterConfig.cfhH5HostUrl.updateCurrentConfig(FlutterConfig.cfhH5HostUrl.getDefaultConfig());
                    FlutterConfig.qaDirectH5BaseUrl.updateCurrentConfig(FlutterConfig.qaDirectH5BaseUrl.getDefaultConfig());
                    FlutterConfig.webSourceBaseUrl.updateCurrentConfig(FlutterConfig.webSourceBaseUrl.getDefaultConfig());
                    FlutterConfig.gubaTopicUrl.updateCurrentConfig(FlutterConfig.gubaTopicUrl.getDefaultConfig());
                    FlutterConfig.infoSearchUrl.updateCurrentConfig(FlutterConfig.infoSearchUrl.getDefaultConfig());
                    FlutterConfig.reportH5Url.updateCurrentConfig(FlutterConfig.reportH5Url.getDefaultConfig());
                }
                // The flag flips only after all configs are updated, and the label and toast both
                // read the new value.
                isFormalEnv = !isFormalEnv;
                switchButton.setText("切换到---" + (isFormalEnv ? "正式" : "测试") + "---");

                ToastUtils.show(isFormalEnv ? "成功切换到测试线" : "成功切换到正式线");
            }
        });
    }

    private File zipLogs() {
        // Caps the candidates at the twenty most recently modified entries in the log directory,
        // counted before any name filtering.
        return zipRecentLogs(20);
    }

    /**
     * Builds a zip inside the log directory and returns it. Returns null when the path is not a
     * directory or anything throws. num limits how many of the newest directory entries are
     * examined for eastmoney_log files.
     */
    private File zipRecentLogs(int num) {
        try {
            File logDir = new File(LogConfig.logDirPath);
            if (logDir.isDirectory()) {
                // The name is appended straight onto logDirPath, so that path must end with a
                // separator for the zip to land inside the directory.
                File zipFile = new File(LogConfig.logDirPath + "eastmoney_log.zip");
                // An older archive is removed before listing. If the delete fails, the old zip,
                // whose name also starts with eastmoney_log, can be listed and zipped as if it
                // were a log.
                if (zipFile.exists()) {
                    boolean deleteZip = zipFile.delete();
                    Logger2.debug(tag, "log zip file delete result: " + deleteZip);
                }
                List<File> localLogFiles = new ArrayList<>();
                File[] files = logDir.listFiles();
                if (files != null) {
                    // Arrays.asList is backed by the array, so sorting it in place is allowed even
                    // though the list cannot grow.
                    List<File> filesList = Arrays.asList(files);
                    // 按修改时间从新到旧排序
                    Collections.sort(filesList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return compareFiles(o1,o2);
                        }
                        public int compareFiles(File o1, File o2) {
                            // The arguments are reversed so the newest file sorts first;
                            // Long.compare avoids the overflow that subtracting timestamps could
                            // cause.
                            return Long.compare(o2.lastModified(), o1.lastModified());
                        }
                    });

                    // Example with num 20: of 35 directory entries only the 20 newest are
                    // inspected, and if 12 of them start with eastmoney_log, exactly those 12 are
                    // kept. Older eastmoney_log files are dropped even when fewer than 20 were
                    // found.
                    int fileNum = Math.min(filesList.size(), num);
                    for (int i = 0; i < fileNum; i++) {
                        File f = filesList.get(i);
                        Logger2.debug(tag, "fileName:" + f.getName());
                        if (f.getName().startsWith("eastmoney_log")) {
                            localLogFiles.add(f);
                        }
                    }

                    // A second pass over the same directory adds every emtr_log file, with no
                    // count limit and no ordering.
                    String cacheLogDir = LogConfig.logDirPath;
                    File cacheFileDir = new File(cacheLogDir);
                    if (cacheFileDir.exists() && cacheFileDir.isDirectory()) {
                        File[] cacheFiles = cacheFileDir.listFiles();
                        for (File f: cacheFiles) {
                            if (f.getName().startsWith("emtr_log")) {
                                localLogFiles.add(f);
                            }
                        }
                    }

                    // Both groups of files are written into the one zip file.
                    ZipUtil.zipFiles(localLogFiles, zipFile);
                    Logger2.debug(tag, "zip file success");
                } else {
                    Logger2.debug(tag, "zip file error localLogFiles == null");
                }
                return zipFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void shareLogs() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no matching app, nothing is zipped or shown.
        if (!resInfo.isEmpty()) {
            File zipFile = zipLogs();
            if (zipFile == null) {
                return;
            }
            String fileProviderAuthorities = getPackageName() + ".fileprovider";
            Uri uri;
            // Above Lollipop the zip is exposed through a FileProvider whose authority is the
            // package name plus .fileprovider, which must match the provider declared for the app;
            // older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                uri = FileProvider.getUriForFile(TestFlutterActivity.this, fileProviderAuthorities, zipFile);
            } else {
                uri = Uri.fromFile(zipFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants are added to the base intent here, and each targeted intent below adds its
            // own read grant.
            FileUriUtil.addUriGrantFlags(intent);
            List<Intent> targetShareIntents = new ArrayList<>();
            // Builds one explicit intent per resolved activity, each carrying the same URI, a read
            // grant and a log.zip subject, and pinned to that app's package and class.
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("*/*");

                ActivityInfo activityInfo = info.activityInfo;
                Logger2.info("logcat", "packageName=" + activityInfo.packageName + "Name=" + activityInfo.name);

                targeted.putExtra(Intent.EXTRA_STREAM, uri);
                targeted.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                targeted.putExtra(Intent.EXTRA_SUBJECT, "log.zip");
                targeted.setPackage(activityInfo.packageName);
                targeted.setClassName(activityInfo.packageName, info.activityInfo.name);
                targetShareIntents.add(targeted);
            }

            // The chooser wraps the base intent, which carries the zip as well.
            Intent chooserIntent = Intent.createChooser(intent, "选择分享");
            if (chooserIntent == null) {
                return;
            }
            // These explicit intents are placed ahead of the targets the base intent resolves in
            // the chooser.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[] {}));
            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex){
                Toast.makeText(this, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
