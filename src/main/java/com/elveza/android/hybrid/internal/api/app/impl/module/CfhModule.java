/*
 * Implements page calls for the product label, saving a Base64 image to the gallery, the emoji
 * face configuration, and two share flows through a routed GubaActionHandler. Each instance method
 * answers through its Callback2, either at once or later from a permission result, the share panel
 * or a shield callback. The host activity from the wrapper feeds the permission rationale check,
 * the share dialog and the personal share panel, and that panel casts its context to Activity. The
 * static sharePersonalInfo can also be called directly with an Activity as context.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.hybrid.internal.api.app.contract.module.CFHHybridModule;
import com.elveza.android.hybrid.internal.flutter.media.MediaSaver;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.CFHConfig;
import com.elveza.config.NewsConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.d.navigation.ShieldCallback;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CfhModule extends CFHHybridModule {

    private HybridContextWrapper hybridContext;

    public CfhModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
    }

    @Override
    public void getConfiguration(Callback2<GetConfigurationResponse> callback) {
        GetConfigurationResponse response = new GetConfigurationResponse();
        // A null application context gives the second label, and so does any package name other
        // than the one exact match, which alone gives the first label.
        response.product = AppContextHolder.getContext() != null && "com.elveza.android.berlin".equals(AppContextHolder.getContext().getPackageName()) ? "StockWay" : "Guba";
        callback.onSuccess(response);
    }

    @Override
    public void saveImage(final SaveImageRequest request, final Callback2<SaveImageResponse> callback) {
        // 检查权限
        PermissionCompat.createRequest(hybridContext)
                .requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .onGranted(new PermissionCallback() {
                    // Runs only after write-external-storage is granted. Input is checked in two
                    // steps: a null or empty string is rejected first, then a string that cannot
                    // be decoded or that decodes to zero bytes.
                    @Override
                    public void dosth(List<String> permissions) {
                        SaveImageResponse response = new SaveImageResponse();
                        if (request.imageData == null || request.imageData.length() == 0) {
                            callback.onError("ERR_BAD_REQUEST", "图片内容不能为空!");
                        } else {
                            byte[] decode;
                            try {
                                // Base64.decode throws IllegalArgumentException on malformed
                                // input; turning that into null lets both kinds of bad input share
                                // the single error reply below.
                                decode = Base64.decode(request.imageData, Base64.DEFAULT);
                            } catch (IllegalArgumentException e) {
                                decode = null;
                            }
                            if (decode == null || decode.length == 0) {
                                callback.onError("ERR_BAD_REQUEST", "图片内容格式错误!");
                                return;
                            }
                            // The saver gets the decoded bytes and the request's externalPath, and
                            // whatever it returns goes back to the page as imageUrl.
                            response.imageUrl = MediaSaver.saveImageToGallery(hybridContext, decode, request.externalPath);
                            callback.onSuccess(response);
                        }
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void dosth(List<String> permissions) {
                        // The toast shows only when the system would no longer show a rationale,
                        // which after a denial usually means the user chose not to be asked again;
                        // a plain denial only returns the error. If this check throws, the catch
                        // still toasts and returns the same error, so a denial always gets a
                        // reply.
                        try {
                            // 如果用户拒绝权限，并勾选了不再提示
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(hybridContext.getHostActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                EMToast.show("获取文件读写权限失败");
                            }
                            callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                        } catch (Throwable e) {
                            EMToast.show("获取文件读写权限失败");
                            callback.onError("ERR_UNSPECIFIED", "permissionDeny");
                        }
                    }
                }).execute();
    }

    @Override
    public void getFaceConfig(Callback2<GetFaceConfigResponse> callback) {
        // 获取指定表情图标资源
        final GubaActionHandler handler = ModuleRouter.getService(GubaActionHandler.class);
        // The handler comes from the module router and may be absent; a missing handler and a null
        // face map both give the same error.
        if (handler == null) {
            callback.onError("ERR_BAD_REQUEST", "没有找到大表情配置!");
        } else {
            Map<String, String> faceConfig = handler.getFaceConfig();
            if (faceConfig == null) {
                callback.onError("ERR_BAD_REQUEST", "没有找到大表情配置!");
            } else {
                // Entries are copied into a String-to-Object map to fit the response field's type;
                // an empty config gives an empty map and still succeeds.
                HashMap<String, Object> configs = new HashMap<>();
                for (Map.Entry<String, String> config : faceConfig.entrySet()) {
                    configs.put(config.getKey(), config.getValue());
                }
                GetFaceConfigResponse response = new GetFaceConfigResponse();
                response.configs = configs;
                callback.onSuccess(response);
            }
        }
    }

    @Override
    public void shareToGuba(ShareToGubaRequest request, Callback2<Void> callback) {
        // 转发到股吧
        GubaActionHandler handler = ModuleRouter.getService(GubaActionHandler.class);
        Activity activity = hybridContext.getHostActivity();
        // The activity check comes first, so with no host activity the caller gets that error even
        // when the handler is also missing.
        if (activity == null) {
            callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
            return;
        }
        if (handler == null) {
            callback.onError("ERR_BAD_REQUEST", "没有找到分享方法!");
        } else {
            handler.gubaShareDialog(request.shareData, activity);
            callback.onSuccess(null);
        }
    }

    @Override
    public void sharePersonalInfo(SharePersonalInfoRequest request, Callback2<SharePersonalInfoResponse> callback) {
        // Delegates to the static overload, passing the host activity as the context that it later
        // casts to Activity.
        sharePersonalInfo(
                hybridContext.getHostActivity(),
                request.uid,
                request.nickName,
                request.isMe,
                request.isBlack,
                callback);
    }

    /**
     * Builds a share scene from the user name, a fixed promo text and the personal page URL for
     * uid, then opens the share panel with primary and secondary target ids chosen by isMe and
     * isBlack. The callback may be null; the panel still opens, but no choice is reported.
     */
    public static void sharePersonalInfo(final Context context, final String uid, String userName, boolean isMe,
                                         final boolean isBlack, final Callback2<SharePersonalInfoResponse> callback) {
        String iconUrl = NewsConfig.URL_NEWS_SHARE_IMAGE;
        String cardUrl = CFHConfig.getPersonCFH5Url(uid, 0);
        String content = "精选个股，走心组合，为您呈现最新观点策略。我的个人主页，期待你的关注与支持，快来看看吧！";
        final SocialShareScene scene = new SocialShareScene(userName, content, cardUrl);
        scene.setQqThumbnailUrl(iconUrl);
        scene.setThumbnail(iconUrl);

        int[] primaryTargets;
        int[] secondaryTargets;
        // On one's own page a pending red-dot count on the fixed key is marked read, cleared and
        // flagged as clicked in prefs, so opening the panel counts as seeing it. Both branches
        // send a tracking event, each with its own key.
        if (isMe) {
            primaryTargets = new int[]{1, 2, 3, 5};
            if (MessageCounter.getCount("gb_head_more_red_dot") > 0) {
                PrefsHelper.putBoolean("is_gb_head_more_red_dot_clicked", true);
                MessageCounter.markRead(new String[]{"gb_head_more_red_dot"});
                MessageCounter.clear("gb_head_more_red_dot");
            }
            Tracking.newEvent("trzy.tbdh.gd", (View) null).send();
            secondaryTargets = new int[]{29, 30, 31, 32};
        } else {
            primaryTargets = new int[]{1, 2, 3, 5};
            Tracking.newEvent("wdtl.tbdh.gd", (View) null).send();
            // Exactly one of 34 and 35 is offered: 35 when isBlack is true and 34 otherwise, which
            // match the shield and unshield cases below.
            secondaryTargets = isBlack ? new int[]{18, 35} : new int[]{18, 34};
        }

        //向通用分享面板传入分享场景和分享数据
        ShareHelper.shareWithBitmapSupplier(primaryTargets, secondaryTargets, (Activity) context, scene, null, new ShareHelper.ShareListener() {
            @Override
            public void onItemShared(int item) {
                if (callback == null) {
                    return;
                }
                final SharePersonalInfoResponse response = new SharePersonalInfoResponse();
                // The item stays "other" unless the shield or unshield case overwrites it, and
                // those only do so from their asynchronous callback.
                response.item = "other";
                try {
                    switch (item) {
                        // -1, and any id with no case of its own, just report success with item
                        // "other". Ids 18 and 29 to 32 first call their handler action and then
                        // report success at once.
                        case -1:
                            callback.onSuccess(response);
                            break;
                        case 18:
                            ModuleRouter.getService(GubaActionHandler.class).openLoginDialog(context, uid);
                            callback.onSuccess(response);
                            break;
                        case 29:
                            ModuleRouter.getService(GubaActionHandler.class).publishPost(context);
                            callback.onSuccess(response);
                            break;
                        case 30:
                            ModuleRouter.getService(GubaActionHandler.class).publishCFH(context);
                            callback.onSuccess(response);
                            break;
                        case 31:
                            ModuleRouter.getService(GubaActionHandler.class).draft(context);
                            callback.onSuccess(response);
                            break;
                        case 32:
                            ModuleRouter.getService(GubaActionHandler.class).noPost(context);
                            callback.onSuccess(response);
                            break;
                        case 34: {
                            //拉黑
                            if (!AccountManager.isLoggedIn()) {
                                EMToast.show("您尚未登录，请登录后使用");
                                callback.onSuccess(response);
                                return;
                            }
                            // Success is sent later from the shield callback, with the new status
                            // and item "shield"; the break leaves this case without replying now.
                            ModuleRouter.getService(GubaActionHandler.class).shield((Activity) context, uid, new ShieldCallback() {
                                @Override
                                public void updateShieldStatus(boolean isBlack) {
                                    response.isBlack = isBlack;
                                    response.item = "shield";
                                    callback.onSuccess(response);
                                }
                            });
                            break;
                        }
                        case 35: {
                            //解除拉黑
                            if (!AccountManager.isLoggedIn()) {
                                EMToast.show("您尚未登录，请登录后使用");
                                callback.onSuccess(response);
                                return;
                            }
                            // Mirrors the shield case: without a login only the toast and an
                            // "other" success; otherwise the reply waits for the unshield
                            // callback.
                            ModuleRouter.getService(GubaActionHandler.class).cancelShield((Activity) context, uid, new ShieldCallback() {
                                @Override
                                public void updateShieldStatus(boolean isBlack) {
                                    response.isBlack = isBlack;
                                    response.item = "shield";
                                    callback.onSuccess(response);
                                }
                            });
                            break;
                        }
                        default:
                            callback.onSuccess(response);
                            break;
                    }
                } catch (Throwable e) {
                    // Any throwable from the switch, including one from a routed handler call, is
                    // printed and sent as an error cause instead of a success.
                    e.printStackTrace();
                    callback.onErrorCause("ERR_BAD_REQUEST", e);
                }
            }
        });
    }
}
