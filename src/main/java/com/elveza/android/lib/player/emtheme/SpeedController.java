/*
 * Lets the user pick a playback speed from five fixed choices and reports the chosen multiplier to
 * a SpeedChangeListener. bindViews must run first. It wires the speed button, whose click opens a
 * list dialog in portrait or a side panel in landscape. It also sets a touch listener on the root
 * that closes the panel on a tap outside it. Both menus share selectedIndex, which indexes
 * speedLabels and speedValues together and drives the button text and the checked row. Entry
 * animations wait for an idle handler so they can read laid-out sizes.
 */
package com.elveza.android.lib.player.emtheme;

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
 * 倍速控制
 */
public class SpeedController implements View.OnClickListener {

    /**
     * Parallel to speedValues: one index gives a label and its multiplier. That index is also the
     * position of the matching row in the dialog list and among the panel's children.
     */
    private final String[] speedLabels = {"2.0X", "1.5X", "1.25X", "1.0X", "0.75X"};
    private final float[] speedValues = {2.0f, 1.5f, 1.25f, 1.0f, 0.75f};

    private TextView speedButton;
    private ViewStub panelStub;
    private ConstraintLayout panel;
    /**
     * Holds only the hide animation, so hidePanel can ignore a second hide while one is still
     * sliding the panel out. The show animation uses its own local animator.
     */
    private ValueAnimator animator;

    /**
     * Index 3 selects 1.0X, so a fresh controller starts at normal speed and opens either menu
     * with that row checked.
     */
    private int selectedIndex = 3;
    private SpeedChangeListener listener;
    private Context context;

    public SpeedController(Context context) {
        this.context = context;
    }

