/*
 * Builds and shows a bottom menu dialog. The window content is a VerticalDragSwipeOutLayout
 * holding a full-size RelativeLayout, with a MenuHorizontalScrollingLayout pinned to its bottom.
 * Builder gathers the session, menu ids and two listeners, then build creates the dialog, fills
 * the rows and attaches the listeners. On a tap, the floating-window and about items are handled
 * here; other ids go to the outside item listener, which can close the dialog by returning true.
 * Tapping outside the menu, swiping it out or touching outside the window also dismisses it.
 */
package com.elveza.android.lib.emma.view.bullet.capsule;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.view.about.EmmaAboutUsActivity;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridOptions;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.R;

import java.io.Serializable;
import java.util.List;

/**
 * 浮窗菜单
 */
@SuppressWarnings("WeakerAccess")
public class EmmaMenuDialog {

    /**
     * The activity is passed to the floating-window manager when the mini item is chosen.
     */
    private final Activity activity;
    private final Dialog dialog;
    private final MenuHorizontalScrollingLayout menuLayout;

    /**
     * Called through the dialog's own dismiss listener, so it fires however the dialog closes;
     * null means no callback.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by the Builder after construction and read only when an item is tapped.
     */
    private MenuHorizontalScrollingLayout.OnItemClickListener itemClickListener;
    /**
     * The same object as the appContext parameter; it supplies the host activity and lifecycle
     * listeners for the about screen.
     */
    private final EmmaAppContext session;


