/*
 * A ShareLayout variant that makes the whole layout translucent. It gives the inherited share and
 * more lists full-width, zero-margin params and a solid background. That background comes from a
 * colour resource id passed in, or from a default skin colour.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.elveza.android.base.R;

/**
 * 根据需要，自行设置分享列表的背景色和布局
 */
public class ShareCardLayout extends ShareLayout {
    private int backgroundColor;

    public ShareCardLayout(Context context) {
        this(context, R.color.em_skin_color_2_whitemode);
    }

    /**
     * bc must be a colour resource id; it is resolved with getColor only when setShareCard runs.
     */
    public ShareCardLayout(Context context, int bc) {
        super(context);
        this.backgroundColor = bc;
    }

    /**
     * A list that is still null is skipped, so calling this before the lists exist changes only
     * the outer background.
     */
    public void setShareCard() {
        this.setBackgroundColor(getResources().getColor(R.color.translucent));
        if (shareList != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            params.bottomMargin = 0;
            shareList.setLayoutParams(params);
            // The share list gets listMargin above and below, replacing the zeroed margins with
            // inner space that shows the list's own background.
            shareList.setPadding(0, listMargin, 0, listMargin);
            shareList.setBackgroundColor(getResources().getColor(backgroundColor));
        }
        if (moreList != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            params.bottomMargin = 0;
            moreList.setLayoutParams(params);
            // The more list uses innerPadding on top instead of listMargin, while the bottom keeps
            // listMargin.
            moreList.setPadding(0, innerPadding, 0, listMargin);
            moreList.setBackgroundColor(getResources().getColor(backgroundColor));
        }
    }

}
