/*
 * Shared set of typed DataKey constants and the callback interfaces that several of them carry, so
 * components can exchange an Activity, stock data, reply counts or a click handler by key. Each
 * key is built once with DataKey.of from a string identical to its field name, so renaming a field
 * without changing the string leaves the old lookup name in place. The class holds no
 * implementations and no state beyond these constants; whoever stores a value under a key supplies
 * it.
 */
package com.elveza.android.gubainfo;

import android.app.Activity;
import android.view.View;

import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.content.segment.SegmentLifecycleBinder;
import com.elveza.service.guba.bean.GbVoteExt;

public class GubaListener {
    /**
     * A plain string constant, unlike the other fields, which are typed DataKey instances.
     */
    public static final String GB_BLACKED_POST_TIME = "GB_BLACKED_POST_TIME";

    /**
     * 看盘回调监听
     */
    public interface KanPanListener {
        /**
         * postId is a long here and in PKVoteListener, while the reply-level callbacks below take
         * post and reply ids as strings, so callers must convert between the two.
         */
        void onBullBearClicked(long postId, int vote, GbVoteExt voteExt, boolean isFriend);
    }

    public static final DataKey<CFHStock> $CFHStock = DataKey.of("$CFHStock");

    public static final DataKey<Activity> $Activity = DataKey.of("$Activity");

    public static final DataKey<Boolean> $IsNewReply = DataKey.of("$IsNewReply");

    public static final DataKey<Boolean> $isPostHostReplyList = DataKey.of("$isPostHostReplyList");

    public static final DataKey<SegmentLifecycleBinder> $SegmentManager = DataKey.of("$SegmentManager");

    public static final DataKey<KanPanListener> $KanPanListener = DataKey.of("$KanPanListener");
    /**
     * 实名认证监听
     */
    public interface RealNameAuthListener {
        boolean onClicked();
    }

    /**
     * 实名认证DataKey
     */
    public static final DataKey<RealNameAuthListener> $RealNameAuthListener = DataKey.of("$RealNameAuthListener");

    /**
     * PK投票回调监听
     */
    public interface PKVoteListener {
        /**
         * PK投票
         *
         * @param clickVS 点击的vs
         */
        void pkVote(int opType, long postId, String clickVote, String clickVS);
    }

    /**
     * PK投票回调DataKey
     */
    public static final DataKey<PKVoteListener> $PKVoteListener = DataKey.of("$PKVoteListener");

    /**
     * 关闭黑帖监听
     */
    public interface CloseBlackPostListener {
        void onCloseBlackPost(int position, PostArticleVo postArticleVo);
    }

    /**
     * 关闭黑帖Key
     **/
    public static final DataKey<CloseBlackPostListener> $CloseBlackPostListener = DataKey.of("$CloseBlackPostListener");
    /**
     * 回复帖子监听
     */
    public interface ReplyPostListener {
        void onReplyClicked(PostArticle postArticle, DraftsData draftsData);
    }

    /**
     * 回复帖子回调DataKey
     */
    public static final DataKey<ReplyPostListener> $ReplyPostListener = DataKey.of("$ReplyPostListener");
    /**
     * 回复帖子评论监听
     */
    public interface GbPostReplyCommentListener {
        /**
         * Seven positional parameters, three of them Strings and two booleans, so argument order
         * must be checked at each call site whenever this signature changes.
         */
        void onCommentClicked(String commentContent, int opType, boolean isAt, DraftsData draftsData,
                              String atUid, String parentId, boolean canMultiReply);
    }

    /**
     * 回复帖子评论回调DataKey
     */
    public static final DataKey<GbPostReplyCommentListener> $GbPostReplyCommentListener = DataKey.of("$GbPostReplyCommentListener");
    /**
     * 回复点赞监听
     */
    public interface ReplyLikeListener {
        /**
         * Same parameter list as onCancelLikeClicked, so like and cancel-like are told apart only
         * by which interface, and which key, the handler is stored under.
         */
        void onLikeClicked(String post_id, String reply_id, int opType);
    }

    /**
     * 回复点赞回调DataKey
     */
    public static final DataKey<ReplyLikeListener> $ReplyLikeListener = DataKey.of("$ReplyLikeListener");
    /**
     * 回复取消点赞监听
     */
    public interface ReplyCancelLikeListener {
        void onCancelLikeClicked(String post_id, String reply_id, int opType);
    }

    /**
     * 回复取消点赞回调DataKey
     */
    public static final DataKey<ReplyCancelLikeListener> $ReplyCancelLikeListener = DataKey.of("$ReplyCancelLikeListener");
    /**
     * 正常回复数量
     */
    public static final DataKey<Integer> $NORMALREPLYCOUNT = DataKey.of("$NORMALREPLYCOUNT");
    /**
     * Paired with $NORMALREPLYCOUNT; both carry Integer counts and are kept apart only by their
     * distinct key names.
     */
    public static final DataKey<Integer> $HOTREPLYCOUNT = DataKey.of("$HOTREPLYCOUNT");
    /**
     * 加载更多热门回复回调
     */
    public interface HotReplyMoreClickListener {
        void onHotReplyMoreClicked(View view);
    }

    /**
     * 加载更多热门回复回调DataKey
     */
    public static final DataKey<HotReplyMoreClickListener> $HotReplyMoreClickListener = DataKey.of("$HotReplyMoreClickListener");
    /**
     * 删除回复监听
     */
    public interface PostReplyDeleteListener {
        /**
         * Unlike the like callbacks, this one also receives the clicked View along with the ids.
         */
        void onDeleteClicked(View view, String postId, String replyId, int replyType);
    }

    /**
     * 删除回复回调DataKey
     */
    public static final DataKey<PostReplyDeleteListener> $PostReplyDeleteListener = DataKey.of("$PostReplyDeleteListener");

    /**
     * $StockCode and $StockName are separate String keys, so code that stores one does not supply
     * the other.
     */
    public static final DataKey<String> $StockCode = DataKey.of("$StockCode");

    public static final DataKey<String> $StockName = DataKey.of("$StockName");

    //删贴回调
    public static final DataKey<OnFollowListener> $DeletePostListener = DataKey.of("$DeletePostListener");
}
