/*
 * Tracks the native views laid over a page, one per cover id, in the views map. Videos, live
 * players, images, text and plain cover views go into an EmmaNativeLayout child. Web views go
 * straight into the root frame, behind that layout. Callers create entries with addCover or
 * addWebView, change them with the update methods, and drop them with the remove methods or
 * clearCovers. Positions arrive in dip and are turned into pixels by toPx, and scroll offsets
 * passed to updateLayout shift the scrollable covers. Clicks, image load results and web view
 * messages reach the MessageListener as typed events.
 */
package com.elveza.android.lib.emma.view.layer.cover;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.view.ViewCallback;
import com.elveza.android.lib.emma.view.bullet.floatinglayer.FloatingVideoManager;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.lib.emma.view.video.EmmaVideoView;
import com.elveza.android.lib.hybrid.support.emma.logging.EmmaLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmmaNativeLayer {
    private static final String TAG = "EmmaNativeLayer";
    /**
     * Keyed by params.id and holding views from both containers: cover views live in layout and
     * web views live in rootLayer. The add methods ignore an id that is already present, so a view
     * must be removed before its id can be reused.
     */
    private final Map<String, View> views = new HashMap<>();
    private final EmmaAppContext emma;
    /**
     * Holds layout plus any web views; web views are inserted at index 0, so they sit behind every
     * cover in layout.
     */
    private final FrameLayout rootLayer;
    private final EmmaNativeLayout layout;


    /**
     * A FrameLayout subclass that adds nothing beyond the constructor.
     */
    public static class EmmaNativeLayerRoot extends FrameLayout {

        public EmmaNativeLayerRoot(@NonNull Context context) {
            super(context);
        }
    }


    /**
     * Compared with params.type in addCover; any other type is only logged and adds no view.
     */
    public final String TYPE_VIDEO = "video",
            TYPE_LIVE_PLAYER = "live-player",
            TYPE_COVER_IMAGE = "cover-image",
            TYPE_COVER_VIEW_TEXT = "cover-view-text",
            TYPE_COVER_VIEW = "cover-view";
    private final Gson gson = new GsonBuilder().create();
    private final MessageListener listener;
    /**
     * Passed to FloatingVideoManager.clearFor when a video cover is removed; it stays null until
     * setOwnerId is called.
     */
    private String ownerId;

    public EmmaNativeLayer(EmmaAppContext emma, MessageListener listener) {
        this.listener = listener;
        this.emma = emma;
        // 创建
        rootLayer = new EmmaNativeLayerRoot(emma);
        rootLayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout = new EmmaNativeLayout(emma);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cover layout is the root's first child, and later web views are put before it at
        // index 0.
        rootLayer.addView(layout);
    }

    public View getView() {
        return rootLayer;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }


    /**
     * Only covers whose CoverLayoutParams.scrollable is true move with these offsets, and the
     * forced mode of the layout is switched off.
     */
    public void updateLayout(int offsetX, int offsetY) {
        layout.update(offsetX, offsetY);
    }

    /**
     * Shifts fixed covers as well; the layout keeps this mode until it is given an offsetY of 0.
     */
    public void forceUpdateLayout(int offsetX, int offsetY) {
        layout.forceUpdate(offsetX, offsetY);

    }


    /**
     * A duplicate id is ignored completely: nothing is updated, so changes to an existing cover
     * must go through updateCover.
     */
    public void addCover(NativeCoverParams params) {
        if (!views.containsKey(params.id)) {
            EmmaNativeLayout.CoverLayoutParams lp = new EmmaNativeLayout.CoverLayoutParams();
            lp.scrollable = !params.position.isFixed();

            // Dip values become pixels; for example, x = 10 at density 3 gives left = 30.
            lp.top = toPx(params.position.getY().doubleValue());
            lp.left = toPx(params.position.getX().doubleValue());
            lp.width = toPx(params.position.getWidth().doubleValue());
            lp.height = toPx(params.position.getHeight().doubleValue());

            View v = null;
            // Both video types use EmmaVideoView, and the last constructor argument is true only
            // for live-player.
            if (TYPE_VIDEO.equals(params.type)
                    || TYPE_LIVE_PLAYER.equals(params.type)) {
                EmmaVideoView videoView = new EmmaVideoView(emma, new EmmaVideoView.VideoCallback() {
                    @Override
                    public void onPrepared2() {

                    }

                    @Override
                    public void onError2(int what) {

                    }

                    @Override
                    public void onMediaStateChanged2() {

                    }
                }, TYPE_LIVE_PLAYER.equals(params.type));
                // destroy floating controller
                FloatingVideoManager.getInstance().clearFor(emma, "");
                // With no properties, info stays null and onDataChange receives null.
                EmmaVideoView.EmmaVideoInfo info = null;
                if (params.properties != null) {
                    info = gson.fromJson(params.properties, EmmaVideoView.EmmaVideoInfo.class);
                }
                videoView.onDataChange(params, info);
                v = videoView;
            } else if (TYPE_COVER_VIEW_TEXT.equals(params.type)) {
                EmmaCoverTextView view = new EmmaCoverTextView(layout.getContext(), params, new ViewCallback() {
                    @Override
                    public void notifyEventWithFlag(String type, String context, boolean flag) {

                    }

                    @Override
                    public void notifyEvent(String context) {
                        listener.onEvent("native-cover-click", context);
                    }
                });
                // If the properties parse to null, the text is left unset.
                EmmaCoverTextView.Info info = gson.fromJson(params.properties, EmmaCoverTextView.Info.class);
                if (info != null) ((TextView) view).setText(info.text);
                v = view;
            } else if (TYPE_COVER_IMAGE.equals(params.type)) {
                EmmaCoverImageView imageView = new EmmaCoverImageView(layout.getContext(), params, new ViewCallback() {
                    @Override
                    public void notifyEventWithFlag(String type, String context, boolean flag) {
                        listener.onEvent(flag ? "native-cover-image-load" : "native-cover-image-error", context);
                    }

                    @Override
                    public void notifyEvent(String context) {
                        listener.onEvent("native-cover-click", context);
                    }
                });
                EmmaCoverImageView.Info info = gson.fromJson(params.properties, EmmaCoverImageView.Info.class);
                // Relative src values are appended to the base URL, and a slash is added when src
                // lacks one, so "img/a.png" and "/img/a.png" both give base + "/img/a.png". A src
                // that starts with "http" replaces the base, and an empty src or null info leaves
                // the base URL itself.
                String baseUrl = emma.getBaseUrl();
                if (info != null && !TextUtils.isEmpty(info.src)) {
                    if (!info.src.startsWith("http")) {
                        baseUrl += (info.src.startsWith("/") ? "" : "/") + info.src;
                    } else {
                        baseUrl = info.src;
                    }
                }
                imageView.update(baseUrl, params);
                v = imageView;
            } else if (TYPE_COVER_VIEW.equals(params.type)) {
                EmmaCoverView view = new EmmaCoverView(layout.getContext(), params, new ViewCallback() {
                    @Override
                    public void notifyEventWithFlag(String type, String context, boolean flag) {
                    }

                    @Override
                    public void notifyEvent(String context) {
                        listener.onEvent("native-cover-click", context);
                    }
                });
                EmmaCoverTextView.Info info = gson.fromJson(params.properties, EmmaCoverTextView.Info.class);
                ((TextView) view).setText(info.text);
                v = view;
            } else {
                EmmaLog.logInfo(TAG, "unknowType:" + params.type);
            }

            // v is null only for an unknown type, in which case nothing is stored or added.
            if (v != null) {
                v.setLayoutParams(lp);
                views.put(params.id, v);
                // Index 0 puts the new cover first among layout's children, so dispatchTouchEvent,
                // which scans from the last child backwards, tests it last.
                layout.addView(v, 0);
                layout.requestLayout();
                // Positions the new child at once with the offsets already stored; the layout
                // ignores this until its first onLayout.
                layout.update();
            }
        }
    }

    /**
     * Unknown ids are ignored. Content is refreshed only when params.position is present, because
     * every refresh below is guarded by needLayout.
     */
    public void updateCover(NativeCoverParams params) {
        View v = views.get(params.id);
        if (v != null) {
            boolean needLayout = false;
            if (params.position != null) {
                // The layout params are changed in place; the view is not given a new params
                // object.
                EmmaNativeLayout.CoverLayoutParams lp = (EmmaNativeLayout.CoverLayoutParams) v.getLayoutParams();
                lp.scrollable = !params.position.isFixed();
                lp.top = toPx(params.position.getY().doubleValue());
                lp.left = toPx(params.position.getX().doubleValue());
                lp.width = toPx(params.position.getWidth().doubleValue());
                lp.height = toPx(params.position.getHeight().doubleValue());
                needLayout = true;
            }
            if (needLayout) {
                layout.requestLayout();
                if (v instanceof EmmaCoverImageView) {
                    // Resolves the URL in the same way as addCover.
                    EmmaCoverImageView.Info info = gson.fromJson(params.properties, EmmaCoverImageView.Info.class);
                    String baseUrl = emma.getBaseUrl();
                    if (info != null && !TextUtils.isEmpty(info.src)) {
                        if (!info.src.startsWith("http")) {
                            baseUrl += (info.src.startsWith("/") ? "" : "/") + info.src;
                        } else {
                            baseUrl = info.src;
                        }
                    }
                    ((EmmaCoverImageView) v).update(baseUrl, params);
                } else if (v instanceof EmmaCoverTextView) {
                    EmmaCoverTextView.Info info = gson.fromJson(params.properties, EmmaCoverTextView.Info.class);
                    EmmaCoverTextView coverTextView = (EmmaCoverTextView) v;
                    coverTextView.setText(info.text);
                    coverTextView.updateStyle(params);
                }
                // cover view
                else if (v instanceof EmmaCoverView) {
                    EmmaCoverTextView.Info info = gson.fromJson(params.properties, EmmaCoverTextView.Info.class);
                    EmmaCoverView coverView = (EmmaCoverView) v;
                    if (info != null) coverView.setText(info.text);
                    coverView.updateStyle(params);
                } else if (v instanceof EmmaVideoView) {
                    EmmaVideoView.EmmaVideoInfo info = null;
                    if (params != null) {
                        info = params.properties != null ? gson.fromJson(params.properties, EmmaVideoView.EmmaVideoInfo.class) : null;
                    }
                    ((EmmaVideoView) v).onDataChange(params, info);
                }
            }
        }
    }

    /**
     * Video covers are closed and their floating controller is cleared for ownerId before the view
     * leaves the map and the cover layout.
     */
    public void removeCover(NativeCoverParams params) {
        View v = views.get(params.id);
        if (v != null) {
            if (v instanceof EmmaVideoView) {
                ((EmmaVideoView) v).close();
                // destroy floating controller
                FloatingVideoManager.getInstance().clearFor(emma, ownerId);
            }
            views.remove(params.id);
            layout.removeView(v);
        }
    }

    /**
     * The web view fills the root at 0,0 and is added behind the cover layout. Its messages are
     * passed on as "native-web-view-msg", with the payload placed under the "data" key.
     */
    public void addWebView(NativeCoverParams params) {
        if (!views.containsKey(params.id)) {
            EmmaNativeLayout.CoverLayoutParams lp = new EmmaNativeLayout.CoverLayoutParams();
            lp.top = 0;
            lp.left = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            String src = params.properties.get("src").getAsString();
            EmmaCoverWebView emmaCoverWebView = new EmmaCoverWebView(params, emma, new EmmaCoverWebView.MessageCallback() {
                @Override
                public void onMessage(String nativeCoverId, String data) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("data", data);
                    listener.onEvent("native-web-view-msg", nativeCoverId, params);
                }
            });
            emmaCoverWebView.loadUrl(src);
            emmaCoverWebView.setLayoutParams(lp);
            views.put(params.id, emmaCoverWebView);
            // Index 0 keeps the web view behind the cover layout that was added in the
            // constructor.
            rootLayer.addView(emmaCoverWebView, 0);
            rootLayer.requestLayout();
        }
    }

    /**
     * Reloads only when the new src is non-empty and differs from the current URL, so repeated
     * updates with the same src do not reload the page.
     */
    public void updateWebView(NativeCoverParams params) {
        View v = views.get(params.id);
        if (v != null && (v instanceof EmmaCoverWebView)) {
            EmmaCoverWebView webV = (EmmaCoverWebView) v;
            webV.updateNativeCoverParams(params);

            String src = params.properties.get("src").getAsString();
            if (!TextUtils.isEmpty(src) && !src.equals(webV.getUrl())) {
                webV.loadUrl(src);
            }
        }
    }

    /**
     * Destroys the web view before dropping it from the map and the root; ids that belong to other
     * view types are ignored.
     */
    public void removeWebView(NativeCoverParams params) {
        View v = views.get(params.id);
        if (v != null && (v instanceof EmmaCoverWebView)) {
            ((EmmaCoverWebView) v).destroy();
            views.remove(params.id);
            rootLayer.removeView(v);
        }
    }


    /**
     * Rebuilds the z-order of the layout's children. The order is every video first, then each
     * listed id in the order given, each followed by the text covers whose parent cover id equals
     * it. Non-video children are detached, and the views in the rebuilt list are reattached by
     * their index.
     */
    public void setCoverOrder(String[] coverIds) {
        List<View> group = new ArrayList<>();
        Map<String, List<View>> coverTextMap = new HashMap<>();

        // move video first(has no child)
        for (View v : views.values()) {
            if (v instanceof EmmaVideoView) {
                // Prepending keeps all videos at the front of group, ahead of every ordered cover.
                group.add(0, v);
            }
            // cover text
            else if (v instanceof EmmaCoverTextView) {
                EmmaCoverTextView coverTextView = (EmmaCoverTextView) v;
                String parentId = coverTextView.getParentCoverViewId();
                // This local list shadows the views field only inside this branch.
                List<View> views = null;
                if (!coverTextMap.containsKey(parentId)) {
                    views = new ArrayList<>();
                    coverTextMap.put(parentId, views);
                } else {
                    views = coverTextMap.get(parentId);
                }
                views.add(v);
            }
        }

        for (String coverId : coverIds) {
            View v = views.get(coverId);
            // The contains check skips videos that are already in group and ids that are listed
            // twice.
            if (v != null && !group.contains(v)) {
                group.add(v);

                if (coverTextMap.containsKey(coverId)) {
                    for (View vv : coverTextMap.get(coverId)) {
                        group.add(vv);
                    }
                }
            }
        }

        // 移除所有视图
        for (View v : views.values()) {
            // Detaching rather than removing keeps each view's state. Videos are never detached,
            // so they keep their indices at the front.
            if (!(v instanceof EmmaVideoView) && layout.indexOfChild(v) >= 0) {
                layout.detachViewFromParent(v);
            }
        }

        // 重新按顺序添加视图
        for (int index = 0; index < group.size(); index++) {
            View v = group.get(index);
            // Videos are skipped here because they are still attached. The index check keeps the
            // position within the current child count; for example, with one video attached, the
            // first ordered cover goes to index 1.
            if (v != null && !(v instanceof EmmaVideoView) && index <= layout.getChildCount()) {// dont set z-order for video
                layout.attachViewToParent(v, index, v.getLayoutParams());
            }
        }

        layout.requestLayout();
    }

    /**
     * Only web views receive messages; for an unknown id v is null, so instanceof is false and
     * nothing happens.
     */
    public void dispatchMessage(String coverId, String data) {
        View v = views.get(coverId);
        if (v instanceof EmmaCoverWebView) {
            ((EmmaCoverWebView) v).onReceiveMsgFromEmmaNative(data);
        }
    }

    /**
     * Returns the first matching video in HashMap iteration order, which is unspecified. An empty
     * ownerId matches any owner, while an empty domId matches only videos whose domId is also
     * empty. For example, ("", "d1") matches any owner with domId "d1".
     */
    public EmmaVideoView findVideoView(String ownerId, String domId) {
        for (View v : views.values()) {
            if (v instanceof EmmaVideoView) {
                EmmaVideoView view = (EmmaVideoView) v;
                NativeCoverParams params = view.getNativeCoverParams();
                String onwerId = params.onwerId;
                String domId2 = params.domId;

                boolean flag1 = TextUtils.isEmpty(ownerId) ? true : ownerId.equals(onwerId);
                boolean flag2 = TextUtils.isEmpty(domId) ? TextUtils.isEmpty(domId2) : domId.equals(domId2);

                if (flag1 && flag2) {
                    return view;
                }

            }
        }

        return null;
    }

    /**
     * Releases web views and videos before removing them from the root or the cover layout, then
     * empties the map.
     */
    public void clearCovers() {
        for (Map.Entry<String, View> v : views.entrySet()) {
            View view = v.getValue();
            if (view instanceof EmmaCoverWebView) {
                ((EmmaCoverWebView) view).destroy();
            } else if (view instanceof EmmaVideoView) {// 关闭视频
                ((EmmaVideoView) view).close();
            }
            // The map mixes children of both containers, so each view is removed from both;
            // removing from the container that does not hold it has no effect.
            rootLayer.removeView(view);
            layout.removeView(view);
        }
        // Cleared after the loop, so the map is not changed while its entry set is being iterated.
        views.clear();
    }

    /**
     * Math.round rounds half up; for example, 10.3 dip at density 1.5 is 15.45, which gives 15.
     */
    private int toPx(double dip) {
        return (int) Math.round((dip * layout.getResources().getDisplayMetrics().density));
    }


    /**
     * The two-argument form carries click and image load events, and the three-argument form
     * carries web view messages with the extra map.
     */
    public interface MessageListener {
        void onEvent(String type, String data);

        void onEvent(String type, String data, Map<String, Object> params);
    }
}
