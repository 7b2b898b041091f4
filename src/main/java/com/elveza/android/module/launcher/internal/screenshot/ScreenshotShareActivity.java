/*
 * Shows a screenshot in a translucent bottom menu where it can be edited or shared. The intent
 * supplies the image path and optionally a stock; handleIntent loads the preview and picks
 * shareUrl, switching to a stock-specific URL for plain A/B codes. Editor buttons start
 * ImageEditorActivity with the path, an operation alias and shareUrl; share items decode the
 * image, build a share image carrying shareUrl and hand it to SocialSdk or the gallery. Any editor
 * or share action, a cancel, or a background tap finishes the screen.
 */
package com.elveza.android.module.launcher.internal.screenshot;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.imageeditor.ImageEditorActivity;
import com.elveza.android.module.launcher.internal.imageeditor.bitmap.ScreenshotBitmaps;
import com.elveza.android.module.launcher.internal.imageeditor.tint.ImageTintUtil;
import com.elveza.android.ui.ShareLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceTypeUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.ShareConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 截屏分享底部菜单
 */
public class ScreenshotShareActivity extends BaseActivity {

    /**
     * Extra keys filled by ScreenshotManager when it starts this activity.
     */
    public static final String EXTRA_PARAM_IMAGEPATH = "extra_imagepath";
    public static final String EXTRA_PARAM_STOCK = "extra_stock";

    /**
     * Replaced on every handled intent; preview, sharing and the editor all read it.
     */
    private String imagePath;
    private ImageView screenshotView;
    private String shareUrl = ShareConfig.getQrShareUrlWithType(821, 2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transition is set before super.onCreate and the translucency before setContentView.
        overridePendingTransition(R.anim.anim_bottom_menu_appear, R.anim.anim_bottom_menu_disappear);
        super.onCreate(savedInstanceState);
        makeActivityTranslucent(this);
        setContentView(R.layout.app_popup_share_screenshot_handler);

        // initViews must run first because loadScreenshotPreview writes into screenshotView.
        initViews();

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent; handleIntent then
        // reloads the preview and recomputes shareUrl.
        setIntent(intent);

        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On devices where DeviceTypeUtils.isHuaweiDevice() is true, leaving the screen finishes
        // it instead of keeping it in the back stack.
        if (DeviceTypeUtils.isHuaweiDevice()) {
            if (!isFinishing()) {
                this.finish();
            }
        }
    }

    private void handleIntent(Intent intent){
        if (intent != null){
            imagePath = intent.getStringExtra(EXTRA_PARAM_IMAGEPATH);
            // Without an image path nothing else is loaded and the screen closes.
            if (TextUtils.isEmpty(imagePath)) {
                finish();
                return;
            }

            loadScreenshotPreview();

            // Reset to the default first, so a stock URL from a previous intent does not survive
            // an intent that has no A/B stock.
            shareUrl = ShareConfig.getQrShareUrlWithType(821, 2);
            final Serializable stockValue = intent.getSerializableExtra(EXTRA_PARAM_STOCK);
            if (stockValue instanceof Stock) {
                Stock stock = (Stock) stockValue;
                // Only plain A/B codes get a stock share URL (type 818 with code, name and
                // market). Other stocks keep the default URL.
                if (StockMarketUtil.isPlainCodeAOrB(stock.getStockCodeWithMarket())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("stockCode", stock.getCode());
                    params.put("stockName", stock.getStockName());
                    params.put("market", String.valueOf(stock.getMarketValue()));

                    shareUrl = ShareConfig.getQrShareUrlWithParams(818, 2, params);
                }
            }
        }
    }

