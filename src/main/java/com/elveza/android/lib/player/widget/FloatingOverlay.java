package com.elveza.android.lib.player.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

/**
 * Lays a content view (a video player) over an anchor view at given bounds, in the anchor's
 * coordinates. Over a WebView (an AbsoluteLayout) the content is placed in page coordinates, so
 * it scrolls with the page; over other views it is added to the anchor, or to the anchor's parent
 * when the anchor holds no children.
 */
@SuppressWarnings("deprecation")
public final class FloatingOverlay {

    private final View anchor;
    private final View contentView;

    private FloatingOverlay(View anchor, View contentView) {
        this.anchor = anchor;
        this.contentView = contentView;
    }

    public static FloatingOverlay create(View anchor, View contentView) {
        return new FloatingOverlay(anchor, contentView);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Shows the content at bounds; called again, it moves and resizes it.
     */
    public void setBounds(Rect bounds) {
        ViewGroup host;
        int offsetX = 0;
        int offsetY = 0;
        if (anchor instanceof ViewGroup) {
            host = (ViewGroup) anchor;
        } else {
            ViewParent parent = anchor.getParent();
            if (!(parent instanceof ViewGroup)) {
                return;
            }
            host = (ViewGroup) parent;
            offsetX = anchor.getLeft();
            offsetY = anchor.getTop();
        }

        ViewGroup.LayoutParams params;
        if (host instanceof AbsoluteLayout) {
            params = new AbsoluteLayout.LayoutParams(bounds.width(), bounds.height(),
                    bounds.left + offsetX, bounds.top + offsetY);
        } else {
            ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(bounds.width(), bounds.height());
            margins.leftMargin = bounds.left + offsetX;
            margins.topMargin = bounds.top + offsetY;
            params = margins;
        }

        if (contentView.getParent() == host && host instanceof AbsoluteLayout) {
            contentView.setLayoutParams(params);
        } else if (contentView.getParent() == host
                && contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams current = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            current.width = bounds.width();
            current.height = bounds.height();
            current.leftMargin = bounds.left + offsetX;
            current.topMargin = bounds.top + offsetY;
            contentView.setLayoutParams(current);
        } else {
            dismiss();
            host.addView(contentView, params);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the content off the screen; setBounds shows it again.
     */
    public void dismiss() {
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
    }
}
