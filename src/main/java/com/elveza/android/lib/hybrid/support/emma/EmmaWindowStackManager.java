/*
 * Tracks open Emma windows and web containers through a single shared instance. Windows are pushed
 * when they resume and removed when paused with isPop. The top of the static stack is thus the
 * most recently resumed window still open, and hasPage searches it by page id. A weak map links
 * web containers to page ids, so a container can be looked up by page id without the map keeping
 * it alive. Static helpers search a window's view tree for a video view.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.emma.view.EmmaWebViewContainer;
import com.elveza.android.lib.emma.view.video.EmmaVideoView;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaWindowView;

import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * 用于Emma窗口堆栈管理
 */
public class EmmaWindowStackManager {

    /**
     * Static and shared across the process; each window appears once at most because pushWindow
     * removes an existing entry before pushing.
     */
    private static Stack<EmmaWindowView> windowStack = new Stack<>();

    private static EmmaWindowStackManager instance = new EmmaWindowStackManager();

    /**
     * Weak keys let containers be collected, and their entries then drop out of the map.
     */
    private WeakHashMap<EmmaWebViewContainer, String> containerPageIds;

    private EmmaWindowStackManager() {
        containerPageIds = new WeakHashMap<>();
    }

    public static EmmaWindowStackManager getInstance() {
        return instance;
    }

    /**
     * Returns null on an empty stack instead of letting peek throw.
     */
    public EmmaWindowView getTopWindow() {
        return windowStack.isEmpty() ? null : windowStack.peek();
    }

    public void pushWindow(EmmaWindowView view) {
        EmmaLog.logInfo("EmmaWindowViewStackManager", "EmmaWindowViewStackManager " + view.hashCode() + " onResume ");
        // A re-resumed window moves to the top rather than appearing twice; example: stack [A, B],
        // pushing A gives [B, A].
        if (windowStack.contains(view)) {
            windowStack.remove(view);
        }
        windowStack.push(view);
    }

    /**
     * A pause without isPop leaves the window in the stack, so hasPage still finds it.
     */
    public void onWindowPause(EmmaWindowView view, boolean isPop) {
        EmmaLog.logInfo("EmmaWindowViewStackManager", "EmmaWindowViewStackManager " + view.hashCode() + " onPause isPop:" + isPop);
        if (isPop) {
            windowStack.remove(view);
        }
    }

    /**
     * pageId must be non-null, since equals is called on it; windows with a null page id never
     * match.
     */
    public boolean hasPage(String pageId) {
        for (EmmaWindowView item : windowStack) {
            if (pageId.equals(item.getPageId())) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        windowStack.clear();
    }

    /**
     * The first registration for a container wins; later calls with another page id are ignored.
     */
    public void registerContainer(String pageId, EmmaWebViewContainer container) {
        if (!containerPageIds.containsKey(container)) {
            containerPageIds.put(container, pageId);
        }
    }

    /**
     * If several containers share a page id, whichever one the map's iteration reaches first is
     * returned, and that order is not defined.
     */
    public EmmaWebViewContainer findContainer(String pageId) {
        if (containerPageIds.containsValue(pageId)) {
            for (Map.Entry<EmmaWebViewContainer, String> entry : containerPageIds.entrySet()) {
                if (entry.getValue().equals(pageId)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    // 查找页面中的视频view
    public static EmmaVideoView findVideoView(EmmaWindowView window) {
        if (window != null) {
            Object videoViewObj = findChildOfClass(window, EmmaVideoView.class);
            // The instanceof test also rejects a null result.
            if (videoViewObj != null && videoViewObj instanceof EmmaVideoView) {
                return (EmmaVideoView) videoViewObj;
            }
        }
        return null;
    }

    public static Object findChildOfClass(ViewGroup parentView, Class clazz) {
        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentView.getChildAt(i);
            // Matches the exact class only, so subclasses are not found; the search is depth-first
            // and returns the first match in child order.
            if (child.getClass() == clazz) {
                return child;
            } else if (child instanceof ViewGroup) {
                Object v = findChildOfClass((ViewGroup) child, clazz);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

}
