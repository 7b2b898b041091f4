/*
 * Builds and shows a progress dialog. Chained setters either keep style values in outer fields or
 * pass content to the inner HudDialog, and show() displays that dialog. HudDialog reads dimAmount,
 * backgroundColor and cornerRadius from the outer object only in onCreate, which Dialog runs
 * before its first display, so those setters must come before the first show. Label, details, size
 * and custom view are stored in HudDialog and applied at creation, or at once if its views already
 * exist.
 */
package com.elveza.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elribex.android.util.haitunutil.DensityUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

public class KProgressHUD {

    /**
     * The prepared custom dialog.
     */
    private HudDialog dialog;
    /**
     * Used to build the ProgressWheel in setStyle.
     */
    private Context context;
    /**
     * Dimming amount
     */
    private float dimAmount;
    /**
     * 弹框后面的背景颜色
     */
    private int backgroundColor;
    private float cornerRadius;
    private int animationSpeed;
    /**
     * 默认为 true
     */
    private boolean autoDismiss = true;
    private int gravity;

    /**
     * The dialog object exists from here, but its contents are built only when it is first shown.
     * Defaults: no dimming, background 0x60000000 (ARGB black at alpha 0x60), corner radius 10.
     */
    public KProgressHUD(Context context) {
        this.context = context;
        dialog = new HudDialog(context);
        dimAmount = 0f;
        backgroundColor = 0x60000000;
        animationSpeed = 1;
        cornerRadius = 10;
    }

    /**
     * Create a {@link KProgressHUD} instance without any style.
     *
     * @param context :上下文
     * @return :返回 KProgressHUD 对象，可以通过该对象进行操作
     */
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * Create a {@link KProgressHUD} instance with specify style.
     *
     * @param context :上下文
     * @param style   :样式
     */
    public static KProgressHUD create(Context context, Style style) {
        return new KProgressHUD(context).setStyle(style);
    }

    /**
     * Specify the hud style.
     */
    public KProgressHUD setStyle(Style style) {
        // Only PROGRESS_WHEEL is handled; HudDialog.setCustomView sizes, colours and starts the
        // wheel.
        if (style == Style.PROGRESS_WHEEL) {
            ProgressWheel pw = new ProgressWheel(context);
            dialog.setCustomView(pw);
        }
        return this;
    }

    /**
     * @param dimAmount From 0 to 1 displays without and with full dimming
     * @return Current instance of KProgressHUD
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0 to 1 are ignored and the old amount kept; 1.5 leaves the default 0.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.dimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Specify size of hud.
     *
     * @param width  :宽度
     * @param height :高度
     * @return Current instance of KProgressHUD
     */
    public KProgressHUD setSize(int width, int height) {
        // A width of 0 means no size is applied when the dialog is created.
        dialog.setSize(width, height);
        return this;
    }

    /**
     * Specify the background color.
     *
     * @param color :color
     */
    public KProgressHUD setBackgroundColor(int color) {
        // Read only while the dialog is being created, so it does not change a dialog that has
        // already been shown.
        this.backgroundColor = color;
        return this;
    }

