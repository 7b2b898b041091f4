/*
 * Checks the system clipboard when the app comes back to the foreground and turns matching text
 * into a deep link. The singleton listens for config changes and activity lifecycle events. On a
 * qualifying resume, or when run as a launcher task, it adds itself as a one-shot idle handler, so
 * checkClipboard runs once the queue is idle. checkClipboard filters the primary clip, extracts a
 * code with ClipboardChecker, clears the clipboard and sends the code to requestInfo. The resolved
 * URL goes to a registered UrlCallback, to a picture router link, or is opened now or kept until a
 * later resume. Progress reaches the launcher task callback through notifyLifecycle.
 */
package com.elveza.android.module.launcher.internal.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.berlin.startup.task.LauncherOrderTask;
import com.elveza.android.berlin.startup.task.LauncherOrderTaskCallback;
import com.elveza.android.berlin.startup.task.LauncherOrderTaskManager;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.multidex.AsyncMultiDexActivity;
import com.elveza.android.activity.NewFeatureActivity;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.HomeConfig;
import com.elveza.config.base.ConfigChangeListener;

public class ClipboardMonitor implements MessageQueue.IdleHandler, LauncherOrderTask {
    private static final String LOG_TAG = "b";

    private Context context;
    private ClipboardManager clipboardManager;
    private ClipboardChecker parser;

    private boolean ready = true; // onStopped后为true, 开始检查时置为false
    private boolean abandoned; // 是否放弃当前的任务

    /**
     * Text currently being verified. A repeat copy of it is skipped until its request answers, at
     * which point this is reset to null.
     */
    private String lastText;
    /**
     * A URL resolved while no suitable page was showing. It is opened and cleared on the next
     * resume that is not on an excluded page, and a newer URL replaces it.
     */
    private String pendingUrl;
    private UrlCallback urlHandler;
    /**
     * Set only by execute. notifyLifecycle clears it after reporting 0 or -1.
     */
    private LauncherOrderTaskCallback lifecycleCallback;

    private static ClipboardMonitor instance;

    private ClipboardMonitor(Context context) {
        this.context = context;
        clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the constructor stops here, leaving parser null and
        // registering no listeners.
        if (clipboardManager == null) {
            return;
        }
        parser = new ClipboardChecker();
        // 监听远程配置信息
        HomeConfig.clipboardRegex.setOnConfigChangedListener(new ConfigChangeListener() {
            @Override
            public void onConfigChanged(Object oldValue, Object newValue) {
                handleChange((String) oldValue, (String) newValue);
            }

            public void handleChange(String oldValue, String newValue) {
                // An unchanged regex does nothing. A changed regex is recompiled and a fresh check
                // is queued.
                if (oldValue.equals(newValue)) {
                    return;
                }
                parser.reloadRegex();
                scheduleCheck();
            }
        });
        // 监听activity生命周期
        ActivityLifecycleManager.getInstance().addListener(new ActivityLifecycleManager.ActivityStateAdapter() {
            @Override
            public void onResumed() {
                super.onResumed();
                // Excluded pages, and the case where no activity is tracked, skip both the
                // deferred URL and the check.
                if (isOnExcludedPage()) {
                    return;
                }
                if (pendingUrl != null) {
                    ActivityLauncher.openUrl(ClipboardMonitor.this.context, pendingUrl);
                    pendingUrl = null;
                }
                // A check on resume waits until LauncherOrderTaskManager reports finished; before
                // that point, checks come only through execute or config changes.
                boolean completed = LauncherOrderTaskManager.getInstance().isFinished();
                if (ready && completed) { // 只有在app被唤醒的时候才处理
                    // Clears an abandoned flag left by an earlier cancel, so this check can act on
                    // its result.
                    abandoned = false;
                    scheduleCheck();
                }
            }

            @Override
            public void onStopped() {
                super.onStopped();
                // Marks the next resume as a return from the background, which allows one more
                // check.
                ready = true;
            }
        });
    }

    public static void init(Context context) {
        // Does nothing while the regex config is empty; getInstance, by contrast, creates the
        // monitor regardless of that setting.
        if (!isFeatureEnabled()) {
            Logger3.debug(LOG_TAG, "clipboard feature is closed");
            return;
        }
        if (instance == null) {
            instance = new ClipboardMonitor(context.getApplicationContext());
        }
    }

    public static ClipboardMonitor getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, never the caller's activity.
            instance = new ClipboardMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private void scheduleCheck() {
        // Adds this monitor to the calling thread's queue. queueIdle removes it and returns false,
        // so each call to this method yields one run.
        Looper.myQueue().addIdleHandler(this);
    }

