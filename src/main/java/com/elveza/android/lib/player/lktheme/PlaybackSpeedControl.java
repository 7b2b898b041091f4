/*
 * Lets the user pick one of five fixed playback speeds and reports the pick through SpeedListener.
 * bindViews must run first: it finds the speed button and a stub for a side panel, and installs a
 * root touch listener that closes an open panel when a touch lands outside it. A button click
 * opens a single-choice dialog that slides up in portrait, or otherwise inflates the panel once
 * and slides it in from the right. Every path that changes speed writes the shared selectedIndex
 * and the button text, and setSpeed syncs both from an outside value without calling the listener.
 */
package com.elveza.android.lib.player.lktheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.android.dialog.DialogStyler;

/**
 * 倍速播放控制
 */
public class PlaybackSpeedControl implements View.OnClickListener {

    /**
     * Parallel with speedValues: entry i is both the label shown and the value reported for choice
     * i, and the landscape panel's children are matched to the same indices by position.
     */
    private final String[] speedLabels = {"2.0X", "1.5X", "1.25X", "1.0X", "0.75X"};
    private final float[] speedValues = {2.0f, 1.5f, 1.25f, 1.0f, 0.75f};

    /**
     * Index into both arrays; 3 is the 1.0 entry, so playback starts marked as normal speed, and
     * index 3 is the one case whose button text is 正常 rather than its label.
     */
    private int selectedIndex = 3;

    private Context context;
    private SpeedListener listener;

    /**
     * Holds only the hide animation, so hideSpeedPanel can tell whether a hide is still running;
     * the show animation uses its own local animator.
     */
    private ValueAnimator animator;

    private TextView speedButton;
    private ViewStub panelStub;
    private ConstraintLayout panel;

    public PlaybackSpeedControl(Context context) {
        this.context = context;
    }

