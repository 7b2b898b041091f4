/*
 * Turns launcher route calls into screen launches. Most overrides build an explicit Intent for one
 * screen, copy their arguments into named extras, choose task flags and start it through the
 * supplied RouterContext, which serves as the Android Context. A few routes build no Intent and
 * instead hand off to LiveManager, to content routes via Router, to CustomURL or to
 * ActivityLauncher. The extra key strings written here must match what each target screen reads
 * back, so renaming one side alone silently drops the value. The methods keep no state, so they
 * can be called in any order.
 */
package com.elveza.android.module.launcher.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.berlin.activity.MainActivity;
import com.elveza.android.berlin.live.LiveManager;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.module.launcher.internal.apprecommend.AppRecommendActivity;
import com.elveza.android.module.launcher.internal.clipboard.ClipboardActivity;
import com.elveza.android.module.launcher.internal.clipboard.ClipboardHasPicActivity;
import com.elveza.android.module.launcher.internal.feedback.FeedbackActivity;
import com.elveza.android.module.launcher.internal.home.HomeActivity;
import com.elveza.android.module.launcher.internal.home.jgg.FeatureManagerActivity;
import com.elveza.android.module.launcher.internal.imageeditor.ImageEditorActivity;
import com.elveza.android.module.launcher.internal.me.MeActivity;
import com.elveza.android.module.launcher.internal.qrcode.CaptureActivity;
import com.elveza.android.module.launcher.internal.search.NewSearchActivity;
import com.elveza.android.module.launcher.internal.search.SearchActivity;
import com.elveza.android.module.launcher.internal.search.SearchStockActivity;
import com.elveza.android.module.launcher.internal.settings.AboutMeActivity;
import com.elveza.android.module.launcher.internal.settings.DisplaySettingsActivity;
import com.elveza.android.module.launcher.internal.settings.NewsFontSettingActivity;
import com.elveza.android.module.launcher.internal.settings.NineBlockBoxSettingActivity;
import com.elveza.android.module.launcher.internal.settings.SkinThemeSettingActivity;
import com.elveza.android.module.launcher.internal.settings.SystemSettingActivityNew;
import com.elveza.android.module.launcher.internal.testing.EAInnerFeedBackActivity;
import com.elveza.android.module.launcher.internal.testing.NSMActivity;
import com.elveza.android.router.LauncherRoutes;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CustomURL;
import com.elveza.config.SearchConfig;

import java.io.File;

/**
 * Supplies this module's implementation of each LauncherRoutes hook, mapping each one to a
 * concrete screen or hand-off.
 */
public class LauncherRouter extends LauncherRoutes {

    @Override
    public void startMain(RouterContext routerContext, String invokeUrl, boolean isCrossApp) {
        Intent intent = new Intent(routerContext, MainActivity.class);
        intent.putExtra("routerUrl", invokeUrl);
        intent.putExtra("isCrossApp", isCrossApp);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task:
        // activities above it are finished and it receives the new intent through onNewIntent
        // instead of being recreated. NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routerContext.startActivity(intent);
    }

    @Override
    public void startHome(RouterContext routerContext, String routerUrl, String invokeUrl, String target, boolean isCrossApp) {
        Intent intent = new Intent(routerContext, HomeActivity.class);
        // Home gets the invoke URL under a different key than MainActivity does, plus the router
        // URL and a target. HomeActivity has to read these exact keys to see the values.
        intent.putExtra("CONTEXT_KEY_INVOKE_URL", invokeUrl);
        intent.putExtra("routerUrl", routerUrl);
        intent.putExtra("target", target);
        intent.putExtra("isCrossApp", isCrossApp);
        // Same flag set as startMain, so an existing HomeActivity is brought to the front and
        // handed the new extras rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routerContext.startActivity(intent);
    }