    private void checkClipboard() {
        // Is true only when the outcome will come later through the request callback; otherwise
        // the finally block reports -1 for every early return and exception.
        boolean asyncRequested = false;
        try {
            // Cleared first, so further resumes skip the check until onStopped sets it again.
            ready = false;
            if (!isFeatureEnabled()) {
                Logger3.debug(LOG_TAG, "clipboard feature off");
                return;
            }
            // Only plain-text clips are read, and the MIME type is checked on the description
            // before the clip itself is fetched.
            if (!clipboardManager.hasPrimaryClip()
                    || !clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                Logger3.debug(LOG_TAG, "clipboard not have primary clip");
                return;
            }
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip == null || primaryClip.getItemCount() == 0) {
                return;
            }
            boolean repeat = primaryClip.getDescription() != null && "reasmoney_label".equals(primaryClip.getDescription().getLabel());
            if (repeat) {
                return; // 自己设置到系统剪贴板中的数据, 不进行检查
            }
            final ClipData.Item item = primaryClip.getItemAt(0);
            if (item == null || TextUtils.isEmpty(item.getText())) {
                return;
            }
            final String text = item.getText().toString();
            if (text.equals(lastText)) {
                return; // 跟上一次检测的文本一样, 不进行检查
            }
            String url = parser.extractUrl(text);
            if (url != null) {
                Logger3.debug(LOG_TAG, "find match local clip data : " + text);
                // The clipboard is cleared as soon as a match is found, even when the task is
                // abandoned, so the same text cannot be read again.
                clearClipboard();
                // After cancel, a match is dropped without any request, and the finally block
                // reports -1.
                if (abandoned) {
                    Logger3.debug(LOG_TAG, "abandon clip data : " + text);
                    return;
                }
                lastText = text;
                // 远程验证
                asyncRequested = true;
                parser.requestInfo(url, new ClipboardChecker.ResultCallback() {
                    @Override
                    public void onResult(String callbackUrl) {
                        // Outcomes, in order: an empty URL reports -1; a registered UrlCallback
                        // takes the URL and 0 is reported. A picture router link returns without
                        // reporting here, except for the -1 sent inside handleRouterUrl when the
                        // picture is missing. Any other URL is opened or deferred, and 0 is
                        // reported.
                        if (!TextUtils.isEmpty(callbackUrl)) {
                            Logger3.debug(LOG_TAG, "verify remote url : " + callbackUrl);
                        }
                        lastText = null;
                        if (TextUtils.isEmpty(callbackUrl)) {
                            notifyLifecycle(-1);
                            return;
                        }
                        if (urlHandler != null) {
                            urlHandler.handleUrl(callbackUrl);
                            notifyLifecycle(0);
                            return;
                        }
                        if (handleRouterUrl(callbackUrl)) {
                            return;
                        }
                        openOrDefer(callbackUrl);
                        notifyLifecycle(0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!asyncRequested) {
                notifyLifecycle(-1);
            }
        }
    }

    private void clearClipboard() {
        // Replaces the primary clip with an empty plain-text clip under an empty label.
        ClipData data = ClipData.newPlainText("", "");
        clipboardManager.setPrimaryClip(data);
    }

    private boolean isOnExcludedPage() {
        Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        // A null top activity counts as excluded, so nothing opens while no activity is tracked.
        return topActivity == null
                || topActivity instanceof MainActivity
                || topActivity instanceof NewFeatureActivity
                || topActivity instanceof AsyncMultiDexActivity;
    }

    private boolean handleRouterUrl(final @NonNull String url) {
        // Handled here only when the link has this prefix and its query has type=2. Other types,
        // other links and parse errors return false, and the caller then opens or defers them
        // directly. For type=2, a missing picUrl reports -1 and returns true.
        if (url.startsWith("dfcft://router/launcher/clipboard")) {
            try {
                Uri uri = Uri.parse(url);
                String picUrl = uri.getQueryParameter("picUrl");
                String type = uri.getQueryParameter("type");
                if ("2".equals(type)) {
                    if (TextUtils.isEmpty(picUrl)) {
                        notifyLifecycle(-1);
                        return true;
                    }
                    // Opening waits until the picture has loaded. If the load fails,
                    // onResourceReady is not called, and the link is neither opened nor deferred.
                    ImageLoader.with(context).load(picUrl)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    openOrDefer(url);
                                }
                            });
                    return true;
                } // 其他类型路由地址不在此处理
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void openOrDefer(@NonNull String url) {
        // abandoned is checked again here because the answer, or the picture load, may complete
        // after cancel.
        if (abandoned) {
            Logger3.debug(LOG_TAG, "abandon url : " + url);
            return;
        }
        // Opens immediately only while the lifecycle manager reports started and the top page is
        // not excluded; otherwise the URL waits in pendingUrl.
        if (ActivityLifecycleManager.getInstance().isStarted() && !isOnExcludedPage()) {
            ActivityLauncher.openUrl(context, url);
        } else {
            pendingUrl = url;
        }
    }

    public static boolean isFeatureEnabled() {
        // The feature is on exactly when the configured regex is non-empty.
        return !TextUtils.isEmpty(HomeConfig.clipboardRegex.get());
    }

    @Override
    public boolean queueIdle() {
        Logger3.debug(LOG_TAG, "check clipboard");
        checkClipboard();
        Looper.myQueue().removeIdleHandler(this); // 只执行一次就取消掉
        return false;
    }

    //-------------------------
    // LauncherOrderTask

    @Override
    public void execute(LauncherOrderTaskCallback callback) {
        // Queues a check and reports 0 straight away, which releases the task callback. The
        // check's own later reports therefore find no callback.
        ready = false;
        abandoned = false;
        lifecycleCallback = callback;
        scheduleCheck();
        notifyLifecycle(0);
    }

    @Override
    public void cancel() {
        // Marks the work abandoned but still queues a check, which clears a matching clipboard
        // without making a request.
        abandoned = true;
        ready = false;
        scheduleCheck();
    }

    public void notifyLifecycle(int result) {
        // Forwards the result only while a task callback is set. 0 and -1 release the callback,
        // while other values, such as the 1 sent by the clipboard screens, keep it.
        if (lifecycleCallback != null) {
            lifecycleCallback.onTaskStatusChanged(this, result);
            if (result == -1 || result == 0) {
                lifecycleCallback = null;
            }
        }
    }

    public interface UrlCallback {
        void handleUrl(String url);
    }

    public void setUrlHandler(UrlCallback urlHandler) {
        // When set, resolved URLs go to this handler instead of being routed, opened or deferred.
        this.urlHandler = urlHandler;
    }

    @Override
    public String getName() {
        return "check clipboard";
    }

    @Override
    public boolean hasTimeout() {
        return true;
    }


}
