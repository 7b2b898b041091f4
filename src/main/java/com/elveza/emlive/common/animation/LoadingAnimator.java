package com.elveza.emlive.common.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * The login and logout animations: a button shrinking into its progress wheel and back, and a
 * colour revealed from the wheel over the whole screen before the next screen opens.
 */
public final class LoadingAnimator {

    private static final long DURATION_MS = 300;

    private LoadingAnimator() {
    }

    /**
     * Told when the reveal has covered the screen.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    public static Reveal reveal(Activity activity, View from) {
        return new Reveal(activity, from);
    }

    public static Reveal with(Activity activity, View from) {
        return reveal(activity, from);
    }

    public static Toggle collapse(View view) {
        return new Toggle(view, false);
    }

    public static Toggle shrink(View view) {
        return collapse(view);
    }

    public static Toggle hide(View view) {
        return collapse(view);
    }

    public static Toggle expand(View view) {
        return new Toggle(view, true);
    }

    public static Toggle show(View view) {
        return expand(view);
    }

    /**
     * Shrinks a view away horizontally, or grows it back.
     */
    public static final class Toggle {
        private final View view;
        private final boolean visible;
        private AnimationListener listener;

        Toggle(View view, boolean visible) {
            this.view = view;
            this.visible = visible;
        }

        /**
         * Told when the view has finished shrinking or growing.
         */
        public Toggle setListener(AnimationListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            view.animate().cancel();
            if (visible) {
                view.setVisibility(View.VISIBLE);
            }
            float target = visible ? 1f : 0f;
            view.animate().scaleX(target).alpha(target).setDuration(DURATION_MS).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!visible) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            }).start();
        }
    }

    /**
     * A colour that grows in a circle from a view's centre until it fills the window.
     */
    public static final class Reveal {
        private final Activity activity;
        private final View from;
        private int colorRes;

        Reveal(Activity activity, View from) {
            this.activity = activity;
            this.from = from;
        }

        public Reveal color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Reveal withColor(int colorRes) {
            return color(colorRes);
        }

        public Reveal setColor(int colorRes) {
            return color(colorRes);
        }

        public void start(final AnimationListener listener) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            final View cover = new View(activity);
            if (colorRes != 0) {
                cover.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
            }
            decor.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int[] location = new int[2];
            from.getLocationInWindow(location);
            int cx = location[0] + from.getWidth() / 2;
            int cy = location[1] + from.getHeight() / 2;
            float radius = (float) Math.hypot(Math.max(cx, decor.getWidth() - cx), Math.max(cy, decor.getHeight() - cy));
            Animator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && cover.isAttachedToWindow()) {
                animator = ViewAnimationUtils.createCircularReveal(cover, cx, cy, 0, radius);
            } else {
                cover.setAlpha(0f);
                animator = android.animation.ObjectAnimator.ofFloat(cover, "alpha", 0f, 1f);
            }
            animator.setDuration(DURATION_MS);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            });
            animator.start();
        }
    }
}
