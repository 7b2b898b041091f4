/*
 * Bridges share requests from hybrid pages, whether a React Native context or an H5 WebView host,
 * to native sharing channels, QR code dialogs and a few helper queries. Plain share requests turn
 * filter names into numeric channel ids, then either share to the one channel directly or show a
 * list dialog whose clicks go through shareToChannel to per-channel helpers built on SocialSdk,
 * intents or the router. Screenshot and Base64 image requests configure a QRCodeShareDialogBuilder
 * from createQrDialog, supply it a bitmap, and report the chosen channel only when the dialog is
 * dismissed. Each response carries a selectedFilter string, set to "cancel" when nothing else was
 * recorded, so callers can always tell what happened.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.h5.api.IWebAppExtendedView;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.calendar.WebViewCapture;
import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule;
import com.elveza.android.hybrid.internal.h5.H5HybridHost;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2;
import com.elveza.android.lib.hybrid.support.react.HybridReactContext;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.share.QRCodeShareDialogBuilder;
import com.elveza.android.share.QrCodeUtil;
import com.elveza.android.share.ShareTextBuilder;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.ShareConfig;
import com.elveza.home.config.ShareImageCache;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareModule extends SocialHybridModule {
    /**
     * Context wrapper for the page that owns this module; it supplies the host activity for
     * dialogs and intents, and its concrete type decides how screenshots are captured.
     */
    private final HybridContextWrapper host;

    /**
     * Keeps the wrapper and does nothing else; the activity is looked up on every call through
     * host.getHostActivity() rather than stored here.
     */
    public SocialShareModule(HybridContextWrapper host) {
        this.host = host;
    }

    @Override
    public void share(ShareRequest request, HybridModule2.Callback2<ShareResponse> callback) {
        // The activity is looked up at call time because the page may already be gone; in that
        // case the call ends at once with ERR_UNSPECIFIED and no dialog or share is attempted.
        final Activity hostActivity = host.getHostActivity();
        if (hostActivity == null) {
            callback.onError("ERR_UNSPECIFIED", "页面已关闭");
            return;
        }
        // parseChannelIds never returns an empty array, so there is either exactly one channel or
        // a dialog list; for example filters ["qq"] give [5], so shareQq runs directly with no
        // dialog.
        int[] filters = parseChannelIds(request.filters);
        if (filters.length == 1) {
            final ShareResponse response = new ShareResponse();
            shareToChannel(hostActivity, request, response, filters[0]);
            // Channel ids that shareToChannel does not handle leave selectedFilter empty, which is
            // reported as "cancel" here.
            if (TextUtils.isEmpty(response.selectedFilter)) {
                response.selectedFilter = "cancel";
            }
            // In the single-channel path the callback fires right after the share is started, not
            // after the external app returns.
            callback.onSuccess(response);
        } else {
            showShareDialog(hostActivity, request, callback, filters);
        }
    }

    @Override
    public void shareScreenShot(final ShareScreenShotRequest request,
            final HybridModule2.Callback2<ShareScreenShotResponse> callback) {
        // The response is filled later by the dialog click listener and only sent from the dismiss
        // listener, so both inner classes share this one object.
        final ShareScreenShotResponse response = new ShareScreenShotResponse();
        final QRCodeConfig config = request.qrCodeConfig;
        SocialShareScene scene = new SocialShareScene(request.title, request.desc, "");
        // The request flags map onto builder options under other names: preview turns on the
        // image, bangs the top bar and showPreviewSource the custom bitmap.
        final boolean enableQrCode = request.preview;
        final boolean enableTopBar = request.bangs;
        final boolean enableBitmap = request.showPreviewSource;
        // A missing or unparseable color falls back to Integer.MAX_VALUE, which is what
        // setTitleBarColor then receives; parse errors are printed rather than reported to the
        // page.
        int bangsColor;
        if (!TextUtils.isEmpty(request.bangsColor)) {
            try {
                bangsColor = Color.parseColor(request.bangsColor);
            } catch (Throwable th) {
                th.printStackTrace();
                bangsColor = Integer.MAX_VALUE;
            }
        } else {
            bangsColor = Integer.MAX_VALUE;
        }

        // Logo theme numbers chosen from bangsStyle: "black" gives 2, "white" 3, "orange" 1 and
        // anything else, including null, 0; createQrDialog uses a different mapping for the QR
        // style.
        final int theme;
        if ("black".equals(request.bangsStyle)) {
            theme = 2;
        } else if ("white".equals(request.bangsStyle)) {
            theme = 3;
        } else if ("orange".equals(request.bangsStyle)) {
            theme = 1;
        } else {
            theme = 0;
        }

        final QRCodeShareDialogBuilder builder = createQrDialog(request.filters, config);
        builder
                .applyLogoTheme(theme, false)
                .setTitleBarColor(bangsColor)
                .setShowTopBar(enableTopBar)
                .setUseCustomBitmap(enableBitmap)
                .setWithImage(enableQrCode)
                .setShareScene(scene)
                .setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        // Click indexes are the same channel numbers that buildChannelIds
                        // produced, so 1 maps back to "weixin", 12 to "save" and so on; any other
                        // index leaves the value unchanged.
                        switch (i) {
                            case 1:
                                response.selectedFilter = "weixin";
                                break;
                            case 2:
                                response.selectedFilter = "pengyouquan";
                                break;
                            case 3:
                                response.selectedFilter = "weibo";
                                break;
                            case 5:
                                response.selectedFilter = "qq";
                                break;
                            case 6:
                                response.selectedFilter = "qzone";
                                break;
                            case 12:
                                response.selectedFilter = "save";
                                break;
                        }
                    }
                })
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss is the single point where the result is delivered, so a dialog
                        // closed without a click reports "cancel".
                        if (TextUtils.isEmpty(response.selectedFilter)) {
                            response.selectedFilter = "cancel";
                        }
                        callback.onSuccess(response);
                    }
                });
        // This delay is only read by the H5 branch below; the React branch computes its own delay
        // inside the UI block.
        int delay = 0;
        // For React hosts the capture runs as a UIBlock so that it executes on the UI thread after
        // pending view updates, when the NativeViewHierarchyManager can resolve React view tags.
        if (host instanceof HybridReactContext) {
            ((HybridReactContext) host).getReactContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {

                @Override
                public void execute(final NativeViewHierarchyManager manager) {
                    try {
                        final View contentView;
                        // A viewtag of exactly -1.0 selects the activity's android.R.id.content
                        // view instead of a tagged React view.
                        if (request.viewtag!=-1.0) {
                            contentView = manager.resolveView((int) request.viewtag);
                        }else{
                            contentView = host.getHostActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                        }
                        if (contentView == null) {
                            callback.onError("ERR_ABORTED", "分享取消");
                            return;
                        }

                        // 这里对webview做一次检测，当发现有webview开启了硬件加速的时候，先关闭硬件加速，然后刷新页面
                        final List<WebView> changedWebviews = new ArrayList<WebView>();
                        int delay = 0;
                        // Any WebView that had to be switched to software rendering is reloaded,
                        // so the capture waits 500 ms for it to redraw; with no changes the delay
                        // stays 0.
                        if (request.isDisableHardwareAccelerated) {
                            disableWebViewAcceleration(contentView, changedWebviews, contentView);
                            if (changedWebviews.size() > 0) {
                                delay = 500;
                            }
                        }

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View navView = null;
                                try {
                                    // The navigation view is optional; a tag that cannot be
                                    // resolved is logged and the capture proceeds with the content
                                    // view alone.
                                    navView = manager.resolveView((int) request.navViewtag);
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                                try {
                                    int navHeight = 0;
                                    if (navView != null) {
                                        navHeight = navView.getHeight();
                                    }
                                    // The bitmap is tall enough for both views stacked: with a
                                    // 1080x1800 content view and a 150-pixel nav view it is
                                    // 1080x1950, nav drawn at the top and the canvas shifted down
                                    // 150 before the content is drawn.
                                    Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight() + navHeight, Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(bitmap);
                                    if (navHeight != 0) {
                                        navView.draw(canvas);
                                        canvas.translate(0, navHeight);
                                    }
                                    contentView.draw(canvas);

                                    // Only after the bitmap exists is the dialog built and
                                    // performed; a failure here goes to onException and no dialog
                                    // appears, so the dismiss listener never fires.
                                    builder.setBitmap(bitmap)
                                            .build()
                                            .perform();
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                    callback.onException(th);
                                }
                            }
                        }, delay);
                    } catch (Throwable th) {
                        th.printStackTrace();
                        callback.onException(th);
                    }
                }

            });
        } else if (host instanceof H5HybridHost) {
            final H5ViewActions viewActions = ((H5HybridHost) host).getWebView();
            final WebView webView = viewActions.getWebview();
            if (webView == null) {
                callback.onError("ERR_ABORTED", "分享取消");
                return;
            }
            // The current scroll is saved so the page can be put back after the long screenshot,
            // which is taken from the top.
            final int originalScrollY = webView.getScrollY();
            final int webViewHeight = webView.getHeight();
            // The wait after scrolling to the top grows with how far the page was scrolled, in
            // steps of one view height; with a 2000-pixel view, scrollY 1500 waits 50 ms, 3000
            // waits 100 ms and 4500 waits 150 ms.
            if (originalScrollY <= 0) {
                delay = 0;
            } else if (originalScrollY < webViewHeight) {
                delay = 50;
            } else if (originalScrollY < webViewHeight * 2) {
                delay = 100;
            } else {
                delay = 150;
            }
            webView.scrollTo(0, 0);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        IWebAppView webAppView = null;
                        // The web app's content view is passed to the capture only when the view
                        // implements IWebAppView and is not in full-screen mode; otherwise null is
                        // passed.
                        if (viewActions instanceof IWebAppView) {
                            boolean fullScreen = false;
                            if (viewActions instanceof IWebAppExtendedView) {
                                IWebAppExtendedView extendedView = (IWebAppExtendedView) viewActions;
                                fullScreen = extendedView.isFullScreen();
                            }
                            if (!fullScreen) {
                                webAppView = (IWebAppView) viewActions;
                            }
                        }
                        // viewHeight from the request is cut to an int and used as the maximum
                        // height of the long screenshot.
                        int maxHeight = (int) request.viewHeight;
                        Bitmap bitmap = WebViewCapture.captureLongScreenshot(webView, webAppView == null ? null : webAppView.getContentView(), maxHeight, null);
                        // The original scroll position is restored both after a successful capture
                        // and in the catch block, so the page does not stay at the top on failure.
                        webView.scrollTo(0, originalScrollY);
                        builder
                                .setBitmap(bitmap)
                                .build()
                                .perform();
                    } catch (Throwable th) {
                        th.printStackTrace();
                        webView.scrollTo(0, originalScrollY);
                        callback.onException(th);
                    }
                }
            }, delay);
        }

    }

    @Override
    public void shareBase64Image(ShareBase64ImageRequest request,
            HybridModule2.Callback2<ShareBase64ImageResponse> callback) {
        // As in shareScreenShot, the response is shared with the click and dismiss listeners and
        // delivered only when the dialog closes.
        final ShareBase64ImageResponse response = new ShareBase64ImageResponse();
        final QRCodeConfig config = request.qrCodeConfig;
        final boolean enableQrCode = request.preview;
        final boolean enableTopBar = request.bangs;
        final boolean enableBitmap = request.showPreviewSource;
        // Same color fallback as shareScreenShot: an empty or invalid bangsColor becomes
        // Integer.MAX_VALUE.
        int bangsColor;
        if (!TextUtils.isEmpty(request.bangsColor)) {
            try {
                bangsColor = Color.parseColor(request.bangsColor);
            } catch (Throwable th) {
                th.printStackTrace();
                bangsColor = Integer.MAX_VALUE;
            }
        } else {
            bangsColor = Integer.MAX_VALUE;
        }


        // Same style-to-theme mapping as shareScreenShot: black 2, white 3, orange 1, otherwise 0.
        final int theme;
        if ("black".equals(request.bangsStyle)) {
            theme = 2;
        } else if ("white".equals(request.bangsStyle)) {
            theme = 3;
        } else if ("orange".equals(request.bangsStyle)) {
            theme = 1;
        } else {
            theme = 0;
        }

        createQrDialog(request.filters, config)
                .applyLogoTheme(theme, false)
                .setTitleBarColor(bangsColor)
                .setWithImage(enableQrCode)
                .setUseCustomBitmap(enableBitmap)
                .setShowTopBar(enableTopBar)
                .setBitmapSupplier(new QRCodeShareDialogBuilder.BitmapSupplier() {
                    // The image is decoded lazily when the builder asks for it, bounded by the
                    // screen width and height; an IOException is printed and null is returned to
                    // the builder.
                    @Override
                    public Bitmap supply() {
                        //进行Base64的解码
                        byte[] decodeBytes = CodecHolder.Base642.decode(request.base64Data);
                        InputStream stream = new ByteArrayInputStream(decodeBytes);
                        try {
                            return ImageUtil.decodeStream(AppContextHolder.getContext(), stream,
                                    DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .setShareClickListener(new DialogItemClickListener() {
                    @Override
                    public void onClick(int i) {
                        // Same channel-number-to-name mapping as in shareScreenShot; unknown
                        // indexes leave the result unchanged.
                        switch (i) {
                            case 1:
                                response.selectedFilter = "weixin";
                                break;
                            case 2:
                                response.selectedFilter = "pengyouquan";
                                break;
                            case 3:
                                response.selectedFilter = "weibo";
                                break;
                            case 5:
                                response.selectedFilter = "qq";
                                break;
                            case 6:
                                response.selectedFilter = "qzone";
                                break;
                            case 12:
                                response.selectedFilter = "save";
                                break;
                        }
                    }
                })
                .setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (TextUtils.isEmpty(response.selectedFilter)) {
                            response.selectedFilter = "cancel";
                        }
                        callback.onSuccess(response);
                    }
                })
                .show();
    }

    @Override
    public void createQRCode(CreateQRCodeRequest request, HybridModule2.Callback2<CreateQRCodeResponse> callback) {
        // Empty or null content is rejected before any QR work, with ERR_BAD_REQUEST and no bitmap
        // created.
        if (!TextUtils.isEmpty(request.content)) {
            Bitmap qrCode = null;
            if (request.needlogo) {
                // With needlogo the logo drawable from this module's resources is decoded and
                // embedded in the code.
                qrCode = QrCodeUtil.createQrCodeWithLogo(request.content, BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.em_qrcode_logo));
            } else {
                qrCode = QrCodeUtil.createQrCode(request.content);
            }
            if (qrCode != null) {
                try {
                    final CreateQRCodeResponse response = new CreateQRCodeResponse();
                    // The QR bitmap goes back to the page as Base64 PNG text; a failure during
                    // encoding is reported through onErrorDetail with the exception's cause.
                    response.base64Data = bitmapToBase64(qrCode);
                    callback.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onErrorDetail("ERR_BAD_REQUEST", "qrcode to base64 faill ", e.getCause());
                }
            } else {
                callback.onError("ERR_BAD_REQUEST", "qrcode create faill ");
            }
        } else {
            callback.onError("ERR_BAD_REQUEST", "qrcode content is empty");
        }
    }

    @Override
    public void emh5integral(Emh5integralRequest request, HybridModule2.Callback2<Emh5integralResponse> callback) {
        Activity hostActivity = host.getHostActivity();
        if (hostActivity == null) {
            callback.onError("ERR_UNSPECIFIED", "页面已关闭");
            return;
        }
        // Counts come from the H5 host service's integral manager, looked up through ModuleRouter
        // on each call.
        IH5IntegralManager integralManager = ModuleRouter.getService(H5Host.class).getIntegralManager();
        Emh5integralResponse response = new Emh5integralResponse();
        response.results = new HashMap<>();
        // Each requested type name is checked in turn; unknown names are skipped and repeated
        // names simply overwrite the same key, so an empty list yields an empty map.
        for (String type : request.types) {
            if ("zixun".equals(type)) {
                response.results.put("zixun", integralManager.getActionCount(IH5IntegralManager.TYPE.OPEN_NEWS));
            } else if ("mystock".equals(type)) {
                response.results.put("mystock", integralManager.getActionCount(IH5IntegralManager.TYPE.ADD_STOCK));
            } else if ("share".equals(type)) {
                response.results.put("share", integralManager.getActionCount(IH5IntegralManager.TYPE.SHARE));
            } else if (IH5IntegralManager.TYPE.DOUGU_SHARE.toString().equals(type)) {
                    response.results.put(type, integralManager.getActionCount(IH5IntegralManager.TYPE.DOUGU_SHARE));
            } else if (IH5IntegralManager.TYPE.DOUGU_OPEN.toString().equals(type)) {
                response.results.put(type, integralManager.getActionCount(IH5IntegralManager.TYPE.DOUGU_OPEN));
            }
        }
        callback.onSuccess(response);
    }

    private QRCodeShareDialogBuilder createQrDialog(List<String> shareTypes, QRCodeConfig config) {
        final QRCodeShareDialogBuilder builder;
        // 二维码
        if (config != null) {
            // Without a usable linkType the QR content is config.qrCodeContent as given.
            String qrcodeContent = config.qrCodeContent;
            if (!TextUtils.isEmpty(config.linkType)) {
                try {
                    // Parameter values of any type are turned into strings before ShareConfig
                    // builds the URL; a null value or a non-numeric linkType throws, is printed,
                    // and leaves qrcodeContent at its earlier value.
                    if (config.linkTypeParams != null) {
                        Map<String, String> linkTypeParams = new HashMap<String, String>();
                        for (String key : config.linkTypeParams.keySet()) {
                            linkTypeParams.put(key, config.linkTypeParams.get(key).toString());
                        }
                        qrcodeContent = ShareConfig.getQrShareUrlWithParams(Integer.parseInt(config.linkType),
                                1, linkTypeParams);
                    } else {
                        qrcodeContent = ShareConfig.getQrShareUrlWithType(Integer.parseInt(config.linkType), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final int theme;
            // QR style mapping differs from the logo theme mapping above: "black" gives 1, "white"
            // 2, anything else 0.
            if ("black".equals(config.style)) {
                theme = 1;
            } else if ("white".equals(config.style)) {
                theme = 2;
            } else {
                theme = 0;
            }
            builder = new QRCodeShareDialogBuilder(host.getHostActivity())
                    .setShareTypes(buildChannelIds(shareTypes))
                    .applyTheme(theme, false)
                    .setUrl(qrcodeContent)
                    .setTitle(config.bottomText)
                    .setSubtitle(config.curveText);
        } else {
            // With no QR config the dialog still gets its share channels but the QR code is turned
            // off.
            builder = new QRCodeShareDialogBuilder(host.getHostActivity())
                    .setShareTypes(buildChannelIds(shareTypes))
                    .setShowQrCode(false);
        }
        return builder;
    }

    /**
     * Walks the view tree depth first; a WebView is matched before the ViewGroup branch, so its
     * own children are not visited, and only WebViews not already in software mode are changed,
     * reloaded and added to the list.
     */
    private void disableWebViewAcceleration(View target, List<WebView> changedWebViews, View root) {
        if (target instanceof WebView) {
            if (target.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                WebView webView = (WebView) target;
                webView.reload();
                changedWebViews.add(webView);
            }
        } else if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = viewGroup.getChildAt(i);
                disableWebViewAcceleration(child, changedWebViews, root);
            }
        }
    }

    // 渠道编号：0 更多，1 微信，2 朋友圈，3 微博，5 QQ，6 QQ空间，7 短信，8 邮件，9 股吧，12 保存
    private int[] buildChannelIds(List<String> filters) {
        // Channels are kept in request order and duplicates are not removed; for example [" WeiXin
        // ", "qq", "foo", null] gives [1, 5].
        final List<Integer> channels = new ArrayList<Integer>();
        if (filters != null) {
            for (String filter : filters) {
                if (filter == null) {
                    continue;
                }
                filter = filter.trim();
                if (filter.length() == 0) {
                    continue;
                }
                // Matching is case-insensitive here because the trimmed name is lowercased first;
                // unknown names are dropped silently.
                switch (filter.toLowerCase()) {
                    case "weixin":
                        channels.add(1);
                        break;
                    case "pengyouquan":
                        channels.add(2);
                        break;
                    case "weibo":
                        channels.add(3);
                        break;
                    case "qq":
                        channels.add(5);
                        break;
                    case "qzone":
                        channels.add(6);
                        break;
                    case "save":
                        channels.add(12);
                        break;
                }
            }
        }
        // When nothing matched, including a null list, the dialog offers the default set in the
        // order 1, 2, 3, 6, 5, 12.
        if (channels.isEmpty()) {
            channels.add(1);
            channels.add(2);
            channels.add(3);
            channels.add(6);
            channels.add(5);
            channels.add(12);
        }
        int[] ints = new int[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            ints[i] = channels.get(i);
        }
        return ints;
    }

    //==========================以下是share接口相关的方法=============================================
    private static int[] parseChannelIds(List<String> filters) {
        // Unlike buildChannelIds, names here must match exactly after trimming, so "Weixin" is
        // ignored, and the LinkedHashSet drops duplicates while keeping first-seen order.
        Set<Integer> channels = null;
        if (filters != null) {
            channels = new LinkedHashSet<Integer>(8);
            for (String filter : filters) {
                if (filter == null) {
                    continue;
                }
                filter = filter.trim();
                if (filter.length() == 0) {
                    continue;
                }
                // This list accepts "more", "message" and "guba" but not "save", so 12 and 8 are
                // never produced for the share call.
                switch (filter) {
                    case "weixin":
                        channels.add(1);
                        break;
                    case "pengyouquan":
                        channels.add(2);
                        break;
                    case "weibo":
                        channels.add(3);
                        break;
                    case "qq":
                        channels.add(5);
                        break;
                    case "qzone":
                        channels.add(6);
                        break;
                    case "more":
                        channels.add(0);
                        break;
                    case "message":
                        channels.add(7);
                        break;
                    case "guba":
                        channels.add(9);
                        break;
                    default:
                }
            }
        }
        // Null, empty or all-unknown filters fall back to six channels, which always leads share
        // to the dialog path.
        if (channels == null || channels.isEmpty()) {
            return new int[]{
                    1,
                    2,
                    3,
                    5,
                    7,
                    0,
            };
        }
        int[] ints = new int[channels.size()];
        int index = 0;
        for (Integer channel : channels) {
            ints[index++] = channel;
        }
        return ints;
    }

    private void showShareDialog(final Activity activity, final ShareRequest request, final HybridModule2.Callback2<ShareResponse> callback, int[] filters) {
        final ShareResponse response = new ShareResponse();
        // A one-element array lets the anonymous listeners record a failure; once a click has
        // thrown and onException was sent, the dismiss listener skips onSuccess so the callback is
        // not called twice.
        final boolean[] failed = new boolean[1];
        final boolean hasImage = request.image != null && request.image.length() != 0;
        // The image is downloaded into the cache before the dialog is shown so that
        // buildShareScene can load it from the cache when a channel is chosen.
        if (hasImage) {
            ShareImageCache.getInstance().downloadImage(request.image, 4);
        }
        ListDialogUtil.show(activity, filters, null, new DialogItemClickListener() {
            @Override
            public void onClick(int i) {
                try {
                    // The clicked value is passed straight to shareToChannel as a channel number.
                    shareToChannel(activity, request, response, i);
                } catch (Throwable th) {
                    failed[0] = true;
                    callback.onException(th);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (failed[0]) {
                    return;
                }
                if (TextUtils.isEmpty(response.selectedFilter)) {
                    response.selectedFilter = "cancel";
                }
                callback.onSuccess(response);
            }
        });
    }

    private void shareToChannel(Activity activity, ShareRequest request, ShareResponse response, int which) {
        // Each case records its own result in the response; numbers not listed here do nothing and
        // leave selectedFilter empty.
        switch (which) {
            case 1:
                shareWeixin(activity, request, response, false);
                break;
            case 2:
                shareWeixin(activity, request, response, true);
                break;
            case 5:
                shareQq(activity, false, request, response);
                break;
            case 6:
                shareQq(activity, true, request, response);
                break;
            case 3:
                shareWeibo(activity, request, response);
                break;
            case 9:
                shareGuba(activity, request, response);
                break;
            case 7:
                shareSms(activity, request);
                response.selectedFilter = "message";
                break;
            // Channel 8 sends through the same SMS intent as 7 and differs only in the name it
            // reports.
            case 8:
                shareSms(activity, request);
                response.selectedFilter = "email";
                break;
            case 0:
                shareMore(activity, request, response);
                break;
        }
    }

    private void shareWeixin(Activity activity, ShareRequest request, ShareResponse response, boolean timeline) {
        // A null description stops both WeChat targets with "error" before the SDK is checked.
        if (request.desc == null) {
            response.selectedFilter = "error";
            return;
        }
        if (!SocialSdk.isShareAvailable()) {
            response.selectedFilter = "error";
            return;
        }
        SocialShareScene scene = buildShareScene(activity, request);
        // For the timeline target title and description are merged into one text before sharing.
        if (timeline) {
            scene.setMergeTitleDesc(true);
            // The WeChat calls take the context wrapper, while the QQ and Weibo calls take the
            // activity.
            SocialSdk.shareToWechatTimeline(host, scene);
            response.selectedFilter = "pengyouquan";
        } else {
            SocialSdk.shareToWechat(host, scene);
            response.selectedFilter = "weixin";
        }
    }

    private void shareWeibo(Activity activity, ShareRequest request, ShareResponse response) {
        SocialShareScene scene = buildShareScene(activity, request);
        // The Weibo text is built from title, URL and app name, then used as the description while
        // title and URL are cleared, so the share carries that single text.
        scene.setWbDesc(ShareTextBuilder.buildShareText(scene.getTitle(), scene.getUrl(), scene.getAppName()));
        scene.setDesc(scene.getWbDesc());
        scene.setTitle(null);
        scene.setUrl(null);
        SocialSdk.shareToWeibo(activity, scene);
        response.selectedFilter = "weibo";
    }

    private void shareQq(Activity activity, boolean qzone, ShareRequest request, ShareResponse response) {
        // QQ and Qzone need a non-null description; otherwise "error" is reported and nothing is
        // shared.
        if (request.desc == null) {
            response.selectedFilter = "error";
            return;
        }
        SocialShareScene scene = buildShareScene(activity, request);
        if (!qzone) {
            SocialSdk.shareToQq(activity, scene);
            response.selectedFilter = "qq";
        } else {
            SocialSdk.shareToQzone(activity, scene);
            response.selectedFilter = "qzone";
        }
    }

    private void shareGuba(Activity activity, ShareRequest request, ShareResponse response) {
        JSONObject json = null;
        // Extras must be a non-empty JSON object string; a missing or malformed value ends with
        // "error".
        if (request.extras != null && request.extras.length() != 0) {
            try {
                json = new JSONObject(request.extras);
            } catch (JSONException e) {
                response.selectedFilter = "error";
                return;
            }
        } else {
            response.selectedFilter = "error";
            return;
        }
        if (!(activity instanceof BaseActivity)) {
            response.selectedFilter = "error";
            return;
        }
        BaseActivity base = (BaseActivity) activity;
        // A true result from either the login check or the auth check stops the share with
        // "error", and the router is not called.
        if (BaseActivity.openLoginDialog(base)) {
            response.selectedFilter = "error";
            return;
        }
        if (base.openAuthDialog()) {
            response.selectedFilter = "error";
            return;
        }
        // JSON fields are read with optString, which gives an empty string for absent keys; the
        // content has its HTML stripped and the image is the avatar URL for the given user id.
        boolean ok = Router.newBuilder("guba", "refer")
                .put("stockCode", json.optString("stockcode"))
                .put("yid", json.optString("id"))
                .put("atText", json.optString("nickname"))
                .put("postTitle", json.optString("title"))
                .put("postText", StringUtils3.stripHtml(json.optString("content")))
                .put("imgUrl", UserAvatar.getAvatarUrl(json.optString("userid")))
                .navigate(activity, 101);
        // The reported result follows whether the router navigation succeeded.
        if (ok) {
            response.selectedFilter = "guba";
        } else {
            response.selectedFilter = "error";
        }
    }

    private void shareSms(Activity activity, ShareRequest request) {
        String body = buildShareText(activity, request);
        // The smsto URI has no recipient, leaving the number to the user; the caller sets the
        // result name since this method has no response parameter.
        Intent micro = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        micro.putExtra("sms_body", body);
        activity.startActivityForResult(micro, 101);
    }

    private void shareMore(Activity activity, ShareRequest request, ShareResponse response) {
        String body = buildShareText(activity, request);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser is started with request code 101 and "more" is recorded as soon as it is
        // launched, not when the user picks an app.
        activity.startActivityForResult(Intent.createChooser(sendIntent, activity.getString(R.string.emhybrid_share_title)), 101);
        response.selectedFilter = "more";
    }

    private static SocialShareScene buildShareScene(Activity activity, ShareRequest request) {
        // Title, description and URL are passed as given, and the activity's hash code serves as
        // the scene id.
        SocialShareScene scene = new SocialShareScene(request.title, request.desc, request.url);
        scene.setId(activity.hashCode());
        scene.setAppName(activity.getString(R.string.app_name));
        final boolean hasImage = request.image != null && request.image.length() != 0;
        // The bitmap is read from ShareImageCache with the same size argument 4 that
        // showShareDialog uses to prefetch; the single-channel path of share reaches here without
        // that prefetch.
        if (hasImage) {
            scene.setShareBitmap(ShareImageCache.getInstance().loadBitmap(request.image, 4));
            scene.setQqThumbnailUrl(request.image);
            scene.setThumbnail(request.image);
        }
        // The source field is copied unchanged for every scene built here.
        scene.setSource(request.source);
        return scene;
    }

    private static String buildShareText(Activity host, ShareRequest request) {
        // Null title or URL become empty strings so the format string always receives three
        // non-null arguments: app name, title and URL.
        return host.getString(
                R.string.emhybrid_share_message_format,
                host.getString(R.string.app_name),
                request.title != null ? request.title : "",
                request.url != null ? request.url : "");
    }

    /**
     * 将bitmap转进行Base64编码
     */
    private String bitmapToBase64(Bitmap bitmap) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG output is lossless, so the quality value 100 does not change the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        baos.flush();
        baos.close();
        byte[] bitmapBytes = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no line breaks, ready to hand back to the
        // page as a single string.
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }

}