    private void initViews(){
        screenshotView = (ImageView) findViewById(R.id.iv_screenshot);

        // The five editor rows share editorClickListener and get the same icon tint.
        findViewById(R.id.ll_imageeditor_path).setOnClickListener(editorClickListener);
        ImageTintUtil.applyIconTint((ImageView) findViewById(R.id.iv_imageeditor_path), R.color.screenshot_share_icon_color);

        findViewById(R.id.ll_imageeditor_paint).setOnClickListener(editorClickListener);
        ImageTintUtil.applyIconTint((ImageView) findViewById(R.id.iv_imageeditor_paint), R.color.screenshot_share_icon_color);

        findViewById(R.id.ll_imageeditor_text).setOnClickListener(editorClickListener);
        ImageTintUtil.applyIconTint((ImageView) findViewById(R.id.iv_imageeditor_text), R.color.screenshot_share_icon_color);

        findViewById(R.id.ll_imageeditor_mosaic).setOnClickListener(editorClickListener);
        ImageTintUtil.applyIconTint((ImageView) findViewById(R.id.iv_imageeditor_mosaic), R.color.screenshot_share_icon_color);

        findViewById(R.id.ll_imageeditor_clip).setOnClickListener(editorClickListener);
        ImageTintUtil.applyIconTint((ImageView) findViewById(R.id.iv_imageeditor_clip), R.color.screenshot_share_icon_color);

        // A tap on the background closes the menu.
        findViewById(R.id.fl_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout shareRootLayout = (LinearLayout) findViewById(R.id.ll_share_root);
        ShareLayout shareLayout = new ShareLayout(this);
        shareLayout.setBackgroundColor(AppContextHolder.getContext().getResources().getColor(R.color.screenshot_share_menu_bg));
        // These item ids are the values matched by the switch in the click listener below.
        shareLayout.addShareItems(new int[]{1, 2, 3, 6, 5, 12});
        shareLayout.setOnShareItemClickListener(new ShareLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(int shareItemId) {
				try{
					// Each click decodes at inSampleSize 2, e.g. a 1080x1920 screenshot becomes
					// 540x960, before the share image with shareUrl is built. hashCode() here is
					// the listener's own hash, since the call sits inside the anonymous class.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

                    bitmap = ScreenshotBitmaps.createShareImage(ScreenshotShareActivity.this, bitmap, shareUrl);
                    final SocialShareScene scene = new SocialShareScene(hashCode(), "", bitmap);

                    switch (shareItemId) {
	                    case 2:
		                    // Items 2 and 1 save the bitmap to a file first; the callback clears
		                    // the scene's bitmap and shares by path, using the original screenshot
		                    // path if no file came back.
		                    ScreenshotBitmaps.saveToFile(bitmap, new ScreenshotBitmaps.SaveCallback() {
				                @Override
				                public void onSaved(File file) {
					                scene.setShareBitmap(null);
					                scene.setImagePath(file != null ? file.getPath() : imagePath);
					                SocialSdk.shareToWechatTimeline(ScreenshotShareActivity.this, scene);
					                Tracking.trackViewWithType(null, "screenshots.share.moments", "click");
				                }
			                });
		                    break;
                        case 1:
	                        ScreenshotBitmaps.saveToFile(bitmap, new ScreenshotBitmaps.SaveCallback() {
		                        @Override
		                        public void onSaved(File file) {
			                        scene.setShareBitmap(null);
			                        scene.setImagePath(file != null ? file.getPath() : imagePath);
			                        SocialSdk.shareToWechat(ScreenshotShareActivity.this, scene);
			                        Tracking.trackViewWithType(null, "screenshots.share.weixin", "click");
		                        }
	                        });
                            break;
                        // Items 5, 3 and 6 share the composed bitmap directly, without saving it
                        // first.
                        case 5:
                            SocialSdk.shareToQq(ScreenshotShareActivity.this, scene);
                            Tracking.trackViewWithType(null, "screenshots.share.qqfriends", "click");
                            break;
                        case 3:
                            SocialSdk.shareToWeibo(ScreenshotShareActivity.this, scene);
                            Tracking.trackViewWithType(null, "screenshots.share.weibo", "click");
                            break;
                        case 6:
                            SocialSdk.shareToQqFavorite(ScreenshotShareActivity.this, scene);
                            break;
                        case 12:
                            // Item 12 only stores the composed image in the gallery.
                            ScreenshotBitmaps.saveToGallery(bitmap);
                            Tracking.trackViewWithType(null, "screenshots.share.download", "click");
                            break;
                    }
                }
				catch (Exception e){
					e.printStackTrace();
				}
                // Runs after any item, including an id not in the switch or a thrown exception.
                finish();
            }
        });
        shareLayout.setOnShareCancelClickListener(new ShareLayout.OnShareCancelClickListener() {

            @Override
            public void onCancel() {
                finish();
            }
        });
        shareLayout.setMinimumWidth(10000);
        shareRootLayout.addView(shareLayout);
    }

    /**
     * Maps the clicked row id to an editor alias and tracking page; an unmatched id falls back to
     * "paint". As a field initializer it is already set when initViews reads it in onCreate.
     */
    private View.OnClickListener editorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            String alias = "paint";
            String trackingPage = "screenshots.huabi";
            if (id == R.id.ll_imageeditor_path) {
                alias = "shape";
                trackingPage = "screenshots.xingzhuang";
            } else if (id == R.id.ll_imageeditor_paint) {
                alias = "paint";
                trackingPage = "screenshots.huabi";
            } else if (id == R.id.ll_imageeditor_text) {
                alias = "text";
                trackingPage = "screenshots.wenzi";
            } else if (id == R.id.ll_imageeditor_mosaic) {
                alias = "mosaic";
                trackingPage = "screenshots.mosaic";
            } else if (id == R.id.ll_imageeditor_clip) {
                alias = "clip";
                trackingPage = "screenshots.caijian";
            }

            Tracking.trackViewWithType(null, trackingPage, "click");
            openImageEditor(alias);
        }
    };

    private void loadScreenshotPreview() {
        // The null check only guards the case where the view lookup in initViews found nothing.
        if (screenshotView != null) {
            ImageUtil.loadFile(new File(imagePath), screenshotView);
        }
    }

    /**
     * Passes the image as a file URI in the intent data, plus the alias and shareUrl as extras,
     * then closes this menu.
     */
    private void openImageEditor(String alias){
        Intent intent = new Intent(this, ImageEditorActivity.class);
        intent.setData(Uri.fromFile(new File(imagePath)));
        intent.putExtra("com.elveza.android.berlin.extra.opt", alias);
        intent.putExtra("com.elveza.android.berlin.extra.qrcode_cotent", shareUrl);
        startActivity(intent);
        finish();
    }

    /**
     * Calls non-public Activity methods through reflection to make the window translucent, and
     * skips task-root activities. Lollipop and later use the two-argument convertToTranslucent
     * with the current ActivityOptions (null if that lookup fails); older versions use the
     * one-argument form. The translucent background is set only if the conversion call did not
     * throw, and any error is only printed.
     */
    private void makeActivityTranslucent(Activity activity) {
        if(activity == null){
            return;
        }
        if(activity.isTaskRoot()){
            return;
        }
        try {
            Class<?> translucentConversionListenerClazz = null;
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            // The loop keeps the last nested Activity class whose simple name contains
            // "TranslucentConversionListener".
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Object options = null;
                try {
                    Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                    getActivityOptions.setAccessible(true);
                    options = getActivityOptions.invoke(activity);
                } catch (Exception e) {
                }
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, null, options);
            } else {
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, new Object[]{null});
            }
            getWindow().setBackgroundDrawableResource(R.color.translucent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
