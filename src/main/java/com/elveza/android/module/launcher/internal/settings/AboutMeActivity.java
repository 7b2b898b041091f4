package com.elveza.android.module.launcher.internal.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.callback.DialogItemClickListener;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.privacy.PrivacyLinkSpan;
import com.elveza.android.screenrecorder.RecordSaveNotifier;
import com.elveza.android.screenrecorder.ScreenRecordManager;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.SettingItemSingleLineView;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.StringSearch;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.SystemSettingConfig;
import com.elveza.config.TestConfig;
import com.elveza.home.bean.PrivacyPolicyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so a recording started from one instance of this screen is still seen as running when
     * the screen is reopened, and initViews can then re-register the save listener. Set to
     * RECORDING when the menu starts recording, and back to IDLE on stop or when the save listener
     * fires.
     */
    private static int recordingState = ScreenRecordManager.STATE_IDLE;
    private EMTitleBar titleBar;
    private TextView logoView;
    private TextView versionView;
    /**
     * Right-hand text view of the official-account row; onClick copies whatever it currently
     * shows, not the config value directly.
     */
    private TextView weixinNumberView;
    private TextView agreementView;
    private SettingItemSingleLineView eastmoneySetting;
    private SettingItemSingleLineView hotlineSetting;
    private SettingItemSingleLineView weixinSetting;
    private SettingItemSingleLineView disclaimerSetting;
    private ViewGroup eastmoneyItemLayout;
    private ViewGroup hotlineItemLayout;
    private ViewGroup weixinItemLayout;
    private ViewGroup disclaimerItemLayout;
    /**
     * Kept so onDestroy can unregister the same listener instance that registerRecordCallback
     * registered; it stays null when no recording was active during this instance.
     */
    private RecordSaveNotifier.Listener screenRecordCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_about_me);
        initViews();
    }

    private void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("关于我们");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logoView = (TextView) findViewById(R.id.logo_img);
        // Each view gets its own DoubleTapListener, so taps on the logo and taps on the version
        // are counted separately.
        logoView.setOnTouchListener(new DoubleTapListener());
        versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText("V" + AppUtil2.getVersionName());
        versionView.setOnTouchListener(new DoubleTapListener());

        eastmoneySetting = (SettingItemSingleLineView) findViewById(R.id.setting_eastmoney);
        hotlineSetting = (SettingItemSingleLineView) findViewById(R.id.setting_hotline);
        weixinSetting = (SettingItemSingleLineView) findViewById(R.id.setting_weixin);
        disclaimerSetting = (SettingItemSingleLineView) findViewById(R.id.setting_disclaimer);

        eastmoneyItemLayout = eastmoneySetting.getRootLayout();
        eastmoneySetting.setLeftText(SystemSettingConfig.emCompanyName.get());
        eastmoneySetting
            .setRightText(SystemSettingConfig.emHomepageUrl.get().replace("http://", "").replace("https://", ""));

        hotlineItemLayout = hotlineSetting.getRootLayout();
        hotlineSetting.setRightText(GubaConfig.CompanyTelephone.get());

        weixinItemLayout = weixinSetting.getRootLayout();
        // Fetched before setRightText so the copy step reads back the same view that the next line
        // fills.
        weixinNumberView = weixinSetting.getRightText();
        weixinSetting.setRightText(SystemSettingConfig.emWeChatOfficialAccount.get());

        disclaimerItemLayout = disclaimerSetting.getRootLayout();

        agreementView = (TextView) findViewById(R.id.eastmoney_agreement);

        TextView copyRight = findViewById(R.id.eastmoney_copyright);
        copyRight.setText(SystemSettingConfig.copyright.get());

        // All four rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        eastmoneyItemLayout.setOnClickListener(this);
        hotlineItemLayout.setOnClickListener(this);
        weixinItemLayout.setOnClickListener(this);
        disclaimerItemLayout.setOnClickListener(this);

        setAgreementText(agreementView);

        // Re-attaches the save listener if a recording was already running when this screen was
        // created.
        registerRecordCallback();
    }

    /**
     * Builds the policy paragraph from PrivacyPolicyConfig, where content is the text and jumpMap
     * maps a phrase in that text to the URL it should open. Every index returned by
     * StringSearch.indexesOf is used as a span start covering mark.length() characters, so a start
     * of 4 with a 7-character mark links characters 4 to 11.
     */
    private void setAgreementText(TextView agreementView) {
        PrivacyPolicyConfig config = SystemSettingConfig.privacyPolicyConfig.get();

        String content = config == null ? "" : config.content;
        // A null config or blank content hides the view with INVISIBLE, so it still keeps its
        // layout space.
        if (StringUtil.isBlank(content)) {
            agreementView.setVisibility(View.INVISIBLE);
            return;
        }

        agreementView.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(content);
        Map<String, String> jumpMap = config.jumpMap;

        // 处理跳转URL
        if (jumpMap != null) {
            for (Map.Entry<String, String> entry : jumpMap.entrySet()) {
                // Null entries and entries with a blank phrase or URL are skipped, so one bad
                // entry does not stop the rest of the paragraph from being linked.
                if (entry == null) {
                    continue;
                }

                String mark = entry.getKey();
                String url = entry.getValue();
                if (StringUtil.isBlank(mark) || StringUtil.isBlank(url)) {
                    continue;
                }

                List<Integer> indexes = StringSearch.indexesOf(content, mark);
                if (indexes != null) {
                    for (int i = 0, size = indexes.size(); i < size; i++) {
                        int start = indexes.get(i);
                        int end = start + mark.length();

                        // EXCLUSIVE_EXCLUSIVE keeps a link from growing if text is inserted at
                        // either edge; overlapping phrases each keep their own span.
                        spannableString.setSpan(new PrivacyLinkSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        agreementView.setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn, but taps would never reach them.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The homepage row asks for confirmation before sending an ACTION_VIEW intent. The hotline row
     * opens the online-service URL pattern rather than using the phone number it displays. The
     * official-account row copies its displayed text and toasts it, and the disclaimer row opens
     * an H5 page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_eastmoney) {
            DialogUtil2.showAlertDialog(
                    this,
                    null,
                    null,
                    "访问" + SystemSettingConfig.emCompanyName.get() + "官方网站？",
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(SystemSettingConfig.emHomepageUrl.get()));
                            startActivity(intent);
                        }
                    },
                    null,
                    null,
                    "取消",
                    null
            );
        } else if (id == R.id.setting_hotline) {
            ActivityLauncher.openUrl(this, CustomURL.OnlineService.getUrlPattern());
        } else if (id == R.id.setting_weixin) {
            // Uses the older android.text.ClipboardManager, whose setText stores plain text.
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            String copyContent = weixinNumberView.getText().toString();
            cmb.setText(copyContent);
            EMToast.show("微信号\"" + copyContent + "\"已复制");
        } else if (id == R.id.setting_disclaimer) {
            openUrlInH5(AnnounceConfig.getDisclaimerUrl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded with this activity, without filtering by request code.
        ScreenRecordManager.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is passed on; the permissions and grant results are not forwarded.
        ScreenRecordManager.handlePermissionResult(this, requestCode);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the notifier stops pointing at this activity;
        // screenRecordCallback is null here when no recording was running.
        RecordSaveNotifier.unregister(screenRecordCallback);
        super.onDestroy();
    }

    /**
     * Null or empty URLs are ignored. Navigation goes through the h5 router route, with the URL as
     * its url parameter, and is launched from the application context.
     */
    private void openUrlInH5(String url) {
        if (!TextUtils.isEmpty(url)) {
            Router.newBuilder("h5", "")
                    .with("url", url)
                    .navigate(AppContextHolder.getContext());
        }
    }

    /**
     * Detects two ACTION_DOWN events less than 1000 ms apart. The counter resets after every
     * second tap, whether or not it was fast enough, so taps are judged in pairs. Downs at 0 ms
     * and 600 ms trigger the action. Downs at 0 ms and 1500 ms do nothing, and the next down
     * starts a new pair.
     */
    class DoubleTapListener implements View.OnTouchListener {

        int tapCount;
        int firstTapTime;
        int secondTapTime;

        DoubleTapListener() {
            tapCount = 0;
            firstTapTime = 0;
            secondTapTime = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // get the first click time
                        tapCount++;
                        if (tapCount == 1) {
                            // Milliseconds are truncated to int. Since int subtraction wraps the
                            // same way, the difference of two truncated values still equals the
                            // real gap for gaps this small.
                            firstTapTime = (int) System.currentTimeMillis();
                        } else if (tapCount == 2) {
                            // get the second click time
                            secondTapTime = (int) System.currentTimeMillis();
                            // calculate the tap interval
                            if (secondTapTime - firstTapTime < 1000) {
                                int id = v.getId();
                                if (id == R.id.logo_img) {
                                    showLogActions();
                                } else if (id == R.id.about_version) {
                                    // Shows the version name plus fixed build strings, then
                                    // switches test mode on; this screen only ever sets the flag
                                    // to true.
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("V:").append(AppUtil2.getVersionName())
                                            .append("\nT:").append("2020-11-24 15:21")
                                            .append("\nG:").append("fded0e1ce");
                                    EMToast.show(sb.toString());
                                    TestConfig.enableTestMode.update(true);
                                }
                            }
                            // Reset runs on every second tap, so a slow pair does not carry over
                            // into the next attempt.
                            tapCount = 0;
                            firstTapTime = 0;
                            secondTapTime = 0;
                        }
                        break;
                }
            } catch (Exception ignore) {
            }
            // Returning true consumes every touch event, so these views get no normal click or
            // long-press handling.
            return true;
        }
    }

    /**
     * Opens the hidden log menu. The item codes passed to ListDialogUtil.show come back as vtype
     * and are dispatched in the switch: 28 shares the zipped logs, 1 shares device info as text, 8
     * emails device info with the zip attached, and 13 starts or stops screen recording.
     */
    private void showLogActions() {
        ListDialogUtil.show(this, new int[]{
                28, 1, 8, 13
        }, new DialogItemClickListener() {
            @Override
            public void onClick(int vtype) {
                StringBuffer sb = new StringBuffer();

                // Device parameters are collected as one key:value line per entry for every
                // choice, though only cases 1 and 8 use the text.
                Map<String, String> map = PhoneInfoHelper.getCommonParams(AboutMeActivity.this);
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    sb.append(key + ":" + value + "\n");
                }
                switch (vtype) {
                    case 28:
                        shareLogZip();
                        break;
                    case 1:
                        String text = sb.toString();
                        ShareUtils.shareText(AboutMeActivity.this, "", "日志", text, false, false);
                        break;
                    case 8:
                        try {
                            // SEND_MULTIPLE is used so EXTRA_STREAM can carry a list. When the zip
                            // is missing, the list is sent empty and only the text goes out.
                            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            String[] tos = {"logs@support.example"};
                            intent.putExtra(Intent.EXTRA_EMAIL, tos);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "log");
                            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

                            ArrayList<Uri> uris = new ArrayList<>();
                            File file = getLogFile();
                            if (file != null && file.exists()) {
                                uris.add(FileUriUtil.getFileUri(AboutMeActivity.this, file));
                                // Grant flags are added only when a file URI is actually attached.
                                FileUriUtil.addUriGrantFlags(intent);
                            }
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            intent.setType("text/plain");
                            // Any exception from building the zip or starting the chooser is
                            // printed, and the action simply ends.
                            startActivity(Intent.createChooser(intent, "Send logs Email"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 13:
                        // The static state is flipped right after asking ScreenRecordManager to
                        // start or stop, so the next tap on this item does the opposite. The save
                        // listener also sets the state back to IDLE once a file is written.
                        if (recordingState == ScreenRecordManager.STATE_IDLE) {
                            ScreenRecordManager.startRecording(AboutMeActivity.this, recordingState, 2);
                            recordingState = ScreenRecordManager.STATE_RECORDING;
                            registerRecordCallback();
                        } else if (recordingState == ScreenRecordManager.STATE_RECORDING) {
                            ScreenRecordManager.stopRecording(AboutMeActivity.this, recordingState);
                            recordingState = ScreenRecordManager.STATE_IDLE;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a new zip from the 20 most recent directory entries on every call; see zipRecentLogs.
     */
    private File getLogFile() {

        return zipRecentLogs(20);
    }

    /**
     * Zips selected files from LogConfig.LOG_DIR_PATH into a fixed zip name in the same directory
     * and returns that File. It returns null if the path is not a directory or if any step throws.
     * Only the newest logCount entries are checked against the main log prefix: if 20 are
     * requested and 5 of the newest 20 entries are other files, at most 15 main logs go in. The
     * emtr, hybrid-prefixed and emH5 logs are then added from the whole directory regardless of
     * age.
     */
    private File zipRecentLogs(int logCount) {
        try {
            File logFile;
            File path = new File(LogConfig.LOG_DIR_PATH);
            if (path.isDirectory()) {
                // The zip path is built by plain concatenation, so LOG_DIR_PATH must end with a
                // separator for the zip to land inside the log directory.
                logFile = new File(LogConfig.LOG_DIR_PATH + "eastmoney_log.zip");
                //压缩前先将原来的删除
                if (logFile.exists()) {
                    // Deleting first means the new zip holds only this run's files; the delete
                    // result is only logged.
                    boolean isDel = logFile.delete();
                    Logger2.info(AboutMeActivity.class.getSimpleName(), "log zip file delete result: " + isDel);
                }
                List<File> localLogFiles = new ArrayList<>();
                File[] files = path.listFiles();
                if (files != null) {
                    List<File> fileList = Arrays.asList(files);
                    // Arrays.asList is backed by the array, so this sorts files in place. The
                    // parameters are named in swapped order so that newer lastModified values sort
                    // first.
                    Collections.sort(fileList, new Comparator<File>() {
                        @Override
                        public int compare(File file2, File file1) {
                            return Long.compare(file1.lastModified(), file2.lastModified());
                        }
                    });
                    // Caps the loop at the list size; for example, 20 requested with 8 entries
                    // gives 8. Because the old zip was deleted above, it normally is not among
                    // these entries.
                    int count = logCount > fileList.size() ? fileList.size() : logCount;
                    for (int i = 0; i < count; i++) {
                        File file = fileList.get(i);
                        Logger2.info(AboutMeActivity.class.getSimpleName(), "fileName:" + file.getName());
                        if (file.getName().startsWith("eastmoney_log")) {
                            localLogFiles.add(file);
                        }
                    }
                    //EMTR log
                    path = new File(LogConfig.LOG_DIR_PATH);
                    if (path.exists() && path.isDirectory()) {
                        File[] fileArray = path.listFiles();
                        for (File file : fileArray) {
                            if (file.getName().startsWith("emtr_log")) {
                                localLogFiles.add(file);
                            }
                        }
                    }
                    //hybrid
                    path = new File(LogConfig.LOG_DIR_PATH);
                    if (path.exists() && path.isDirectory()) {
                        File[] fileArray = path.listFiles();
                        for (File file : fileArray) {
                            // Picks files whose name starts with the current URL reported by the
                            // HybridHost service; the service is looked up again for each file.
                            if (file.getName().startsWith(ModuleRouter.getService(HybridHost.class).getCurrentUrl())) {
                                localLogFiles.add(file);
                            }
                        }
                    }
                    //H5 log
                    path = new File(LogConfig.LOG_DIR_PATH);
                    if (path.exists() && path.isDirectory()) {
                        File[] fileArray = path.listFiles();
                        for (File file : fileArray) {
                            if (file.getName().startsWith("emH5_log")) {
                                localLogFiles.add(file);
                            }
                        }
                    }
                    ZipUtil.zipFiles(localLogFiles, logFile);
                    Logger2.info(AboutMeActivity.class.getSimpleName(), "zip file success");
                } else {
                    // Reached when listFiles returns null; the zip File object is still returned
                    // below without anything being written to it.
                    Logger2.info(AboutMeActivity.class.getSimpleName(), "zip file error localLogFiles == null");
                }
                return logFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers a save listener only while the static state says RECORDING. The listener resets
     * the state to IDLE and toasts the saved path. Each call replaces screenRecordCallback, so
     * onDestroy unregisters only the latest one.
     */
    private void registerRecordCallback() {
        if (recordingState == ScreenRecordManager.STATE_RECORDING) {
            screenRecordCallback = new RecordSaveNotifier.Listener() {
                @Override
                public void onSaved(String filePath) {
                    recordingState = ScreenRecordManager.STATE_IDLE;
                    EMToast.show("录制的视频保存路径为" + filePath);
                }
            };
            RecordSaveNotifier.register(this, screenRecordCallback);
        }
    }

    private void shareLogZip() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo.isEmpty()) {
            return;
        }
        File file = getLogFile();
        if (file == null) {
            return;
        }
        Uri uri;
        String authority = getPackageName() + ".fileprovider";
        // Above LOLLIPOP the file is exposed through a FileProvider content URI whose authority is
        // the package name plus .fileprovider, which must match the provider declared for this
        // app. Older levels use a plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            uri = FileProvider.getUriForFile(this, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        FileUriUtil.addUriGrantFlags(shareIntent);
        List<Intent> targetedShareIntents = new ArrayList<>();
        for (ResolveInfo info : resInfo) {
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            targetedShareIntent.setType("*/*");

            ActivityInfo activityInfo = info.activityInfo;
            Logger2.debug("logcat", "packageName=" + activityInfo.packageName + "Name=" + activityInfo.name);
            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "log.zip");
            targetedShareIntent.setPackage(activityInfo.packageName);
            // setClassName pins each intent to one resolved activity, so the package and class
            // both come from the query above.
            targetedShareIntent.setClassName(activityInfo.packageName, info.activityInfo.name);
            targetedShareIntents.add(targetedShareIntent);
        }
        Intent chooserIntent = Intent.createChooser(shareIntent, "选择分享");
        if (chooserIntent == null) {
            return;
        }
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException ex) {
            // Reached when the chooser's target cannot be started; the user only gets a toast.
            EMToast.show("找不到该分享应用组件");
        }
    }
}
