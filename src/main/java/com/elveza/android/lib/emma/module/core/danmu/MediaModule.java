/*
 * Receives danmu and comment requests from the web side through the NativeBridge and shows them on
 * a video view inside a web container. attach stores the app context and registers both handlers.
 * Each handler finds the window container by winId, then the video view by ownerId and domId. It
 * then turns each entry into a view model and posts its insertion to the UI thread. A request
 * whose container, view or entry array is missing is dropped without any reply.
 */
package com.elveza.android.lib.emma.module.core.danmu;

import android.graphics.Color;
import android.text.TextUtils;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.ThreadUtils;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.view.EmmaWebViewContainer;
import com.elveza.android.lib.emma.view.barrage.BarrageItem;
import com.elveza.android.lib.emma.view.message.ChatMessage2;
import com.elveza.android.lib.emma.view.video.EmmaVideoView;
import com.elveza.android.lib.hybrid.support.emma.EmmaWindowStackManager;

import java.util.ArrayList;
import java.util.List;

public class MediaModule implements EmmaModule, EmmaModuleMediaContract {

    private EmmaAppContext emma;

    @Override
    public void attach(EmmaAppContext emma) {
        this.emma = emma;
        registerHandlers(emma.getNativeBridge());
    }

    /**
     * 向NativeBridge注册所有的消息处理函数
     *
     * @param bridge NativeBridge
     */
    private void registerHandlers(NativeBridge bridge) {
        // Both handlers are one-way RequestHandler instances: they receive the parsed request and
        // their handle methods return nothing to the caller.
        bridge.registerHandler("native-media-send-danmu", new NativeBridge.RequestHandler<M2NAppSendDanmuReq>() {
            @Override
            public Class<M2NAppSendDanmuReq> getRequestClass() {
                return M2NAppSendDanmuReq.class;
            }

            @Override
            public void handle(M2NAppSendDanmuReq request) {
                sendDanmu(request);
            }
        });

        bridge.registerHandler("native-media-send-comment", new NativeBridge.RequestHandler<M2NAppSendCommentReq>() {
            @Override
            public Class<M2NAppSendCommentReq> getRequestClass() {
                return M2NAppSendCommentReq.class;
            }

            @Override
            public void handle(M2NAppSendCommentReq request) {
                sendComment(request);
            }
        });
    }

    private void sendDanmu(M2NAppSendDanmuReq req) {
        String winId = req.winId;
        String ownerId = req.ownerId;
        String domId = req.domId;

        // If no container matches winId, the call ends silently and nothing is shown.
        final EmmaWebViewContainer container = EmmaWindowStackManager.getInstance().findContainer(winId);
        if (null != container) {
            final EmmaVideoView videoView = container.getCoverLayer().findVideoView(ownerId, domId);
            // The entry array is checked only after both lookups. sendComment differs here, since
            // it returns early on a null array before any lookup.
            if (null != videoView && null != req.danmus) {
                for (M2NAppSendDanmuReq.Danmu danmu : req.danmus) {
                    final BarrageItem item = new BarrageItem();
                    item.headUrl = danmu.avatar;
                    item.name = danmu.text;
                    // Android views must be changed on the UI thread, so each item is posted
                    // separately. item and videoView are final so the Runnable can capture them.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoView.addBarrage(item);
                        }
                    });
                }
            }
        }

    }

    private void sendComment(M2NAppSendCommentReq req) {
        String winId = req.winId;
        String ownerId = req.ownerId;
        String domId = req.domId;
        // This check runs before any lookup, so a request without comments skips the container
        // search entirely.
        if (null == req.comments) {
            return;
        }

        final EmmaWebViewContainer container = EmmaWindowStackManager.getInstance().findContainer(winId);
        if (null != container) {
            final EmmaVideoView videoView = container.getCoverLayer().findVideoView(ownerId, domId);
            if (null != videoView) {
                for (M2NAppSendCommentReq.Comment comment : req.comments) {
                    final ChatMessage2 message = new ChatMessage2();
                    // type
                    if (M2NAppSendCommentReq.Comment.TYPE_NORMAL.equals(comment.type)) {
                        message.type = 1000;
                    } else {
                        message.type = 1002;
                    }
                    message.id = comment.id;
                    // An empty or missing nickname is replaced by a fixed placeholder, so name
                    // is never null or empty here.
                    message.name = TextUtils.isEmpty(comment.nickName) ? "nickname null" : comment.nickName;
                    message.content = comment.text;

                    // tags；不支持回复引用quote
                    if (null != comment.tags) {
                        List<ChatMessage2.TextSegment> segments = new ArrayList<>();
                        for (M2NAppSendCommentReq.Comment.CommentTag tag : comment.tags) {
                            ChatMessage2.TextSegment segment = new ChatMessage2.TextSegment();
                            segment.text = tag.text;
                            // Each colour is parsed in its own try block, so a bad background does
                            // not stop the text colour. A failed parse leaves that field at its
                            // default and the segment is still added. For example, "#FF0000"
                            // parses, while an unknown string fails.
                            try {
                                segment.backgroundColor = Color.parseColor(tag.backgroundColor);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            try {
                                segment.textColor = Color.parseColor(tag.color);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            segments.add(segment);
                        }

                        // Segments are set only when tags are present. A comment without tags
                        // leaves segments untouched.
                        message.segments = segments;
                    }
                    // The built message is handed to the video view on the UI thread, as with the
                    // danmu items.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoView.addMessage(message);
                        }
                    });

                }
            }
        }
    }
}
