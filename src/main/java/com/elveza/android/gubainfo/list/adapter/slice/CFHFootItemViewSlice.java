/*
 * Binds the footer row of a post list item, with share, reply, like and read counts, and wires
 * each count to an action. onBindData fills the four TextViews from GInfoData and then attaches
 * listeners that all read the PostArticle taken once from getSourceData. Share, reply and like
 * first check isFackeData, and when it holds they show the guba_post_is_checking toast instead of
 * acting. Reply and read open the cfhDetail page through jumpToCFHDetail. Like runs only after the
 * login dialog's callback, and only if the user is logged in by then.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.callback.LivenessUploadTask;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;

/**
 * Uses the parent's footer layout, since onGetLayoutId only defers to super, and changes only the
 * binding and click handling.
 */
public class CFHFootItemViewSlice extends FooterItemViewSlice {

    /**
     * Set by every constructor but not read in this class; onBindData takes its context from the
     * view holder instead.
     */
    private Context mContext;

    public CFHFootItemViewSlice(Context context) {
        super(context);
        mContext = context;
    }

    public CFHFootItemViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CFHFootItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    //转发, 回复, 赞, 阅读量
    @Override
    protected void onBindData(ItemViewHolder viewHolder, final GInfoData data, int position) {
        final TextView txtShare = (TextView) viewHolder.findView(R.id.txt_share_count);
        final TextView txtReply = (TextView) viewHolder.findView(R.id.txt_reply_count);
        final TextView txtLike = (TextView) viewHolder.findView(R.id.txt_like_count);
        final TextView txtRead = (TextView) viewHolder.findView(R.id.txt_read_count);

        txtReply.setText(data.getClcikCount());
        txtRead.setText(data.getReadCount());

        txtLike.setText(data.getLikeCount());
        txtShare.setText(data.getFowardCount());

        GubaUtils.setLikeView(data.isLiked(), txtLike);
        // The listeners cast this context to BaseActivity for like and to Activity for share, so
        // the slice must be hosted in a BaseActivity.
        final Context context = viewHolder.itemView.getContext();
        final PostArticle sourceData = data.getSourceData();

        txtShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cfhShareClick(v, sourceData, context);
            }
        });
        txtReply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap on the same view within 500 ms, so the detail page or the
                // reply dialog is not opened twice.
                if (ClickThrottle.isFastClick(v, 500)) {
                    return;
                }
                // The order matters: a post with isFackeData set never reaches the detail or reply
                // paths. Otherwise a comment count such as "12" opens the detail with to_reply
                // true, while an empty count or "0" falls through to the reply dialog.
                if (sourceData.isFackeData()) {
                    Toast.makeText(AppContextHolder.getContext(), context.getString(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
                } else if (!StringUtil.isEmpty(sourceData.getPost_comment_count())
                        && !sourceData.getPost_comment_count().equals("0")) {
                    jumpToCFHDetail(data, true);
                } else {
                    // The draft from the inherited getDraftsData goes to the reply dialog together
                    // with the post id and the formatted name.
                    DraftsData replyDraftData = getDraftsData(sourceData);
                    StartActivityUtils.startReplyDialog(context, sourceData.getPost_id(), "", PostArticleUtils.getNameFormat(sourceData), replyDraftData);
                }
            }
        });
        txtLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sourceData.isFackeData()) {
                    Toast.makeText(AppContextHolder.getContext(), context.getString(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
                } else {
                    // The tap is logged before the login check, so it is recorded even if the user
                    // never logs in.
                    EMLogEvent.wGuBaNews(v, "", sourceData.getPost_id(), 0);
                    ((BaseActivity) context).openLoginDialog(new LivenessUploadTask() {
                        @Override
                        public void onFinish() {
                            // The login dialog may finish without a login; nothing is sent unless
                            // isLogin is true at that moment.
                            if (!BaseActivity.isLogin()) {
                                return;
                            }
                            // Works as a toggle: a post that getIsLikedFormat reports as liked
                            // gets sendCancelLike, and any other post gets sendLike, both with
                            // txtLike and data.
                            if (sourceData.getIsLikedFormat()) {
                                sendCancelLike(sourceData, txtLike, data);
                            } else {
                                sendLike(sourceData, txtLike, data);
                            }
                        }
                    });
                }
            }
        });
        txtRead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other three counts, read is gated by neither isFackeData nor the
                // click throttle.
                jumpToCFHDetail(data, false);
            }
        });
    }

    /**
     * Opens the detail module's cfhDetail page with getCfhId as artcode and the to_reply flag,
     * using the application context from AppContextHolder.
     */
    private void jumpToCFHDetail(GInfoData data, boolean toReply) {
        String artCode = data.getCfhId();
        Bundle bundle = new Bundle();
        bundle.putString("artcode", artCode);
        bundle.putBoolean("to_reply", toReply);
        ModuleLoader.open(AppContextHolder.getContext(), ModuleConstants.DETAIL_MODULE, "cfhDetail", bundle);
    }

    @Override
    protected int onGetLayoutId() {
        // Keeps the parent layout, so that layout must contain the four count ids that onBindData
        // looks up.
        return super.onGetLayoutId();
    }

    /**
     * Shares through ShareHelper unless isFackeData holds. It locks the view for 500 ms and logs
     * gb.cell.share. It builds the URL from the post id with GubaConfig and turns the content into
     * share text. The title comes from the user name, bar name, that text, the post title and the
     * source post id. The default image resource is the thumbnail.
     */
    protected void cfhShareClick(View v, PostArticle sourceData, Context context) {
        if (sourceData.isFackeData()) {
            Toast.makeText(AppContextHolder.getContext(), context.getResources().getString(R.string.guba_post_is_checking), Toast.LENGTH_SHORT).show();
        } else {
            ClickThrottle.lock(v, 500);
            EMLogEvent.wGuBaNews(v, "gb.cell.share", sourceData.getPost_id(), 0);

            Bitmap thumb = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
                    R.drawable.wx_default_image);
            int[] shareIDs = new int[]{};
            String shareUrl = GubaConfig.createShareUrl(sourceData.getPost_id());
            String textSRT = StringUtils3.toShareText(sourceData.getPost_content());
            String titleWXPyq = GubaUtils.getShareTitle_WX_PYQ(PostArticleUtils.getPostUserNameFormat(sourceData),sourceData.getStockBarNameFormat(),textSRT,sourceData.getPost_title(),sourceData.getSource_post_id());
            ShareHelper.share(shareIDs, (Activity) context, shareUrl, titleWXPyq, textSRT, thumb, null, null,
                    new ShareHelper.OnShareListener() {
                        // Receives the id of the share target that was picked; ids 1 to 3 log an
                        // event with the post id, and any other id logs nothing.
                        public void onItemShared(int item) {
                            String pid = sourceData.getPost_id();
                            switch (item) {
                                case 1:
                                    EMLogEvent.w(v, "", pid);
                                    break;
                                case 2:
                                    EMLogEvent.w(v, "", pid);
                                    break;
                                case 3:
                                    EMLogEvent.w(v, "", pid);
                                    break;
                            }
                        }
                    });
        }
    }
}
