/*
 * Serves two bridge calls for the capsule menu: a sync query for the menu button's rectangle and a
 * request to show the menu dialog. Showing maps the page's share types to item ids, builds the
 * dialog and shows it on the UI thread, and menuShowing blocks a second dialog until the first is
 * dismissed. An item click closes the app, exits, opens settings, or builds share data whose image
 * is loaded and composed before dispatchShare hands it to the plugin's activity tracker.
 * buildShareImage and buildPosterImage draw that image at sizes scaled to the screen width.
 */
package com.elveza.android.lib.emma.module.core.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.host.EmmaHost;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.EmmaPlugin;
import com.elveza.android.lib.emma.module.core.menu.share.poster.SharePosterBuilder;
import com.elveza.android.lib.emma.module.core.user.EmmaUserModuleContract;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.QrCodeGenerator;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.view.bullet.capsule.EmmaMenuDialog;
import com.elveza.android.lib.emma.view.bullet.capsule.MenuHorizontalScrollingLayout;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;
import com.elveza.android.lib.emma.view.setting.EmmaSettingActivity;
import com.elveza.android.lib.hybrid.core.Hybrid;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.EmmaVisibilityListener;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;
import com.elveza.android.lib.hybrid.support.emma.R;
import com.elveza.android.util.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class MenuModule implements EmmaModule, EmmaMenuModuleContract {

    /**
     * Set by attach, which must run before any bridge handler fires; every handler and helper
     * reads it.
     */
    private EmmaAppContext host;
    /**
     * Parses the raw template data into its typed form.
     */
    private final Gson gson = new GsonBuilder().create();
    /**
     * True from the moment a show is posted until the dialog's dismiss listener runs; while it is
     * true, further show requests are dropped.
     */
    private boolean menuShowing = false;

    @Override
    public void attach(EmmaAppContext host) {
        this.host = host;
        registerBridge(host.getNativeBridge());
    }

    private void registerBridge(NativeBridge bridge) {

        bridge.registerSyncHandler("native-ui-menu-get-bounding-client-rect-sync", new NativeBridge.SyncRequestHandler<Void, M2NGetMenuRectSyncRes>() {
            @Override
            public Class<Void> getRequestClass() {
                // No request body is parsed for this call, so no class is given.
                return null;
            }

            @Override
            public M2NGetMenuRectSyncRes handle(Void req) {
                return getMenuRect();
            }
        });

        bridge.registerHandler("native-ui-menu-show", new NativeBridge.RequestHandler<M2NShowMenuReq>() {
            @Override
            public Class<M2NShowMenuReq> getRequestClass() {
                return M2NShowMenuReq.class;
            }

            @Override
            public void handle(M2NShowMenuReq req) {
                if (menuShowing || req == null) {
                    return;
                }
                final M2NShowMenuReq.ShareInfo shareInfo = req.share;
                final List<Integer> shareIds = new ArrayList<>();
                if (shareInfo != null) {
                    // Maps each known share type to a dialog item id: wechat to 1, wechat_timeline
                    // to 2, weibo to 3. Unknown names are dropped and repeats are kept, so [weibo,
                    // x, wechat] gives [3, 1]. shareTypes must be non-null whenever share is
                    // present.
                    for (String t : shareInfo.shareTypes) {
                        if ("wechat".equals(t)) {
                            shareIds.add(1);
                        } else if ("wechat_timeline".equals(t)) {
                            shareIds.add(2);
                        } else if ("weibo".equals(t)) {
                            shareIds.add(3);
                        }
                    }
                }
                // Fixed items: the click handler treats 9 as close and 6 as app exit, while other
                // ids, such as 7, reach the share branch.
                List<Integer> extraIds = new ArrayList<>();
                extraIds.add(9);
                extraIds.add(6);
                extraIds.add(7);
                final EmmaHost emmaHost = host.getExtra(EmmaHost.class);
                final EmmaMenuDialog.Builder builder = new EmmaMenuDialog.Builder()
                        .setSession(host)
                        .setMenuInfo(new EmmaMenuDialog.MenuInfo(shareIds, extraIds))
                        .setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                menuShowing = false;
                            }
                        })
                        .setItemClickListener(new MenuHorizontalScrollingLayout.OnItemClickListener() {
                            @Override
                            public boolean onItemClick(int positionId) {
                                // Every branch returns true, including when no plugin is attached.
                                EmmaPlugin paasPlugin = host.getEmmaPlugin();
                                if (paasPlugin == null) {
                                    return true;
                                }
                                if (positionId == 6) {
                                    if (paasPlugin.getHostEnvironment() != null) {
                                        paasPlugin.getHostEnvironment().onAppExit();
                                    }
                                    return true;
                                }
                                // Close: clears floating videos for this host and the window
                                // stack. If the activity is a visibility listener, the hybrid
                                // instance is destroyed between its onShow and onHide calls; any
                                // other activity is finished. Nothing is closed when no activity
                                // is available.
                                if (positionId == 9) { // 退出
                                    FloatingVideoManager.getInstance().clear(host);
                                    EmmaWindowStackManager.getInstance().clear();
                                    Activity activity = host.getHostActivity();
                                    String appId = host.getAppId();
                                    if (activity != null) {
                                        if (activity instanceof EmmaVisibilityListener) {
                                            EmmaVisibilityListener listener = (EmmaVisibilityListener) activity;
                                            listener.onShow();
                                            // The instance key is the mode prefix plus the app id,
                                            // e.g. dev:abc in debug mode for app id abc.
                                            String prefix = host.isDebugMode() ? "dev:" : "prod:";
                                            Hybrid.getInstance().destroy(prefix + appId);
                                            listener.onHide();
                                        } else {
                                            activity.finish();
                                        }
                                    }
                                    return true;
                                }
                                // Settings: opens the settings screen with the app id, adds the
                                // hybrid source as the name when options exist, and adds the uid
                                // only when the user is logged in with passport info. Without a
                                // passport provider nothing opens.
                                if (positionId == 8) { // 设置中心
                                    EmmaPlugin.PassportProvider passportProvider = paasPlugin.getPassportProvider();
                                    if (passportProvider != null) {
                                        EmmaUserModuleContract.EMPassportInfo passportInfo = passportProvider.getPassportInfo();
                                        Intent intent = new Intent(AppContextProvider.getContext(), EmmaSettingActivity.class);
                                        intent.putExtra(EmmaSettingActivity.EXTRA_EMMA_ID, host.getAppId());
                                        HybridOptions hybridOptions = host.getHybridConfig();
                                        if (hybridOptions != null) {
                                            intent.putExtra(EmmaSettingActivity.EXTRA_EMMA_NAME, hybridOptions.source);
                                        }
                                        if (passportProvider.isLoggedIn() && passportInfo != null) {
                                            intent.putExtra(EmmaSettingActivity.EXTRA_UID, passportInfo.uid);
                                        }
                                        host.startActivity(intent);

                                    }
                                    return true;
                                }
                                // Share branch, reached by any id not handled above; without a
                                // tracker or share info the click does nothing.
                                if (paasPlugin.getActivityTracker() != null && shareInfo != null) {
                                    final EmmaPlugin.ActivityTracker.ShareData shareData = new EmmaPlugin.ActivityTracker.ShareData();
                                    shareData.miniProgramId = shareInfo.wxid;
                                    shareData.title = shareInfo.title;
                                    shareData.path = shareInfo.path;
                                    shareData.description = shareInfo.description;
                                    shareData.qrcode = shareInfo.qrcode;
                                    // A non-empty wxid marks the share as a mini program.
                                    shareData.isMiniProgram = !TextUtils.isEmpty(shareInfo.wxid);
                                    final M2NShowMenuReq.ShareTemplate template = shareInfo.template;
                                    // A URL without a host is made absolute against the base URL,
                                    // and a slash is added only when missing: base B with
                                    // img/a.png or /img/a.png both give B/img/a.png. The result is
                                    // written back into shareInfo, which every click of this
                                    // dialog reuses.
                                    if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                                        try {
                                            Uri sharedImageUri = Uri.parse(shareInfo.imageUrl);
                                            String host = sharedImageUri.getHost();
                                            if (TextUtils.isEmpty(host)) {
                                                String baseUrl = MenuModule.this.host.getBaseUrl();
                                                String path = baseUrl + (shareInfo.imageUrl.startsWith("/") ? "" : "/") + shareInfo.imageUrl;
                                                shareInfo.imageUrl = path;
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                            String baseUrl = MenuModule.this.host.getBaseUrl();
                                            String path = baseUrl + (shareInfo.imageUrl.startsWith("/") ? "" : "/") + shareInfo.imageUrl;
                                            shareInfo.imageUrl = path;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(shareInfo.imageUrl)) {
                                        // Loading is asynchronous and both outcomes call
                                        // dispatchShare, so a share is always dispatched; on error
                                        // shareData.image stays unset.
                                        ImageUtil.loadBitmap(shareInfo.imageUrl, new ImageUtil.LoadCallback() {

                                            @Override
                                            public void onResourceReady(String url, Bitmap bitmap) {
                                                M2NShowMenuReq.ShareElriBexTemplateData data = null;
                                                // A elribex template whose data parses builds a live
                                                // poster. Every other case uses the banner plus QR
                                                // code image.
                                                if (template != null && M2NShowMenuReq.ShareTemplate.TEMPLATE_ELRIBEX.equals(template.type)) {
                                                    if (template.data != null) {
                                                        // The template data is parsed from its JSON text;
                                                        // when it is absent, data stays null and the generic
                                                        // image is used.
                                                        data = gson.fromJson(template.data.toString(), M2NShowMenuReq.ShareElriBexTemplateData.class);
                                                    }
                                                    if (data != null) {
                                                        // The live poster uses the room code, the password
                                                        // flag, the subject and the time, with the share QR
                                                        // text as its URL.
                                                        shareData.image = new SharePosterBuilder()
                                                                .setBanner(bitmap)
                                                                .setRoomId(data.liveCode)
                                                                .setEncrypted(data.hasPassword)
                                                                .setTheme(data.theme)
                                                                .setTime(data.time)
                                                                .setShareUrl(shareData.qrcode)
                                                                .build();
                                                    } else { // 使用通用分享
                                                        shareData.image = buildShareImage(bitmap, shareData.qrcode, shareData.title);
                                                    }
                                                } else { // 使用通用分享
                                                    shareData.image = buildShareImage(bitmap, shareData.qrcode, shareData.title);
                                                }
                                                dispatchShare(positionId, shareData);
                                            }

                                            @Override
                                            public void onLoadError(String errorMsg) {
                                                dispatchShare(positionId, shareData);
                                            }
                                        });
                                    } else {
                                        dispatchShare(positionId, shareData);
                                    }
                                    return true;
                                }
                                return true;
                            }
                        });

                // The dialog is built and shown on the UI thread, but menuShowing is set right
                // away on the calling thread, so a request arriving before the post runs is still
                // dropped.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is attached to the activity of the EmmaHost extra, not to
                        // host.getHostActivity().
                        builder.build(emmaHost.getHostActivity()).show();
                    }
                });
                menuShowing = true;
            }

        });

    }

    /**
     * Sends share data to the tracker by clicked id: 1 calls share, 2 calls onShareSuccess and 3
     * calls onShareFailure. Any other id, or a missing plugin, tracker or host activity, does
     * nothing.
     */
    private void dispatchShare(int positionId, EmmaPlugin.ActivityTracker.ShareData shareData) {
        EmmaPlugin paasPlugin = host.getEmmaPlugin();
        if (paasPlugin == null) {
            return;
        }
        EmmaPlugin.ActivityTracker activityTracker = paasPlugin.getActivityTracker();
        if (activityTracker == null) {
            return;
        }
        Activity activity = host.getHostActivity();
        if (activity != null) {
            if (positionId == 1) {
                activityTracker.share(activity, shareData);
            } else if (positionId == 2) {
                activityTracker.onShareSuccess(activity, shareData);
            } else if (positionId == 3) {
                activityTracker.onShareFailure(activity, shareData);
            }
        }
    }

    /**
     * Stacks the banner, scaled to screen width, above the generic poster strip. Example: a screen
     * width of 1080 and a 540x300 banner give scale 2, a 1080x600 banner and a 356 px strip, so
     * the result is 1080x956. RGB_565 has no alpha channel.
     */
    private Bitmap buildShareImage(Bitmap banner, String qrcodeText, String shareTitle) {
        Context context = AppContextProvider.getContext();
        String txt = qrcodeText;
        // A blank QR text still yields a code, which encodes the text empty.
        if (TextUtils.isEmpty(txt)) {
            txt = "empty";
        }
        Bitmap qrcode = QrCodeGenerator.createQrCode(txt);
        Bitmap poster = buildPosterImage(qrcode, shareTitle);
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int sw = screenWidth;
        Matrix matrix = new Matrix();
        float scale = sw / (float) banner.getWidth();
        matrix.postScale(scale, scale);
        Bitmap scaledBanner = DeviceUtils.scaleBitmap(banner, scale);
        Bitmap bitmap = Bitmap.createBitmap(sw, scaledBanner.getHeight() + poster.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(scaledBanner, 0, 0, paint);
        // Moves the origin below the banner so the poster is drawn under it.
        canvas.translate(0, scaledBanner.getHeight());
        canvas.drawBitmap(poster, 0, 0, paint);
        return bitmap;
    }

    /**
     * Draws the strip under the banner: background, logo and title on the left, QR code and
     * caption on the right, with every size a fraction of the screen width. At width 1080 the
     * strip is 1080x356, which is 0.33 times the width, truncated.
     */
    private Bitmap buildPosterImage(Bitmap qrcode, String shareTitle) {
        Context context = AppContextProvider.getContext();
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int width = screenWidth;
        int height = (int) (0.33 * width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        /////////////////
        // Draw background
        canvas.drawBitmap(
                BitmapFactory.decodeResource(AppContextProvider.getContext().getResources(), R.drawable.emma_share_bg),
                null,
                new RectF(0, 0, width, height),
                paint
        );

        /////////////////
        // Draw logo
        paint.setColor(Color.BLACK);
        Bitmap logo = BitmapFactory.decodeResource(AppContextProvider.getContext().getResources(), R.drawable.emma_share_logo);
        // At width 1080 the logo's left edge is 108 and its top is 91.8, because the logo height
        // doubles as the top margin; its size is 340.2 by 91.8.
        float logoMarginLeft = (int) (width * 0.1);
        float logoWidth = width * 0.3150f;
        float logoHeight = 0.085f * width;
        float logoLeft = logoMarginLeft;
        float logoTop = logoHeight;
        float logoRight = logoLeft + logoWidth;
        float logoBottom = logoTop + logoHeight;
        canvas.drawBitmap(logo, null, new RectF(logoLeft, logoTop, logoRight, logoBottom), paint);

        /////////////////
        // Draw text
        paint.setTextAlign(Paint.Align.LEFT);
        // The title is drawn at 0.035 of the width, with its baseline at text size plus 0.2 of the
        // width: 37.8 + 216 rounds to 254 at width 1080. An empty title is replaced by a fixed
        // default caption.
        float textSize = 0.035f * width;
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#333333"));
        float textMarginTop = 0.2f * width;
        int baseline = Math.round(textSize + textMarginTop);
        canvas.drawText(TextUtils.isEmpty(shareTitle) ? "长按识别更多数据" : shareTitle, logoLeft, baseline, paint);

        /////////////////
        // Draw qrcode
        float qrcodeWidth = 0.219f * width;
        // The QR code is a square 0.219 of the width wide, placed at 0.7 of the width: at 1080 it
        // is 236.52 px wide, starting at x 756 and spanning y 43.2 to 279.72.
        float qrcodeHeight = qrcodeWidth;
        float qrcodeMarginTop = 0.04f * width;
        float qrcodeLeft = width * 0.7f;
        float qrcodeTop = qrcodeMarginTop;
        float qrcodeRight = qrcodeLeft + qrcodeWidth;
        float qrcodeBottom = qrcodeTop + qrcodeHeight;
        canvas.drawBitmap(qrcode, null, new RectF(qrcodeLeft, qrcodeTop, qrcodeRight, qrcodeBottom), paint);

        /////////////////
        // Draw text
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
        // The caption sits below the QR code, centred on it, at 0.021 of the width; at 1080 its
        // size is 22.68, at x 874, with a baseline of 279.72 + 19.44 + 22.68, rounded to 322.
        textSize = 0.021f * width;
        paint.setTextSize(textSize);
        float txtx = qrcodeRight - (qrcodeRight - qrcodeLeft) / 2.0f;
        float textMarginTop2 = qrcodeBottom + 0.018f * width;
        float txty = textMarginTop2 + textSize;
        canvas.drawText("长按识别", Math.round(txtx), Math.round(txty), paint);
        return bitmap;
    }

    /**
     * Reports the menu button's box. The right edge is 5 dp from the screen's right and the left
     * edge one button width further in. The top is the status bar height plus half the gap between
     * the title bar and button heights, and the bottom is one button height lower. Pixel values
     * are computed first and converted to dp at the end.
     */
    private M2NGetMenuRectSyncRes getMenuRect() {

        int bulletWidth = host.getResources().getDimensionPixelSize(R.dimen.emma_bullet_width);
        int bulletHeight = host.getResources().getDimensionPixelSize(R.dimen.emma_bullet_height);
        int marginRight = DeviceUtils.dpToPx(host, 5);
        int screenWidth = host.getResources().getDisplayMetrics().widthPixels;
        // Integer division drops the leftover pixel when the height difference is odd; a 7 px gap
        // gives 3.
        int vMargin = (host.getResources().getDimensionPixelSize(R.dimen.titlebar_height) - host.getResources().getDimensionPixelSize(R.dimen.emma_bullet_height)) / 2;
        M2NGetMenuRectSyncRes res = new M2NGetMenuRectSyncRes();
        // Example at 3 px per dp on a 1080 px screen with a 261 px button: the margin is 15, so
        // right is 1065 px and left is 804 px before conversion.
        int right = screenWidth - marginRight;
        int left = screenWidth - marginRight - bulletWidth;
        int top = vMargin + DeviceUtils.getStatusBarHeight(host);
        int bottom = bulletHeight + top;
        res.left = DeviceUtils.pxToDpDouble(host, (double) left);
        res.top = DeviceUtils.pxToDpDouble(host, (double) top);
        res.right = DeviceUtils.pxToDpDouble(host, (double) right);
        res.bottom = DeviceUtils.pxToDpDouble(host, (double) bottom);
        return res;

    }

}
