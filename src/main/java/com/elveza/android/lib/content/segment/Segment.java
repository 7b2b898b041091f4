/*
 * Wraps a view that is added from code, such as a list or pager item, as a lifecycle observer
 * whose lifecycle methods only log. Constructors store different mixes of host fragment, activity
 * and request manager. The helpers then derive the activity, context and resources, looking at the
 * view's own context first. Visibility and lookup helpers do nothing or return null while no view
 * is set. The unsuffixed methods delegate to the suffixed ones, so overriding a suffixed method
 * changes both names.
 */
package com.elveza.android.lib.content.segment;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.util.log.Logger2;

/**
 * 这个是对需要代码动态添加的片段条目的抽象
 * 放在了ViewPager或者ListView 等其他滚动控件中，是由外部的数据驱动的，
 * 外部的管理类需要在适当的地方调用相应的生命周期的方法
 */
@SuppressWarnings("unused")
public class Segment implements LifecycleObserver {

    /**
     * The tag is "Segment" for every subclass; each log line adds the runtime class name and
     * hashCode to tell instances apart.
     */
    public final String tag = Segment.class.getSimpleName();


    //表示的一个条目的视图，这个View加入到滚动视图中
    private View view;
    //实际上这个代码动态添加的段落，外部可能已经是有为他配置了  Request管理器的
    // 如果有那么也为其进行配置,
    // 对于比较复杂的操作将请求管理工作留给外部的视图去做
    private RequestManager reqModelManager;
    //最好将这个Segment的创建依赖于某一个Activity 或者View
    // 如果是依赖于生命周期的桥则在外部对CallBack进行集合
    private Activity activity;
    private Fragment fragment;

    public Segment() {
        //do nothing
    }


    public Segment(View v) {
        this.view = v;
    }


    public Segment(@NonNull Fragment hostFragment, View v) {
        this(v);
        // The activity is read only once, here. If the fragment is not yet attached, the stored
        // activity is null, and getActivity2 later falls back to the fragment.
        this.activity = hostFragment.getActivity();
        this.fragment = hostFragment;
    }


    /**
     * This constructor stores no activity, so getActivity2 uses the view's context or the
     * fragment.
     */
    public Segment(@NonNull Fragment hostFragment, View v, @NonNull RequestManager model) {
        this(v);
        this.fragment = hostFragment;
        this.reqModelManager = model;
    }

    public Segment(@NonNull Activity activity, View v) {
        this(v);
        this.activity = activity;
    }

    public Segment(@NonNull Activity activity, View v, @NonNull RequestManager model) {
        this(v);
        this.activity = activity;
        this.reqModelManager = model;
    }

    /**
     * These run only after the segment has been added as an observer of a Lifecycle, for example
     * through SegmentLifecycleBinder.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#onDestroy");
    }


    /**
     * 由外部进行封装
     *
     * @return 返回这个View到public方法
     */
    public View getView2() {
        return view;
    }

    /**
     * @param view 设置的view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * 将本View进行隐藏 这里为了方便就不抽象到父布局中去了，本来也没有复杂的逻辑
     */
    public void hide2() {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 将本View进行显示
     */
    public void show4() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当前Segment是否可见
     *
     * @return true表示可见，否则为不可见
     */
    public boolean isVisible() {
        // INVISIBLE and GONE both count as not visible. Only this view's own flag is checked, not
        // the flags of its parents.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected void runOnUiThread2(Runnable run) {
        // This works only when the view's context is itself an Activity. A wrapped context is not
        // unwrapped and goes to the logged failure branch.
        if (this.getView2() != null && this.getView2().getContext() instanceof Activity) {
            Activity activity = (Activity) this.getView2().getContext();
            // A finishing activity drops the action without logging. Otherwise
            // Activity.runOnUiThread runs it at once if the caller is already on the UI thread.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(run);
            }
        } else {
            Logger2.log(tag, getClass().getSimpleName() + "-" + hashCode() + "#run on ui thread failed");
        }
    }


    @SuppressWarnings({"unused", "WeakerAccess"})
    protected RequestManager getReqModelManager2() {
        return reqModelManager;
    }

    protected Fragment getFragment() {
        return fragment;
    }

    @SuppressWarnings("unused")
    protected Activity getActivity2() {
        //首先考虑查看自己的View 或者activity字段
        if (view != null && view.getContext() instanceof Activity) {
            return (Activity) view.getContext();
        }
        if (null != activity) {
            return activity;
        }
        //然后查看依赖的fragment
        if (null != fragment) {
            return fragment.getActivity();
        }
        return null;
    }

    protected <T extends View> T findViewById2(int id) {
        if (view == null) {
            return null;
        }

        // The result is cast to whatever T the caller assigns it to, so a wrong type fails with
        // ClassCastException at the call site.
        return view.findViewById(id);
    }

    protected Context getContext2() {
        if (view == null) {
            return null;
        }

        return view.getContext();
    }

    protected Resources getResources2() {
        if (view == null) {
            return null;
        }

        return view.getResources();
    }

    // Unsuffixed forms, as most callers name them.
    public View getView() {
        return getView2();
    }

    public void hide() {
        hide2();
    }

    public void show() {
        show4();
    }

    protected void runOnUiThread(Runnable run) {
        runOnUiThread2(run);
    }

    protected RequestManager getReqModelManager() {
        return getReqModelManager2();
    }

    /**
     * This goes through getActivity2, so the same order applies here: view context, then stored
     * activity, then the fragment's activity.
     */
    protected Activity getActivity() {
        return getActivity2();
    }

    protected <T extends View> T findViewById(int id) {
        return findViewById2(id);
    }

    protected Context getContext() {
        return getContext2();
    }

    protected Resources getResources() {
        return getResources2();
    }

}
