/*
 * Bridges a news detail H5 page and its native host. Scroll, preload and page/back/trigger info
 * calls are forwarded to the web view when it implements NewsDetailWebView, and otherwise fall
 * through to the base bridge. The video call lazily creates one floating player over the WebView,
 * reuses it for every later request, and positions it from bounds the page supplies in dp. Open
 * and close events of the inline player are reported back to the page through the JS function
 * named in the latest request. Extra player callbacks reach the player only if they are added
 * before the first video call.
 */
package com.elveza.android.news.h5.cfh;

import android.graphics.Rect;
import android.text.TextUtils;

import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.player.EMMediaDataSource;
import com.elveza.android.lib.player.PlaybackCallbacks.MediaStateCallback;
import com.elveza.android.news.article.ui.floating.FloatingVideoHelper;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailWebPresenter extends BaseJsBridge implements IWebNewsDetailH5Methods, IWebNewsDetailH5Methods.VideoJsMethods {
    /**
     * Created by the first video() call and reused afterwards; it is null until then, which
     * closeVideo() checks.
     */
    private FloatingVideoHelper videoPresenter;
    /**
     * Callbacks queued by addPlayerCallback. They are copied onto the player only at the moment
     * video() creates it, so callbacks added after that are not attached.
     */
    private List<MediaStateCallback> playerCallbacks;
    /**
     * JS function name taken from the latest video() request; notifyVideoStatus sends nothing
     * while it is null or empty.
     */
    private String callbackName;

    /**
     * @param h5ViewActions 绑定的H5View代理类
     * @param methods       JsBridge自定义方法
     */
    public NewsDetailWebPresenter(H5ViewActions h5ViewActions, Class methods) {
        super(h5ViewActions, methods);
        // Registers the video interface with the base bridge as trigger-page-action methods, in
        // addition to the methods class handed to super.
        setTriggerPageActionMethods(IWebNewsDetailH5Methods.VideoJsMethods.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and closes the floating player only if it was created and
        // is currently open.
        closeVideo();
    }

    @Override
    public void scrollToReply() {
        try {
            // The cast runs only when the web view implements NewsDetailWebView; any exception is
            // printed and swallowed, so the page call never propagates a failure.
            if (mH5WebView != null && mH5WebView instanceof NewsDetailWebView) {
                ((NewsDetailWebView) mH5WebView).scrollToReply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onReceivePageInfoFromPage(JSONObject parasJSON) {
        // Forwards the page info to the detail view as a JSON string, then always returns the base
        // class result, even when forwarding failed.
        try {
            if (mH5WebView != null && mH5WebView instanceof NewsDetailWebView) {
                H5Logger.log("onReceivePageInfoFromPage" + parasJSON);
                ((NewsDetailWebView) mH5WebView).onPageInfo(parasJSON.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onReceivePageInfoFromPage(parasJSON);
    }

    @Override
    public boolean onReceiveBackInfoFromPage(JSONObject parasJSON) {
        // Same pattern as page info: forward the raw JSON, swallow errors, and take the return
        // value from the base bridge.
        try {
            if (mH5WebView != null && mH5WebView instanceof NewsDetailWebView) {
                H5Logger.log("onReceiveBackInfoFromPage" + parasJSON);
                ((NewsDetailWebView) mH5WebView).onBackInfo(parasJSON.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onReceiveBackInfoFromPage(parasJSON);
    }


    @Override
    public boolean onReceiveTriggerPageAction(JSONObject parasJSON) {
        // Same pattern again for trigger actions, which also carry the video calls registered in
        // the constructor.
        try {
            if (mH5WebView != null && mH5WebView instanceof NewsDetailWebView) {
                H5Logger.log("onReceiveTriggerPageAction" + parasJSON);
                ((NewsDetailWebView) mH5WebView).onTriggerPageAction(parasJSON.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onReceiveTriggerPageAction(parasJSON);
    }

    @Override
    public void video(JSONObject parasJSON) {
        // Does nothing unless the request carries a param object; missing fields read as empty
        // strings or 0 through the opt accessors.
        JSONObject param = parasJSON.optJSONObject("param");
        if (param != null) {
            NewsUtils.makeActivityOpaque(mH5WebView.getRootActivity());
            String videoId = param.optString("videoId");
            String videoUrl = param.optString("videoUrl");
            String videoType = param.optString("videoType");
            String videoTitle = param.optString("videoTitle");
            int videoSize = param.optInt("videoSize");
            // Bounds arrive in dp and are converted to pixels before the overlay rectangle is
            // built.
            int top = ScreenUtils.dpToPx((float) param.optInt("top"));
            int left = ScreenUtils.dpToPx((float) param.optInt("left"));
            int width = ScreenUtils.dpToPx((float) param.optInt("width"));
            int height = ScreenUtils.dpToPx((float) param.optInt("height"));
            // Overwritten on every request, so status events from the shared player always go to
            // the most recent callback.
            callbackName = param.optString("callbackname");
            // The player, its status callback and any queued callbacks are set up only once; later
            // requests just load a new source.
            if (videoPresenter == null) {
                videoPresenter = new FloatingVideoHelper();
                videoPresenter.showFloating(mH5WebView.getWebview());
                videoPresenter.getVideoView().addCallbacks(new MediaStateCallback() {
                    @Override
                    public void onOpen(EMMediaDataSource dataSource, boolean fullscreen) {
                        super.onOpen(dataSource, fullscreen);
                        // Fullscreen transitions are not reported; the page receives status 1 when
                        // the inline player opens and 0 when it closes.
                        if (!fullscreen) {
                            notifyVideoStatus(videoPresenter.getVideoUrl(), 1);
                        }
                    }

                    @Override
                    public void onClosed(boolean fullscreen) {
                        super.onClosed(fullscreen);
                        if (!fullscreen) {
                            notifyVideoStatus(videoPresenter.getVideoUrl(), 0);
                        }
                    }
                });
                if (playerCallbacks != null) {
                    for (MediaStateCallback callback : playerCallbacks) {
                        videoPresenter.getVideoView().addCallbacks(callback);
                    }
                }
            }
            // The media type is parsed from the page's videoType string; size, title, url and id
            // travel in the source extras.
            EMMediaDataSource source = new EMMediaDataSource(videoUrl, EMMediaDataSource.parseMediaType(videoType));
            source.extras.putLong("com.elveza.android.lib.player.emtheme.DefaultVideoController.videoSize", videoSize);
            source.extras.putString("videoTitle", videoTitle);
            source.extras.putString("videoUrl", videoUrl);
            source.extras.putString("videoId", videoId);
            // Marks the source page as news detail or generic H5, depending on the web view type.
            source.extras.putString("videoSourcePage", mH5WebView instanceof NewsDetailWebView ? "page.newsdetail" : "page.h5");
            // The helper is given the videoId here, and the status callbacks later pass
            // getVideoUrl() back to the page.
            videoPresenter.setVideoUrl(videoId);
            // Closing before opening makes each request replace whatever the shared player was
            // showing.
            videoPresenter.getVideoView().close();
            videoPresenter.getVideoView().open(source);
            // Right and bottom are left+width and top+height; for example, px left 20, top 40,
            // width 200 and height 100 give Rect(20, 40, 220, 140).
            videoPresenter.getOverlay().setBounds(new Rect(left, top, width + left, height + top));
        }
    }

    @Override
    public void emGetPreloadDetail(String uri) {
        try {
            // Unlike the other forwards, this one logs failures through LogUtil with the method
            // name instead of printing them.
            if (mH5WebView instanceof NewsDetailWebView) {
                ((NewsDetailWebView) mH5WebView).getPreloadDetail(uri);
            }
        } catch (Exception e) {
            LogUtil.error("NewsDetailWebPresenter", "emGetPreloadDetail", e);
        }
    }

    @Override
    public void emUpdatePreloadDetail(String uri) {
        try {
            if (mH5WebView instanceof NewsDetailWebView) {
                ((NewsDetailWebView) mH5WebView).updatePreloadDetail(uri);
            }
        } catch (Exception e) {
            LogUtil.error("NewsDetailWebPresenter", "emUpdatePreloadDetail", e);
        }
    }

    /**
     * Builds a JSON object with the url and the numeric status and runs the page function named by
     * callbackName; a JSONException is printed and nothing is sent.
     */
    private void notifyVideoStatus(String url, int status) {
        if (!TextUtils.isEmpty(callbackName)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("", url);
                jsonObject.put("status", status);
                mH5WebView.executeJS(callbackName, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeVideo() {
        // Both the helper and its video view must exist, and closeFloating runs only while
        // playback is open, so repeated calls, or calls before any video, do nothing.
        if (videoPresenter != null && videoPresenter.getVideoView() != null) {
            if (videoPresenter.getVideoView().isOpened()) {
                videoPresenter.closeFloating();
            }
        }
    }

    /**
     * Creates the list lazily; duplicates are kept, and each copy is attached separately when the
     * player is created.
     */
    public void addPlayerCallback(MediaStateCallback callback) {
        if (playerCallbacks == null) {
            playerCallbacks = new ArrayList<>();
        }
        playerCallbacks.add(callback);
    }
}
