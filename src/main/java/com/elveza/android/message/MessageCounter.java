package com.elveza.android.message;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 未读消息计数与红点：按类型记录计数；绑定的页面或 View 中，contentDescription 为
 * "...message/count?type=类型#x,y" 的 View 在该类型计数大于 0 时显示红点（x、y 为红点相对右上角的偏移 dp）
 */
public class MessageCounter {

    private static final String COUNT_PATH = "message/count";
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final List<WeakReference<Object>> hosts = new ArrayList<>();
    private static boolean badgeEnabled = true;

    public static synchronized void setCount(String type, int count) {
        counts.put(type, count);
    }

    public static synchronized int getCount(String type) {
        Integer count = counts.get(type);
        return count == null ? 0 : count;
    }

    public static synchronized int count(String[] types) {
        int sum = 0;
        for (String type : types) {
            sum += getCount(type);
        }
        return sum;
    }

    public static int getUnreadCount(String[] types) {
        return count(types);
    }

    public static void clear(String type) {
        clear(new String[]{type});
    }

    public static void clear(String[] types) {
        clearCounts(types);
        for (String type : types) {
            notifyChange(type);
        }
    }

    public static synchronized void clearCounts(String[] types) {
        for (String type : types) {
            counts.remove(type);
        }
    }

    public static void markRead(String[] types) {
        clear(types);
    }

    public static synchronized void clearAllCounts() {
        counts.clear();
    }

    public static void clearUnreadCount() {
        clearAllCounts();
        refreshAll();
    }

    public static void clearMessageCache() {
        clearAllCounts();
    }

    public static void setBadgeEnabled(Boolean enabled) {
        badgeEnabled = enabled == null || enabled;
        refreshAll();
    }

    public static void showBadge(String type) {
        if (getCount(type) <= 0) {
            setCount(type, 1);
        }
        notifyChange(type);
    }

    public static void hideBadge(String type) {
        clear(type);
    }

    /**
     * 页面（Activity、Fragment）或 View 绑定后，计数变化时刷新其中的红点
     */
    public static synchronized void register(Object host) {
        for (WeakReference<Object> ref : hosts) {
            if (ref.get() == host) {
                refresh(host);
                return;
            }
        }
        hosts.add(new WeakReference<>(host));
        refresh(host);
    }

    public static void bind(Object host) {
        register(host);
    }

    public static void attach(Object host) {
        register(host);
    }

    public static void bindView(View view) {
        register(view);
    }

    public static void bindRedDot(View view) {
        register(view);
    }

    public static void onPageResumed(Object host) {
        register(host);
    }

    public static void notifyChange(String type) {
        refreshAll();
    }

    private static synchronized void refreshAll() {
        for (Iterator<WeakReference<Object>> it = hosts.iterator(); it.hasNext(); ) {
            Object host = it.next().get();
            if (host == null) {
                it.remove();
            } else {
                refresh(host);
            }
        }
    }

    public static void refresh(Object host) {
        if (host instanceof com.elveza.android.message.view.OverlayBaseView) {
            ((com.elveza.android.message.view.OverlayBaseView) host).notifyView();
        }
        View root = null;
        if (host instanceof View) {
            root = (View) host;
        } else if (host instanceof Activity) {
            root = ((Activity) host).getWindow().getDecorView();
        } else if (host instanceof Fragment) {
            root = ((Fragment) host).getView();
        } else if (host instanceof android.app.Fragment) {
            root = ((android.app.Fragment) host).getView();
        }
        if (root != null) {
            updateBadges(root);
        }
    }

    private static void updateBadges(View view) {
        CharSequence description = view.getContentDescription();
        if (description != null && description.toString().contains(COUNT_PATH)) {
            Uri uri = Uri.parse(description.toString());
            String type = uri.getQueryParameter("type");
            view.getOverlay().clear();
            if (badgeEnabled && type != null && getCount(type) > 0) {
                view.getOverlay().add(redDot(view, uri.getFragment()));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                updateBadges(group.getChildAt(i));
            }
        }
    }

    private static GradientDrawable redDot(View view, String offset) {
        float density = view.getResources().getDisplayMetrics().density;
        int dx = 0;
        int dy = 0;
        if (offset != null && offset.contains(",")) {
            try {
                dx = (int) (Integer.parseInt(offset.substring(0, offset.indexOf(',')).trim()) * density);
                dy = (int) (Integer.parseInt(offset.substring(offset.indexOf(',') + 1).trim()) * density);
            } catch (NumberFormatException ignored) {
            }
        }
        int size = (int) (8 * density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        int right = view.getWidth() - dx;
        dot.setBounds(right - size, dy, right, dy + size);
        return dot;
    }
}