    @Override
    public void startSystemSettings(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, SystemSettingActivityNew.class);
        // NEW_TASK is added unconditionally on this and the other settings-style routes. The
        // search, editor, clipboard and feedback routes below add it only when the base context is
        // not an Activity, since starting an activity from a non-Activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startJggModeSwitch(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, NineBlockBoxSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startScanQrCode(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startFeature(RouterContext routerContext, boolean directAdd) {
        Intent intent = new Intent(routerContext, FeatureManagerActivity.class);
        // directAdd is passed through unchanged as a boolean extra for FeatureManagerActivity to
        // read.
        intent.putExtra("directAdd", directAdd);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startMe(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, MeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startLiveChannel(RouterContext routerContext, int position) {
        // No Intent is built here; LiveManager opens the channel itself from the context and the
        // position index.
        LiveManager.getInstance().openLiveChannel(routerContext, position);
    }

    @Override
    public void startVodChannel(RouterContext routerContext, int position) {
        // Same hand-off as the live channel, for video-on-demand channels.
        LiveManager.getInstance().openVodChannel(routerContext, position);
    }

    @Override
    public void startDisplaySetting(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, DisplaySettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startAppRecommend(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, AppRecommendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startAboutMe(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, AboutMeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startTestingNsm(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, NSMActivity.class);
        routerContext.startActivity(intent);
    }

    @Override
    public void startTestingFeedback(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, EAInnerFeedBackActivity.class);
        routerContext.startActivity(intent);
    }

    @Override
    public void startSkinSetting(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, SkinThemeSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startNewsFontSetting(RouterContext routerContext) {
        Intent intent = new Intent(routerContext, NewsFontSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        routerContext.startActivity(intent);
    }

    @Override
    public void startMyMessage(RouterContext routerContext, int subCategory) {
        // Maps the numeric sub-category to a destination. 1, 3 and 5 go to dedicated content
        // routes and 2 goes to a custom URL. 0, 4 or any other value, such as 7, falls through to
        // the general message centre.
        switch (subCategory) {
            case 1:
                // The destination is resolved by module and route name through Router, so no
                // activity class of the content module is referenced here.
                Router.newBuilder("content", "portfolioMsg")
                        .navigate(routerContext);
                break;
            case 2:
                String url = "dfcft://quicktrade?tradeflag=messagecenter&is_trade_shortcut=true";
                // The URL is handled only when some handler accepts it. Otherwise case 2 opens
                // nothing and does not fall back to the message centre.
                if (CustomURL.canHandle(url)) {
                    CustomURL.handle(url);
                }
                break;
            case 3:
                Router.newBuilder("content", "bigNewsMsg")
                        .navigate(routerContext);
                break;
            case 5:
                Router.newBuilder("content", "hotEventsMsg")
                        .navigate(routerContext);
                break;
            case 0: // fall through
            case 4:
            default:
                Router.newBuilder("content", "msgCenter")
                        .navigate(routerContext);
                break;
        }
    }


    @Override
    public void startSearch(RouterContext routerContext, int selectAnchor, int sonIndex
            , String searchText, boolean showKeyboard) {
        // The config flag is read on every call, so changing it switches which search screen the
        // next call opens without restarting.
        Intent intent = new Intent(routerContext, SearchConfig.sNewSearchActivityOn.get()
                ? NewSearchActivity.class : SearchActivity.class);
        intent.putExtra("selectAnchor", selectAnchor);
        intent.putExtra("sonIndex", sonIndex);
        intent.putExtra("searchText", searchText);
        intent.putExtra("showKeyboard", showKeyboard);
        // NEW_TASK is needed only when the wrapped context is not an Activity. From an Activity
        // the search screen joins the caller's task, so back returns to the caller.
        if(!(routerContext.getBaseContext() instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routerContext.startActivity(intent);
    }

    /**
     * 打开新版选择代码界面
     *
     * @param routerContext                   Router上下文
     * @param searchInputHint                 附带标题内容
     * @param searchTypeValue                 代码选择器
     * @param displayHotStock                 是否显示热点图
     * @param conceptualStockCodeWithMarket   概念股票
     * @param displaySelfStock                是否显示自选股板块
     * @param filterSelfStockType             过滤的自选股类型
     */
    @Override
    public void startSearchStock(RouterContext routerContext, String searchInputHint, int searchTypeValue, boolean displayHotStock, String conceptualStockCodeWithMarket, boolean displaySelfStock, int filterSelfStockType) {
        // Each argument travels as an extra named exactly like the parameter, so
        // SearchStockActivity must use these same names to read them.
        Intent intent = new Intent(routerContext, SearchStockActivity.class);
        intent.putExtra("searchInputHint", searchInputHint);
        intent.putExtra("searchTypeValue", searchTypeValue);
        intent.putExtra("displayHotStock", displayHotStock);
        intent.putExtra("conceptualStockCodeWithMarket", conceptualStockCodeWithMarket);
        intent.putExtra("displaySelfStock", displaySelfStock);
        intent.putExtra("filterSelfStockType", filterSelfStockType);
        if(!(routerContext.getBaseContext() instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routerContext.startActivity(intent);
    }

    @Override
    public void startImageEditor(RouterContext routerContext, String imageUri, String opt,
                                 String editorType) {
        Intent intent = new Intent(routerContext, ImageEditorActivity.class);
        // The image location travels as the Intent's data URI, while the editor type and the
        // option string travel as extras.
        intent.setData(Uri.parse(imageUri));
        intent.putExtra("imageeditor.type", editorType);
        intent.putExtra("com.elveza.android.berlin.extra.opt", opt);
        if(!(routerContext.getBaseContext() instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routerContext.startActivity(intent);
    }
    
    /**
     * 剪切板弹窗
     *
     * @param routerContext 应用路由上下文
     * @param popType 弹窗类型 类型（1-只跳转（无弹窗），2-弹窗推荐（有图），3-弹窗推荐（无图）
     * @param title  弹窗标题
     * @param content 弹窗内容
     * @param jumpUrl 弹窗按钮跳转链接
     * @param btnText 按钮文字
     * @param cancelBtnTxt 取消按钮文字
     * @param confirmBtnTxt 确定按钮文字
     * @param picUrl 推荐产品图片地址
     */
    @Override
    public void startClipboard(RouterContext routerContext, String popType, String title, String content, String jumpUrl, String btnText, String cancelBtnTxt, String confirmBtnTxt, String picUrl) {
        // popType is compared as a string: "1" skips any dialog and opens jumpUrl directly, "2"
        // opens the dialog with a picture and "3" the one without. Null or any other value, e.g.
        // "4", launches nothing.
        if ("1".equals(popType)) {
            ActivityLauncher.openUrl(routerContext, jumpUrl);
        } else if ("2".equals(popType)) {
            // The picture dialog gets separate cancel and confirm labels plus picUrl, but not
            // btnText.
            Intent intent = new Intent(routerContext, ClipboardHasPicActivity.class);
            if(!(routerContext.getBaseContext() instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("clipboardTitle", title);
            intent.putExtra("clipboardContent", content);
            intent.putExtra("clipboardJumpUrl", jumpUrl);
            intent.putExtra("clipboardCancelBtnTxt", cancelBtnTxt);
            intent.putExtra("clipboardConfirmBtnTxt", confirmBtnTxt);
            intent.putExtra("clipboardPicUrl", picUrl);
            routerContext.startActivity(intent);
        } else if ("3".equals(popType)) {
            // The text-only dialog gets the single btnText label; cancelBtnTxt, confirmBtnTxt and
            // picUrl are not passed to it.
            Intent intent = new Intent(routerContext, ClipboardActivity.class);
            if(!(routerContext.getBaseContext() instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("clipboardTitle", title);
            intent.putExtra("clipboardContent", content);
            intent.putExtra("clipboardJumpUrl", jumpUrl);
            intent.putExtra("clipboardBtnTxt", btnText);
            routerContext.startActivity(intent);
        }
    }

    @Override
    public void startFeedBack(RouterContext routerContext, String feedBackId, String initialImagePath) {
        // The feedback ID is always sent, even when null; the image is optional.
        final Intent intent = new Intent(routerContext, FeedbackActivity.class);
        intent.putExtra("FEED_BACK_ID", feedBackId);
        if (!TextUtils.isEmpty(initialImagePath)) {
            intent.putExtra("INITIAL_IMAGE_URI", Uri.fromFile(new File(initialImagePath)));
        }
        if (!(routerContext.getBaseContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        routerContext.startActivity(intent);
    }

}
