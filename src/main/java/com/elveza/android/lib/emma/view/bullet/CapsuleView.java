/*
 * A two-button capsule control: it inflates a layout holding a menu image and a close image, and
 * forwards taps on each to one CapsuleListener as onMenuClick or onCloseClick. setTheme swaps the
 * capsule background and both buttons' icons and selector backgrounds between a white and a black
 * set. The constructors all run the same setup, which applies the white theme last, after the two
 * buttons are looked up.
 */
package com.elveza.android.lib.emma.view.bullet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * 胶囊View
 */
public class CapsuleView extends FrameLayout {
    /**
     * Read at click time, so it can be set or replaced after construction; while it is null both
     * buttons ignore taps.
     */
    private CapsuleListener listener;
    private ImageView closeButton;
    private ImageView rootView;
    public static final int THEME_WHITE = 0;
    public static final int THEME_BLACK = 1;
    /**
     * Because inflate is given this view as root, it attaches the layout and returns the root, so
     * this field refers to the CapsuleView itself and its background is the capsule's.
     */
    private View menuRoot;
    private int theme;

    public CapsuleView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CapsuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CapsuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        menuRoot = LayoutInflater.from(context).inflate(R.layout.emma_bullet_item, this);
        // Sets wrap-content size for standalone use; a parent that adds this view with its own
        // layout params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = (ImageView) menuRoot.findViewById(R.id.iv_menu);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuClick();
                }
            }
        });
        closeButton = (ImageView) menuRoot.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        // Must come after both findViewById calls, because setTheme dereferences rootView and
        // closeButton.
        setTheme(THEME_WHITE);
    }

    /**
     * The value is stored even if it is neither constant; for any other value no drawable changes
     * and the previous look stays.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        if (theme == THEME_WHITE) {
            menuRoot.setBackgroundResource(R.drawable.emma_bullet_bg_whitetheme);
            rootView.setImageResource(R.drawable.emma_bullet_menu_whitetheme);
            rootView.setBackgroundResource(R.drawable.emma_bullet_item_left_selector_whitetheme);
            closeButton.setImageResource(R.drawable.emma_bullet_exit_whitetheme);
            closeButton.setBackgroundResource(R.drawable.emma_bullet_item_right_selector_whitetheme);
        } else if (theme == THEME_BLACK) {
            menuRoot.setBackgroundResource(R.drawable.emma_bullet_bg_blacktheme);
            rootView.setImageResource(R.drawable.emma_bullet_menu_blacktheme);
            rootView.setBackgroundResource(R.drawable.emma_bullet_item_left_selector_blacktheme);
            closeButton.setImageResource(R.drawable.emma_bullet_exit_blacktheme);
            closeButton.setBackgroundResource(R.drawable.emma_bullet_item_right_selector_blacktheme);
        }
    }

    public int getTheme() {
        return theme;
    }

    public void setListener(CapsuleListener listener) {
        this.listener = listener;
    }

    public interface CapsuleListener {
        void onMenuClick();

        void onCloseClick();
    }

}
