/*
 * Shows one user's avatar image, with a title bar whose right button is hidden. The uid comes from
 * the TAG_UID intent extra. getIntentData must run before initUI, because initUI passes mUid to
 * the avatar loader. The image is requested at half the screen width.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.UserAvatar;

public class GubaInfoShowUserImage extends HttpListenerActivity {

    /**
     * Intent extra key under which callers pass the uid whose avatar is shown.
     */
    public static final String TAG_UID = "intent_uid_for_icon";

    private GTitleBar mTitlebar;
    private ImageView iv_head;
    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_user_image_layout);
        initTitleBar();
        getIntentData();
        initUI();
    }

    private void initTitleBar() {
        mTitlebar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitlebar.setTitleName(getString(R.string.ac_profile_user_photo));
        mTitlebar.setActivity(this);
        mTitlebar.mRightButton.setVisibility(View.GONE);
        mTitlebar.leftButton.setVisibility(View.VISIBLE);
    }

    private void initUI() {
        iv_head = (ImageView) findViewById(R.id.iv_head_icon);
        // Half the display width in pixels, e.g. 1080 px wide gives 540.
        int imageWidth = AppContextHolder.getContext().getResources()
                .getDisplayMetrics().widthPixels/2;
        UserAvatar.loadAvatar(iv_head, imageWidth,
                R.drawable.guba_icon_default_head, mUid, 0, 180);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, mUid stays null and is passed to loadAvatar as is.
            mUid = intent.getStringExtra(TAG_UID);
        }
    }

}
