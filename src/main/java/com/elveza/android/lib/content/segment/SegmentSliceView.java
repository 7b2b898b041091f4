package com.elveza.android.lib.content.segment;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.slice.ViewSlice;

/**
 * <p>This class is responsible for using a Segment in the layout file.</p>
 * <p>Of course it is strongly recommended to use this Segment in the layout file
 * rather than in the Java code. This style is most helpful for segment code maintenance.</p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
abstract public class SegmentSliceView extends ViewSlice implements LifecycleObserver {

    /**
     * 其父Fragment
     */
    private Fragment mParentFragment;

    /**
     * 其父Activity
     */
    private Activity mParentActivity;

    /**
     * 请求管理类
     */
    private RequestManager reqModelManager;


    public SegmentSliceView(Context context) {
        this(context, null);
    }

    public SegmentSliceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentSliceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set segment's parent fragment
     *
     * @param parentFragment parent fragment
     */
    public void setParentFragment(Fragment parentFragment) {
        this.mParentFragment = parentFragment;
    }

    /**
     * set segment's parent activity
     *
     * @param parentActivity parent activity
     */
    public void setParentActivity(Activity parentActivity) {
        this.mParentActivity = parentActivity;
    }

    /**
     * 设置对应cell的请求管理器
     */
    public void setReqModelManager(RequestManager reqModelManager) {
        this.reqModelManager = reqModelManager;
    }

    // Slices that are GONE are not inflated at ON_CREATE.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        //对于GONE这种视图节约开销不创建实体
        if (getRawVisibility() == View.VISIBLE || getRawVisibility() == View.INVISIBLE) {
            inflate();
        }
    }

    // Empty hooks for subclasses to override; each is called once bound through
    // SegmentLifecycleBinder.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }

    /**
     * get the request manager
     *
     * @return the {@code RequestManager} of the segment slice view
     */
    protected RequestManager getReqModelManager() {
        return reqModelManager;
    }

    protected Fragment getParentFragment() {
        return mParentFragment;
    }

    protected Activity getParentActivity() {
        return mParentActivity;
    }

    /**
     * 将本View进行隐藏 这里为了方便就不抽象到父布局中去了，本来也没有复杂的逻辑
     */
    public void hide() {
        // Visibility is only set when it changes.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * 将本View进行显示
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }
}
