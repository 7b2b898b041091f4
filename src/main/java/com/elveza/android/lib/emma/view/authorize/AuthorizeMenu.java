/*
 * Shows an authorization prompt as a bottom-anchored dialog with the user's head image, name and
 * sure/cancel buttons. It is created through AuthorizeMenuBuilder, because the constructor is
 * protected and the setters are package-private. The first show builds the view tree once: a
 * swipe-out layout, a full-screen wrapper that dismisses on tap, and the inflated menu pinned to
 * the bottom. Every way of closing ends in dialog.dismiss. The dismiss listener uses the confirmed
 * flag to report a non-button close to cancelListener exactly once.
 */
package com.elveza.android.lib.emma.view.authorize;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.emma.view.bullet.capsule.VerticalDragSwipeOutLayout;
import com.elveza.android.lib.hybrid.support.emma.R;
import com.elveza.android.util.ImageUtil;

public class AuthorizeMenu {

    private final Activity activity;
    private final Dialog dialog;

    private View contentView;
    /**
     * True only between a button click and the dismiss callback that follows it; the dismiss
     * listener resets it so each showing starts false.
     */
    private boolean confirmed = false;

    private View.OnClickListener sureListener;
    private View.OnClickListener cancelListener;

    private String headUrl;
    private String userName;

    private TextView sureButton;
    private TextView cancelButton;
    private TextView titleView;

    protected AuthorizeMenu(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.Emma_Bullet_Menu_DialogTheme);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Wrapper taps, outside touches, swipe-out and the back key all arrive here
                // unconfirmed and are reported as a cancel click on cancelButton.
                if (!confirmed) {
                    if (cancelListener != null) {
                        cancelListener.onClick(cancelButton);
                    }
                }
                confirmed = false;
            }
        });
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The bottom animation style is applied through the window attributes before any content
        // exists.
        lp.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    private View createView(ViewGroup parent) {
        // Inflated with a null root, so the caller supplies layout params; the parent only
        // provides the context.
        final View emmaMainMenu = LayoutInflater.from(parent.getContext()).inflate(R.layout.emma_menu_authorize, null);
        sureButton = emmaMainMenu.findViewById(R.id.btn_sure);
        titleView = emmaMainMenu.findViewById(R.id.tv_title);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before calling the listener, so the dismiss listener does not also fire
                // cancelListener.
                confirmed = true;
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        cancelButton = emmaMainMenu.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button also marks the close as handled, because cancelListener
                // already runs here; otherwise the dismiss listener would call it a second time.
                confirmed = true;
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        // 加载用户头像、昵称
        ImageView headView = emmaMainMenu.findViewById(R.id.iv_head);
        // headUrl and userName are read only when the view is built on the first show, so later
        // changes to them have no effect.
        ImageUtil.loadImage(headUrl, headView);
        TextView nameView = emmaMainMenu.findViewById(R.id.tv_name);
        nameView.setText(userName);
        return emmaMainMenu;
    }

    void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public void show() {
        // The view tree is built once and kept, so later calls only show the same dialog again.
        if (contentView == null) {
            final VerticalDragSwipeOutLayout verticalDragSwipeOutLayout = new VerticalDragSwipeOutLayout(activity);
            verticalDragSwipeOutLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final RelativeLayout wrapperLayout = new RelativeLayout(activity);
            wrapperLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            RelativeLayout.LayoutParams relativeLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The menu spans the full width and wraps its height at the bottom; the rest of the
            // wrapper is a tap-to-dismiss area.
            relativeLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView = createView(wrapperLayout);
            // swallow clicks so they do not reach the dismissing wrapper
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            wrapperLayout.addView(contentView, relativeLayoutParam);
            verticalDragSwipeOutLayout.addView(wrapperLayout);
            verticalDragSwipeOutLayout.setContentView(wrapperLayout);
            // A swipe-out ends in dismiss, and the dismiss listener then treats it as a cancel.
            verticalDragSwipeOutLayout.setCallBack(new VerticalDragSwipeOutLayout.SwipeOutCallback() {
                @Override
                public void onSwipeOut() {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(verticalDragSwipeOutLayout);
        }
        dialog.show();
    }

    public static class AuthorizeMenuBuilder {
        private final Activity activity;
        private String title;
        private String subtitle;
        private String headUrl;
        private String userName;
        private View.OnClickListener sureListener;
        private View.OnClickListener cancelListener;

        public AuthorizeMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AuthorizeMenuBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public AuthorizeMenuBuilder setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
            return this;
        }

        public AuthorizeMenuBuilder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public AuthorizeMenuBuilder setSureListener(View.OnClickListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public AuthorizeMenuBuilder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public AuthorizeMenuBuilder(Activity activity) {
            this.activity = activity;
        }

        public AuthorizeMenu build() {
            // Each build makes a new menu with its own Dialog; only the head URL, user name and
            // both listeners are handed over.
            final AuthorizeMenu authorizeMenu = new AuthorizeMenu(activity);
            authorizeMenu.setHeadUrl(headUrl);
            authorizeMenu.setUserName(userName);
            authorizeMenu.setCancelListener(cancelListener);
            authorizeMenu.setSureListener(sureListener);
            return authorizeMenu;
        }
    }
}
