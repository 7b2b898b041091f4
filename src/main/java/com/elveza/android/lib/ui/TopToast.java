/*
 * Shows a short message near the top of a given view: it fades in while sliding down, then fades
 * back out after a pause. create walks up from the view to the nearest FrameLayout,
 * CoordinatorLayout or RelativeLayout, and reuses or inflates a TextView there. After layout, it
 * sets that TextView's top margin to the view's vertical offset within the parent. showMessage
 * runs a 300 ms fade-in over 50 dp; FadeOutListener then starts a 300 ms fade-out after one
 * second, and HideListener makes the view invisible when that ends.
 */
package com.elveza.android.lib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.R;
import com.elveza.android.util.ScreenUtils;

import java.lang.ref.WeakReference;

public class TopToast {
    private TextView messageView;
    private static int layoutRes = R.layout.con_list_top_toast_view;
    private int slideDistance = ScreenUtils.dpToPx(50.0F);
    private static HideListener hideListener;
    private FadeOutListener fadeOutListener;

    private TopToast(TextView messageView) {
        this.messageView = messageView;
        hideListener = new HideListener(messageView);
        fadeOutListener = new FadeOutListener(messageView);
    }

    public static TopToast create(final View view) {
        final ViewGroup parent = findParentLayout(view);
        if (parent == null) {
            // Thrown when neither the view nor any ancestor is one of the three layout types.
            throw new IllegalArgumentException("can't find suitable parent from view");
        }
        // Repeated calls on the same parent share one TextView through this id; a freshly inflated
        // view is found on later calls only if its layout carries the id.
        View toast = parent.findViewById(R.id.con_toast_message_tip);
        if (toast == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated against the parent so it gets the parent's layout params type, then added
            // explicitly.
            toast = inflater.inflate(layoutRes, parent, false);
            if (!(toast instanceof TextView)) {
                throw new IllegalArgumentException("not a textview layout");
            }
            parent.addView(toast);
        }
        final View finalToast = toast;
        // Posted so both screen positions are read after layout. For example, a parent at screen Y
        // 200 and a view at 350 give a top margin of 150.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = finalToast.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    int[] location = new int[2];
                    int[] viewLocation = new int[2];
                    parent.getLocationOnScreen(location);
                    view.getLocationOnScreen(viewLocation);
                    int topMargin = viewLocation[1] - location[1];
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
                    finalToast.setLayoutParams(lp);
                }
            }
        });
        return new TopToast((TextView) toast);
    }

    private static ViewGroup findParentLayout(View view) {
        ViewGroup parent = null;
        // The view itself is tested first; the walk stops at the first match or when the parent is
        // not a View.
        while (view != null && parent == null) {
            if (view instanceof FrameLayout || view instanceof CoordinatorLayout || view instanceof RelativeLayout) {
                parent = (ViewGroup) view;
            }
            if (parent == null) {
                ViewParent vp = view.getParent();
                if (vp instanceof View) {
                    view = (View) vp;
                } else {
                    view = null;
                }
            }
        }
        return parent;
    }

    public void showMessage(String message) {
        if (messageView == null) {
            return;
        }

        messageView.setAlpha(0f);
        messageView.setText(message);

        ViewPropertyAnimator animator = messageView.animate();
        // The listener is cleared before cancelling, so the cancelled animation's end callback
        // neither starts a fade-out nor hides the view mid-show.
        animator.setListener(null);
        animator.cancel();

        messageView.setVisibility(View.VISIBLE);
        // translationY is absolute, so every show ends 50 dp down. The start delay is reset to 0
        // because the fade-out sets it to 1000 ms on the same animator.
        animator.alpha(1f)
                .translationY(slideDistance)
                .setStartDelay(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(fadeOutListener)
                .start();
    }

    private static class HideListener extends AnimatorListenerAdapter {
        /**
         * A weak reference, so an animation that ends after the view is released does nothing.
         */
        private WeakReference<TextView> viewRef;

        private HideListener(TextView messageView) {
            viewRef = new WeakReference<>(messageView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            TextView view = viewRef.get();
            if (view == null) {
                return;
            }

            view.setVisibility(View.INVISIBLE);
        }
    }

    private static class FadeOutListener extends AnimatorListenerAdapter {
        private WeakReference<TextView> viewRef;

        private FadeOutListener(TextView messageView) {
            viewRef = new WeakReference<>(messageView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            TextView view = viewRef.get();
            if (view == null) {
                return;
            }

            // Returns to alpha 0 and translation 0 after a one-second pause, and HideListener then
            // marks the view invisible.
            view.animate().alpha(0f)
                    .translationY(0)
                    .setDuration(300)
                    .setInterpolator(new AccelerateInterpolator())
                    .setStartDelay(1000)
                    .setListener(new HideListener(view))
                    .start();
        }
    }
}
