/*
 * Shows a stock list for the user given in the uid extra. onCreate encodes the uid with
 * CodecHolder.Codec and gives the encoded value to SelfStockHQFragment as its userCid argument. It
 * also sets up a title bar whose left button closes the screen. When a new intent brings a
 * different non-blank uid, the activity starts itself again with that intent and finishes, so the
 * fragment is rebuilt for the new user.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;

public class SelfStockActivity extends BaseActivity {
    /**
     * Raw uid from the launching intent; onNewIntent compares against it to decide whether to
     * relaunch.
     */
    private String uid;
    private String userCid;
    private EMTitleBar titleBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);
        // Without extras, uid and userCid stay null and the fragment receives a null userCid.
        if (getIntent() != null && getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getString("uid");
            userCid = CodecHolder.Codec.encode(uid);
        }

        initTitleBar();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        SelfStockHQFragment selfStockHQFragment = new SelfStockHQFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userCid",userCid);
        selfStockHQFragment.setArguments(bundle);
        ft.add(R.id.fragContent,selfStockHQFragment,"SelfStockHQFragment");
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            String tmpUid = intent.getExtras().getString("uid");
            // A blank uid in the new intent is ignored, and the current user stays shown.
            if (StringUtil.isBlank(tmpUid)) {
                return;
            }
            // A null uid, as after a launch without extras, never matches, so any non-blank uid
            // then triggers a relaunch.
            if (uid != null && tmpUid.equals(uid)) {
                return;
            }
            // Clears the incoming intent's flags before it is started again and this instance
            // finishes.
            intent.setFlags(0);
            startActivity(intent);
            finish();
        }
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.titleBar);
         setTitle2(titleBar, "自选股");
    }


    /**
     * The left button finishes the activity. The right button is gone, so it is hidden and
     * takes no space.
     */
    public void setTitle2(EMTitleBar titleBar, String title) {
        titleBar.setTitleText(title).setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).getRightCtv().setVisibility(View.GONE);
    }



}
