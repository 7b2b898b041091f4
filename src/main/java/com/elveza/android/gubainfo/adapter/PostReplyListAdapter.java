/*
 * Binds a list of post replies to rows. Each row can carry a section header, user badges, fold
 * controls and an embedded source reply it answers. getView builds or recycles a row through a
 * ViewHodler, fills it from the PostReplyPoint at that position, and attaches click handlers.
 * Those handlers route comment actions to the CommentClickListener, open user pages, copy text, or
 * send like and unlike requests. Likes update the model and views first, then send a request whose
 * reply comes back on handlerWriteResp. The setters for ids, type and divide position must run
 * before rows are bound, because handlers read those fields when clicked.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.network.util.PostReplyPointUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.ImageSourceHelper;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.gubainfo.activity.GubaExplanationActivity;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.manager.GubaLikeCommonManager;
import com.elveza.android.gubainfo.manager.GubaLikeManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.BaseActivity;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeFormatUtil;
import com.eastmoneyguba.android.list.SpannableStringHelper;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;

import java.util.ArrayList;

/**
 * Every click handler casts mContext to BaseActivity, so the adapter must be built with a
 * BaseActivity context or clicks throw ClassCastException.
 */
public class PostReplyListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * A value of 9 sends like requests through GubaLikeCommonManager with mId; any other value
	 * uses GubaLikeManager with mPostId. The value is also tagged onto clicked comment views.
	 */
	int mType;
	/**
	 * Click on a reply's comment entry: type 0 replies to the reply, 1 to its source reply.
	 */
	public interface CommentClickListener {
		/**
		 * Type 0 passes the reply's own id as hid; type 1 passes its source reply id. The clicked
		 * view also carries mType, mId and the row's item as tags under tv_comment,
		 * tv_comment_source and ll_source.
		 */
		void onClick(View view, int type, int position, String nickName, String hid, DraftsData draftsData);
	}

	/**
	 * Notified only while non-null; every comment handler checks this before building tags and
	 * calling it.
	 */
	CommentClickListener commentClickListener;
	View.OnClickListener mDeleteClickListener;// 删除按钮点击事件
	/**
	 * Index of the first row of the second section; zero or less turns section headers off.
	 */
	private int mDividePosition;// 分界位置
	String mId;// 资讯Id
	String mPostId;// 帖子Id
	String mNewsId;// 资讯Id
	String mNewsType;// 资讯类型
	/**
	 * The caller's own list, not a copy, so changes made outside need notifyDataSetChanged to
	 * show.
	 */
	private ArrayList<PostReplyPoint> mList;
	
	/**
	 * The cache argument is not kept.
	 */
	public PostReplyListAdapter(Context context,
			ArrayList<PostReplyPoint> list, int position, DraftsDataCache cache) {
		mContext = context;
		mList = list;
		mDividePosition = position;
		// Registers a span listener on SpannableStringHelper when the adapter is built, so the
		// spans in the content text get it.
		SpannableStringHelper.setSpanableStringListener(new GListAdapter.MySpanableStringListener(mContext));
	}
	
	public void setDividePosition(int mDividePosition) {
		this.mDividePosition = mDividePosition;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}

	public void setNewsId(String newsId){
		this.mNewsId = newsId;
	}
	
	public void setNewsType(String newsType){
		this.mNewsType = newsType;
	}
	
	public void setId(String id){
		this.mId = id;
	}
	
	public void setType(int type){
		this.mType = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids are positions, so they are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder pattern: a new row is inflated once and its views are looked up once, then
		// cached with setTag for reuse.
		ViewHodler viewHodler = null;
		final PostReplyPoint topic;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.item_gubainfo_postreply_list, null);
			viewHodler = new ViewHodler();
			viewHodler.txtTab = (TextView) convertView.findViewById(R.id.txt_tab);
			viewHodler.imgLogo = (ImageView) convertView
					.findViewById(R.id.img_logo);
			viewHodler.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHodler.txtLevel = (TextView) convertView
					.findViewById(R.id.txt_level);
			viewHodler.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			viewHodler.txtFrom = (TextView) convertView
					.findViewById(R.id.txt_from);
			viewHodler.txtLike = (TextView) convertView
					.findViewById(R.id.txt_like);
			viewHodler.txtGood = (TextView) convertView
					.findViewById(R.id.tv_good);
			viewHodler.txtComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHodler.txtContent = (SpannableTextView) convertView
					.findViewById(R.id.txt_content);
			viewHodler.txtLookTalk = (TextView) convertView
					.findViewById(R.id.txt_look_talk);
			viewHodler.txtOpenFold = (TextView) convertView
					.findViewById(R.id.txt_open_fold);

			viewHodler.llSource = (LinearLayout) convertView.findViewById(R.id.ll_source);
			viewHodler.imgLogoSource = (ImageView) convertView
					.findViewById(R.id.img_logo_source);
			viewHodler.txtGoodSource = (TextView) convertView
					.findViewById(R.id.tv_good_source);
			viewHodler.txtCommentSource = (TextView) convertView
					.findViewById(R.id.tv_comment_source);
			viewHodler.txtNameSource = (TextView) convertView
					.findViewById(R.id.txt_name_source);
			viewHodler.txtLevelSource = (TextView) convertView
					.findViewById(R.id.txt_level_source);
			viewHodler.txtTimeSource = (TextView) convertView
					.findViewById(R.id.txt_time_source);
			viewHodler.txtFromSource = (TextView) convertView
					.findViewById(R.id.txt_from_source);
			viewHodler.txtContentSource = (SpannableTextView) convertView
					.findViewById(R.id.txt_content_source);
			viewHodler.txtOpenFoldSource = (TextView) convertView
					.findViewById(R.id.txt_open_fold_source);
			viewHodler.txtFackTip = (TextView) convertView
					.findViewById(R.id.txt_fack_tip);
			viewHodler.influLevel = (RatingBar) convertView
					.findViewById(R.id.influ_level);
			viewHodler.txtAge = (TextView) convertView
					.findViewById(R.id.user_age);
			viewHodler.influ = (LinearLayout) convertView
					.findViewById(R.id.influ);
			viewHodler.influ_txt = (LinearLayout) convertView
					.findViewById(R.id.influ_txt);
			viewHodler.user_black_type = (TextView) convertView
					.findViewById(R.id.user_black_type);
			
			viewHodler.line = (View) convertView
					.findViewById(R.id.line);
			
			// The tag is what lets the else branch skip findViewById when a row is recycled.
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// A recycled row keeps its last visibility, so header and divider are hidden first and
		// re-shown only where they apply.
		viewHodler.txtTab.setVisibility(View.GONE);
		viewHodler.line.setVisibility(View.GONE);
		// Example with mDividePosition = 3: row 0 shows the hot-comments header, row 2 shows the
		// divider line, and row 3 shows the all-comments header.
		if(mDividePosition > 0){
			if (position == 0) {
				viewHodler.txtTab.setText("热门评论");
				viewHodler.txtTab.setVisibility(View.VISIBLE);
			}
			
			if (position == mDividePosition) {
				viewHodler.txtTab.setText("全部评论");
				viewHodler.txtTab.setVisibility(View.VISIBLE);
			}
			
			if(position == mDividePosition - 1){
				viewHodler.line.setVisibility(View.VISIBLE);
			}
		}
		
		topic = mList.get(position);

		// The fake tip is hidden for every row.
		viewHodler.txtFackTip.setVisibility(View.GONE);

		// Badges are hidden for replies with no user id and for those flagged as MaJia. Otherwise,
		// black type "0" shows the influence text, and "1" to "4" swap it for a ban label.
		if (StringUtils.isEmpty(topic.getUserId())) {
			viewHodler.influ.setVisibility(View.GONE);
		} else if (topic.getUserIsMaJia()) {
			viewHodler.influ.setVisibility(View.GONE);
		} else {
			viewHodler.influ.setVisibility(View.VISIBLE);
			if("0".equals(topic.getUserBlackType())){
				viewHodler.influ_txt.setVisibility(View.VISIBLE);
				viewHodler.user_black_type.setVisibility(View.GONE);
			}else if("1".equals(topic.getUserBlackType())){
				viewHodler.influ_txt.setVisibility(View.GONE);
				viewHodler.user_black_type.setVisibility(View.VISIBLE);
				viewHodler.user_black_type.setText("已被封号1天");
			}else if("2".equals(topic.getUserBlackType())){
				viewHodler.influ_txt.setVisibility(View.GONE);
				viewHodler.user_black_type.setVisibility(View.VISIBLE);
				viewHodler.user_black_type.setText("已被封号3天");
			}else if("3".equals(topic.getUserBlackType())){
				viewHodler.influ_txt.setVisibility(View.GONE);
				viewHodler.user_black_type.setVisibility(View.VISIBLE);
				viewHodler.user_black_type.setText("已被封号30天");
			}else if("4".equals(topic.getUserBlackType())){
				viewHodler.influ_txt.setVisibility(View.GONE);
				viewHodler.user_black_type.setVisibility(View.VISIBLE);
				viewHodler.user_black_type.setText("已被永久封号");
			}
		}

		viewHodler.txtAge.setText(topic.getUserAge());
		// The influence level is halved to give stars; a level of 7 shows 3.5.
		viewHodler.influLevel.setRating(topic.getUserInfluLevel() / 2.0F);

		// Image loading must run on the main thread. When getView runs elsewhere, the load is
		// posted to the main looper with a final copy of the holder.
		if(isMain()){
			GubaUtils.loadImageWithV(viewHodler.imgLogo,ImageSourceHelper.getHeadImageUrl(topic
					.getReply_user().getUser_id()), topic.getReply_user().getUser_v());
		}else{
			final ViewHodler finalViewHodler = viewHodler;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
	            @Override
	            public void run() {
	    			GubaUtils.loadImageWithV(finalViewHodler.imgLogo,ImageSourceHelper.getHeadImageUrl(topic
	    					.getReply_user().getUser_id()), topic.getReply_user().getUser_v());
	            }
	        });
		}
		viewHodler.txtName.setText(PostReplyPointUtils.getNameFormat(topic));// 昵称

		// Empty level text gives INVISIBLE, which keeps the layout space; non-empty text gives
		// GONE.
		if (StringUtils.isEmpty(topic.getReply_user().getUserLevelFormat())) {
			viewHodler.txtLevel.setVisibility(View.INVISIBLE);
		} else {
			viewHodler.txtLevel.setVisibility(View.GONE);
			viewHodler.txtLevel.setText(topic.getReply_user().getUserLevelFormat());// LV2
		}
		viewHodler.txtLevel.setPadding(3, 1, 3, 1);

		viewHodler.txtTime.setText(TimeFormatUtil.formatTime(topic.getReply_publish_time()));// 发帖时间

		viewHodler.txtContent.setText(PostReplyPointUtils.getCompleteReplyText(topic));// 回复内容

		if (StringUtils.isEmpty(topic.getReplyLikeCountFormat())) {
			viewHodler.txtLike.setVisibility(View.GONE);
		} else {
			viewHodler.txtLike.setText(topic.getReplyLikeCountFormat());// 点赞人数
			viewHodler.txtLike.setVisibility(View.VISIBLE);
		}

		// A dialog id that is empty or "0" means there is no conversation, so the look-talk link
		// is hidden.
		if (!StringUtils.isNotEmpty(topic.getReply_dialog_id())
				|| "0".equals(topic.getReply_dialog_id())) {// 查看对话
			viewHodler.txtLookTalk.setVisibility(View.GONE);
		} else {
			viewHodler.txtLookTalk.setVisibility(View.VISIBLE);
		}
		// The fold state is kept on the model rather than the view, so it survives row recycling.
		if (topic.isTextTooLong()) {
			viewHodler.txtOpenFold.setVisibility(View.VISIBLE);
			setOpenFoldText(viewHodler.txtOpenFold, topic.isFold());
		} else {
			viewHodler.txtOpenFold.setVisibility(View.GONE);
		}
		final ViewHodler foldHodler = viewHodler;
		viewHodler.txtOpenFold.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the model flag first, because getCompleteReplyText reads it when it
				// rebuilds the content.
				topic.setFold(!topic.isFold());
				foldHodler.txtContent.setText(PostReplyPointUtils.getCompleteReplyText(topic));
				setOpenFoldText(foldHodler.txtOpenFold, topic.isFold());
			}
		});
		viewHodler.txtFrom.setVisibility(View.INVISIBLE);

		viewHodler.txtFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comment actions abort when a login screen or auth dialog was opened instead.
				if (((BaseActivity) mContext).isOpenLoginActivity()
						|| ((BaseActivity) mContext).openAuthDialog()) {
					return;
				}
				// Re-reads the item by position at click time, so a null entry is skipped.
				PostReplyPoint item = mList.get(position);
				if (item == null) {
					return;
				}
				DraftsData draftsData = getReplyDraftsData(item);

				if (commentClickListener != null) {
					v.setTag(R.id.tv_comment, mType);
					v.setTag(R.id.tv_comment_source, mId);
					v.setTag(R.id.ll_source, item);
					commentClickListener.onClick(v, 0, position, mPostId, item.getReply_id(),
							draftsData);
				}
			}
		});

		// A long press opens the copy popup; returning true stops a normal click from following.
		viewHodler.txtContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showClip(v);
				return true;
			}
		});

		// A source id that is empty or "0" means the reply answers no other reply, so the embedded
		// source block is hidden.
		if (StringUtils.isEmpty(topic.getSource_reply_id())
				|| "0".equals(topic.getSource_reply_id())) {
			viewHodler.llSource.setVisibility(View.GONE);
		} else {
			viewHodler.llSource.setVisibility(View.VISIBLE);
			viewHodler.txtNameSource.setText(PostReplyPointUtils.getSourceReplyNameFormat(topic));
			viewHodler.txtContentSource.setText(PostReplyPointUtils.getCompleteSourceReplyText(topic));// 回复内容

			if(isMain()){
				GubaUtils.loadImage(viewHodler.imgLogoSource, ImageSourceHelper.getHeadImageUrl(topic.getSource_reply_user_id()));
			}else{
				final ViewHodler finalViewHodler = viewHodler;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
		            @Override
		            public void run() {
		    			GubaUtils.loadImage(finalViewHodler.imgLogoSource, ImageSourceHelper.getHeadImageUrl(topic.getSource_reply_user_id()));
		            }
		        });
			}
			viewHodler.txtNameSource
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// startUserHome returning 0 is taken as success, and only then is
							// setGoBack called.
							if (StartActivityUtils
									.startUserHome((BaseActivity) mContext, topic.getSource_reply_user_id()) == 0) {
								((BaseActivity) mContext).setGoBack();
							}
						}
					});

			viewHodler.imgLogoSource
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (StartActivityUtils
									.startUserHome((BaseActivity) mContext, topic.getSource_reply_user_id()) == 0) {
								((BaseActivity) mContext).setGoBack();
							}
						}
					});
			// Same folding scheme as the main content, driven by the source's own too-long and
			// fold flags.
			if (topic.isSourceTextTooLong()) {
				viewHodler.txtOpenFoldSource.setVisibility(View.VISIBLE);
				setOpenFoldText(viewHodler.txtOpenFoldSource,
						topic.isFoldSource());
			} else {
				viewHodler.txtOpenFoldSource.setVisibility(View.GONE);
			}
			final ViewHodler foldSourceHodler = viewHodler;
			viewHodler.txtOpenFoldSource
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							topic.setFoldSource(!topic.isFoldSource());
							foldSourceHodler.txtContentSource
									.setText(PostReplyPointUtils.getCompleteSourceReplyText(topic));
							setOpenFoldText(foldSourceHodler.txtOpenFoldSource,
									topic.isFoldSource());

						}
					});

			viewHodler.txtContentSource
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							showClip(v);
							return true;
						}
					});
		}

		viewHodler.txtLookTalk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((BaseActivity) mContext).isOpenLoginActivity()
						|| ((BaseActivity) mContext).openAuthDialog()) {
					return;
				}
				// The handler checks topic for null, and binds to the model captured at bind time.
				if (topic == null) {
					return;
				}
				DraftsData draftsData = getReplyDraftsData(topic);

				if (commentClickListener != null) {
					v.setTag(R.id.tv_comment, mType);
					v.setTag(R.id.tv_comment_source, mId);
					v.setTag(R.id.ll_source, topic);
					// The index comes from indexOf, so it returns -1 if the item was removed from
					// the list after binding.
					commentClickListener.onClick(v, 0, mList.indexOf(topic), mPostId, topic.getReply_id(),
							draftsData);
				}
			}
		});

		viewHodler.imgLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StartActivityUtils
						.startUserHome((BaseActivity) mContext, topic.getReply_user().getUser_id()) == 0) {
					((BaseActivity) mContext).setGoBack();
				}
			}
		});

		// Tapping the badge area opens the explanation screen.
		viewHodler.influ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GubaExplanationActivity.class);
				mContext.startActivity(intent);
				((BaseActivity) mContext).setGoBack();
			}
		});
		final ViewHodler viewHodlerUser = viewHodler;
		viewHodler.txtGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("TAG", "viewHodler.txtGood");
				// Likes use openLoginDialog, where comments use isOpenLoginActivity. Either one
				// returning true cancels the action.
				if (((BaseActivity) mContext).openLoginDialog()
						|| ((BaseActivity) mContext).openAuthDialog()) {
					return;
				}
				// Toggles on the current liked flag. The send methods update the model and views
				// themselves.
				if (topic.getReplyIsLikedFormat()) {
					sendReplyCancelLike(topic, viewHodlerUser.txtLike,
							viewHodlerUser.txtGood);
				} else {
					sendReplyLike(topic, viewHodlerUser.txtLike,
							viewHodlerUser.txtGood);
				}
			}

		});
		// Sets the like icon on every bind, because a recycled row may show another reply's state.
		GubaUtils.setLikeView(topic.getReplyIsLikedFormat(), viewHodler.txtGood);
		viewHodler.txtComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((BaseActivity) mContext).isOpenLoginActivity()
						|| ((BaseActivity) mContext).openAuthDialog()) {
					return;
				}
				if (topic == null) {
					return;
				}
				DraftsData draftsData = getReplyDraftsData(topic);

				if (commentClickListener != null) {
					v.setTag(R.id.tv_comment, mType);
					v.setTag(R.id.tv_comment_source, mId);
					v.setTag(R.id.ll_source, topic);
					commentClickListener.onClick(v, 0, position, mPostId, topic.getReply_id(),
							draftsData);
				}
			}
		});

		viewHodler.txtName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StartActivityUtils.startUserHome((BaseActivity) mContext,
						topic.getReply_user().getUser_id()) == 0) {
					((BaseActivity) mContext).setGoBack();
				}
			}
		});

		// 以下为回复内部的点赞和评论
		viewHodler.txtCommentSource
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (((BaseActivity) mContext).isOpenLoginActivity()
								|| ((BaseActivity) mContext).openAuthDialog()) {
							return;
						}
						if (topic == null) {
							return;
						}
						// Source comments use type 1, the source reply id, and drafts without the
						// source reply text.
						DraftsData draftsData = getSourceReplyDraftsData(topic);

						if (commentClickListener != null) {
							v.setTag(R.id.tv_comment, mType);
							v.setTag(R.id.tv_comment_source, mId);
							v.setTag(R.id.ll_source, topic);
							commentClickListener.onClick(v, 1, position, mPostId,
									topic.getSource_reply_id(), draftsData);
						}
					}
				});

		viewHodler.txtGoodSource.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("TAG", "viewHodler.txtGoodSource");
				if (((BaseActivity) mContext).openLoginDialog()
						|| ((BaseActivity) mContext).openAuthDialog()) {
					return;
				}
				// For the source reply, the liked flag is flipped here before the request. txtLike
				// is passed as null, so the send methods take their txtGood-only branch.
				if (topic.getSourceReplyIsLikedFormat()) {
					topic.setSourceReplyIsLikedFormat("false");
					sendSourceReplyCancelLike(topic, null,
							viewHodlerUser.txtGoodSource);
				} else {
					topic.setSourceReplyIsLikedFormat("true");
					sendSourceReplyLike(topic, null, viewHodlerUser.txtGoodSource);
				}
			}
		});

		return convertView;
	}

	/**
	 * Shows a centered popup over the long-pressed view; tapping it copies that view's text, which
	 * must be a TextView.
	 */
	final void showClip(final View v) {
		final TextView contentView = new TextView(mContext);
		final PopupWindow window = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background must be set for the outside-touch setting to dismiss the popup.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		contentView
				.setBackgroundResource(R.color.gubainfo_postreply_list_adapter);
		contentView.setPadding(100, 20, 100, 20);
		contentView.setTextColor(MyApp.getInstance().getResources()
				.getColor(R.color.gubainfo_postreply_list_adapter_text));
		contentView.setTextSize(18);
		contentView.setText("复制内容");
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// copy the text of the long-pressed view
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the text of the long-pressed view, not the popup's label.
				cmb.setText(((TextView) v).getText().toString());
				Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
				window.dismiss();
			}
		});
		window.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void setOnCommentClickListener(CommentClickListener listener) {
		this.commentClickListener = listener;
	}

	public void setOnDeleteClickListener(View.OnClickListener listener) {
		this.mDeleteClickListener = listener;
	}

	/**
	 * A true value shows the expand label with the open arrow; false shows the collapse label with
	 * the retract arrow.
	 */
	final void setOpenFoldText(TextView textView, boolean isFold) {
		if (isFold) {
			textView.setText("展开评论");
			Drawable drawable = MyApp.getInstance().getResources()
					.getDrawable(R.drawable.gubainfo_open_arrow);
			// setCompoundDrawables draws nothing without bounds, so bounds are set to the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
		} else {
			textView.setText("收起评论");
			Drawable drawable = MyApp.getInstance().getResources()
					.getDrawable(R.drawable.gubainfo_retract_arrow);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Prefills a reply draft with the formatted name as the @ text, the post title, and the source
	 * reply text.
	 */
	final DraftsData getReplyDraftsData(PostReplyPoint topic) {
		DraftsData draftsData = new DraftsData();
		draftsData.setAtText(PostReplyPointUtils.getNameFormat(topic));
		draftsData.setPostTitle(topic.getSource_post_title());
		draftsData.setSourceReplyText(topic.getSource_reply_text());
		return draftsData;
	}

	/**
	 * Like getReplyDraftsData but uses the source reply author's name and does not set the source
	 * reply text.
	 */
	final DraftsData getSourceReplyDraftsData(PostReplyPoint topic) {
		DraftsData draftsData = new DraftsData();
		draftsData.setAtText(PostReplyPointUtils.getSourceReplyNameFormat(topic));
		draftsData.setPostTitle(topic.getSource_post_title());
		return draftsData;
	}

	/**
	 * The update is optimistic: the model and views change before the request is sent, and no
	 * failure path rolls them back.
	 */
	final void sendReplyLike(PostReplyPoint topic, TextView txtLike,
			TextView txtGood) {
		topic.setReply_is_like("true");
		// The count is kept as a string. "5" becomes "6", and a value that is not a plain integer
		// makes parseInt throw before any request is sent.
		topic.setReply_like_count(""
				+ (Integer.parseInt(topic.getReply_like_count()) + 1));
		if (txtLike != null) {
			if (StringUtils.isEmpty(topic.getReplyLikeCountFormat())) {
				txtLike.setVisibility(View.GONE);
			} else {
				txtLike.setText(topic.getReplyLikeCountFormat());
				txtLike.setVisibility(View.VISIBLE);
			}
		}
		if (txtGood != null) {
			GubaUtils.setLikeView(topic.getReplyIsLikedFormat(), txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		}

		// Article replies (type 9) are keyed by mId; other replies are keyed by mPostId.
		if (mType == 9) {
			GubaLikeCommonManager.getInatanceLikeArticleReply(mType, mId,
					topic.getReply_id()).send(handlerWriteResp);
		} else {
			GubaLikeManager.getInatanceLikeReply(topic.getReply_id(), mPostId)
					.send(handlerWriteResp);
		}
	}

	final void sendReplyCancelLike(PostReplyPoint topic, TextView txtLike,
			TextView txtGood) {
		topic.setReply_is_like("false");
		// Mirrors sendReplyLike but subtracts one. "6" becomes "5", and nothing stops the count
		// from going below zero.
		topic.setReply_like_count(""
				+ (Integer.parseInt(topic.getReply_like_count()) - 1));
		if (txtLike != null) {
			if (StringUtils.isEmpty(topic.getReplyLikeCountFormat())) {
				txtLike.setVisibility(View.GONE);
			} else {
				txtLike.setText(topic.getReplyLikeCountFormat());
				txtLike.setVisibility(View.VISIBLE);
			}
		}
		if (txtGood != null) {
			GubaUtils.setLikeView(topic.getReplyIsLikedFormat(), txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		}

		if (mType == 9) {
			GubaLikeCommonManager.getInatanceCancelLikeArticleReply(mType, mId,
					topic.getReply_id()).send(handlerWriteResp);
		} else {
			GubaLikeManager.getInatanceCancelLikeReply(topic.getReply_id(),
					mPostId).send(handlerWriteResp);
		}
	}

	/**
	 * Only the icon and its animation change; no count is kept for source replies. The request
	 * uses the source reply id.
	 */
	final void sendSourceReplyLike(PostReplyPoint topic, TextView txtLike,
			TextView txtGood) {
		if (txtLike != null) {
			GubaUtils.setLikeView(true, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		} else if (txtLike == null && txtGood != null && topic != null) {
			GubaUtils.setLikeView(true, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		}

		if (mType == 9) {
			GubaLikeCommonManager.getInatanceLikeArticleReply(mType, mId,
					topic.getSource_reply_id()).send(handlerWriteResp);
		} else {
			GubaLikeManager.getInatanceLikeReply(topic.getSource_reply_id(),
					mPostId).send(handlerWriteResp);
		}
	}

	/**
	 * Mirrors sendSourceReplyLike with the unliked icon and the cancel request.
	 */
	final void sendSourceReplyCancelLike(PostReplyPoint topic,
			TextView txtLike, TextView txtGood) {
		if (txtLike != null) {
			GubaUtils.setLikeView(false, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		} else if (txtLike == null && txtGood != null && topic != null) {
			GubaUtils.setLikeView(false, txtGood);
			txtGood.startAnimation(AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.scale_animation));
		}

		if (mType == 9) {
			GubaLikeCommonManager.getInatanceCancelLikeArticleReply(mType, mId,
					topic.getSource_reply_id()).send(handlerWriteResp);
		} else {
			GubaLikeManager.getInatanceCancelLikeReply(
					topic.getSource_reply_id(), mPostId)
					.send(handlerWriteResp);
		}
	}

	/**
	 * Receives like and unlike results on the main thread. It expects a Bundle in msg.obj and
	 * toasts the message from any WriteRespData found under "WriteRespData".
	 */
	private Handler handlerWriteResp = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = (Bundle) msg.obj;
			if (data != null) {
				data.getBoolean("isSuccess");
				WriteRespData respData = (WriteRespData) data
						.getSerializable("WriteRespData");
				if (null != respData)
					Toast.makeText(mContext, respData.getMe(),
							Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	/**
	 * True only when called on the thread of the main looper; getView uses it to decide whether to
	 * post image loads.
	 */
	static boolean isMain(){
		if(Looper.getMainLooper().getThread() == Thread.currentThread()){
			return true;
		}else{
			return false;
		}
	}
}
