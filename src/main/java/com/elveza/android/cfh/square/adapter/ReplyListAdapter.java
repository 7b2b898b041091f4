/*
 * Shows the reply preview under a post: the loaded replies plus an optional trailing "view all"
 * row, or a single specially styled row when the only reply is flagged amazing. getItemCount and
 * getItemViewType choose the rows from the reply list size, the amazing flag and the total count.
 * onBindViewHolder fills each holder and cuts reply text to three lines with a tap-to-expand
 * target. Tapping a reply opens a popup whose reply, share, like and report actions depend on the
 * reply's state and on whether the current account wrote it. The amazing row also has its own like
 * toggle that updates the model and view before the server call, and a ReplyActionListener set
 * after construction receives view-all, reply and report events.
 */
package com.elveza.android.cfh.square.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.ui.GbReplyPopWindow;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReply;
import com.elveza.service.guba.bean.MultiReplyUser;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class ReplyListAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and branched on in onCreateViewHolder, where any
     * other value falls through to a normal reply holder.
     */
    private static final int NORMAL_REPLY_ITEM = 1;
    private static final int AMAZING_REPLY_ITEM =2;
    private static final int VIEW_ALL_ITEM = 0;
    /**
     * Obtained from ModuleRouter in the constructor; it builds the user and picture tags and the
     * formatted reply text.
     */
    private GubaActionHandler service;
    //区分桩
    private String sourceTag;
    //回复数据源
    private BatchPostRelyList replyList;
    /**
     * Set in the constructor to replyList.batchPostReplyList; the like toggles mutate these same
     * BatchPostReply objects.
     */
    private List<BatchPostReply> replies = new ArrayList<>();
    //跳转各种页面类型
    private int pageType;
    //pageType的参数postId
    private String postIdText;
    /**
     * Optional and null-checked at every use. Without it, a view-all tap does nothing, including
     * its tracking, and the popup's reply and own-report actions only close the popup.
     */
    private ReplyActionListener listener;
    //文字的最大宽度
    private int contentWidth;

    /**
     * onReply always gets isComment false, this reply's id and its author's nickname; onReport
     * gets the adapter position of the tapped row.
     */
    public interface ReplyActionListener{
        void onClickViewAll(View view);
        void onReply(View view,String postId,int postSourceType,boolean isComment,DraftsData draftsData,String replyId,String replyPostUserId);
        void onReport(View view,String postId, String replyId, int position);
    }

    public ReplyListAdapter(BatchPostRelyList list,String sourceTag,int pageType,String postIdText){
        this.sourceTag = sourceTag;
        this.replyList = list;
        this.pageType = pageType;
        this.postIdText = postIdText;
        replies = list.batchPostReplyList;
        service = ModuleRouter.getService(GubaActionHandler.class);
        // Text width used for ellipsizing: screen width minus 25dp on each side, e.g. 1080px at 3x
        // density gives 1080 - 75*2 = 930px.
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext())- ScreenUtils.dpToPx(25.0F)*2;
    }

    public void setListener(ReplyActionListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view-all row reuses the normal comment layout; only the holder type and binding
        // differ.
        if (viewType == VIEW_ALL_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment_view,parent,false);
            return new ViewAllHolder(view);
        }else if(viewType ==AMAZING_REPLY_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_amazing_comment_view,parent,false);
            return new AmazingReplyHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_comment_view,parent,false);
            return new ReplyHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single-row list shows the first reply, styled amazing only if it is flagged; this also
        // covers one normal reply with no view-all row.
        if (getItemCount() == 1){
            if (replies.get(0).isAmazingReply){
                return AMAZING_REPLY_ITEM;
            }else {
                return NORMAL_REPLY_ITEM;
            }
        }else if (position == replies.size()) {
            return VIEW_ALL_ITEM;
        }
        return NORMAL_REPLY_ITEM;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewAllHolder){
            ViewAllHolder holder1= (ViewAllHolder) holder;
            holder1.contentText.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_4));
            // Shows the server's total reply count, which can be larger than the number of replies
            // loaded here.
            holder1.contentText.setText("" + replyList.count + "");
            holder1.rootLayout.setPadding(0,ScreenUtils.dpToPx(3),0,ScreenUtils.dpToPx(7));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        // 点击数据统计 热门推荐流-跟帖区-查看全部
                        Tracking.newEvent("homepage.hot.pinglun.viewall", v).send();

                        //首页热门流-查看全部
                        HomeListTracker.trackHotFollow(v, EMNumberUtils.parseInteger(postIdText),sourceTag,pageType);

                        listener.onClickViewAll(v);
                    }
                }
            });
        }else if (holder instanceof ReplyHolder){
            //设置间距
            if (getItemCount() == 1){
                ((ReplyHolder) holder).rootLayout.setPadding(0,ScreenUtils.dpToPx(7),0,ScreenUtils.dpToPx(7));
            }else if (getItemCount() == 2){
                // Outer edges get 7dp and inner edges 3dp. A single row gets 7/7, and two reply
                // rows get 7/3 and then 3/7. When two rows include a view-all row, that row is a
                // ViewAllHolder and pads itself 3/7.
                if (position == 0){
                    ((ReplyHolder) holder).rootLayout.setPadding(0,ScreenUtils.dpToPx(7),0,ScreenUtils.dpToPx(3));
                }else if (position ==1){
                    ((ReplyHolder) holder).rootLayout.setPadding(0,ScreenUtils.dpToPx(3),0,ScreenUtils.dpToPx(7));
                }
            }else {
                // In longer lists only reply positions 0 and 1 get padding here; later rows keep
                // what their layout or an earlier bind set.
                if (position == 0) {
                    ((ReplyHolder) holder).rootLayout.setPadding(0, ScreenUtils.dpToPx(7), 0, ScreenUtils.dpToPx(3));
                } else if (position == 1) {
                    ((ReplyHolder) holder).rootLayout.setPadding(0, ScreenUtils.dpToPx(3), 0, ScreenUtils.dpToPx(3));
                }
            }

            //设置他的内容
            final BatchPostReply reply = replies.get(position);
            MultiReplyUser replyUser = reply.replyUser;
            String name = replyUser.getUserNickName();
            // The shown name falls back to the reply's IP field, and a missing user id falls back
            // to "0", before both go into the user tag.
            String showName = TextUtils.isEmpty(name) ? reply.replyIp:name;
            String replyText = reply.replyText;
            String id = replyUser.getUserId();
            String uid = TextUtils.isEmpty(id)? "0" : id;
            //图片标签文字
            String shareImgStr = service.generateReplyImgTag(reply.replyPicture);
            final String uidStr = service.generateReplyUidTag(uid,showName);
            final String showTextStr = service.getShowText(replyText, "------------");

            // A reply id of -1 takes a separate text path through handMultiChildReplyMore and
            // returns early, so no author tag, ellipsizing or click listener is applied in this
            // bind.
            if(reply.replyId == -1){
                ((ReplyHolder) holder).contentText.setText(service.handMultiChildReplyMore(reply.replyText , "" , 0 , false));
                return;
            }else{
                final boolean isAuthor = reply.replyIsAuthor; // 是否是楼主
                 // Tagged markup: the user tag, an author tag only when replyIsAuthor is set, a
                 // colon, the reply text and the picture tag. getMultiChildReplyTextFormat then
                 // turns it into the CharSequence that is shown.
                 String result =  uidStr + " " + (isAuthor ? "<TagAuthor>" + ( isAuthor ? "" : "") + "</TagAuthor>" : "") + " : "+ showTextStr+"  "+ shareImgStr;
                final SpannableTextView textView = ((ReplyHolder) holder).contentText;

                final CharSequence text = service.getMultiChildReplyTextFormat(result);
                // Cut to three lines at contentWidth with a colored tap target. Tapping it lifts
                // the line limit and sets the full text, which stays expanded until the holder is
                // bound again.
                final CharSequence showText = CfhViewUtils.ellipsizeTextWithColor(textView, text, contentWidth, 3, false, "", SkinColors.getSkinColor(
                        R.color.em_skin_color_23_4), new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View widget) {
                        textView.setMaxLines(Integer.MAX_VALUE);
                        textView.setText(text,TextView.BufferType.SPANNABLE);
                    }
                });
                textView.setText(showText, TextView.BufferType.SPANNABLE);
            }

            // Captures this bind's position, which the popup later passes to onReport.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击数据统计 热门推荐流-跟帖区-普通跟帖
                    Tracking.newEvent("homepage.hot.pinglun.putong", v).send();
                    showReplyPopup(v,reply,position);
                }
            });
        }else if (holder instanceof AmazingReplyHolder){
            // Amazing rows only come from the single-row case, so position is 0 here.
            final BatchPostReply reply = replies.get(position);
            final AmazingReplyHolder amazingHolder = (AmazingReplyHolder) holder;
            CfhViewUtils.setLikeCountText(amazingHolder.likeCountText, reply.replyLikeCount,"");
            CfhViewUtils.applySliceFooterLikeStyle(reply.replyIsLike, amazingHolder.likeCountText, amazingHolder.likeIcon);
            // The like animation needs an Activity, so this cast assumes the list is inflated with
            // an Activity context.
            final Activity activity = (Activity) amazingHolder.likeLayout.getContext();
            amazingHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 先判断是否已经登录
                    if (CfhViewUtils.ensureLoggedIn(AppContextHolder.getContext())) {
                        if (reply.replyIsLike) {
                            unlikeReply(activity, amazingHolder.likeCountText,  amazingHolder.likeIcon, reply);
                        } else {

                            likeReply(activity, amazingHolder.likeCountText,  amazingHolder.likeIcon, reply);
                        }
                    }
                }
            });

            //设置他的内容
            MultiReplyUser replyUser = reply.replyUser;
            String name = replyUser.getUserNickName();
            String showName = TextUtils.isEmpty(name) ? reply.replyIp:name;
            String replyText = reply.replyText;
            String id = replyUser.getUserId();
            String uid = TextUtils.isEmpty(id)? "0" : id;
            //图片标签文字
            String shareImgStr = service.generateReplyImgTag(reply.replyPicture);
            final String uidStr = service.generateReplyUidTag(uid,showName);
            final String showTextStr = service.getShowText(replyText, "------------");

            // Same -1 path as the normal row. It returns before the row click listener is set, but
            // the like button listener above is already attached.
            if(reply.replyId == -1){
                amazingHolder.content.setText(service.handMultiChildReplyMore(reply.replyText , "" , 0 , false));
                return;
            }else{
                final boolean isAuthor = reply.replyIsAuthor; // 是否是楼主
                String result =  uidStr + " " + (isAuthor ? "<TagAuthor>" + ( isAuthor ? "" : "") + "</TagAuthor>" : "") + " : "+ showTextStr+"  "+ shareImgStr;
                final SpannableTextView textView = amazingHolder.content;

                final CharSequence text = service.getMultiChildReplyTextFormat(result);
                final CharSequence showText = CfhViewUtils.ellipsizeTextWithColor(textView, text, contentWidth, 3, false, "", SkinColors.getSkinColor(
                        R.color.em_skin_color_23_4), new CfhViewUtils.TextClickListener() {
                    @Override
                    public void onClick2(View widget) {
                        textView.setMaxLines(Integer.MAX_VALUE);
                        textView.setText(text,TextView.BufferType.SPANNABLE);
                    }
                });
                textView.setText(showText, TextView.BufferType.SPANNABLE);
            }
            // Same popup as a normal reply; only the tracking event differs.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击数据统计 热门推荐流-跟帖区-神跟帖
                    Tracking.newEvent("homepage.hot.shenpinglun", v).send();
                    showReplyPopup(v,reply,position);
                }
            });
        }

    }

    /**
     * Builds and shows the action popup for one reply. The state and the author check are read
     * once here, so a state change while the popup is open is not seen. Each action acts only in
     * state 0, shows a toast in states 1 and 2, does nothing for any other state, and always
     * dismisses the popup. Only reply and share send tracking events.
     */
    private void showReplyPopup(View view, BatchPostReply reply, int position) {
        final GbReplyPopWindow popWindow = new GbReplyPopWindow(view.getContext());
        final int state = reply.replyState;
        final MultiReplyUser replyUser = reply.replyUser;
        final String userId = replyUser != null ? replyUser.getUserId():"";

        // Compares the reply author's id with the logged-in account's UID, using an empty id when
        // the user is missing. The result picks the popup variant in show and the report branch.
        final boolean isAuth = TextUtils.equals(userId, AccountManager.currentAccount.getUID());
        popWindow.setReplyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // 点击数据统计 回复弹框-回复
                Tracking.newEvent("fx.btn.guba.pl.reply",view).send();
                switch (state) {
                    case 0:
                        //回复评论
                        if (listener != null){
                            String atText = getReplyUserName(reply);
                            if (TextUtils.isEmpty(atText)){
                                atText = "";
                            }
                            // The draft carries the @ name (empty when the nickname is missing),
                            // the post title and the replied text; onReply gets the source post id
                            // and this reply's id.
                            DraftsData draftsData = new DraftsData();
                            draftsData.setAtText(atText);
                            draftsData.setPostTitle(reply.source_post_title);
                            draftsData.setSourceReplyText(reply.replyText);
                            listener.onReply(view,String.valueOf(reply.sourcePostId),reply.source_post_type,false,draftsData,String.valueOf(reply.replyId),atText);
                        }
                        break;
                    case 1:
                        //已删除
                        ToastUtil.showInCenter(view.getContext(), "评论已删除！");
                        break;
                    case 2:
                        //评论审核中
                        ToastUtil.showInCenter(view.getContext(), "评论审核中，不支持该操作");
                        break;
                }

                popWindow.dismiss();
            }
        });
        popWindow.setShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击数据统计 回复弹框-分享
                Tracking.newEvent("fx.btn.guba.pl.share",view).send();
                switch (state) {
                    case 0:
                        // 拼装分享所需要的各项参数
                        String shareUrl = GubaConfig.createShareUrl(String.valueOf(reply.sourcePostId));
                        String post_abstract = "";
                        String source_post_title = reply.source_post_title;
                        String replyText =  reply.replyText;
                        String replyImgUrl = reply.replyPicture;
                        String userName = getReplyUserName(reply);
                        if (TextUtils.isEmpty(userName)){
                            userName = "";
                        }
                        GubaUtils.shareClick(view.getContext(),view,replyText,replyImgUrl,userName,String.valueOf(reply.sourcePostId),shareUrl,source_post_title,false,
                                post_abstract, post_abstract, post_abstract);
                        break;
                    case 1:
                        //已删除
                        ToastUtil.showInCenter(view.getContext(), "评论已删除！");
                        break;
                    case 2:
                        //评论审核中
                        ToastUtil.showInCenter(view.getContext(), "评论审核中，不支持该操作");
                        break;
                }
                popWindow.dismiss();
            }
        });
        popWindow.setLikeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (state) {
                    case 0:
                        //点赞，要登录
                        if(view.getContext() instanceof  BaseActivity) {
                            ((BaseActivity) view.getContext()).openLoginDialog(new RouteCallback() {
                                @Override
                                public void callBack(Bundle bundle) {
                                    if (view != null && view.getContext() != null) {
                                        GubaApiImpl.getInstance().replyLike(reply.replyId+"",String.valueOf(reply.sourcePostId),0);
                                        ToastUtil.showInCenter(view.getContext(), "");
                                    }
                                }
                            });
                        }
                        break;
                    case 1:
                        //已删除
                        ToastUtil.showInCenter(view.getContext(), "评论已删除！");
                        break;
                    case 2:
                        //评论审核中
                        ToastUtil.showInCenter(view.getContext(), "评论审核中，不支持该操作");
                        break;
                }
                popWindow.dismiss();
            }
        });

        popWindow.setReportOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (state) {
                    case 0:
                        // 是自己的话
                        if (  isAuth ) {
                            if (listener != null){
                                listener.onReport(view,String.valueOf(reply.sourcePostId),reply.replyId+"",position);
                            }
                        }
                        // 不是自己的话
                        else {
                            if(view.getContext() instanceof  BaseActivity) {
                                GubaUtils.onReportClicked((BaseActivity) view.getContext(), reply.replyId + "", String.valueOf(reply.sourcePostId));
                            }
                        }
                        break;
                    case 1:
                        //已删除
                        ToastUtil.showInCenter(view.getContext(), "评论已删除！");
                        break;
                    case 2:
                        //评论审核中
                        ToastUtil.showInCenter(view.getContext(), "评论审核中，不支持该操作");
                        break;
                }
                popWindow.dismiss();
            }
        });
        popWindow.show(view, isAuth);
    }

    /**
     * Returns an empty string for a null reply or user, otherwise the nickname as it is, which may
     * itself be null or empty, so callers check with isEmpty.
     */
    public String getReplyUserName(BatchPostReply reply){
        if (reply == null){
            return "";
        }
        String userName = "";
        if (reply.replyUser == null){
            return "";
        }
        userName = reply.replyUser.getUserNickName();
        return userName;
    }

    /**
     * 回复点赞
     */
    private void likeReply(Activity activity, TextView txt_like_count, TextView img_like, BatchPostReply reply) {
        // Updates the model first, so a later rebind shows the new state, then the view, and then
        // sends the like request with the post's source type.
        reply.replyIsLike = true;
        reply.replyLikeCount++;
        updateLikeView(activity,txt_like_count ,img_like,true ,reply.replyLikeCount);
        // 上传后台赞+1
        GubaApiImpl.getInstance().replyLike(String.valueOf(reply.replyId), String.valueOf(reply.sourcePostId),reply.source_post_type);
    }

    /**
     * 取消回复点赞
     */
    private void unlikeReply(Activity activity,TextView txt_like_count, TextView img_like, BatchPostReply reply) {
        // Mirror of likeReply: clears the flag, decrements the count, updates the view and sends
        // the cancel request.
        reply.replyIsLike = false;
        reply.replyLikeCount--;
        updateLikeView(activity, txt_like_count,img_like,false ,reply.replyLikeCount);
        GubaApiImpl.getInstance().replyCancelLike(String.valueOf(reply.replyId), String.valueOf(reply.sourcePostId),reply.source_post_type);
    }

    /**
     * 更新点赞的显示内容(包括动画)
     */
    private void updateLikeView(Activity activity,final TextView txt_like_count,final TextView img_like,boolean replyIsLike,int replyLikeCount) {
        CfhViewUtils.setLikeCountText(txt_like_count,replyLikeCount, "");
        CfhViewUtils.applySliceFooterLikeStyle(replyIsLike,txt_like_count,img_like);
        int endSize = ScreenUtils.dpToPx(14.0F);
        // With the global like switch off, or at 10000 likes or more, a plain scale animation
        // plays for both like and unlike. Otherwise only a like gets the GbLikeUtils effect sized
        // to 14dp, and an unlike is not animated; e.g. 9999 to 10000 uses the scale animation.
        if (!GubaConfig.isLikeOn.get() || replyLikeCount >= 10000) {
            // 关闭点赞动画， 或者 点赞超过万
            img_like.startAnimation(AnimationUtils.loadAnimation(AppContextHolder.getContext(),R.anim.cfh_scale_animation));
        } else {
            // 没有关闭动画,正常逻辑
            if (replyIsLike) {
                GbLikeUtils.startLikeEffect(activity, img_like, endSize, R.drawable.cfh_slice_footer_like, R.drawable.cfh_slice_footer_unlike, true, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One amazing reply gives exactly one row. Otherwise each reply gets a row, plus a
        // view-all row when the total count is above 2; e.g. 2 loaded replies give 2 rows with
        // count 2 and 3 rows with count 3.
        int size = replies.size();
        if ( size == 1 && replies.get(0).isAmazingReply){
            return 1;
        }else {
            return replies.size() + (replyList.count > 2 ? 1:0);
        }
    }

    public class ViewAllHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private TextView contentText;

        /**
         * The color set here is replaced on every bind by em_skin_color_23_4.
         */
        public ViewAllHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            contentText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
            rootLayout = itemView.findViewById(R.id.root);
        }
    }

    public class ReplyHolder extends RecyclerView.ViewHolder{
        private LinearLayout rootLayout;
        private SpannableTextView contentText;

        public ReplyHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            rootLayout = itemView.findViewById(R.id.root);
        }
    }

    /**
     * Holds the content text plus the like count, the icon and the clickable like area that the
     * toggle updates.
     */
    public class AmazingReplyHolder extends RecyclerView.ViewHolder{
        private SpannableTextView content;
        private TextView likeCountText;
        private TextView likeIcon;
        private LinearLayout likeLayout;

        public AmazingReplyHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            likeCountText = itemView.findViewById(R.id.txt_like_count);
            likeIcon = itemView.findViewById(R.id.img_like);
            likeLayout = itemView.findViewById(R.id.ll_like);

        }
    }
}