    protected EmmaMenuDialog(Activity activity, final EmmaAppContext appContext) {
        this.activity = activity;
        this.session = appContext;
        dialog = new Dialog(activity, R.style.Emma_Bullet_Menu_DialogTheme);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null){
                    dismissListener.onDismiss(dialog);
                }
            }
        });
        menuLayout = new MenuHorizontalScrollingLayout(activity);
        // This listener does nothing, but it makes the menu consume its own taps so they do not
        // reach contentLayout's listener, which would dismiss the dialog.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //监听菜单点击事件, 外部监听返回true时关闭对话框
        menuLayout.setOnItemClickListener(new MenuHorizontalScrollingLayout.OnItemClickListener() {
            @Override
            public boolean onItemClick(int itemId) {
                if(itemId == MenuHorizontalScrollingLayout.MENU_ITEM_ID_MINI){
                    //迷你模式
                    FloatingVideoManager.getInstance().getPriority(EmmaMenuDialog.this.activity, session);
                    dialog.dismiss();
                }
                if(itemId == MenuHorizontalScrollingLayout.MENU_ITEM_ID_ABOUT){
                    //关于
                    Intent intent = new Intent(AppContextProvider.getAppContext(), EmmaAboutUsActivity.class);
                    HybridOptions info = appContext.getHybridConfig();
                    if (info != null) {
                        intent.putExtra(EmmaAboutUsActivity.EXTRA_NAME, info.iconUrl);
                        intent.putExtra(EmmaAboutUsActivity.EXTRA_DEVELOPER, info.source);
                        intent.putExtra(EmmaAboutUsActivity.EXTRA_VERSION, info.subtitle);
                        intent.putExtra(EmmaAboutUsActivity.EXTRA_DESCRIPTION, info.category);
                        intent.putExtra(EmmaAboutUsActivity.EXTRA_ICON, info.description);
                    }
                    intent.putExtra(EmmaAboutUsActivity.EXTRA_CAN_DEV, appContext.isPluginEnabled());
                    // Math.random() is in [0, 1), so the code is 0 to 999; for example 0.4271
                    // gives 427.
                    final int requestCode = (int) (Math.random() * 1000);
                    session.getHostActivity().startActivityForResult(intent, requestCode);
                    // The listener removes itself on the result of this request.
                    session.addLifecycleListener(new HybridContextWrapper.LifecycleAdapter() {
                        @Override
                        public void onActivityResult(Activity activity, int request, int resultCode, Intent data) {
                            if (request == requestCode){
                                session.removeLifecycleListener(this);
                                // Result code 2 from the about screen turns on the test tools,
                                // sent to the page as a native event with no payload.
                                if (resultCode == 2){//开启测试功能
                                    appContext.getNativeBridge().sendEvent("native-app-open-test-tools", (Object) null);
                                }
                            }
                        }
                    });
                    dialog.dismiss();
                } else if (itemClickListener.onItemClick(itemId)) {
                    dialog.dismiss();
                }
                // MenuHorizontalScrollingLayout ignores this value, so whether to dismiss is
                // decided above.
                return false;
            }
        });

        VerticalDragSwipeOutLayout swipeOutLayout = new VerticalDragSwipeOutLayout(activity);
        swipeOutLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout contentLayout = new RelativeLayout(activity);
        // Covers the whole screen above the menu; a tap there closes the dialog.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the menu to the bottom edge, so the space above it is the tap-to-dismiss area.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        contentLayout.addView(menuLayout, rlp);
        swipeOutLayout.addView(contentLayout);
        // The same RelativeLayout is added as a child and also registered as the swipe layout's
        // content view.
        swipeOutLayout.setContentView(contentLayout);
        swipeOutLayout.setCallBack(new VerticalDragSwipeOutLayout.SwipeOutCallback() {
            @Override
            public void onSwipeOut() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(swipeOutLayout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Animations come from a style applied to the window attributes; writing the attributes
        // back is what applies it.
        lp.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(swipeOutLayout);
    }


    /**
     * Each setter stores one value and returns this for chaining; build reads them all.
     * setMenuInfo must get a non-null MenuInfo with non-null lists, because build binds it at once
     * and the layout calls size() on each list.
     */
    public static class Builder {

        private DialogInterface.OnDismissListener dismissListener;
        private MenuHorizontalScrollingLayout.OnItemClickListener itemClickListener;
        private MenuInfo menuInfo;
        private EmmaAppContext session;

        public Builder setSession(EmmaAppContext session) {
            this.session = session;
            return this;
        }

        public Builder setMenuInfo(MenuInfo menuInfo) {
            this.menuInfo = menuInfo;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setItemClickListener(MenuHorizontalScrollingLayout.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Items are bound before the listeners are set, which is harmless because the listeners
         * are only read when the user taps.
         */
        public EmmaMenuDialog build(Activity activity) {
            EmmaMenuDialog emmaMenuDialog = new EmmaMenuDialog(activity, session);
            emmaMenuDialog.bindMenuInfo(menuInfo);
            emmaMenuDialog.setDismissListener(dismissListener);
            emmaMenuDialog.setItemClickListener(itemClickListener);
            return emmaMenuDialog;
        }
    }

    /**
     * The share list may be empty, which hides the share row; the setting list is bound as given.
     */
    void bindMenuInfo(MenuInfo data){
        menuLayout.addShareItems(data.shareTypes);
        menuLayout.addSettingItems(data.settingTypes);
    }

    void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    void setItemClickListener(MenuHorizontalScrollingLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The dialog and its content are fully set up in the constructor, so this only displays it.
     */
    public void show(){
        dialog.show();
    }

    /**
     * Holds the item ids for both menu rows, in display order. It is Serializable so it can travel
     * in a Bundle or Intent. The lists are stored as passed, so later changes to them show up in
     * adapters built from this object.
     */
    public static class MenuInfo implements Serializable {
        private final List<Integer> shareTypes;
        private final List<Integer> settingTypes;

        /**
         * MenuInfo用于初始化传入EmmaMenuDialog内部
         *
         * @param shareTypes 菜单的分享的item类型
         *                   {@link MenuHorizontalScrollingLayout#SHARE_ITEM_ID_WX_FRIENDS}
         *                   {@link MenuHorizontalScrollingLayout#SHARE_ITEM_ID_WX_PYQ}
         *                   {@link MenuHorizontalScrollingLayout#SHARE_ITEM_ID_WX_WEIBO}
         * @param settingTypes     菜单设置的item类型, 参考 MenuHorizontalScrollingLayout 的 MENU_ITEM_ID_* 常量
         */
        public MenuInfo(List<Integer> shareTypes, List<Integer> settingTypes) {
            this.shareTypes = shareTypes;
            this.settingTypes = settingTypes;
        }
    }



}
