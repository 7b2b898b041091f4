/*
 * Binds the header row of a post list item: author name and avatar, time, source and medal strip,
 * then wires up the avatar, the name and the overflow button. onBindData reads its collaborators
 * (activity, listeners, flags, host fragment) from the view holder's context map, so whoever fills
 * that map decides which features appear. The article's fake-data flag and post type pick one of
 * three visibility layouts, and setAgeFromText fills the text fields only in the two layouts that
 * show time and source. The overflow button opens one of three floating dialogs, chosen by the
 * collect-list flag and by whether the post belongs to the current user.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.slice.MedalListItemSSView;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.tracking.EventBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;

/**
 * 帖子头部Slice
 *
 */
public class HeaderViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Optional hook looked up on every avatar or name click; when it returns true the default
     * profile handling is skipped.
     */
    public static final DataKey<OnItemContentClickListener> $onItemContentClickListener = DataKey
        .of("$onItemContentClickListener");

    /**
     * A non-null value switches the overflow button to the collect-only dialog; only null versus
     * non-null is tested, so any string works.
     */
    public static final DataKey<String> $collectListFlag = DataKey.of("$collectListFlag");
    /**
     * When set, the block entry is hidden in the dialog for other users' posts; as with the
     * collect flag, only its presence matters.
     */
    public static final DataKey<String> $userFragmentFlag = DataKey.of("$userFragmentFlag");

    public HeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeaderViewSlice(Context context) {
        super(context);
    }

    public HeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout must contain every view id looked up below, because getView results are used
     * without null checks, except for the medal list.
     */
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_header;
    }

    @Override
    protected void onBindData(final ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        // Everything is captured as finals once per bind so the click listeners created below can
        // use it; listeners and flags are null-checked before use, so an unset entry turns off the
        // matching menu entry or the whole overflow button.
        final Context context = viewHolder.itemView.getContext();
        final PostArticle article = data.getSourceData();
        final String post_id = article.getPost_id();
        final Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        final GubaListener.CloseBlackPostListener closeBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        final OnFollowListener onItemClickListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);
        final String collectListFlag = viewHolder.getContextMap().get($collectListFlag);
        final String userFragmentFlag = viewHolder.getContextMap().get($userFragmentFlag);
        final Fragment fragment = viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment);

        TextView name = (TextView)getView(R.id.txt_name);
        name.setText(PostArticleUtils.getNameFormat(article));
        ImageView profile = (ImageView)getView(R.id.img_profile);
        // The avatar is loaded with fixed size and drawable arguments and a V level derived from
        // the article's user; the last flag is true only when the host fragment is one of the
        // three post-list fragment types.
        UserAvatar.loadAvatar(context, PostArticleUtils.getUserPicUrl(article), profile, 141, R.drawable.guba_icon_default_head, R.color.transparent, 0,
                GubaUtils.getVLevel(PostArticleUtils.getVUserFormat(article)),fragment instanceof GubaHotPostListFragment||fragment instanceof GubaCFHPostListFragment||fragment instanceof GubaPostListFragment);


        TextView time = (TextView)getView(R.id.txt_time);
        TextView from = (TextView)getView(R.id.txt_from);
        TextView xjfb_tv = (TextView)getView(R.id.txt_fake_post);
        ImageView more = (ImageView)getView(R.id.txt_more);
        // Fake data not of post type 11 shows only the fake-post label; time, source and overflow
        // are hidden, and setAgeFromText is not called.
        if(PostArticleUtils.isFakeData(article)&&article.getPostTypeFormat()!=11){
            setInfluVisible(viewHolder,View.GONE);
            from.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            xjfb_tv.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
        }else if(PostArticleUtils.isFakeData(article)&&article.getPostTypeFormat()==11){
            setInfluVisible(viewHolder,View.GONE);
            from.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            xjfb_tv.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            setAgeFromText(viewHolder,data);
        }else{
            // Regular posts show time, source and the overflow button; every branch hides the
            // influence and age views, even though setAgeFromText still fills them.
            setInfluVisible(viewHolder,View.GONE);
            from.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            xjfb_tv.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            setAgeFromText(viewHolder,data);
        }

        // One listener serves both the avatar and the name, so the two behave the same.
        View.OnClickListener profileClickLst = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    OnItemContentClickListener l = viewHolder.getContextMap().get($onItemContentClickListener);
                    // The hook is fetched at click time, so it can be put in the map after
                    // binding; a true return means it handled the click.
                    if(l != null && l.onClickImageProfile(v, data, position)){// 已经消费的事件, 不再接收
                        return;
                    }
                    // The fallback passes isStockClickDisable false and isUserClickDisable true,
                    // so it only opens a stock home for users flagged by getUserIsMajia; for other
                    // users nothing navigates, but the avatar tracking event is still sent.
                    defaultImageProfileClick(v, data, position, false, true);
                }
            };
        profile.setOnClickListener(profileClickLst);
        name.setOnClickListener(profileClickLst);

        MedalListItemSSView medalList = (MedalListItemSSView) getView(R.id.ssv_medal_list);
        // The medal strip is optional in the layout, so it is filled only when present.
        if (medalList != null) {
            medalList.setData(article.getPost_user());
        }

        // This check runs after the visibility branches and overrides them: with no collect flag,
        // delete listener or block listener the menu has nothing to offer, so the button is hidden
        // even for regular posts.
        if (collectListFlag == null && onItemClickListener==null && closeBlackPostListener==null){
            more.setVisibility(View.GONE);
        }else{
            final String postId=post_id;
            final String userFragmentFlagValue = userFragmentFlag;
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Source data is re-read at click time rather than reusing the bound article,
                    // and a null result ends the click silently.
                    final PostArticle sourceData = data.getSourceData();
                    if (sourceData == null) {
                        return;
                    }
                    // The context is cast to BaseActivity; when openLoginDialog returns true the
                    // click stops here, before any tracking is sent.
                    if (context != null) {
                        boolean needBack = BaseActivity.openLoginDialog((BaseActivity) context);
                        if (needBack) {
                            return;
                        }
                    }
                    // The tracking event carries the adapter's module code only when that code is
                    // non-blank.
                    String currentModuleCode = viewHolder.getContextMap().get(ItemViewAdapter.$tradeLocModuleKey);
                    EventBuilder eventBuilder = Tracking.newEvent("fx.btn.guba.more", v);
                    if (StringUtil.isNotBlank(currentModuleCode)) {
                        eventBuilder.putExtra("LocModuleKey", currentModuleCode);
                    }
                    eventBuilder.send();
                    final Context mContext = context;
                    // The label follows the current collected state, showing the collected text or
                    // the collect prompt; the icon below uses the same test.
                    String collect_flag = "";
                    if (sourceData.getPost_is_collected()) {
                        collect_flag = "已收藏";
                    } else {
                        collect_flag = "收藏此帖";
                    }

                    // Dialog choice: with the collect flag set the menu offers only collect;
                    // otherwise the post's owner gets collect and delete, and everyone else gets
                    // collect, block and report.
                    if (collectListFlag == null) {
                        // Ownership is decided by passing the post's user id to
                        // UserHomeHelper.isMe.
                        if (UserHomeHelper.isMe(sourceData.getUserId())) {
                            View view = LayoutInflater.from(context).inflate(R.layout.ui_gb_list_dialog_self_post_more, null);
                            final Dialog aDialog = GubaDialogUtil.getInstance().getCustomFloatDialog(context, view);

                            LinearLayout ll_collect = (LinearLayout)view.findViewById(R.id.ll_collect);
                            TextView tv_collect = (TextView)view.findViewById(R.id.tv_collect);
                            ImageView img_collect = (ImageView)view.findViewById(R.id.img_collect);
                            LinearLayout ll_delete = (LinearLayout)view.findViewById(R.id.ll_delete);

                            tv_collect.setText(collect_flag);
                            img_collect.setImageDrawable(sourceData.getPost_is_collected() ? SkinColors.getSkinDrawable(R.drawable.gb_ic_cancel_collect) : SkinColors.getSkinDrawable(R.drawable.gb_ic_add_collect));

                            ll_collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Collecting is delegated with the post id captured at bind
                                    // time, and the dialog closes afterwards.
                                    PostItemBindHelper.clickCollect(sourceData, context, v, postId);
                                    aDialog.dismiss();
                                }
                            });
                            ll_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Delete goes through the OnFollowListener stored under the
                                    // delete-post key, called with the post id and adapter
                                    // position; without that listener the tap does nothing and the
                                    // dialog stays open.
                                    if (onItemClickListener != null) {
                                        onItemClickListener.onFollow(postId, position);
                                        aDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.ui_gb_list_dialog_more, null);
                            final Dialog aDialog = GubaDialogUtil.getInstance().getCustomFloatDialog(mContext, view);

                            LinearLayout ll_collect = (LinearLayout)view.findViewById(R.id.ll_collect);
                            TextView tv_collect = (TextView)view.findViewById(R.id.tv_collect);
                            ImageView img_collect = (ImageView)view.findViewById(R.id.img_collect);
                            LinearLayout ll_black = (LinearLayout)view.findViewById(R.id.ll_black);
                            LinearLayout ll_report = (LinearLayout)view.findViewById(R.id.ll_report);
                            // Inside a user fragment the block entry is hidden, leaving collect
                            // and report.
                            if (userFragmentFlagValue != null) {
                                ll_black.setVisibility(View.GONE);
                            }
                            tv_collect.setText(collect_flag);
                            img_collect.setImageDrawable(sourceData.getPost_is_collected() ? SkinColors.getSkinDrawable(R.drawable.gb_ic_cancel_collect) : SkinColors.getSkinDrawable(R.drawable.gb_ic_add_collect));
                            ll_collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PostItemBindHelper.clickCollect(sourceData, mContext, v, postId);
                                    aDialog.dismiss();
                                }
                            });
                            ll_black.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Blocking sends its tracking event and passes the position
                                    // and item to the listener only when the listener exists; the
                                    // dialog closes either way.
                                    if (closeBlackPostListener != null) {
                                        Tracking.newEvent("fx.btn.guba.shield",v).send();
                                        closeBlackPostListener.onCloseBlackPost(position, data);
                                    }
                                    aDialog.dismiss();
                                }
                            });
                            ll_report.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reporting needs both the source data and the activity from
                                    // the context map; if either is missing the dialog just
                                    // closes.
                                    PostArticle sourceData = data.getSourceData();
                                    if (sourceData != null && activity != null) {
                                        Tracking.newEvent("fx.btn.guba.report", v).send();
                                        PostItemBindHelper.onPostReportClicked(activity, sourceData.getPost_id());
                                    }
                                    aDialog.dismiss();
                                }
                            });
                        }

                    } else {
                        // The collect-list variant offers only the collect toggle, labelled with
                        // the same state test.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.ui_gb_list_dialog_collect_list_more, null);
                        final Dialog aDialog = GubaDialogUtil.getInstance().getCustomFloatDialog(mContext, view);

                        LinearLayout ll_collect = (LinearLayout)view.findViewById(R.id.ll_collect);
                        TextView tv_collect = (TextView)view.findViewById(R.id.tv_collect);
                        ImageView img_collect = (ImageView)view.findViewById(R.id.img_collect);
                        tv_collect.setText(collect_flag);
                        img_collect.setImageDrawable(sourceData.getPost_is_collected() ? SkinColors.getSkinDrawable(R.drawable.gb_ic_cancel_collect) : SkinColors.getSkinDrawable(R.drawable.gb_ic_add_collect));
                        ll_collect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PostItemBindHelper.clickCollect(sourceData, mContext, v, postId);
                                aDialog.dismiss();
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Applies one visibility to the influence label, rating bar, age label and age text together.
     */
    private void setInfluVisible(ItemViewHolder viewHolder,int visible){
        TextView influ = (TextView)getView(R.id.txt_influ_level_tip);
        RatingBar influ_level = (RatingBar)getView(R.id.influ_level);
        TextView user_age_tip = (TextView)getView(R.id.txt_user_age_tip);
        TextView user_age = (TextView)getView(R.id.user_age);
        influ.setVisibility(visible);
        influ_level.setVisibility(visible);
        user_age_tip.setVisibility(visible);
        user_age.setVisibility(visible);
    }

    /**
     * Fills time, source, rating and age from the item; only the two branches that show time and
     * source call it.
     */
    private void setAgeFromText(ItemViewHolder viewHolder,PostArticleVo data){
        PostArticle article = data.getSourceData();
        TextView time = (TextView)getView(R.id.txt_time);
        TextView from = (TextView)getView(R.id.txt_from);
        RatingBar level = (RatingBar)getView(R.id.influ_level);
        TextView age = (TextView)getView(R.id.user_age);
        // The rating bar gets half the influence level, so level 7 shows 3.5 stars.
        level.setRating(PostArticleUtils.getUserInfluLevel(article) / 2f);
        age.setText(PostArticleUtils.getUserAge(article));
        from.setText(PostArticleUtils.getPostFromFormat(article));
        time.setText(data.getPublishTime());
    }

    /**
     * 就有一个有click事件
     * 兼容没有替代事件的开关类型
     * 或者自定义事件类型的方法
     */
    public static void defaultImageProfileClick(View v, PostArticleVo data, int position,boolean isStockClickDisable, boolean isUserClickDisable ){
        // Being static, it needs only the clicked view and the item; the two flags suppress
        // stock-home or user-home navigation independently.
        PostArticle article;
        // A missing article or post user ends the click before any tracking is sent.
        if ((article = data.getSourceData()) == null || article.getPost_user() == null) {
            return;
        }
        String postId = article.getPost_id();
        // The avatar-click event records the post id with a fixed info code type and the tracker's
        // STATE_NONE as source.
        Tracking.newEvent("gb.cell.touxiang",v).putExtra("infoCode", postId).putExtra("infoCodeType", "0").putExtra("infoSource", String.valueOf(LogEventTracker.STATE_NONE)).send();
        // Users flagged by getUserIsMajia go to the post's stock home instead of a user page, and
        // never reach the user-page branch, even when stock clicks are disabled.
        if (article.getPost_user().getUserIsMajia()) {
            if (article.getPost_guba() != null && !isStockClickDisable) {
                StartActivityUtils.startStockHome(v.getContext(), article.getPost_guba());
            }
        } else if (article.getPost_user().getUser_id() != null && !isUserClickDisable) {
            // The user type passed on is derived from the user's biz flag.
            int type = UserHomeHelper.getUserTypeFromBizFlag(article.getPost_user().getUserBizFlag());

            // The page mode is chosen in this order: post type 20 gives 5, otherwise any QA info
            // gives 4, and everything else gives 1; for example, a type 11 post without QA info
            // gets 1 plus an extra tracking event.
            if (PostArticleUtils.getPostTypeFormat(article) == 20) {
                StartActivityUtils.startUserHomePage(v.getContext(), article.getPost_user().getUser_id(), 5, type);
            } else if (article.getQaInfo() != null) {
                StartActivityUtils.startUserHomePage(v.getContext(), article.getPost_user().getUser_id(), 4, type);
            } else {
                if (PostArticleUtils.getPostTypeFormat(article) == 11) {
                    Tracking.newEvent("gblb.wdm.zz",v).send();
                }
                // 普通帖子
                StartActivityUtils.startUserHomePage(v.getContext(), article.getPost_user().getUser_id(), 1, type);
            }

        }
    }


    /**
     * Lets a host intercept avatar and name clicks through the $onItemContentClickListener key.
     */
    public interface OnItemContentClickListener {
        /**
         * @return 如果处理这事件, return true , 不再向下传递事件,设置默认事件.
         */
        boolean onClickImageProfile(final View v, final PostArticleVo data, final int position);
    }

}