    /**
     * Specify the corner radius if background.
     *
     * @param radius :圆角
     */
    public KProgressHUD setCornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    /**
     * Specify the animation speed.
     */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = speed;
        return this;
    }

    /**
     * Specify the label text.
     */
    public KProgressHUD setLabel(String label) {
        dialog.setLabel(label);
        return this;
    }

    /**
     * Specify the details label text.
     */
    public KProgressHUD setDetailsLabel(String detailsLabel) {
        dialog.setDetailsLabel(detailsLabel);
        return this;
    }

    /**
     * 指定弹框在布局的 位置
     */
    public KProgressHUD setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * 自定义显示内容
     *
     * @return :返回 KProgressHUD 对象，可以通过该对象进行操作
     */
    public KProgressHUD setCustomView(View view) {
        // HudDialog.setCustomView quietly ignores null; this method rejects it with a
        // RuntimeException instead.
        if (view == null) {
            throw new RuntimeException("Custom view must not be null!");
        }
        dialog.setCustomView(view);
        return this;
    }


    /**
     * 是否可取消
     *
     * @param cancellable :是否可取消标记
     * @return :返回 KProgressHUD 对象，可以通过该对象进行操作
     */
    public KProgressHUD setCancelable(boolean cancellable) {
        // Covers the back key only; outside touches are turned off in onCreate.
        dialog.setCancelable(cancellable);
        return this;
    }

    /**
     * 设置是否自动取消
     */
    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * 显示弹框
     *
     * @return :返回 KProgressHUD 对象，可以通过该对象进行操作
     */
    public KProgressHUD show() {
        // Skips the call while already on screen, so repeated calls show the dialog once.
        if (!isShowing2()) {
            dialog.show();
        }
        return this;
    }

    /**
     * @return true if HUD dialog is showing on the screen.
     */
    public boolean isShowing2() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Dismiss HUD dialog, which is showing on the screen.
     */
    public void dismiss() {
        // Does nothing when the dialog is not on screen, such as before show() or on a second
        // call.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public enum Style {
        PROGRESS_WHEEL
    }

    /**
     * Dialog whose onCreate takes its styling from the enclosing KProgressHUD and whose setters
     * touch views only once they exist.
     */
    private class HudDialog extends Dialog {

        private FrameLayout container;
        private BackgroundLayout background;
        /**
         * Kept until onCreate adds it, or added straight away if the container already exists.
         */
        private View customView;

        private TextView labelView;
        private String label;
        private TextView detailsView;
        private String details;


        private int width;
        private int height;

        public HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.kprogresshud_hud);
            Window window = getWindow();
            // A transparent window lets only the BackgroundLayout, with its colour and rounded
            // corners, show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dimming is always switched on, but its strength is dimAmount, so the default 0 dims
            // nothing.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.dimAmount = dimAmount;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            setCanceledOnTouchOutside(false);

            initViews();
        }

        private void initViews() {
            background = (BackgroundLayout) findViewById(R.id.background);
            background.setBaseColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            // A size is applied only if setSize gave a non-zero width before creation; otherwise
            // the layout's own size stays.
            if (width != 0) {
                updateSize();
            }
            container = (FrameLayout) findViewById(R.id.container);
            // Attaches any view set before creation; a null view adds nothing.
            addCustomView(customView);

            labelView = (TextView) findViewById(R.id.label);
            // A null label is hidden with GONE so it takes no space.
            if (label != null) {
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }

            detailsView = (TextView) findViewById(R.id.details_label);
            if (details != null) {
                detailsView.setText(details);
                detailsView.setVisibility(View.VISIBLE);
            } else {
                detailsView.setVisibility(View.GONE);
            }
        }

        private void addCustomView(View customView) {
            if (customView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                customView.setLayoutParams(lp);
                container.addView(customView, lp);
            }
        }

        private void updateSize() {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            // Both values pass through DensityUtil.dipToPx before they are set.
            params.width = DensityUtil.dipToPx(width);
            params.height = DensityUtil.dipToPx(height);
            background.setLayoutParams(params);
        }

        /**
         * A null view is ignored and the current one kept.
         */
        public void setCustomView(View view) {
            if (view != null) {
                customView = view;
                // A ProgressWheel gets a 45 dp radius and a 2 dp bar, is coloured with colorAccent
                // and starts spinning before it is shown.
                if (customView instanceof ProgressWheel) {
                    ((ProgressWheel) customView).setCircleRadius(DensityUtil.dpToPx(45.0F));
                    ((ProgressWheel) customView).setBarWidth(DensityUtil.dpToPx(2.0F));
                    ((ProgressWheel) customView).setBarColor(getContext().getResources().getColor(R.color
                            .colorAccent));
                    ((ProgressWheel) customView).spin();
                }
                // Once created, the container is emptied so the new view replaces the old one.
                // Before that, onCreate attaches it.
                if (container != null) {
                    container.removeAllViews();
                    addCustomView(customView);
                }
            }
        }

        public void setLabel(String label) {
            this.label = label;
            // Before onCreate labelView is null, so the text is only stored and initViews shows it
            // later.
            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        public void setDetailsLabel(String details) {
            this.details = details;
            // Same as setLabel: stored until the view exists, hidden with GONE when null.
            if (detailsView != null) {
                if (details != null) {
                    detailsView.setText(details);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            // Before creation background is null, so the values wait for initViews.
            if (background != null) {
                updateSize();
            }
        }
    }
}