    /**
     * 设置当前倍速
     *
     * @param speed 倍速
     */
    public void setSpeed(float speed) {
        // Zero, negative and unlisted speeds leave selection and text untouched; a match within
        // 0.01 selects that entry, e.g. 1.249f passes 2.0 and 1.5, selects index 2 and shows
        // "1.25X". The listener is not called here.
        if (speed > 0) {
            for (int i = 0; i < speedValues.length; i++) {
                if (Math.abs(speed - speedValues[i]) < 0.01f) {
                    selectedIndex = i;
                    if (selectedIndex == 3) {
                        speedButton.setText("正常");
                    } else {
                        speedButton.setText(speedLabels[selectedIndex]);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置按钮可见性
     *
     * @param visible 是否可见
     */
    public void setButtonVisible(boolean visible) {
        speedButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void bindViews(View root) {
        speedButton = root.findViewById(R.id.emplayer_speed_button);
        panelStub = root.findViewById(R.id.emplayer_speed_panel_stub);

        speedButton.setOnClickListener(this);

        // Closes an open landscape panel when a touch lands outside it; returning true consumes
        // that touch, while false leaves touches inside the panel, or with no panel shown, to
        // normal handling.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    // getGlobalVisibleRect gives window-level coordinates while event.getX/getY
                    // are relative to v, so subtracting v's window position puts both in one
                    // space, e.g. with the root at (0, 72) a panel top of 100 becomes 28.
                    Rect rect = new Rect();
                    panel.getGlobalVisibleRect(rect);
                    int[] rootLocation = new int[2];
                    v.getLocationInWindow(rootLocation);
                    rect.offset(-rootLocation[0], -rootLocation[1]);

                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        hideSpeedPanel(true);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void showSpeedSelector() {
        // Any exception while choosing or showing a selector is printed and dropped, so a failed
        // open leaves the speed unchanged.
        try {
            int orientation = context.getResources().getConfiguration().orientation;
            // Only portrait gets the dialog; landscape and any other orientation value get the
            // side panel.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                showSpeedDialog();
            } else {
                showSpeedPanel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 竖屏显示
     */
    private void showSpeedDialog() {
        // The dialog is built on an Activity; with none found in the button's view tree nothing is
        // shown.
        final Activity activity = findActivity();
        if (activity == null) {
            return;
        }

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EMPlayerLKDialogListTheme)
                .setSingleChoiceItems(speedLabels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //控制倍速
                        selectedIndex = which;
                        if (selectedIndex == 3) {
                            //正常倍速
                            speedButton.setText("正常");
                        } else {
                            speedButton.setText(speedLabels[which]);
                        }
                        if (listener != null) {
                            listener.onSpeedChanged(speedValues[which]);
                        }
                    }
                }).setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        DialogStyler.apply(activity, dialog);
        dialog.show();

        final Window window = dialog.getWindow();
        if (window != null) {
            //状态栏透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            final ViewGroup parentPanel = window.getDecorView().findViewById(R.id.parentPanel);
            if (parentPanel != null) {
                //动画
                parentPanel.setAlpha(0f);
                parentPanel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                final int offset = (int) (parentPanel.getMeasuredHeight() * 1.2f);
                parentPanel.setTranslationY(offset);
                // Deferred until the message queue is idle, then animates the offset down to 0
                // over 250 ms and restores alpha as it starts.
                runWhenIdle(new Runnable() {
                    @Override
                    public void run() {
                        ValueAnimator anim = ValueAnimator.ofFloat(1, 0);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (int) ((float) animation.getAnimatedValue() * offset);
                                parentPanel.setTranslationY(value);
                            }
                        });
                        anim.setDuration(250L);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                        parentPanel.setAlpha(1f);
                    }
                });
            }
        }
    }

    /**
     * 横屏显示
     */
    private void showSpeedPanel() {
        // The panel is inflated from the stub once and reused afterwards; its non-null value is
        // what the touch listener and hideSpeedPanel check.
        if (panel == null) {
            panel = (ConstraintLayout) panelStub.inflate();

            // Width is fixed at inflation from the shorter display side, e.g. 1080 × 0.39466667 ≈
            // 426 px on a 1920×1080 display, and is not recomputed on later shows.
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = windowService.getDefaultDisplay().getWidth();
            int height = windowService.getDefaultDisplay().getHeight();
            panel.getLayoutParams().width = (int) (Math.min(width, height) * 0.39466667f);

            panel.setAlpha(0f);

            // Each child is cast to TextView and bound to its position, so child i must correspond
            // to speedValues[i]; a tap selects and reports the speed but leaves the panel open.
            for (int i = 0; i < panel.getChildCount(); i++) {
                final int index = i;
                View itemView = panel.getChildAt(i);
                ((TextView) itemView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = index;
                        highlightSpeedItem(index);
                        if (index == 3) {
                            //正常倍速
                            speedButton.setText("正常");
                        } else {
                            speedButton.setText(speedLabels[index]);
                        }
                        if (listener != null) {
                            listener.onSpeedChanged(speedValues[index]);
                        }
                    }
                });
            }
        }

        // Runs on every show so the checked item follows selectedIndex, including changes made
        // through setSpeed or the dialog.
        highlightSpeedItem(selectedIndex);

        // Deferred to idle time so panel.getWidth() reads a laid-out width; the first update makes
        // the panel visible and opaque, then it slides from panelWidth to 0 over 200 ms.
        runWhenIdle(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
                final int panelWidth = panel.getWidth();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (panel.getVisibility() != View.VISIBLE) {
                            panel.setVisibility(View.VISIBLE);
                        }
                        panel.setAlpha(1f);
                        int value = (int) ((float) animation.getAnimatedValue() * panelWidth);
                        panel.setTranslationX(value);
                    }
                });
                animator.setDuration(200L);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
        });
    }

    /**
     * 标记选中倍速
     *
     * @param selectedIndex 标记索引
     */
    private void highlightSpeedItem(int selectedIndex) {
        // Requires the panel to be inflated. Only EMLiveDialogCheckTextView children are recolored
        // and checked, with just the child at the given position checked; the parameter shadows
        // the field of the same name.
        int colorUnSelected = context.getResources().getColor(R.color.emplayer_lk_color_white);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);

            if (view instanceof EMLiveDialogCheckTextView) {
                EMLiveDialogCheckTextView tv = ((EMLiveDialogCheckTextView) view);
                tv.setUnSelectColor(colorUnSelected);

                if (selectedIndex == i) {
                    tv.setChecked(true);
                } else {
                    tv.setChecked(false);
                }
            }
        }
    }

    /**
     * 隐藏倍速面板
     *
     * @param animated 是否需要动画
     */
    private void hideSpeedPanel(boolean animated) {
        // Does nothing when the panel was never inflated or is already hidden; without animation
        // it is hidden at once.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            if (!animated) {
                panel.setVisibility(View.GONE);
            } else {
                // A hide already running is left to finish rather than restarted from its start
                // position.
                if (animator != null && animator.isRunning()) {
                    return;
                }
                final int panelWidth = panel.getWidth();
                // Slides from 0 to the panel's width over 200 ms and sets GONE at the end, so the
                // panel stays VISIBLE during the slide and further outside touches hit the
                // running-check above.
                animator = ValueAnimator.ofFloat(0, 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) ((float) animation.getAnimatedValue() * panelWidth);
                        panel.setTranslationX(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        panel.setVisibility(View.GONE);
                    }
                });
                animator.setDuration(200L);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();
            }
        }
    }

    public void setSpeedListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen speed value, such as 1.25f, after a pick in the dialog or the panel.
     */
    public interface SpeedListener {
        /**
         * 倍速变化
         *
         * @param speed 当前倍速度
         */
        void onSpeedChanged(float speed);
    }

    /**
     * Registers task as a one-shot idle handler on the calling thread's queue; removing itself and
     * returning false both keep it from running twice. The calling thread must have a Looper.
     */
    private void runWhenIdle(final Runnable task) {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Looper.myQueue().removeIdleHandler(this);
                task.run();
                return false;
            }
        });
    }

    @Nullable
    public Activity findActivity() {
        // Requires bindViews to have set speedButton. Checks only the direct children of the
        // button's root view and returns the first whose context is an Activity; null when the
        // root is not a ViewGroup or no child matches.
        View rootView = speedButton.getRootView();
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getContext() instanceof Activity) {
                    return (Activity) child.getContext();
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the speed button opens the selector; other views using this listener are ignored.
        int id = v.getId();
        if (id == R.id.emplayer_speed_button) {
            showSpeedSelector();
        }
    }
}
