/*
 * Top banner whose message scrolls in a MarqueeTextView and which the user can close. Closing logs
 * a click, dispatches a "topBarClose" event through the HybridHost event dispatcher, calls the
 * single close listener, stores a close timestamp keyed by showId and hides the bar. The
 * background color is taken from the skin theme once, at construction.
 */
package com.elveza.android.ui.jgg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.R;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.config.NineBlockBoxNavConfig;
import com.elveza.library.cache.db.CommonCache;

import skin.lib.SkinManager;

public class TopTipsBar extends FrameLayout {

    /**
     * A namespace separate from the bottom bar's, so top and bottom close times for the same
     * showId are stored apart.
     */
    public static final String CACHE_KEY = "nineblockbox_nav_top";


    private View.OnClickListener closeListener;
    private String showId;
    private MarqueeTextView marqueeView;

    public TopTipsBar(Context context) {
        this(context, null);
    }

    public TopTipsBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipsBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_nineblockbox_navigation_topbar, this);
        initView();
    }

    private void initView() {
        setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.nineblockbox_nav_topbar_bg));
        marqueeView = findViewById(R.id.tv_toptip);

        findViewById(R.id.iv_topbar_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackViewWithType(v, "jgg.tjzsy.x1", "click");

                // The event is sent with an empty Bundle before the local listener runs.
                ModuleRouter.getService(HybridHost.class).getEventDispatcher().dispatch("topBarClose", Bundle.EMPTY);

                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                // Without a showId from setData there is no cache key, so nothing is stored.
                if (!TextUtils.isEmpty(showId)) {
                    saveCloseTime(showId);
                }
                setVisibility(GONE);
            }
        });
    }

    /**
     * Text that fits on one line is shown without moving; longer text starts the marquee after a
     * short delay.
     */
    public void setData(String showId, String content) {
        this.showId = showId;
        marqueeView.setTextContent(content);
    }

    /**
     * Null is ignored; a non-null listener replaces the previous one.
     */
    public void addOnCloseListeners(View.OnClickListener closeListener) {
        if (closeListener != null) {
            this.closeListener = null;
            this.closeListener = closeListener;
        }
    }

    public String getShowId() {
        return showId;
    }

    /**
     * Uses the same scheme as the bottom bar: the current milliseconds as a string under showId,
     * expiring after NineBlockBoxNavConfig.reShowMinTime.
     */
    public void saveCloseTime(String showId) {
        CommonCache.where(CACHE_KEY)
                .key(showId)
                .expireTime((long) NineBlockBoxNavConfig.reShowMinTime.get().intValue())
                .save((Object) String.valueOf(System.currentTimeMillis()));
    }
}
