/*
 * Drives page and session tracking from activity lifecycle events. On creation it registers
 * fragment callbacks for support activities and records the page name. On the first start after
 * the app was in the background it opens a session and checks pending uploads. Each resume tracks
 * the page, loads that page's configured view map on a background executor, and attaches layout
 * and hierarchy listeners to the decor view; pause detaches them, and stop ends the session once
 * the app leaves the foreground. In track mode 1001 it also keeps a draggable overlay window that
 * lists tracked events and opens a detail dialog for each one. The flags, the started-activity
 * list and the view map are shared across these callbacks, so the code relies on Android
 * delivering them in lifecycle order.
 */
package com.elveza.android.lib.tracking.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.tracking.TrackBuilder;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.manager.PageTrackState;
import com.elveza.android.lib.tracking.manager.ViewHookManager;
import com.elveza.android.lib.tracking.manager.ViewMapCache;
import com.elveza.android.lib.tracking.eventlist.EventListAdapter;
import com.elveza.android.lib.tracking.upload.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.utils.AppStateUtils;
import com.elveza.android.lib.tracking.utils.TrackUploadHelper;
import com.elveza.android.lib.tracking.utils.ViewTrackUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class TrackActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Message 2 is posted to this handler 20 ms after each resume, and messages 1 and 2 are
     * cleared on pause; the handler is also passed to the decor view's hierarchy listener.
     */
    private Handler handler;

    //是否是首次启动
    private boolean firstStart = true;

    /**
     * Events shown by the overlay. The adapter copies entries into its own list in setEvents, so
     * changes made here appear in the overlay only after setEvents is called again.
     */
    private List<AppTrackEventEntity.Event> eventList = new ArrayList<>();

    private EventListAdapter adapter;
    private View floatView;
    /**
     * Set on the first resume and cleared when onActivityStopped ends the session or finds no
     * tracked activities.
     */
    private boolean resumed;
    /**
     * Weak reference to the last resumed activity; it supplies the activity context that
     * showEventDialog needs.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Hash codes, stored as strings, of activities that have started and not yet stopped; an empty
     * list means no tracked activity is visible.
     */
    private List<String> activityHashes = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Position of the touch inside the drag bar, captured on ACTION_DOWN and reset to zero on
     * ACTION_UP.
     */
    private float touchOffsetY;
    private float touchOffsetX;
    /**
     * Screen coordinates of the latest touch on the drag bar; rawY is stored 25 pixels above the
     * raw value.
     */
    private float rawX;
    private float rawY;
    private WeakReference<ViewGroup> decorViewRef;
    /**
     * Configured views of the current page, keyed by the joined fragment tag and view path. It is
     * volatile because the executor thread replaces it and trackViewClick reads it on the main
     * thread.
     */
    private volatile HashMap<String, TrackViewEntity> viewEntities = new HashMap<>();
    /**
     * Both stay null until createFloatWindow succeeds, and removeFloatWindow resets the window
     * manager to null.
     */
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;

    public TrackActivityCallbacks(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Fragment callbacks need a support FragmentManager, so only FragmentActivity instances
        // register them.
        if (activity instanceof FragmentActivity) {
            Tracking.getTracker().registerFragmentCallbacks(activity);
        }

        if (activity != null) {
            PageTrackState.getInstance().setPageName(activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TrackBuilder builder = Tracking.getTracker();
        // Mode 1001 turns on the debug overlay. It is built once and rebuilt only after
        // removeFloatWindow clears floatView.
        if (builder.getTrackMode() == 1001) {
            if (null == floatView) {
                showFloatWindow();
            }
        }
        // The first start after a session ended shows the overlay again, starts a session, and
        // checks uploads, honoring the Wi-Fi-only setting.
        if (firstStart) {
            showFloatView();
            firstStart = false;
            //TASK: App从后台唤醒后才会启动session
            builder.getParamsBuilder().startSession();
            TrackUploadHelper.checkUpload(TrackBuilder.getApplication(), builder.isWifiOnly());
        }
        // Recorded here and removed in onActivityStopped; together they tell whether any activity
        // is still started.
        activityHashes.add(activity.hashCode() + "");
        PageTrackState.getInstance().setPageName(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Tracking.trackActivity(activity);

        // Updated on every resume so that dialogs always attach to the foreground activity.
        activityRef = new WeakReference<>(activity);

        if (!resumed) {
            resumed = true;
        }

        // The map loads off the main thread. Until the task finishes, or if it throws,
        // trackViewClick keeps using the previous map.
        TaskExecutor.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    viewEntities = ViewMapCache.getInstance().getViewMap(CommonUtils.getSimpleClassName(activity));
                } catch (Throwable e) {
                    Log.e("TrackBuilder", "Throwable:" + e.getMessage());
                }

            }
        });

        // Without a window the listeners below are not attached, and onActivityPaused has no new
        // decor view to detach.
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Kept so that onActivityPaused can remove the same listeners and hooks from this decor
        // view.
        decorViewRef = new WeakReference<>(decorView);
        Tracking.getTracker().addLayoutListener(decorView);
        ViewTrackUtils.registerHierarchyListener(decorView, handler);
        handler.sendEmptyMessageDelayed(2, 20);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Drops delayed messages that are still pending, so they do not run against a page that is
        // leaving.
        handler.removeMessages(1);
        handler.removeMessages(2);

        // Undoes what onActivityResumed attached, using the decor view saved there, unless it has
        // already been collected.
        if (null != decorViewRef) {
            ViewGroup decorView = decorViewRef.get();

            if (null != decorView) {
                Tracking.getTracker().removeLayoutListener(decorView);
                ViewHookManager.getInstance().unhookViewTree(decorView);
            }
        }

        Tracking.exitActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The session ends when the last started activity stops, or when the app is no longer in
        // the foreground after a resume. If the page tracker has no current page, the method
        // returns early and leaves the session and flags as they are.
        if (activityHashes.size() > 0) {
            activityHashes.remove(activity.hashCode() + "");
            if (activityHashes.size() == 0 || (!AppStateUtils.isAppForeground(activity) && resumed)) {
                TrackBuilder builder = Tracking.getTracker();
                if (builder.getPageTracker().getCurrentPage() == null) {
                    return;
                }
                resumed = false;
                firstStart = true;
                hideFloatView();
                builder.getParamsBuilder().endSession();
            }
        } else {
            resumed = false;
            firstStart = true;
            hideFloatView();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private void showFloatWindow() {
        // From Android M, overlay windows need the draw-over-apps permission. Without it, the
        // settings screen opens and no window is created, so floatView stays null and the next
        // start in mode 1001 asks again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(TrackBuilder.getApplication())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + TrackBuilder.getApplication().getPackageName()));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                TrackBuilder.getApplication().startActivity(intent);
            } else {
                createFloatWindow();
            }
        } else {
            createFloatWindow();
        }
    }

    private void createFloatWindow() {

        // Inflated without a parent because WindowManager.addView attaches it directly as its own
        // window.
        floatView = LayoutInflater.from(TrackBuilder.getApplication()).inflate(R.layout.emtrack_layout_float, null);
        recyclerView = (RecyclerView) floatView.findViewById(R.id.recycler_event);

        final View btnBar = floatView.findViewById(R.id.btn_bar);
        ImageView closeView = (ImageView) floatView.findViewById(R.id.image_close);

        btnBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag bar consumes every touch by returning true, so it keeps receiving the
                // MOVE and UP events that follow DOWN.
                rawX = event.getRawX();
                rawY = event.getRawY() - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        btnBar.setBackgroundResource(R.drawable.emtrack_shape_bra_pressed);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateFloatPosition();

                        break;

                    case MotionEvent.ACTION_UP:
                        updateFloatPosition();
                        touchOffsetX = touchOffsetY = 0;
                        btnBar.setBackgroundResource(R.drawable.emtrack_shape_bra_normal);

                        break;

                }
                return true;
            }
        });
        // Closing clears the listed events and hides the overlay, but the window stays added;
        // showFloatView makes it visible again on the next first start.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (floatView.getVisibility() == View.VISIBLE) {

                    eventList = new ArrayList<>();
                    adapter.setEvents(eventList);
                    adapter.notifyDataSetChanged();
                    floatView.setVisibility(View.GONE);
                }
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TrackBuilder.getApplication());
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new EventListAdapter(TrackBuilder.getApplication());
        adapter.setEvents(eventList);

        adapter.setOnItemClickListener(new EventListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AppTrackEventEntity.Event eventItem) {
                showEventDialog(eventItem);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(eventList.size() - 1);

        // If the window service cannot be obtained, the error is logged and the view is not added,
        // so the overlay never appears.
        try {
            windowManager = (WindowManager) TrackBuilder.getApplication().getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            Log.e("TrackBuilder", "Exception:" + e.getMessage());
        }

        if (windowManager != null) {
            layoutParams = createLayoutParams();
            windowManager.addView(floatView, layoutParams);
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required for overlays from Android O; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still reaches the app window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // x and y are offsets from the top-left corner of the screen; the overlay starts at (0,
        // 100).
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        params.y = 100;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Both references are cleared so that the next start in mode 1001 builds a new overlay.
     */
    public void removeFloatWindow() {
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
    }

    /**
     * Reports a click only for views that the current page's view map configures. The matched
     * event name is cached on the view tag, so later clicks on the same view skip the map lookup.
     * Every reported click gets a fresh UUID as its eventInfoId. Any error is logged and
     * swallowed, so tracking never breaks the click itself.
     */
    public void trackViewClick(View view, Activity activity) {
        try {

            // An empty map stops here, before the cached-tag check, so even views that were
            // matched earlier go unreported.
            if (viewEntities == null || viewEntities.size() == 0) {
                return;
            }

            if (view == null) {
                return;
            }

            // In realtime mode, a view tagged as already tracked is skipped, so the same click is
            // not reported twice.
            if (TrackingConfig.realtimeEnabled) {
                Object objTracked = view.getTag(R.id.track_tag_view_tracked);
                if (objTracked instanceof Boolean) {
                    if ((boolean)objTracked) {
                        return;
                    }
                }
            }

            TrackViewEntity viewEntity2 = ViewTrackUtils.createViewEntity(view, CommonUtils.getSimpleClassName(activity));

            // A string tag means an earlier click already matched this view, so its event name is
            // reused.
            Object objEventName = view.getTag(R.id.track_tag_view_hooked_event_name);
            if (objEventName instanceof String) {

                TrackBuilder trackBuilder = Tracking.getTracker();
                viewEntity2.eventName = (String)objEventName;
                viewEntity2.eventType = "click";
                viewEntity2.eventInfoId = UUID.randomUUID().toString();
                trackBuilder.getEventTracker().track(view, trackBuilder, null, viewEntity2, "2");
            } else {
                // Keys join the fragment tag and the view path in the same way the map was built;
                // views with no entry are ignored.
                String joinPath = ViewTrackUtils.joinPath(viewEntity2.fragmentTag, viewEntity2.path);
                if (viewEntities.containsKey(joinPath)) {
                    TrackViewEntity entity = viewEntities.get(joinPath);
                    if (entity != null) {
                        String eventName = entity.eventName;
                        view.setTag(R.id.track_tag_view_hooked_event_name, eventName);

                        TrackBuilder trackBuilder = Tracking.getTracker();
                        viewEntity2.eventName = eventName;
                        viewEntity2.eventType = "click";
                        viewEntity2.eventInfoId = UUID.randomUUID().toString();
                        trackBuilder.getEventTracker().track(view, trackBuilder, null, viewEntity2, "2");
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("TrackBuilder", "Throwable:" + e.getMessage());
        }
    }


    private void updateFloatPosition() {
        // The bar is positioned from where it was grabbed. For example, rawX 500, touchOffsetX 20
        // and a list width of 300 give x = 180; a raw y of 425 is stored as rawY 400, and with
        // touchOffsetY 10 this gives y = 390.
        layoutParams.x = (int) (rawX - touchOffsetX - recyclerView.getMeasuredWidth());
        layoutParams.y = (int) (rawY - touchOffsetY);
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    private void showFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }


    public List<AppTrackEventEntity.Event> getEventList() {
        return eventList;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public EventListAdapter getAdapter() {
        return adapter;
    }

    public View getFloatView() {
        return floatView;
    }


    /**
     * Event详情弹窗
     */
    public void showEventDialog(AppTrackEventEntity.Event eventItem) {
        // AlertDialog needs an activity context. Nothing is shown if no activity has resumed or
        // the last one has been collected.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // A newline is added after every comma in the JSON to make it readable, including
                // commas inside string values.
                builder.setTitle("埋点提示").setMessage(JsonUtils.toJson(eventItem).replaceAll(",", ",\n")).setPositiveButton("确定", null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * 当前页面的根视图, 未记录时为null
     */
    public ViewGroup getDecorView() {
        return decorViewRef == null ? null : decorViewRef.get();
    }

    /**
     * Returns null before the first resume or after the last resumed activity has been collected.
     */
    public Activity getActivity() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Returns the same value as getDecorView.
     */
    public ViewGroup getDecorView2() {
        if (null == decorViewRef) {
            return null;
        }
        return decorViewRef.get();
    }

}
