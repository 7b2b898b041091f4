/*
 * Hosts one SocialDetailFragment and forwards activity results, new intents, touches and back
 * presses to it, so the fragment drives all the screen's behavior.
 */
package com.elveza.emlive.svod;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.util.StatusBarUtil;

public class SocialDetailActivity extends BaseActivity {

    private SocialDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_detail);
        // The fragment is built from the intent extras only on first creation. After recreation
        // the fragment manager has already restored it, so it is looked up rather than added a
        // second time.
        if (savedInstanceState == null) {
            detailFragment = SocialDetailFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.activity_social_detail,detailFragment).commit();
        } else {
            detailFragment = (SocialDetailFragment) getSupportFragmentManager().findFragmentById(R.id.activity_social_detail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the fragment is attached.
        if (detailFragment != null && detailFragment.isAdded()) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {
        setTitleBarVisible(false);
    }

    @Override
    protected void applyStatusBarTint() {
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent){
        if(detailFragment!=null){
            // The arguments and the fields are both reloaded from the intent passed in here.
            Bundle bundle = intent.getExtras();
            detailFragment.setArguments(bundle);
            detailFragment.loadIntentExtras(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Each event goes to the window's views first. Then, whether or not they consumed it, it
        // is passed on to onTouchEvent. The fragment sees every touch, including ones that a child
        // view handled.
        getWindow().superDispatchTouchEvent(e);
        return onTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handleTouch always returns true, so dispatchTouchEvent reports every event as consumed.
        // detailFragment must be non-null by now.
        return detailFragment.handleTouch(event);
    }

    @Override
    public void onBackPressed() {
        // super runs first, then any open comment keyboard is hidden.
        super.onBackPressed();
        detailFragment.hideCommentIfShown();
    }

}