    /**
     * Must run before any menu opens: getActivity and the click handlers use speedButton, and
     * showPanelMenu inflates the panelStub found here.
     */
    public void bindViews(View root) {
        speedButton = (TextView) root.findViewById(R.id.emplayer_speed_button);
        panelStub = (ViewStub) root.findViewById(R.id.emplayer_speed_panel_stub);

        speedButton.setOnClickListener(this);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no visible panel the touch is left to other handlers, so this listener only
                // acts while the landscape panel shows.
                if (panel == null || panel.getVisibility() != View.VISIBLE) {
                    return false;
                }
                Rect rect = new Rect();
                panel.getGlobalVisibleRect(rect);
                int[] rootLocation = new int[2];
                v.getLocationInWindow(rootLocation);
                // Moves the panel rectangle by the root's window position so it shares the
                // root-local coordinates of event.getX and getY.
                rect.offset(-rootLocation[0], -rootLocation[1]);
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    // A touch outside the panel closes it and is consumed. A touch inside returns
                    // false and reaches the panel rows.
                    hidePanel(true);
                    return true;
                }
                return false;
            }
        });
    }

    private void showSpeedMenu() {
        try {
            // Any orientation other than portrait gets the side panel. An exception while building
            // either menu is printed, and the click then does nothing.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                showDialogMenu();
            } else {
                showPanelMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogMenu() {
        Activity activity = getActivity();
        // If no Activity is found in the view tree, the dialog cannot be built and the click does
        // nothing.
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.EMPlayerDialogListTheme)
                .setSingleChoiceItems(speedLabels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The choice is kept for the next opening and for the panel. Index 3 puts
                        // a fixed text on the button instead of its 1.0X label.
                        selectedIndex = which;
                        if (which == 3) {
                            speedButton.setText("\u6b63\u5e38");
                        } else {
                            speedButton.setText(speedLabels[which]);
                        }
                        if (listener != null) {
                            listener.onSpeedChanged(speedValues[which]);
                        }
                    }
                }).setCancelable(true)
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        DialogStyler.style(activity, dialog);
        dialog.show();

        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // From Lollipop on, the dialog window drops the translucent status flag and draws a
        // transparent status bar. Older versions get the translucent flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        final ViewGroup parentPanel = (ViewGroup) window.getDecorView().findViewById(R.id.parentPanel);

        // If the window has no view with this id, the dialog shows without the slide-in.
        if (parentPanel != null) {
            //默认隐藏弹窗
            parentPanel.setAlpha(0);
            //获取弹窗高度
            parentPanel.measure(0, 0);
            // measure(0, 0) passes UNSPECIFIED for both sides, which gives the natural height. The
            // start offset is 1.2 times that, e.g. 500 px measured gives 600 px, so the panel
            // starts below its resting spot.
            final int offset = (int) (parentPanel.getMeasuredHeight() * 1.2f);
            parentPanel.setTranslationY(offset);

            // Deferred until the queue is idle so the shown dialog has been laid out before the
            // slide starts.
            runWhenIdle(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The value falls from 1 to 0, so with offset 600 the translation goes
                            // from 600 to 0 over 250 ms.
                            int translationY = (int) ((float) animation.getAnimatedValue() * offset);
                            parentPanel.setTranslationY(translationY);
                        }
                    });
                    animator.setDuration(250);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();
                    parentPanel.setAlpha(1);
                }
            });
        }
    }

    private void showPanelMenu() {
        if (panel == null) {
            // A ViewStub inflates only once, so the panel is made on the first landscape opening
            // and reused after that. The row listeners below are therefore attached only once.
            panel = (ConstraintLayout) panelStub.inflate();

            //菜单宽度
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getHeight();

            // Uses 0.39466667 of the shorter display side, e.g. a 1080 by 1920 display gives about
            // 426 px, so the width is the same in either orientation.
            panel.getLayoutParams().width = (int) (Math.min(width, height) * 0.39466667f);
            panel.setAlpha(0.0f);

            //添加点击事件
            for (int i=0; i<panel.getChildCount(); i++) {
                final int index = i;
                // Each child is cast to TextView and its position is used as the speed index, so
                // the rows must be TextViews in speedLabels order.
                TextView text = (TextView) panel.getChildAt(i);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the dialog, the panel stays open after a choice.
                        selectedIndex = index;
                        refreshPanelChecks(index);
                        if (index == 3) {
                            speedButton.setText("\u6b63\u5e38");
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
        // Runs on every opening so the checks show a choice made earlier in the portrait dialog.
        refreshPanelChecks(selectedIndex);

        runWhenIdle(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                // Read inside the idle callback because a freshly inflated panel has no width
                // until it is laid out.
                final int width = panel.getWidth();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The first frame makes the panel visible and opaque. A 426 px wide panel
                        // then moves from 426 px right of its place back to 0 over 200 ms.
                        if (panel.getVisibility() != View.VISIBLE) {
                            panel.setVisibility(View.VISIBLE);
                        }
                        panel.setAlpha(1.0f);
                        int translationX = (int) ((float) animation.getAnimatedValue() * width);
                        panel.setTranslationX(translationX);
                    }
                });
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
        });
    }

    /**
     * Checks the child whose position equals the index and unchecks the rest, setting each row's
     * unselected colour to white. Children of other types are skipped.
     */
    private void refreshPanelChecks(int selectedIndex) {
        int unSelectedColor = context.getResources().getColor(R.color.emplayer_color_white);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            if (child instanceof EMLiveDialogCheckTextView) {
                EMLiveDialogCheckTextView chkTextView = (EMLiveDialogCheckTextView) child;
                chkTextView.setUnSelectColor(unSelectedColor);
                if (selectedIndex == i) {
                    chkTextView.setChecked(true);
                } else {
                    chkTextView.setChecked(false);
                }
            }
        }
    }

    private void hidePanel(boolean anim) {
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!anim) {
            panel.setVisibility(View.GONE);
        } else {
            // A hide already in progress is left to finish rather than restarted.
            if (animator != null && animator.isRunning()) {
                return;
            }
            final int width = panel.getWidth();
            // Slides the panel right by its own width and then sets it GONE. The translation stays
            // at width until the next show animation brings it back to 0.
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int translationX = (int) ((float) animation.getAnimatedValue() * width);
                    panel.setTranslationX(translationX);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    panel.setVisibility(View.GONE);
                }
            });
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
        }
    }

    public void setOnSpeedChangeListener(SpeedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Runs action once, the next time the current thread's queue has nothing left to process. The
     * handler removes itself and returns false, so it is not called again. The calling thread must
     * have a Looper.
     */
    private void runWhenIdle(final Runnable action) {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Looper.myQueue().removeIdleHandler(this);
                action.run();
                return false;
            }
        });
    }

    @Nullable
    public Activity getActivity() {
        // Scans the direct children of the button's root view and returns the first context that
        // is an Activity, or null if there is none.
        View decor = speedButton.getRootView();
        if (decor instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) decor;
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
        int id = v.getId();
        if (id == R.id.emplayer_speed_button) {
            showSpeedMenu();
        }
    }

    /**
     * Called with the multiplier from speedValues, e.g. 1.5 for the 1.5X row, each time a row is
     * chosen, even the row already selected.
     */
    public interface SpeedChangeListener {
        public void onSpeedChanged(float speed);
    }

}
