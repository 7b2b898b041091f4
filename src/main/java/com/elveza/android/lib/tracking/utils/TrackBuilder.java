/*
 * Describes the views of an Android screen for tracking. It collects the visible clickable views
 * under a root and turns each into a TrackViewEntity. Each entity holds a slash-separated path of
 * labels up to the DecorView, an item or child index, a frame in dp scaled to a 640 dp reference,
 * and page and fragment tags. buildViewTree does this on TaskExecutor's executor, keeps entities
 * whose frame lies on screen, and then sends message 4 to the given handler.
 * registerHierarchyListener collapses bursts of child additions into one delayed message 2. Views
 * share state through the tags R.id.track_tag_view_id, track_tag_fragment and track_tag_page_info.
 */
package com.elveza.android.lib.tracking.utils;

import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.core.dispatch.TaskExecutor;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.utils.CommonUtils;
import com.elveza.android.lib.tracking.core.utils.DeviceInfoUtils;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackBuilder {

    /**
     * Pre-order walk that adds every view it reaches, even an invisible one, but descends only
     * into ViewGroups that are visible, so an invisible group appears without its descendants.
     */
    private static List<View> collectVisibleViews(View parent, List<View> viewList) {
        if (null == viewList) {
            viewList = new ArrayList<>();
        }
        viewList.add(parent);
        if (parent instanceof ViewGroup && parent.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View child = ((ViewGroup) parent).getChildAt(i);
                collectVisibleViews(child, viewList);
            }
        }
        return viewList;
    }

    /**
     * The root itself is never added. A visible clickable child is added once, thanks to the
     * contains check. An invisible child is skipped with its whole subtree. A visible but
     * non-clickable child is still descended into. Children of an AdapterView are added without
     * any visibility or clickable check. When the recursion then reaches them, the contains check
     * keeps them from being added a second time.
     */
    private static List<View> collectClickableViews(View parent, List<View> viewList) {
        if (null == viewList) {
            viewList = new ArrayList<>();
        }
        if (parent instanceof ViewGroup && parent.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View child = ((ViewGroup) parent).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && child.isClickable()) {
                    if (!viewList.contains(child)) {
                        viewList.add(child);
                    }
                } else if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof AdapterView) {
                    for (int index = 0; index < ((AdapterView) child).getChildCount(); index++) {
                        View subChild = ((AdapterView) child).getChildAt(index);
                        viewList.add(subChild);
                    }
                }
                collectClickableViews(child, viewList);
            }
        }
        return viewList;
    }

    /**
     * Holding the class lock only covers queuing the task; collection and filtering run later on
     * the executor thread, where the views are read.
     */
    public synchronized static void buildViewTree(final UploadViewEntity model, final View root, final String pageTag, final Handler handler) {
        TaskExecutor.getInstance().executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<View> viewList = collectClickableViews(root, null);
                    for (int i = 0; i < viewList.size(); i++) {
                        View v = viewList.get(i);
                        TrackViewEntity child = createViewEntity(v, pageTag);

                        TrackViewEntity.Frame frame = child.frame;
                        // The cut lines use the same px-to-dp-then-scale conversion as getFrame,
                        // so frames and bounds are compared in one unit; e.g. a height converted
                        // to 800 dp with factor 1.25 gives 640.
                        int bottomCutLine = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(DeviceInfoUtils.getDisplayHeight()), getScaleFactor());
                        int rightCutLine = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(DeviceInfoUtils.getDisplayWidth()), getScaleFactor());

                        // Keeps a view whose top is below 0, whose bottom is under the bottom cut
                        // line plus 10, whose left edge starts before the right cut line, and
                        // whose right edge passes 5. With a bottom cut line of 640, a view at top
                        // 600 with height 45 ends at 645 and is kept.
                        if (frame.top > 0 && frame.top + frame.height < bottomCutLine + 10 && frame.left < rightCutLine && frame.left + frame.width > 5) {
                            if (null != model) {
                                model.viewTreeList.add(child);
                            }
                        }
                    }
                    // Sent only after the whole list has been processed, even when model is null.
                    // If anything throws first, the catch logs it and no message is sent.
                    handler.sendEmptyMessage(4);
                } catch (Throwable throwable) {
                    Log.e("TrackBuilder", "Throwable:" + throwable.getMessage());
                }
            }
        });
    }

    /**
     * On the first call (sb null) the view's own label is chosen: the track_tag_view_id tag, else
     * a non-blank resource name, else the simple class name. Each recursion prefixes the parent's
     * label, chosen the same way. A view with no parent, or a chain that reaches a parentless
     * view, yields an empty path.
     */
    private static StringBuilder buildPath(View view, StringBuilder sb) {
        if(null == view || view.getParent() == null){
            return new StringBuilder();
        }
        if (null == sb) {
            if (null != view.getTag(R.id.track_tag_view_id)) {
                sb = new StringBuilder();
                sb.append(view.getTag(R.id.track_tag_view_id));
            } else {
                String resourceName = ViewUtils.getViewResourceName(view);
                if (!CommonUtils.isBlank(resourceName)) {
                    sb = new StringBuilder();
                    sb.append(resourceName);
                } else {
                    sb = new StringBuilder();
                    sb.append(view.getClass().getSimpleName());
                }
            }
        }
        // Recursion stops once the parent is the DecorView, so the DecorView's direct child is the
        // first segment. For a Button named "submit" in an unnamed LinearLayout under the
        // DecorView, the result is "LinearLayout/submit".
        if (view != null && view.getParent()!=null && !view.getParent().getClass().getSimpleName().contains("DecorView")) {
            if (view.getParent() instanceof View) {
                View parentView = (View) view.getParent();
                if (null == parentView)
                    return new StringBuilder();
                StringBuilder parentSb = new StringBuilder();
                if (null != parentView.getTag(R.id.track_tag_view_id)) {
                    parentSb.append(parentView.getTag(R.id.track_tag_view_id) + "/" + sb);
                } else {
                    String parentResource = ViewUtils.getViewResourceName(parentView);
                    if (!CommonUtils.isBlank(parentResource)) {
                        parentSb.append(parentResource + "/" + sb);
                    } else {
                        parentSb.append(parentView.getClass().getSimpleName() + "/" + sb);
                    }
                }
                return buildPath(parentView, parentSb);
            }
        }
        return sb;
    }

    /**
     * 连接两个路径
     */
    public static String joinPath(String parentPath, String childPath) {
        // Plain concatenation, so a null argument becomes the text "null".
        return parentPath + "/" + childPath;
    }

    /**
     * The index source is tried in order: adapter position for views under a RecyclerView, then
     * the index under a list, pager or tab container, then the plain child index. The fragment tag
     * is appended to pageTag with no separator.
     */
    public static TrackViewEntity createViewEntity(View view, String pageTag) {
        TrackViewEntity viewEntity = new TrackViewEntity();
        String fragmentTag = null;
        if (null != view) {
            fragmentTag = getFragmentTag(view);
            viewEntity.path = buildPath(view, null).toString();
            viewEntity.classTag = CommonUtils.getSimpleClassName(view);
            if (isInRecyclerView(view)) {
                viewEntity.index = getRecyclerPosition(getListItemView(view));
            } else if (isInAdapterContainer(view)) {
                viewEntity.index = getAdapterIndex(view);
            } else {
                viewEntity.index = getChildIndex(view);
            }
            // With an inset of 0 only the clamping in insetFrame applies.
            viewEntity.frame = insetFrame(getFrame(view), 0);
        }
        if (!CommonUtils.isBlank(fragmentTag)) {
            viewEntity._pageTag = pageTag + fragmentTag;
        } else {
            viewEntity._pageTag = pageTag;
        }
        viewEntity.fragmentTag = fragmentTag;
        return viewEntity;
    }

    /**
     * Shrinks the frame by num on every side, then clamps it to the display width in dp. For
     * example, left -20 with width 100 becomes left 0 with width 80. The frame passed in is
     * changed in place and returned.
     */
    private static TrackViewEntity.Frame insetFrame(TrackViewEntity.Frame top, int num) {
        top.height = top.height - num * 2;
        top.width = top.width - num * 2;
        top.left = top.left + num;
        top.top = top.top + num;

        if (top.left + top.width > DeviceInfoUtils.getDisplayWidthDp()) {
            top.width = DeviceInfoUtils.getDisplayWidthDp() - top.left;
        }
        if (top.left < 0) {
            top.width += top.left;
            top.left = 0;
        }

        return top;
    }

    /**
     * 为所有ViewGroup注册层级变化监听，子View添加时通知handler
     */
    public static void registerHierarchyListener(View view, final Handler handler) {
        // Each ViewGroup holds a single hierarchy listener, so any listener set earlier is
        // replaced. Only groups reached now are covered, and groups inside invisible parents are
        // left out.
        List<View> views = collectVisibleViews(view, null);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ((ViewGroup) views.get(i)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        try {
                            if (null != handler) {
                                // Removing the pending message before posting again means a burst
                                // of additions within 100 ms produces one message 2.
                                handler.removeMessages(2);
                                handler.sendEmptyMessageDelayed(2, 100);
                            }
                        } catch (Throwable throwable) {
                            TrackLog.log("Throwable:" + throwable.getMessage());
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
            }
        }
    }

    /**
     * Climbs until the parent is a RecyclerView or AbsListView and returns that parent's direct
     * child, which is the item view. If no list is found before the DecorView, the DecorView's
     * direct child is returned. The method returns null when the parent is not a View.
     */
    private static View getListItemView(View view) {
        if (null == view)
            return null;
        if (!(view.getParent() instanceof View)) {
            return null;
        }
        ViewGroup containerView = (ViewGroup) view.getParent();
        if (containerView == null) {
            return view;
        }
        View preView = view;
        while (!containerView.getClass().getSimpleName().contains("DecorView")) {
            if ((containerView instanceof RecyclerView) || (containerView instanceof AbsListView)) {
                return preView;
            }
            preView = containerView;
            containerView = (ViewGroup) containerView.getParent();
            if (containerView == null) {
                return preView;
            }
        }
        return preView;
    }

    /**
     * The first AbsListView, ViewPager or TabLayout met while climbing decides the result, whether
     * or not a match is found. For an AbsListView the result is the item view's index among the
     * list's current children, not the adapter position. For a ViewPager it is the index of the
     * page that holds the view.
     */
    private static int getAdapterIndex(View view) {
        if (null == view)
            return -1;
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup containerView = (ViewGroup) view.getParent();
            if (containerView == null) {
                return -1;
            }
            View preView = view;
            while (!containerView.getClass().getSimpleName().contains("DecorView")) {
                if ((containerView instanceof AbsListView) || (containerView instanceof ViewPager)) {
                    for (int i = 0; i < containerView.getChildCount(); ++i) {
                        if (containerView.getChildAt(i) == (containerView instanceof ViewPager ? preView : getListItemView(view))) {
                            return i;
                        }
                    }
                    break;
                }
                //tabLayout特殊处理
                if (containerView instanceof TabLayout) {
                    if (containerView.getChildAt(0) != null && containerView.getChildAt(0) instanceof ViewGroup) {
                        ViewGroup sub = (ViewGroup) containerView.getChildAt(0);
                        for (int i = 0; i < sub.getChildCount(); ++i) {
                            if (sub.getChildAt(i) == view) {
                                return i;
                            }
                        }
                    }
                    break;
                }
                if (containerView.getParent() instanceof View) {
                    preView = containerView;
                    containerView = (ViewGroup) containerView.getParent();
                    if (containerView == null) {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * 适配器中的View无法直接拿到index index为item的index
     */
    private static boolean isInAdapterContainer(View view) {
        // Runs the full ancestor walk of getAdapterIndex, which createViewEntity then repeats to
        // read the index.
        int position = getAdapterIndex(view);
        return position != -1;
    }

    /**
     * 适配器中的View无法直接拿到index index为item的index
     */
    private static int getRecyclerPosition(View view) {
        // A null view or layout params that are not RecyclerView.LayoutParams throw here and give
        // -1. RecyclerView itself returns NO_POSITION (-1) while the item's position is pending.
        try {
            RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) view.getLayoutParams();
            return layout.getViewAdapterPosition();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * view是否在recyclerview中
     */
    private static boolean isInRecyclerView(View view) {
        // A view with no parent counts as inside a RecyclerView. In createViewEntity that leads to
        // getListItemView returning null, so the position falls back to -1 through the catch.
        if (null == view)
            return false;
        if (view.getParent() == null) {
            return true;
        }

        if (!(view.getParent() instanceof View)) {
            return false;
        }

        ViewGroup containerView = (ViewGroup) view.getParent();

        while (!containerView.getClass().getSimpleName().contains("DecorView")) {
            if (containerView instanceof RecyclerView) {
                return true;
            }
            if (containerView.getParent() instanceof View) {
                containerView = (ViewGroup) containerView.getParent();
                if (containerView == null) {
                    return true;
                }
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * 填充view的层级
     */
    public static void assignLayoutLevels(List<TrackViewEntity> viewTreeList) {
        // Levels are 1-based list positions held as strings, so the third entry gets "3" and the
        // list order alone sets the level.
        if (viewTreeList != null) {
            for (int i = 0; i < viewTreeList.size(); i++) {
                TrackViewEntity view = viewTreeList.get(i);
                view.layoutLevel = CommonUtils.intToString(i + 1);
            }
        }
    }

    /**
     * The view's own tag is checked only after the parent checks, so a detached view yields null
     * even if it is tagged. A tag found on an ancestor is copied onto the view, so later calls
     * return at the first check. A tag that is not a String throws ClassCastException, and the
     * catch turns it into null.
     */
    public static String getFragmentTag(View view) {
        try {
            if (null == view)
                return null;
            if (view.getParent() == null) {
                return null;
            }
            if (!(view.getParent() instanceof View)) {
                return null;
            }
            if (view.getTag(R.id.track_tag_fragment) != null) {
                return (String) view.getTag(R.id.track_tag_fragment);
            }
            ViewGroup containerView = (ViewGroup) view.getParent();

            while (!containerView.getClass().getSimpleName().contains("DecorView")) {
                Object tag = containerView.getTag(R.id.track_tag_fragment);
                if (tag != null) {
                    view.setTag(R.id.track_tag_fragment, tag);
                    return (String) tag;
                }

                if (containerView.getParent() instanceof View) {
                    containerView = (ViewGroup) containerView.getParent();
                    if (containerView == null) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } catch (Throwable e) {
            return null;
        }

        return null;
    }

    /**
     * Position among the direct parent's children, or -1 when the parent is not a ViewGroup or
     * does not list the view.
     */
    private static int getChildIndex(View view) {
        if (view == null)
            return -1;
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup containerView = (ViewGroup) view.getParent();
            if (containerView == null) {
                return -1;
            }
            for (int i = 0; i < containerView.getChildCount(); ++i) {
                if (containerView.getChildAt(i) == view) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Size and screen position are converted from px to dp and then divided by the scale factor.
     * At density 2 with factor 1.25, a width of 720 px gives 360 dp and then 288.
     */
    public static TrackViewEntity.Frame getFrame(View view) {
        int height = view.getHeight();
        int width = view.getWidth();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        TrackViewEntity.Frame frame = new TrackViewEntity.Frame();
        float scale = getScaleFactor();

        frame.height = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(height), scale);
        frame.width = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(width), scale);
        frame.left = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(x), scale);
        frame.top = TrackBuilder.scaleValue(DeviceInfoUtils.pxToDp(y), scale);
        return frame;
    }

    /**
     * Larger screens are normalised to a 640 dp longest side. A longest side of 800 dp gives 1.25,
     * and anything up to 640 dp gives 1.
     */
    public static float getScaleFactor() {
        int max = Math.max(DeviceInfoUtils.getDisplayHeightDp(), DeviceInfoUtils.getDisplayWidthDp());
        return max > 640 ? max / 640f : 1;
    }

    /**
     * Entries from the view's page-info tag overwrite equal keys in pageInfo, which is changed in
     * place. A new map is created only when the view carries that tag, so without it the argument
     * is returned as given, null included.
     */
    public static HashMap<String, Object> mergePageInfo(HashMap<String, Object> pageInfo, View view) {
        if (null != view) {
            Object view_page_info = view.getTag(R.id.track_tag_page_info);
            if (null != view_page_info) {
                HashMap<String, Object> view_tag_page_info = (HashMap<String, Object>) view_page_info;
                pageInfo = pageInfo == null ? new HashMap<String, Object>() : pageInfo;
                for (Map.Entry<String, Object> entry : view_tag_page_info.entrySet()) {
                    pageInfo.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return pageInfo;
    }

    /**
     * Divides and truncates toward zero, so 645 with factor 1.25 gives 516. A factor of 0 leaves
     * the value unchanged.
     */
    public static int scaleValue(int value, float factor) {
        if (factor == 0)
            return value;
        return (int) (((float) value) / factor);
    }
}
