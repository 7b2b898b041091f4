/*
 * Drives a top entry bar inflated from a ViewStub when the segment is created. The recommend,
 * subscribe and collection entries are always wired, and a fourth entry is made visible and
 * clickable only when the stock-post CFH switch is on. Clicks track an event and open an H5 URL
 * from CFHConfig through the router. The subscribe entry instead opens the CFH home, or a login
 * dialog for guests. A successful login from that dialog reaches the subclass through onLoggedIn.
 */
package com.elveza.android.news.segment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.segment.Segment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.CFHConfig;

public abstract class TabCFHTopSegment extends Segment implements View.OnClickListener {
    private static final String TAG = "TabCFHTopSegment";
    private ViewStub viewStub;
    /**
     * Captured in initViews; it stays null before onCreate, so a login callback that arrives
     * earlier is ignored.
     */
    private Activity hostActivity;

    public RouteCallback loginCallback = new RouteCallback() {
        @Override
        public void callBack(Bundle bundle) {
            // Skips the follow-up if the host activity is gone or finishing, and calls onLoggedIn
            // only when the user is logged in after the dialog.
            if (hostActivity == null || hostActivity.isFinishing()) {
                return;
            }
            if (BaseActivity.isLogin()) {
                onLoggedIn();
            }
        }
    };

    public abstract void onLoggedIn();

    public TabCFHTopSegment(Fragment fragment, @NonNull ViewStub viewStub) {
        // The segment starts without a view; the view is supplied later by inflating the stub.
        super(fragment, null);
        this.viewStub = viewStub;
    }


    @Override
    public void onCreate() {
        initViews();
    }

    private void initViews() {
        hostActivity = getActivity();
        // A ViewStub can be inflated only once, so onCreate must run a single time per segment.
        setView(viewStub.inflate());
        View root = getView();
        LinearLayout layoutMySubscribe = root.findViewById(R.id.tv_my_subscribe);
        LinearLayout layoutRecommend = root.findViewById(R.id.tv_commend);
        LinearLayout layoutMyCollection = root.findViewById(R.id.tv_my_collect);
        layoutRecommend.setOnClickListener(TabCFHTopSegment.this);
        layoutMySubscribe.setOnClickListener(TabCFHTopSegment.this);
        layoutMyCollection.setOnClickListener(TabCFHTopSegment.this);
        // The config switch is read once at creation; toggling it later does not change the bar.
        if (CFHConfig.isStockPostCFHOn.get()) {
            LinearLayout layoutOfMy = root.findViewById(R.id.tv_my_cfh);
            layoutOfMy.setOnClickListener(this);
            layoutOfMy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String url = "";
        Router.RouterBuilder routerBuilder = Router.newBuilder("", "");
        if (R.id.tv_commend == v.getId()) {
            url = CFHConfig.getCFHNewRecommendH5Url();
            Tracking.newEvent("cfh.func.recommend", v).track();
        } else if (R.id.tv_my_subscribe == v.getId()) {
            Tracking.newEvent("cfh.func.myfollow", v).track();
            // Guests get the login dialog with loginCallback; both branches return without router
            // navigation.
            if (!BaseActivity.isLogin()) {
                if (!BaseActivity.isLogin()) {
                    // The view's context must be a BaseActivity for the dialog cast to succeed.
                    Activity activity = (Activity) v.getContext();
                    if (activity != null) {
                        ((BaseActivity) activity).openLoginDialog(loginCallback);
                    }
                }
            } else {
                NewsNavigator.openCfhHome(getContext());
            }
            return;
        } else if (R.id.tv_my_collect == v.getId()) {
            url = CFHConfig.getCFHCollectH5Url();
            Tracking.newEvent("cfh.func.mycollect", v).track();
        } else if (R.id.tv_my_cfh == v.getId()) {
            url = CFHConfig.getCFHMyCFHH5Url();
            // Only the my-CFH page is opened with the overlay flag.
            routerBuilder.addParam("overlay", true);
            Tracking.newEvent("", v).track();
        }
        // The recommend, collection and my-CFH clicks all end here, passing their resolved URL to
        // the router with the application context.
        routerBuilder.addParam("url", url).addParam("", true).navigate(AppContextHolder.getContext());
    }
}
