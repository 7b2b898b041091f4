/*
 * Holds the state of one floating layer for one host app: its identity, read from the host at
 * construction (app id, debug flag, session id), the request and click URLs, and the media
 * attached later. It is not ready until attachMedia stores the media token, label and scale and
 * moves state from 0 to 2. The hybrid page comes from setBridge or is created once and started by
 * initBridge, and release destroys it.
 */
package com.elveza.android.lib.emma.view.bullet.floatinglayer;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.hybrid.core.Hybrid;
import com.elveza.android.lib.hybrid.core.HybridInstance;
import com.elveza.android.lib.hybrid.support.emma.ActivityTracker;
import com.elveza.android.lib.player.EMMediaToken;

/**
 * 浮层信息模型
 */
public class FloatingBullet {
    /**
     * The host's app id, also used as the page name when initBridge creates the hybrid page.
     */
    private final String name;// 浮层的名称
    /**
     * Taken from the host's debug mode and passed to createPage as that page's keep-alive flag.
     */
    private final boolean keepAlive;// 是否常驻 local
    private final EmmaAppContext host;// 浮层应用的宿主
    /**
     * The host's session id, fixed at construction.
     */
    private final String key;
    private String url;// 浮层请求的地址
    private String clickUrl;
    private String content;// 浮层标签
    private Bitmap bitmap;
    private EMMediaToken mediaToken;
    private HybridInstance bridge;
    private final float defaultScale = 0.63f;
    private float scale = defaultScale;
    /**
     * 0 on creation; attachMedia is the only code here that changes it, to 2.
     */
    private int state = 0;

    public FloatingBullet(EmmaAppContext host, String url, String clickUrl) {
        this.name = host.getAppId();
        this.keepAlive = host.isDebugMode();
        this.host = host;
        this.key = this.host.getSessionId();
        this.url = url;
        this.clickUrl = clickUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }

    public String getKey() {
        return key;
    }

    public boolean isReady() {
        return state == 2;
    }

    /**
     * 浮层应用的宿主是否已经关闭
     */
    public boolean isHostFinished() {
        Activity activity = host.getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Side effect: while the host is alive, each call asks the tracker to finish every other
        // tracked activity except the host's.
        ActivityTracker.getInstance().finishActivitiesExcept(activity);
        return false;
    }

    public void attachMedia(EMMediaToken mediaToken, String content, float scale) {
        this.mediaToken = mediaToken;
        this.content = content;
        // A scale of 0 or below, e.g. -1, falls back to 0.63.
        this.scale = (scale > 0) ? scale : defaultScale;
        state = 2;
    }

    public EMMediaToken getMediaToken() {
        return mediaToken;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public float getScale() {
        return scale;
    }

    public void setBridge(HybridInstance bridge) {
        this.bridge = bridge;
    }

    public HybridInstance getBridge() {
        return bridge;
    }

    public EmmaAppContext getHost() {
        return host;
    }

    public void initBridge() {
        // A bridge supplied through setBridge is kept as it is and is not started here.
        if (bridge == null) {
            bridge = Hybrid.getInstance().createPage(name, keepAlive);
            bridge.start();
        }
    }

    public void release() {
        if (bridge != null) {
            // The field keeps the destroyed instance, so a later initBridge sees it as non-null
            // and creates no new page.
            bridge.destroy();
        }
    }
}
