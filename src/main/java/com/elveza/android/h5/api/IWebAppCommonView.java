/*
 * View operations shared by web screens: showing and hiding a WebChromeClient custom view,
 * toggling the loading indicator, and setting title and subtitle. It also holds TitleConfig, which
 * carries the title text, its colour and an optional icon.
 */
package com.elveza.android.h5.api;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebChromeClient;

import com.elveza.android.module.h5.api.R;

import skin.lib.SkinManager;

public interface IWebAppCommonView{

    void onHideCustomView();

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void setLoadingViewVisable(boolean show);

    void setTitle(TitleConfig title, TitleConfig subTitle);

    class TitleConfig {

        public String title;
        public String subtitle;
        private IconType iconType = IconType.EMPTY;
        /**
         * Read from the skin current at construction, so a later theme change does not update an
         * existing config.
         */
        public int titleTextColor = SkinManager.getCurrentTheme().getColor(R.color.title_bar_text);
        /**
         * The colour as the page sent it ("#rrggbb"), parsed into titleTextColor when valid.
         */
        public String colorString;

        public TitleConfig() {
        }

        /**
         * Only "lock" sets an icon; any other value leaves the previous type unchanged. A null
         * string throws NullPointerException, as Java does when switching on a null String.
         */
        public void setIconType(String icon) {
            switch (icon) {
                case "lock":
                    iconType = IconType.LOCK;
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null unless the type is LOCK, so callers must handle a missing icon.
         */
        public Drawable getIcon() {
            switch (iconType) {
                case LOCK:
                    return SkinManager.getCurrentTheme().getDrawable(R.drawable.h5_lock);
                case EMPTY:
                default:
                    return null;
            }
        }

        enum IconType {
            EMPTY, LOCK
        }
    }


}
