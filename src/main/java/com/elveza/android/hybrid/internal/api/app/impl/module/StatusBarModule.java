/*
 * Gives the hybrid page the status bar height and lets it control the host activity's status bar
 * mode and fullscreen flag. setStatusBarMode and setFullScreen need the wrapper's host activity
 * and answer ERR_BAD_REQUEST when there is none. setStatusBarMode passes the chosen mode to
 * StatusBarUtil. When a dark request is not applied, the skin-based coloring in applySkinStatusBar
 * takes over.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.hybrid.internal.api.app.contract.module.StatusBarHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.module.hybrid.internal.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StatusBarUtil;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StatusBarModule extends StatusBarHybridModule {

    private HybridContextWrapper hybridContext;

    public StatusBarModule(HybridContextWrapper hybridContext){
        this.hybridContext = hybridContext;
    }

    @Override
    public void getHeight(Callback2<GetHeightResponse> callback) {
        GetHeightResponse res = new GetHeightResponse();
        // The wrapper itself is cast to Context, so it must be one. The pixel height from
        // StatusBarUtil is converted to dp before it is sent.
        res.height = DensityUtil.pxToDp((Context) hybridContext, (float) StatusBarUtil.getStatusBarHeight());
        callback.onSuccess(res);
    }

    @Override
    public void setStatusBarMode(SetStatusBarModeRequest req, Callback2<Void> callback) {
        Activity hostActivity = hybridContext.getHostActivity();
        if (hostActivity == null) {
            callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
        } else {
            // "light" asks for non-dark mode, while "dark" and "default" both ask for dark mode.
            if("light".equals(req.mode)){
                applyStatusBarMode(hostActivity, false);
            }
            else if("dark".equals(req.mode)){
                applyStatusBarMode(hostActivity, true);
            }
            else if("default".equals(req.mode)){
                applyStatusBarMode(hostActivity, true);
            }
            // Any other mode, including null, changes nothing but still reports success.
            callback.onSuccess(null);
        }
    }

    @Override
    public void setFullScreen(SetFullScreenRequest req, Callback2<Void> callback) {
        // A Throwable from window access or attribute updates goes to onException.
        try {
            Activity hostActivity = hybridContext.getHostActivity();
            if (hostActivity == null) {
                callback.onError("ERR_BAD_REQUEST", "该方法必须执行在一个Activity中!");
                return;
            }

            Window window = hostActivity.getWindow();
            if (window == null) {
                callback.onError("ERR_BAD_REQUEST","全屏模式设置失败");
                return;
            }

            if (req.enable) {
                WindowManager.LayoutParams attrs = window.getAttributes();
                // Only the fullscreen bit is set or cleared, and the other flags are kept;
                // setAttributes is called so the window applies the changed copy.
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(attrs);
            } else {
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.setAttributes(attr);
            }

            callback.onSuccess(null);
        } catch (Throwable t) {
            callback.onException(t);
        }
    }


    /**
     * Does nothing unless the context is an Activity.
     */
    private static void applyStatusBarMode(Context context, boolean isDarkMode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The skin fallback runs only when dark mode was requested and setStatusBarDarkMode
            // returns false; a failed light request is left as it is.
            if (!StatusBarUtil.setStatusBarDarkMode(activity, isDarkMode)) {
                if (isDarkMode) {
                    applySkinStatusBar(activity);
                }
            }
        }
    }

    /**
     * Acts only when StatusBarUtil reports that this activity's status bar color can be set.
     */
    private static void applySkinStatusBar(Activity activity) {
        if (StatusBarUtil.canSetStatusBarColor(activity)) {
            // Under the BLACK skin the bar is set to non-dark mode and colored with
            // em_skin_color_5 as resolved by the current skin theme.
            if (SkinManager.getSkinTheme().equals(SkinTheme.BLACK)) {
                // 切换成夜间模式
                StatusBarUtil.setStatusBarDarkMode(activity, false);
                StatusBarUtil.setStatusBarColor(activity, SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));
            } else {
                // 切换成日间模式
                if (StatusBarUtil.setStatusBarDarkMode(activity, true)) {
                    StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
                } else {
                    StatusBarUtil.setFallbackStatusBarColor(activity, ContextCompat.getColor(activity, R.color.em_skin_color_5));
                }
            }
        }
    }
}
