/*
 * Holds process-wide settings for a live session, such as URLs, cover, title, image, share URL,
 * subtitle, type and a code, in a lazily created singleton. getInstance is synchronized, so
 * concurrent first calls build only one instance. The activity is held only through a weak
 * reference and can be collected.
 */
package com.elveza.lkvideo.util;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class LiveConfig {
    private static LiveConfig instance;
    private WeakReference<Activity> activityRef;
    private String url;
    private String cover;
    private String code;
    private String title;
    private String image;
    private String shareUrl;
    private String subtitle;
    private int type;
    private boolean flagged = false;
    private static int counter = 0;

    private LiveConfig() {
    }

    public String getCover() {
        return cover;
    }

    public void setActivity(Activity context) {
        // A null activity keeps any earlier reference in place.
        if (context != null) {
            this.activityRef = new WeakReference<>(context);
        }
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public synchronized static LiveConfig getInstance() {
        if (instance == null) {
            instance = new LiveConfig();
        }
        return instance;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getCodeSuffix() {
        // Returns the code after its first five characters, or an empty string when the code is
        // null, empty or at most five characters long. Example: "ABCDE123" gives "123".
        if (!TextUtils.isEmpty(code) && code.length() > 5) {
            return code.substring(5);
        }
        return "";
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getTitle() {
        return this.title;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
