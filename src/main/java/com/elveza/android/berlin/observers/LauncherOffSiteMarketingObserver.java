/*
 * Decides, at launch, whether to open an off-site marketing page and reports the outcome to a
 * MarketingResultSink. attach runs a network-type check and a first-check preference; if both
 * pass, it sends a home request and stores its id, otherwise it reports -1 at once. Between
 * ON_CREATE and ON_DESTROY the observer is registered with EventBus. During that time,
 * HomeResponseEvents with the stored id reach handleResponse on the main thread. handleResponse
 * opens a String payload as a route and reports 0, and reports -1 for any other payload.
 * suppressNextResponse makes one matching response be dropped.
 */
package com.elveza.android.berlin.observers;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;

import com.elveza.android.berlin.launcher.observer.MarketingListener;
import com.elveza.android.berlin.launcher.observer.MarketingResultSink;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.util.ActivityRouter;
import com.elveza.android.util.SharedPrefs;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.log.AppLog;
import com.elveza.sdk.home.HomeResponseEvent;
import com.elveza.sdk.home.manager.HomeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LauncherOffSiteMarketingObserver implements LifecycleObserver, MarketingListener {

    private Lifecycle lifecycle;
    private Activity activity;

    /**
     * Id of the pending home request, used to discard responses to other requests; it stays 0
     * until fetchRequestId runs.
     */
    private int requestId;

    /**
     * Receives this observer and a result code; it is set to null after a -1 or 0 result, so a
     * later notifyResult call notifies nothing.
     */
    private MarketingResultSink callback;

    /**
     * One-shot flag: when set, the next matching response is logged and dropped, then the flag
     * resets.
     */
    private boolean ignoreResponse;

    public LauncherOffSiteMarketingObserver(@NonNull Activity activity, @NonNull Lifecycle lifecycle) {
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {
        // EventBus only delivers posted events to registered subscribers, so a response posted
        // before this registration never reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeResponseEvent event) {
        if (event == null) {
            return;
        }
        // Only the response carrying the id stored by fetchRequestId passes this filter.
        if (event.requestId != requestId) {
            return;
        }
        handleResponse(event.data);
    }

    @Override
    public void attach(MarketingResultSink resultSink) {
        this.callback = resultSink;

        if (shouldShowOnLaunch()) {
            lifecycle.a(this);
            // The id is stored right after sending, so the response event can be matched against
            // it in onEventMainThread.
            fetchRequestId();
        } else {
            notifyResult(-1);
        }
    }

    @Override
    public void suppressNextResponse() {
        ignoreResponse = true;
    }

    private void fetchRequestId() {
        requestId = HomeManager.getInstance().sendRequest().requestId;
    }


    private void handleResponse(Object data) {

        // A suppressed response produces no result for the sink, and the flag is cleared here so
        // only one response is skipped.
        if(ignoreResponse) {
            AppLog.debug("OffSiteMarketingObserver", "off site ad handleResponse : " + data);
            ignoreResponse = false;
            return;
        }

        // Anything other than a String, including null data, is reported as -1.
        if (!(data instanceof String)) {
            notifyResult(-1);
            return;
        }

        String url = (String) data;
        AppLog.debug("OffSiteMarketingObserver", "off site marketing match url is :" + url);
        // The String payload is opened as a route URL, then a tracking event is sent and 0 is
        // reported.
        ActivityRouter.open(activity, url, false);
        Tracker.track("kjgg.zwgg","enter");
        notifyResult(0);
    }

    private boolean shouldShowOnLaunch() {
        // Only a network type of exactly 1 passes. Any other value returns false before the
        // preference is read, so the first-check flag is not used up.
        if (NetworkUtil2.getNetworkType() != 1) {
            return false;
        }

        // only the first check after install shows the marketing page
        if (SharedPrefs.getBoolean("key_first_check_off_site_marketing", true)) {
            // The preference is cleared before returning true, so later launches return false even
            // if this request gets no usable response.
            SharedPrefs.putBoolean("key_first_check_off_site_marketing", false);
            return true;
        }

        return false;
    }

    private void notifyResult(int result) {
        if (callback != null) {
            callback.onResult(this, result);
            // Both codes end the exchange, so the sink is dropped and a second result cannot reach
            // it.
            if (result == -1 || result == 0) {
                callback = null;
            }
        }
    }

    @Override
    public String getTag() {
        return "OffSiteMarketingObserver";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
