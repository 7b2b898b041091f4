/*
 * Hosts an Emma application inside a hybrid container through an EmmaRootView made at
 * construction. open starts the app with a page id taken from the params' action or a default.
 * When the container is an EmmaHybridContainer, open also sets up its foreground view and
 * publishes the capsule view and launch name as extras on the shared EmmaAppContext. It also adds
 * a KeyboardPopup that forwards keyboard heights to that context. attachTo with a null or current
 * parent undoes this: it clears those extras, keeps the capsule theme in defaultTheme for the next
 * open, drops the popup and detaches the root view.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.CapsuleHost;
import com.elveza.android.lib.emma.host.NameProvider;
import com.elveza.android.lib.emma.util.KeyboardPopup;
import com.elveza.android.lib.emma.view.bullet.CapsuleView;
import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.core.HybridParams;
import com.elveza.android.lib.hybrid.core.HybridView;

/**
 * HybridView Emma 限定的实现类
 */

public class EmmaApplicationView implements HybridView {

    private final EmmaEngine host;
    private final EmmaAppContext emmaInstance;
    private final EmmaRootView rootView;
    private final String defaultPageName;
    /**
     * Created by open for Emma containers and set back to null by attachTo cleanup; null means
     * there is nothing to show or dismiss.
     */
    private KeyboardPopup loadingDialog;

    /**
     * Capsule theme saved during attachTo cleanup and reused by open when no CapsuleHost extra
     * exists; it is 0 until first saved.
     */
    private int defaultTheme;

    @NonNull
    @Override
    public View getView() {
        return getRootView();
    }

    EmmaApplicationView(EmmaAppContext emmaInstance, EmmaEngine host, String defaultPageName) {
        this.rootView = new EmmaRootView(emmaInstance);
        this.host = host;
        this.defaultPageName = defaultPageName;
        this.emmaInstance = emmaInstance;
    }

    @Override
    public boolean isActive() {
        // Active exactly when the root view reports it is ready.
        return rootView.isReady();
    }

    @NonNull
    public EmmaRootView getRootView() {
        return this.rootView;
    }

    @Override
    public void open(HybridParams params, HybridContainer container) {
        // The app is started for every container type; the rest of open applies only to
        // EmmaHybridContainer.
        rootView.startApplication(
                host,
                resolvePageId(params),
                getBundle(params)
        );

        if (container instanceof EmmaHybridContainer) {
            final EmmaHybridContainer emmaContainer = (EmmaHybridContainer) container;
            // The foreground view is initialized before its capsule view is read below.
            emmaContainer.getEmmaForegroundView().initialize(emmaInstance);

            final CapsuleView capsuleView = emmaContainer.getEmmaForegroundView().getCapsuleView();
            // A CapsuleHost still registered from an earlier open gives the theme; otherwise the
            // theme saved by the last cleanup is used.
            CapsuleHost capsuleHost = emmaInstance.getExtra(CapsuleHost.class);
            if (capsuleHost != null) {
                capsuleView.setTheme(capsuleHost.getCapsuleView().getTheme());
            } else {
                capsuleView.setTheme(defaultTheme);
            }

            // Replaces the extra so code reaching CapsuleHost through the context gets this
            // container's capsule view.
            emmaInstance.putExtra(CapsuleHost.class, new CapsuleHost() {
                @Override
                public CapsuleView getCapsuleView() {
                    return capsuleView;
                }
            });


            final Bundle bundle = getBundle(params);
            // With no extras the NameProvider is left as it was; with extras but no such key, the
            // provider returns null.
            if (bundle != null) {
                final String emmaParams = bundle.getString("key_emma_params");
                emmaInstance.putExtra(NameProvider.class, new NameProvider() {
                    @Override
                    public String getName() {
                        return emmaParams;
                    }
                });
            }

            // A popup from a previous open is dismissed before being replaced, so only one is
            // live.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            loadingDialog = new KeyboardPopup(container, new KeyboardPopup.KeyboardListener() {
                @Override
                public void onKeyboardShown(int height) {
                    emmaInstance.onKeyboardShow(height);
                }

                @Override
                public void onKeyboardHidden() {
                    emmaInstance.onKeyboardHide();
                }
            });
            // isAttachedToWindow needs API 19, so on older devices, or before the container is
            // attached, the popup is created but not shown; showDialog can show it later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && container.isAttachedToWindow()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Does nothing until open has created a popup for an Emma container.
     */
    public void showDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void attachTo(View parent) {
        // The exit event fires only when the given parent already holds the root view.
        if (parent != null && rootView.getParent() == parent) {
            // 触发离开应用事件
            emmaInstance.getNativeBridge().sendEvent("native-app-did-exit", (Object) null);
        }
        // Cleanup runs for a null parent or the current parent; any other parent leaves all state
        // untouched.
        if (parent == null || rootView.getParent() == parent) {
            if (null != loadingDialog) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }

            final CapsuleHost capsuleHost = emmaInstance.getExtra(CapsuleHost.class);
            if (capsuleHost != null) {
                // Read before the extra is cleared below, so the next open can restore the same
                // theme.
                defaultTheme = capsuleHost.getCapsuleView().getTheme();
            }

            emmaInstance.putExtra(CapsuleHost.class, null);
            emmaInstance.putExtra(NameProvider.class, null);

            // Detaches from whatever parent holds the root view, which is cast to ViewGroup.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

        }
    }

    public void unmountApplication() {
        rootView.unmountApplication();
    }

    /**
     * Example: action "detail" gives "detail"; null params, a null action or "" give
     * defaultPageName.
     */
    private String resolvePageId(final HybridParams params) {
        if (params != null) {
            final String action = params.getAction();
            if (action != null && action.length() != 0) {
                return action;
            }
        }

        return this.defaultPageName;
    }

    private Bundle getBundle(final HybridParams params) {
        // Null params give a null bundle, which skips the NameProvider step in open.
        return params != null ? params.getExtras() : null;
    }
}
