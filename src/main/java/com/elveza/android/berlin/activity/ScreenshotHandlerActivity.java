/*
 * Shows a screenshot given by an intent as a short-lived overlay. The overlay closes after 5
 * seconds, on a touch-down on its root, or when the share dialog is dismissed.
 * ScreenshotInfo.fromIntent builds the path and bitmap. showScreenshot inflates the layout once,
 * restarts the timer and sets the image, and a later intent with a valid screenshot replaces the
 * one shown. The feedback action opens FeedbackActivity with the file; the share action hides the
 * overlay, stops the timer and offers WeChat chat, WeChat timeline or Weibo. Both finish and back
 * turn off the transition animation.
 */
package com.elveza.android.berlin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.activity.settingactivity.FeedbackActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.callback.ShareItemClickListener;
import com.elveza.android.weibo.ShareSinaWeiboActivity;
import com.elveza.android.ui.ShareDialogUtil;
import com.elveza.android.util.log.Logger3;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;

@SuppressLint("ClickableViewAccessibility")
public class ScreenshotHandlerActivity extends BaseActivity {

    private Handler handler;

    private ScreenshotInfo screenshot;

    /**
     * The layout is inflated and listeners are attached only once, so a repeated onNewIntent only
     * swaps the bitmap.
     */
    private boolean contentInflated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        screenshot = ScreenshotInfo.fromIntent(getIntent());
        if (null != screenshot) {
            showScreenshot();
        } else {
            // Without a valid screenshot the activity closes before any layout is set.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored first so getIntent returns the new one. If the new intent has no
        // valid screenshot, the current image and timer are left as they are.
        setIntent(intent);
        ScreenshotInfo newScreenshot = ScreenshotInfo.fromIntent(getIntent());
        if (null != newScreenshot) {
            screenshot = newScreenshot;
            showScreenshot();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The zero animation ids, applied right after finishing, remove the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The pending dismiss is removed so it cannot call finish after destroy.
        handler.removeCallbacks(dismissRunnable);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showScreenshot() {
        handler.removeCallbacks(dismissRunnable);
        // Removing and then posting restarts the 5000 ms countdown, so each new screenshot gets
        // the full five seconds.
        handler.postDelayed(dismissRunnable, 5000);

        if (!contentInflated) {
            setContentView(R.layout.app_activity_screenshot_handler);

            findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN that reaches the root closes the overlay, and returning
                    // true consumes it. Other actions return false.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            findViewById(R.id.action_feedback).setOnClickListener(actionClickListener);
            findViewById(R.id.action_share).setOnClickListener(actionClickListener);

            contentInflated = true;
        }

        ImageView imageView = (ImageView) findViewById(R.id.screenshot);
        if (null != imageView) {
            imageView.setImageBitmap(screenshot.bitmap);
        }
    }

    private void openFeedback() {
        // The overlay finishes first, then FeedbackActivity is started with a file URI built from
        // the screenshot path.
        finish();

        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.setData(Uri.fromFile(new File(screenshot.path)));
        startActivity(intent);
    }

    private void showShareDialog() {
        View root = findViewById(R.id.root);
        if (null != root) {
            // The overlay is hidden but the activity stays open behind the dialog. The timer is
            // cancelled so it does not finish the activity while the user is choosing.
            root.setVisibility(View.GONE);
        }

        handler.removeCallbacks(dismissRunnable);

        // Types 1, 2 and 3 map to the switch below: 1 shares to a WeChat chat, 2 to the WeChat
        // timeline, and 3 opens the Weibo screen.
        int[] types = {1, 2, 3};
        Dialog dialog = ShareDialogUtil.showShareDialog(this, types, new ShareItemClickListener() {
            @Override
            public void onClick(int type) {
                switch (type) {
                    case 1:
                        shareScene(false);
                        break;
                    case 2:
                        shareScene(true);
                        break;
                    case 3:
                        shareToWeibo();
                    default:
                        break;
                }
            }
        });

        if (null != dialog) {
            // Dismissing the dialog, for any reason, closes the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    private void shareScene(boolean timeline) {
        // The share has the app name as its title, the bitmap as its image, and empty strings for
        // the remaining text fields.
        SocialShareScene shareScene = new SocialShareScene(getString(R.string.app_name), "", "",
                screenshot.bitmap, "");
        // The share id is this activity instance's hash code.
        shareScene.setId(hashCode());
        shareScene.setImgType(true);
        shareScene.setImagePath(screenshot.path);
        if (timeline) {
            // Only the timeline share merges title and description.
            shareScene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.SocialSdk.shareToWechatTimeline(this, shareScene);
        } else {
            com.vellebex.android.socialsdk.SocialSdk.shareToWechat(this, shareScene);
        }
    }

    private void shareToWeibo() {
        Intent intent = new Intent(this, ShareSinaWeiboActivity.class);
        intent.putExtra("custom", true);
        // The image is passed to the Weibo screen by file path, not as a bitmap.
        intent.putExtra("shareImagePath", screenshot.path);
        startActivity(intent);
    }

    private static class ScreenshotInfo {
        final String path;
        final Bitmap bitmap;

        private ScreenshotInfo(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }

        /**
         * Returns null unless the "screenshot" path is non-empty and a bitmap is available. The
         * bitmap comes from the "screenshot_bitmap" parcelable if present, otherwise it is decoded
         * from the file.
         */
        static ScreenshotInfo fromIntent(Intent intent) {
            String path = intent.getStringExtra("screenshot");

            if (!TextUtils.isEmpty(path)) {
                Bitmap bitmap = intent.getParcelableExtra("screenshot_bitmap");

                if (null == bitmap) {
                    bitmap = decodeScreenshot(path);
                }

                if (null != bitmap) {
                    return new ScreenshotInfo(path, bitmap);
                }
            }

            return null;
        }

        private static Bitmap decodeScreenshot(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of the width and height, or a sixteenth of
            // the pixels. For example, 1080x1920 becomes 270x480.
            options.inSampleSize = 4;
            Bitmap ret = null;
            try {
                ret = BitmapFactory.decodeFile(path, options);
            } catch (Throwable e) {
                Logger3.error("ScreenshotHandlerActivity", "Failed to decode screenshot", e);
            }
            return ret;
        }
    }

    /**
     * One listener serves both action buttons by checking the view id.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.action_feedback) {
                openFeedback();
            } else if (id == R.id.action_share) {
                showShareDialog();
            }
        }
    };

    /**
     * Kept as a field so the same instance can be removed in showScreenshot, showShareDialog and
     * onDestroy.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
}
