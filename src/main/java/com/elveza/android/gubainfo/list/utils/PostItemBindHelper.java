/*
 * Static helpers that fill the views of a guba post list row from a PostArticleVo held in an
 * ItemViewHolder: the tag label, title and content text, images, related topic, PK vote panel,
 * fund-ad header and footer, and time and read counts. Per-list context such as the host fragment,
 * a click interceptor, the tracking key and the vote listeners comes from holder.getContextData()
 * under DataKey constants, including the two declared near the end. Clicks on the title, the
 * content and the whole row all lead to setItemClickListener, which gives a context
 * ItemClickListener the first chance to handle the click, then toasts for fake posts or opens the
 * post and tracks the click. The setPostContent overloads all end in the five-argument form, which
 * works out the usable width and truncates the text. bindOtherData reads the current visibility of
 * the tag view, so the tag must be set before it runs for the title indent to match.
 */
package com.elveza.android.gubainfo.list.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.LKLivingExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRelatedTopic;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.text.handler.AtUserTextHandler;
import com.elveza.android.gubainfo.text.span.ImgReplySpan;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.ui.PKBackgroundDrawable;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.hybrid.api.emma.EmmaLauncher;
import com.elveza.android.hybrid.api.emma.bean.elribex.ElribexStartParams;
import com.elveza.android.lib.tracking.EventBuilder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.PKOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class PostItemBindHelper {

	/**
	 * Fixed 15dp gap in pixels that is added to the measured tag width to push the title past a
	 * visible tag label.
	 */
	public static final int	MARGIN	= ScreenUtils.dpToPx(15);

	/**
	 * Returns at once if either argument is null. Otherwise valid dou-gu posts with
	 * bullish_bearish_tag 1 or 2 get their own label and stop there. Any other post takes its
	 * label from the type, top-status and status codes of its source post.
	 */
	public static void setPostIsTop(PostArticleVo sourceVO, TextView textView_is_top) {
		if (sourceVO == null || textView_is_top == null)
			return;

		// The source data is read without a null check, so the vo must already carry it.
		PostArticle data = sourceVO.getSourceData();
		int    postType   = data.getPostTypeFormat();
		int    postStatus = data.getPostTopStatusFormat();
		int    postState  = data.getPostStatusFormat();

		//斗股新增牛熊标签
		if(sourceVO.isValidDouGu()){
			// The cast relies on isValidDouGu meaning that the extend object is a
			// DouGuInfoExtBean.
			DouGuInfoExtBean douGuInfoBean = (DouGuInfoExtBean)(sourceVO.getExtendObject());
			DouGuInfoExtBean.DouGuExtBean douGuInfo = douGuInfoBean.getDougu_Info();

			// Tag values 1 and 2 each set their own colors, background and text, then return so
			// the code below is skipped. Any other value falls through to the normal type and
			// status label.
			if(douGuInfo.getBullish_bearish_tag() == 1){
				textView_is_top.setVisibility(View.VISIBLE);
				textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19_4));
				textView_is_top.setBackgroundDrawable(DrawableUtils
						.createRoundRect(2,SkinColors.getSkinColor(R.color.em_skin_color_19_4_alpha_20)));
				textView_is_top.setText(AppContextHolder.getAppContext().getText(R.string.gb_dougu_kanduo));
				return;
			}else if (douGuInfo.getBullish_bearish_tag() == 2){
				textView_is_top.setVisibility(View.VISIBLE);
				textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
				textView_is_top.setBackgroundDrawable(DrawableUtils
						.createRoundRect(2,SkinColors.getSkinColor(R.color.em_skin_color_19_5)));
				textView_is_top.setText(AppContextHolder.getAppContext().getText(R.string.gb_dougu_kankong));
				return;
			}
		}

		// When postStatus and postType are both 0 the label is hidden, and the text block below
		// does not run either.
		if (postStatus == 0
				&& postType == 0) {
			textView_is_top.setVisibility(View.GONE);
		} else if(postType == 11
				|| (postType == 32
				&& postState == 9 )){
			// The three styled branches all apply the same color and background, so only the text
			// chosen below differs between post kinds.
			textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
			textView_is_top.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_blue_bg));
		}else if (postStatus == 2
				|| (postStatus == 1
				&& postType == 0)) {
			textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
			// 置顶和推荐显示相同背景
			textView_is_top.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_blue_bg));
		} else {
			textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
			textView_is_top.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_blue_bg));
		}

		// postType 32 already makes postType != 0, so this block runs exactly when the label was
		// not hidden by the first branch above.
		if (postStatus != 0
				|| postType != 0
				|| (postType == 32
				&& postState == 9 )) {
			String tag = GubaInfoUtil.getArticleType(postType, postStatus, postState);
			// LK living posts never show a type label, even when getArticleType returns one.
			if(sourceVO.isValidLKLiving() ){
				tag = "";
			}

			// The label is also hidden for untitled posts, because bindOtherData only indents the
			// title when the label is visible.
			if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(sourceVO.getTitle())) {
				textView_is_top.setVisibility(View.GONE);
			} else {
				textView_is_top.setText(tag);
				textView_is_top.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns the same text that setPostIsTop would pass to getArticleType, but without the LK
	 * override or the title check. It returns an empty string when the vo or its source data is
	 * null.
	 */
	public static String getTopTag(PostArticleVo sourceVO){

		if(sourceVO == null){
			return "";
		}
		PostArticle data = sourceVO.getSourceData();
		if(data == null){
			return "";
		}
		int    postType   = data.getPostTypeFormat();
		int    postStatus = data.getPostTopStatusFormat();
		int    postState  = data.getPostStatusFormat();

		return GubaInfoUtil.getArticleType(postType, postStatus, postState);
	}

	/**
	 * 数据绑定，点击事件，文章内容
	 */
	public static void bindOtherData(final ItemViewHolder holder, final PostArticleVo data, final int position, final String mTheme, final String stockCode, final String stockName, String tag, @ColorRes int titleColor, boolean isReplyView) {
		// Passes a null callback, so a row click sends the default tracking event instead of
		// calling an ActionEventCallBack.
		bindOtherData(holder, data, position, mTheme, stockCode, stockName, tag, titleColor, isReplyView, null);

	}

	/**
	 * Fills the title, content, theme margins, images, click handlers and related topic of one
	 * row. The txt_title and txt_content views are used without null checks. The tag view's
	 * visibility must already be final, because the title indent depends on it.
	 */
	public static void bindOtherData(final ItemViewHolder holder, final PostArticleVo data, final int position, final String theme, final String stockCode, final String stockName, String tag, @ColorRes int titleColor, boolean isReplyView, ActionEventCallBack event) {
		TextView textView_title = (TextView) holder.getView(R.id.txt_title);
		TextView textView_is_top = (TextView) holder.getView(R.id.txt_istop);
		//设置标题和描边
		SpannableStringBuilder builder = null;
		if (!TextUtils.isEmpty(data.getTitle())) {
			builder = new SpannableStringBuilder(data.getTitle());
			// A single ColorStrokeSpan of width 1, in the skinned titleColor, covers the whole
			// title.
			builder.setSpan(new ColorStrokeSpan(SkinManager.getInstance().getColor(titleColor),1), 0, data.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}


		// The title gets no indent when the tag view is missing, hidden or the tag text is blank.
		if (textView_is_top == null || textView_is_top.getVisibility() == View.GONE || StringUtil.isBlank(tag)) {
			BindDataUtils.setTextWithShowHide(textView_title, builder);
		} else {
			// The width is measured with the tag view's own paint so the indent matches the drawn
			// label. For example, a 40px tag plus MARGIN of 45px at density 3 gives an 85px left
			// offset.
			int cntLength = (int) textView_is_top.getPaint().measureText(tag);
			//置顶标签显示时标题的左边距
			int margintLeft = MARGIN + cntLength;
			BindDataUtils.setTextWithShowHide(textView_title, builder, margintLeft);
		}

		SpannableTextView txt_content = (SpannableTextView) holder.getView(R.id.txt_content);
		//设置内容

		CharSequence content = data.getText();
		//处理文章内容中的@用户
		PostArticle sourceData = data.getSourceData();
		if (sourceData != null && sourceData.getPost_atuser() != null) {
			// This starts again from data.getText(), not from any earlier result. The flag passed
			// is the inverse of isReplyView.
			content = AtUserTextHandler.handAtUserWithOnlyName(data.getText(), sourceData.getPost_atuser(), !isReplyView);
		}
		// The tappable picture marker is added only when the post has a picture URL and quotes a
		// source post through its content or title. bindNineGridView shows inline images only when
		// neither of those is present.
		if( sourceData!= null && StringUtil.isNotBlank( sourceData.getPicUrl()) &&
				( StringUtil.isNotBlank( sourceData.getSource_post_content()) || StringUtil.isNotBlank(sourceData.getSource_post_title()))){
			content = addViewImageSpan(content, sourceData.getPicUrl());
		}

		// Only the "theme_black" theme changes the layout. The title layout's params are cast to
		// LinearLayout.LayoutParams, so they must be that type. Untitled posts get 7 lines and a
		// 4dp top margin, and titled posts get 3 lines and a 9dp top margin.
		if(StringUtil.isNotBlank(theme)) {
			if (theme.equals("theme_black")) {
				RelativeLayout titleLayout = (RelativeLayout)holder.getView(R.id.ll_title);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
				//夜间模式下
				if(TextUtils.isEmpty(data.getTitle())){
					txt_content.setMaxLines(7);
					//夜间模式下
					params.setMargins(ScreenUtils.dpToPx(12),ScreenUtils.dpToPx(4),ScreenUtils.dpToPx(12),0);
					titleLayout.setLayoutParams(params);
				}else{
					txt_content.setMaxLines(3);
					//夜间模式下
					params.setMargins(ScreenUtils.dpToPx(12),ScreenUtils.dpToPx(9),ScreenUtils.dpToPx(12),0);
					titleLayout.setLayoutParams(params);
				}
			}
		}

		// The tracking key is handed to setPostContent, so a click on the truncated end reports
		// the same LocModuleKey as a row click.
		String trackKey = holder.getContextData().get(ItemViewAdapter.$tradeLocModuleKey);
		if (TextUtils.isEmpty(data.getTitle())) {
			txt_content.setVisibility(View.VISIBLE);
			// The usable width is the screen width minus 12dp on each side; for example, 1080
			// minus 72 gives 1008px at density 3. setPostContent sets maxLines again, which
			// overrides the theme branch above.
			setPostContent(txt_content, content, ScreenUtils.dpToPx(12) * 2, 7, trackKey);
		} else {
			setPostContent(txt_content, content, ScreenUtils.dpToPx(12) * 2, 3, trackKey);
			// In reply views, titled news, report or notice posts and LK living posts show only
			// the title and hide the body.
			if ((isNewsReportNotice(data) || (data.isValidLKLiving())) && isReplyView) {
				txt_content.setVisibility(View.GONE);
			} else {
				txt_content.setVisibility(View.VISIBLE);
			}
		}
		//设置底部栏的上边距
		View more_view = holder.getView(R.id.multi_slice_footer);
		// The footer is given an 8dp top margin only while it is visible, and its params must be
		// LinearLayout.LayoutParams.
		if(more_view !=null &&more_view.getVisibility() == View.VISIBLE){
			LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams)more_view.getLayoutParams();
			layoutParams.setMargins(0,ScreenUtils.dpToPx(8),0,0);
			more_view.setLayoutParams(layoutParams);
		}
		// News, report and notice posts in reply views get their images turned off. Everything
		// else passes isEnable true and leaves the choice to bindNineGridView.
		if(isNewsReportNotice(data) && isReplyView){
			bindNineGridView(holder,data,position,theme,false);
 		}else{
			bindNineGridView(holder,data,position,theme,true);
		}

		// A content click sends an extra tracking event for post type 11 and another for fake
		// data, then takes the shared click path with the given callback.
		txt_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(data!=null&& PostArticleUtils.getPostTypeFormat(data.getSourceData())==11){
					Tracking.newEvent("",view).send();

				}
				if(data!=null&& PostArticleUtils.isFakeData(data.getSourceData())){
					Tracking.newEvent("",view).send();
				}
				setItemClickListener(data, holder, position, event);
			}
		});
		// A row click adds only the type-11 tracking event before taking the shared click path.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(data!=null&& PostArticleUtils.getPostTypeFormat(data.getSourceData())==11){
					Tracking.newEvent("",view).send();

				}
				setItemClickListener(data, holder, position, event);
			}
		});
		// A title click tracks the same way as a content click.
		textView_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(data!=null&& PostArticleUtils.getPostTypeFormat(data.getSourceData())==11){
					Tracking.newEvent("",view).send();

				}
				if(data!=null&& PostArticleUtils.isFakeData(data.getSourceData())){
					Tracking.newEvent("",view).send();
				}
				setItemClickListener(data, holder, position, event);
			}
		});

		// When there is no source data, the topic view is left as it is.
		if (sourceData != null) {
			setTopic(holder.getView(R.id.topic_layout), sourceData.getRelate_topic(), stockCode, stockName);
		}
	}

	/**
	 * Does nothing unless both the read-count and time views exist. Only news, report and notice
	 * posts show them; all other posts hide both.
	 */
	public static void bindTimeAndViewCount(final ItemViewHolder holder, final PostArticleVo data) {
		TextView txt_view_count = (TextView) holder.getView(R.id.tv_hot_read_count);
		TextView txt_time = (TextView) holder.getView(R.id.tv_display_time);
		if (txt_time != null && txt_view_count != null) {
			if(isNewsReportNotice(data) ) {
				txt_view_count.setVisibility(View.VISIBLE);
				txt_time.setVisibility(View.VISIBLE);
				int replyCount = 0;
				String readCount ="0";
				PostArticle sourceData = data.getSourceData();
				if(sourceData!=null) {
					readCount = StringUtils3.formatCountString(sourceData.getPost_click_count());
					// The comment count arrives as a string and is parsed, and only its sign is
					// used when choosing the time shown.
					replyCount = EMNumberUtils.parseInteger(sourceData.getPost_comment_count());
				}

				txt_view_count.setText(readCount+"");
				String timeStr = "";
				// The context flag defaults to false, so the last-reply time appears only when the
				// list asks for it and the post has at least one comment.
				boolean isNewReply = holder.getContextData().get(GubaListener.$IsNewReply, false);
				if(isNewReply && replyCount> 0){
					timeStr = data.getLastReplyTime();
				}else {
					timeStr = data.getPublishTime();
				}
				txt_time.setText(timeStr);
			}else{
				txt_view_count.setVisibility(View.GONE);
				txt_time.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Returns the content unchanged when it or the URL is empty. Otherwise it copies the content
	 * into a new builder and appends a short span. That span carries a ClickableSpan, which opens
	 * the single-image viewer for picUrl, and an ImgReplySpan that draws it.
	 */
	private static CharSequence addViewImageSpan(CharSequence content,final String picUrl){
		if(TextUtils.isEmpty(content) || TextUtils.isEmpty(picUrl)){
			return content;
		}
		SpannableString spannableString = new SpannableString("");
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View view) {
				StartActivityUtils.startSingleImgDetail(view.getContext(), picUrl, R.drawable.gb_nine_grid_item_default_bg);
			}
		}, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ImgReplySpan(AppContextHolder.getAppContext(),""),0,6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return new SpannableStringBuilder(content).append(spannableString);
	}

	/**
	 * 设置帖子关联的话题
	 */
	public static void setTopic(View topicView, final PostRelatedTopic topic, final String stockCode, final String stockName) {
		// Returns early, leaving visibility untouched, when the view or topic is null or either
		// text child is missing. The topic is shown only when both its id and its name are
		// non-blank; otherwise the view is hidden.
		if (topicView == null || topic == null) {
			return;
		}
		TextView text_topic = (TextView) topicView.findViewById(R.id.text_topic);
		TextView text_topic_tip = (TextView) topicView.findViewById(R.id.text_topic_tip);
		if (text_topic == null || text_topic_tip == null) {
			return;
		}
		if (StringUtil.isNotBlank(topic.getId())
				&& StringUtil.isNotBlank(topic.getName())) {
			topicView.setVisibility(View.VISIBLE);
			text_topic.setText(topic.getName());
			text_topic_tip.setText(topic.getGuide());
			topicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is built at click time from the topic id together with the stock
					// code and name captured when the row was bound.
					String url = GubaConfig.createTopicDetailV2Url(topic.getId(), stockCode, stockName);
					StartActivityUtils.startH5Url(v.getContext(), url);
				}
			});
		} else {
			topicView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the read-only PK layout with the descriptions of the first two options. Any extra
	 * options are ignored. Fewer than two options, or a null option, leaves the layout untouched.
	 */
	public static void showPKWith1Button(ItemViewHolder holder, GbPK mGbPK, final PostArticleVo data, final int position) {
		if (holder == null || mGbPK == null || data == null) {
			return;
		}
		View pkLayout1 = holder.getView(R.id.pk_layout1);
		TextView textView_opinion_left = (TextView) holder.getView(R.id.textView_opinion_left);//默认
		TextView textView_opinion_right = (TextView) holder.getView(R.id.textView_opinion_right);//默认
		if (pkLayout1 == null || textView_opinion_left == null || textView_opinion_right == null) {
			return;
		}

		List<PKOption> optionList = mGbPK.getOptionList();
		if (CollectionUtils.isEmpty(optionList) || optionList.size() < 2) {
			return;
		}
		PKOption pkOptionLeft = optionList.get(0);
		PKOption pkOptionRight = optionList.get(1);
		if (pkOptionLeft == null || pkOptionRight == null) {
			return;
		}

		pkLayout1.setVisibility(View.VISIBLE);
		textView_opinion_left.setText(pkOptionLeft.getOptionDescription());
		textView_opinion_right.setText(pkOptionRight.getOptionDescription());
		//点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row click goes through setItemClickListener with no callback, so default
				// tracking applies.
				setItemClickListener(data, holder, position);
			}
		});
	}

	/**
	 * Binds the interactive two-button PK layout. There are three states. If the user has voted,
	 * both buttons are disabled and the percentages and weighted background are shown. If voting
	 * has ended, the buttons stay enabled and the percentages are shown. If voting is still open,
	 * the percentage views are invisible and the background is neutral.
	 */
	public static void showPKWith2Button(ItemViewHolder holder, GbPK mGbPK, final PostArticleVo data, final int position) {
		if (holder == null || mGbPK == null || data == null) {
			return;
		}

		// The auth and vote listeners come from the list context. If either is absent, the vote
		// buttons do nothing when tapped.
		GubaListener.RealNameAuthListener authListener = holder.getContextData().get(GubaListener.$RealNameAuthListener);
		final GubaListener.PKVoteListener listener = holder.getContextData().get(GubaListener.$PKVoteListener);
		Activity activity = holder.getContextData().get(GubaListener.$Activity);

		View pkLayout2 = holder.getView(R.id.pk_layout2);
		TextView textView_opinion_left = (TextView) holder.getView(R.id.textView_opinion_left);//默认
		TextView textView_vote_left = (TextView) holder.getView(R.id.textView_vote_left);//投票
		TextView textView_voted_left = (TextView) holder.getView(R.id.textView_voted_left);//投票完左边
		TextView textView_opinion_right = (TextView) holder.getView(R.id.textView_opinion_right);//默认
		TextView textView_vote_right = (TextView) holder.getView(R.id.textView_vote_right);//PK
		TextView textView_voted_right = (TextView) holder.getView(R.id.textView_voted_right);//PK
		if (pkLayout2 == null || textView_opinion_left == null ||
				textView_vote_left == null || textView_voted_left == null ||
				textView_opinion_right == null || textView_vote_right == null ||
				textView_voted_right == null ) {
			return;
		}

		List<PKOption> optionList = mGbPK.getOptionList();
		if (CollectionUtils.isEmpty(optionList) || optionList.size() < 2) {
			return;
		}
		final PKOption pkOptionLeft = optionList.get(0);
		final PKOption pkOptionRight = optionList.get(1);
		if (pkOptionLeft == null || pkOptionRight == null) {
			return;
		}
		pkLayout2.setVisibility(View.VISIBLE);
		textView_opinion_left.setText(pkOptionLeft.getOptionDescription());
		textView_opinion_right.setText(pkOptionRight.getOptionDescription());
		PKBackgroundDrawable backgroundDrawable = new PKBackgroundDrawable();
		//如果已经投票了
		if (mGbPK.isUserVoted()) {
			//左边
			textView_vote_left.setEnabled(false);
			String leftStr = pkOptionLeft.getOptionContent() + (pkOptionLeft.isVote() ? "" : "");
			textView_vote_left.setText(leftStr);
			textView_voted_left.setVisibility(View.VISIBLE);
			textView_voted_left.setText(pkOptionLeft.getVotePercent() + "");
			//右边
			textView_vote_right.setEnabled(false);
			String rightStr = pkOptionRight.getOptionContent() + (pkOptionRight.isVote() ? "" : "");
			textView_vote_right.setText(rightStr);
			textView_voted_right.setVisibility(View.VISIBLE);
			textView_voted_right.setText(pkOptionRight.getVotePercent() + "");

			// The background is split by the two options' vote percentages. The same split is used
			// for ended votes, while open votes pass "0", "0" and false.
			backgroundDrawable.setData(pkOptionLeft.getVotePercent(), pkOptionRight.getVotePercent(), true);
		} else {
			//左边
			textView_vote_left.setEnabled(true);
			textView_vote_left.setText(pkOptionLeft.getOptionContent());
			//右边
			textView_vote_right.setEnabled(true);
			textView_vote_right.setText(pkOptionRight.getOptionContent());

			if (mGbPK.isVoteEnd()) {
				textView_voted_left.setVisibility(View.VISIBLE);
				textView_voted_left.setText(pkOptionLeft.getVotePercent() + "");
				textView_voted_right.setVisibility(View.VISIBLE);
				textView_voted_right.setText(pkOptionRight.getVotePercent() + "");
				backgroundDrawable.setData(pkOptionLeft.getVotePercent(), pkOptionRight.getVotePercent(), true);
			} else {
				//为了方便视图占位，变为不可见
				textView_voted_left.setVisibility(View.INVISIBLE);
				textView_voted_right.setVisibility(View.INVISIBLE);
				backgroundDrawable.setData("0", "0", false);
			}
		}

		pkLayout2.setBackgroundDrawable(backgroundDrawable);

		//点击事件
		final GubaListener.RealNameAuthListener finalAuthListener = authListener;
		textView_vote_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onClicked is only called when the auth listener exists, and its result gates the
				// vote. The vote receives the row position, the PK post id, the option id as a
				// string, and the source post id, or an empty string when there is no source.
				if (finalAuthListener != null && finalAuthListener.onClicked() && listener != null) {
					String sourceParams = "";
					if (data.getSourceData() != null) {
						sourceParams = data.getSourceData().getPost_id();
					}
					listener.pkVote(position, mGbPK.getPostId(), String.valueOf(pkOptionLeft.getOptionId()), sourceParams);
				}
			}
		});

		textView_vote_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (finalAuthListener != null && finalAuthListener.onClicked() && listener != null) {
					String sourceParams = "";
					if (data.getSourceData() != null) {
						sourceParams = data.getSourceData().getPost_id();
					}
					listener.pkVote(position, mGbPK.getPostId(), String.valueOf(pkOptionRight.getOptionId()), sourceParams);
				}
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Row taps outside the vote buttons open the post as usual.
				setItemClickListener(data, holder, position);
			}
		});
	}

	/**
	 * The defaults applied along the overload chain are twice the Dimen_12dp resource as the
	 * horizontal margin, 7 lines and no tracking key.
	 */
	public static void setPostContent(final TextView textView, CharSequence charSequence) {
		setPostContent(textView, charSequence, AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.Dimen_12dp) * 2);
	}

	public static void setPostContent(final TextView textView, CharSequence charSequence, int margin) {
		setPostContent(textView, charSequence, margin, 7);
	}

	public static void setPostContent(TextView textView, CharSequence charSequence, int margin, int maxLines) {
		setPostContent(textView, charSequence, margin, maxLines, null);
	}

	/**
	 * The width handed to GubaUtils.getPostContent is the screen width minus margin, and maxLines
	 * is also set on the view. The listener handles taps on the text's end marker.
	 */
	public static void setPostContent(final TextView textView, CharSequence charSequence, int margin, int maxLines, final String trackKey) {
		int wd = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext());
		int width = wd - margin;
		textView.setMaxLines(maxLines);
		GubaUtils.SpannableStrListener listener = new GubaUtils.SpannableStrListener(){
			@Override
			public void onEndClicked(View view) {
				// The end-marker tap adds LocModuleKey only when a key is present. It then calls
				// performClick on a SpannableTextView, which triggers the content click listener
				// set in bindOtherData.
				EventBuilder eb = Tracking.newEvent("", view);

				if(StringUtil.isNotBlank(trackKey)) {
					eb.putExtra("LocModuleKey",trackKey);
				}
				eb.send();
				if((textView!=null)&&(textView instanceof SpannableTextView)) {
					((SpannableTextView)textView).performClick();
				}
			}
		};
		BindDataUtils.setTextWithShowHide(textView, GubaUtils.getPostContent(textView, charSequence, width, maxLines, false, "", listener));
	}

	/**
	 * 正常贴点击
	 */
	public static void setItemClickListener(PostArticleVo vo, ItemViewHolder holder, int position){
		// Passing a null callback selects the default NewsTracker click event.
		setItemClickListener(vo,holder,position,null);
	}

	/**
	 * 正常贴点击
	 */
	public static void setItemClickListener(PostArticleVo vo, ItemViewHolder holder, int position, ActionEventCallBack callBack) {
		ItemClickListener listener =holder.getContextData().get($itemClickListener);
		if(listener !=null){
			if(listener.onClick(holder.itemView,holder,vo,position)){
				return ;
			}
		}
		PostArticle post = vo.getSourceData();
		if(post == null){
			return;
		}
		if (post.isFackeData()) {
			if(post.getPostTypeFormat() == 11) {
				EMToast.show(post.getAsk_answer());
			}else{
				EMToast.show(AppContextHolder.getAppContext().getString(R.string.guba_post_is_checking));
			}
		} else {
			Fragment hostFragment = holder.getContextData().get($thisFragment);
			NewsNavigator.openPostArticleVo(holder.itemView, hostFragment, vo, false);
			if(callBack == null){
				String trackKey = holder.getContextData().get(ItemViewAdapter.$tradeLocModuleKey);
				HashMap<String, Object> dataMap = new HashMap<>();
				String ltc = "";
				if(StringUtil.isNotBlank(trackKey)) {
					ltc = trackKey;
				}
				dataMap.put("LocModuleKey",ltc);
				// Location is 1-based, so adapter position 4 is reported as "5".
				dataMap.put("Location",String.valueOf(position+1));
				dataMap.put("infoCode",post.getPost_source_id());
				dataMap.put("postId",post.getPost_id());
				dataMap.put("postType",post.getPost_type());
				NewsTracker.trackClickWithParams(holder.itemView,"",dataMap);
			}else{
				// With a callback, the default tracking map is not sent and the callback gets the
				// row view with null extra data.
				callBack.click(holder.itemView,null);
			}
		}
	}

	/**
	 * 符合条件的浪客数据直接跳转，返回是否已跳转
	 */
	public static boolean jumpToLK(PostArticleVo vo) {
		// Returns false unless the vo is LK data and its web dist type is 1. The cast relies on
		// isLKData meaning the extend object is an LKLivingExtBean. An empty video id is sent as
		// an empty string. Type 1 passes the id as a live id and every other type as a video id.
		// The return value is the launcher's result.
		if (!vo.isLKData()) {
			return false;
		}
		LKLivingExtBean lkExt = (LKLivingExtBean) vo.getExtendObject();
		if (lkExt.getZMTLKWebDistType() != 1) {
			return false;
		}
		String id = "";
		if (TextUtils.isEmpty(lkExt.getZMTLKVideoID()) == false) {
			id = lkExt.getZMTLKVideoID();
		}
		if (lkExt.getZMTLKType() == 1) {
			return EmmaLauncher.create("emma.elribex").setParams(ElribexStartParams.builder().liveId(id)).launch();
		} else {
			return EmmaLauncher.create("emma.elribex").setParams(ElribexStartParams.builder().videoId(id)).launch();
		}
	}

	/**
	 * 绑定九宫格图片
	 */
	public static void bindNineGridView(final ItemViewHolder holder, final PostArticleVo data, int position,
										String trackKey, boolean isEnable) {
		// Does nothing if either image view is missing. Images show only when enabled, when there
		// is source data and when the post does not quote a source post. Exactly one URL uses the
		// single-image view. Any other count, including null or empty, goes to the nine-grid
		// binder. In every other case both views are hidden.
		final PostArticle sourceData = data.getSourceData();

		NineGridLayout nineGridView = (NineGridLayout) holder.getView(R.id.view_nine_grid);
		GbSingleImage gbSingleImage = (GbSingleImage) holder.getView(R.id.imgSingle);

		if (nineGridView == null || gbSingleImage == null) {
			return;
		}
		if (sourceData != null && (!StringUtil.isNotBlank(sourceData.getSource_post_content()))&& (!StringUtil.isNotBlank(sourceData.getSource_post_title())) && isEnable ) {

			ArrayList<String> pic_urls = sourceData.getPost_pic_url();
			Context context = holder.itemView.getContext();
			if(pic_urls!=null&&pic_urls.size() ==1){
				gbSingleImage.setVisibility(View.VISIBLE);
				nineGridView.setVisibility(View.GONE);
				BindDataUtils.bindSingleImg(context, gbSingleImage, pic_urls.get(0), trackKey, data.getSourceData());
			}else{
				gbSingleImage.setVisibility(View.GONE);
				nineGridView.setVisibility(View.VISIBLE);
				BindDataUtils.bindNineGridView(context, nineGridView, pic_urls, trackKey, data.getSourceData());
			}
		} else {
			gbSingleImage.setVisibility(View.GONE);
			nineGridView.setVisibility(View.GONE);
		}
	}
	/**
	 * Only post type 11 gets a visible label. Its text comes from getArticleType with a status of
	 * 0, and it is hidden when the text is empty or the title is blank. Every other type hides the
	 * label. The holder must contain txt_istop and the vo must carry source data.
	 */
	public static void setNormalIsTop(ItemViewHolder holder, PostArticleVo sourceVO, int position) {
		TextView textView_is_top = (TextView) holder.getView(R.id.txt_istop);
		PostArticle data = sourceVO.getSourceData();
		int    postType   = data.getPostTypeFormat();
		int    postStatus = data.getPostTopStatusFormat();
		int    postState  = data.getPostStatusFormat();
		if (postType == 11) {
			textView_is_top.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_23_3));
			textView_is_top.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gubainfo_blue_bg));
			String tag = GubaInfoUtil.getArticleType(postType, postStatus, 0);
			if (TextUtils.isEmpty(tag) || !StringUtil.isNotBlank(sourceVO.getTitle())) {
				textView_is_top.setVisibility(View.GONE);
			} else {
				textView_is_top.setText(tag);
				textView_is_top.setVisibility(View.VISIBLE);
			}
		} else {
			textView_is_top.setVisibility(View.GONE);
		}

	}


	/**
	 * Resets the reused header to its plain state: no background, more and arrow hidden, close
	 * shown. It then applies the skin colors and sets the column name and intro text. All six
	 * views must exist in the holder.
	 */
	public static void bindFundAdHead(ItemViewHolder holder,AdvertiseFundResp resp){
		Context context = holder.itemView.getContext();
		RelativeLayout fundAdHeader = (RelativeLayout) holder.getView(R.id.fundAdHeader);
		TextView fundAdTitle = (TextView) holder.getView(R.id.fundAdTitle);
		TextView fundAdSubTitle = (TextView) holder.getView(R.id.fundAdSubTitle);
		TextView fundAdMore = (TextView) holder.getView(R.id.fundAdMore);
		ImageView fundAdArrow = (ImageView) holder.getView(R.id.fundAdArrow);
		ImageView fundAdClose = (ImageView) holder.getView(R.id.fundAdClose);

		fundAdHeader.setBackgroundDrawable(null);
		fundAdMore.setVisibility(View.GONE);
		fundAdArrow.setVisibility(View.GONE);
		fundAdClose.setVisibility(View.VISIBLE);
		fundAdTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_13_1));
		BindDataUtils.setTextWithShowHide(fundAdTitle,resp.getJCloumName());
		fundAdSubTitle.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
		BindDataUtils.setTextWithShowHide(fundAdSubTitle,resp.getJCloumItr());

	}

	/**
	 * Sets skinned colors on the tag label and the source text, then fills them from the response.
	 * Both views must exist.
	 */
	public static void bindFundAdFoot(ItemViewHolder holder,AdvertiseFundResp resp){

		TextView fundAdLabel = (TextView) holder.getView(R.id.fundAdLabel);
		TextView fundAdSource = (TextView) holder.getView(R.id.fundAdSource);

		fundAdLabel.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
		fundAdSource.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_17_1));
		fundAdLabel.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6_1));
		fundAdLabel.setText(resp.getJTag());
		fundAdSource.setText(resp.getJFrom());
	}

	/**
	 * Hides the "more" view when the row has one and always returns false.
	 */
	public static boolean bindPostHeadData(ItemViewHolder holder) {
		View txt_more = holder.getView(R.id.txt_more);
		if (txt_more != null) {
			txt_more.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Toggles the collected flag on the post before sending the matching request, with postId and
	 * "0", along with its tracking event and toast. Nothing here reads the request's outcome, so
	 * the local flag does not depend on it.
	 */
	public static void clickCollect(PostArticle sourceData, final Context context, View view, String postId){

		if(!sourceData.getPost_is_collected()) {
			Tracking.newEvent("fx.btn.guba.collect",view).send();
			sourceData.setPost_is_collected(true);
			GubaApiImpl.getInstance().requestByStringPairVariant(postId, "0");
			ToastUtil.showInCenter("",1000);
		}else{
			Tracking.newEvent("fx.btn.guba.cancelcollect",view).send();
			sourceData.setPost_is_collected(false);
			GubaApiImpl.getInstance().requestByStringPair(postId, "0");
			ToastUtil.showInCenter("取消收藏成功！",1000);
		}

	}


	/**
	 * Does nothing without an activity. Logged-out users get the login dialog instead. Otherwise
	 * the configured report base URL gets the article type, uid=postId and systype=1 appended, and
	 * the report page is opened.
	 */
	public static void onPostReportClicked(Activity activity, String postId) {
		if (activity == null) {
			return;
		}

		if (!AccountManager.isLogin()) {
			LoginUtils.openLoginDialog(activity);
			return;
		}

		String reportUrl = GubaConfig.reportH5Url.get() + "?report_type=article" + "&uid=" + postId + "&systype=1";
		StartActivityUtils.startReportUrl(activity, reportUrl);

	}

	/**
	 * 热门回复
	 */
	public static boolean isHotReply(ItemViewHolder holder, PostArticleVo data) {

		// A missing context value counts as false. The result is true when either the vo's
		// hot-reply style or this list-level flag is set.
		Boolean isPostHostReplyList = holder.getContextData().get(GubaListener.$isPostHostReplyList);
		boolean isReply = false;
		if(isPostHostReplyList!=null) {
			isReply = isPostHostReplyList;
		}

		if ((data != null && data.getIsHotReplyStyle()) || isReply) {
			return true;
		}
		return false;
	}

	/**
	 * post_type 为 1、2、3 的帖子
	 */
	public static boolean isNewsReportNotice(PostArticleVo data) {
		// Compares the raw post_type string, so values with padding or a different format do not
		// match. Both the vo and its source data must be non-null, as neither is checked.
		PostArticle sourceData = data.getSourceData();
		String postType = sourceData.getPost_type();
		boolean isReport = ("1".equals(postType) || "2".equals(postType) || "3".equals(postType));
		return isReport;
	}

	/**
	 * Installed in the list context under $itemClickListener. Returning true consumes the click
	 * and skips the toast, navigation and tracking in setItemClickListener.
	 */
	public static interface ItemClickListener{
		public boolean onClick(View view, ItemViewHolder holder, PostArticleVo vo,int position);
	}

	/**
	 * Read from the holder's context data in setItemClickListener: the fragment used as the
	 * navigation host, and the optional click interceptor.
	 */
	public static final DataKey<Fragment>  $thisFragment=DataKey.of("$thisFragment");
    public static final DataKey<ItemClickListener>  $itemClickListener=DataKey.of("$itemClickListener");


	/**
	 * Normalizes a list item into post vos. A PostArticleVo gives a one-item list. A
	 * PostRetFundAdVo gives null without source data; otherwise it gives a one-item list holding
	 * its article for type 2, or a single null entry for any other type. A PostFakeData gives its
	 * fake list followed by its checked list, possibly empty. Any other object, or null, gives
	 * null.
	 */
	public static List<PostArticleVo> getNormalOrQaForReplyPostArticleVo(Object vo) {
		List<PostArticleVo> list= null;
		if (vo instanceof PostArticleVo) {
			list = new ArrayList<>(1);
			list.add(((PostArticleVo)vo));
		} else {
			if (vo instanceof PostRetFundAdVo) {
				PostArticleVo article = null;
				PostRetFundAdVo retFundAdVo = (PostRetFundAdVo) vo;
				PostRetFundAd data = retFundAdVo.getSourceData();
				if(data==null){
					return null;

				}
				if(data.getType()==2){
					article = retFundAdVo.getPostArticleVo();
				}
				list = new ArrayList<>(1);
				list.add(article);
			} else if (vo instanceof PostFakeData) {
				PostFakeData fake = (PostFakeData) vo;
				list = new ArrayList<>();
				if(fake.getFakeList()!=null){
					list.addAll(fake.getFakeList());
				}
				if(fake.getCheckedList() !=null){
					list.addAll(fake.getCheckedList());
				}
			}
		}
		return list;
	}
}
