/*
 * Shows which of the user's Weibo friends have accounts here, by merging a server list with the
 * cached Weibo friends, and pages the merged list into a ListView. A pull refresh with no cached
 * Weibo id list starts Weibo authorization. onEvent hands social-SDK events to SinaUtil together
 * with handler, and handler's 100002 case sends the friend-list request. When ids are cached, the
 * refresh sends that request directly. onHandleGubaEvent matches the request id, parses the reply
 * and merges it in dealWithGubaFriendList. handleData then resets paging, and each load-more
 * appends the next page of 20 from the same merged list into copyList, the list the adapter
 * displays.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.SinaFriend;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.SinaUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import skin.lib.SkinManager;

public class SinaFriendActivityNew extends HttpListenerActivity {

	private GTitleBar mTitleBar;
	private GListView mListView;
	private EMPtrLayout mPtrLayout;
	private SinaFriendListAdapter mAdapter;
	private ErrorLayout mErrorLayout;
	/**
	 * list holds the full merged result of the last good reply. copyList holds the part shown so
	 * far and is the very object the adapter displays, so it is cleared and refilled, never
	 * replaced.
	 */
	private List<GubaFriendList> list;
	private List<GubaFriendList> copyList = new ArrayList<GubaFriendList>();
	private GubaSessionManager mSessionMgr;
	/**
	 * Set after the first onResume starts the list, so later resumes do not refresh again.
	 */
	private boolean isFirstEnter = false;

	private final static int strokeWidth = ScreenUtils.dpToPx(1.0F);
	private final static int radius = ScreenUtils.dpToPx(5.0F);
	// 用于分页加载
	private int mPage = 1;
	/**
	 * Page size: after page n the shown prefix holds up to n * mCount entries of list.
	 */
	private int mCount = 20;

	/**
	 * 用于保存用户从访问网络获取到的新浪ID列表
	 */
	private String mSinaUserIdList;
	/**
	 * 用于保存访问网络返回的resultHint
	 */
	private String mResultHint = "";

	/**
	 * 表示向服务器请求的Id
	 */
	private int mReqId;
	/**
	 * 判断是否是通知的标识数字
	 */
	private final int SUCCESS = 200;
	private final int ERROR = 401;

	/**
	 * 接收到通知的广播，去掉 Dialog
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// 去掉正在加载的Dialog
			DialogUtil.closeToastDialog(SinaFriendActivityNew.this);

			// Every message, whatever its what value, has first closed the loading dialog.
			switch (message.what) {
			case 100001:
				// Ends the refresh indicator and leaves the screen.
				mPtrLayout.refreshComplete(false);
				finish();
				break;
			case 100002:
				sendGubaFriendList();
				break;
			// For these two codes message.obj must be a String; after the toast the list is
			// started again.
			case SUCCESS:
			case ERROR:
				EMToast.show((String) message.obj);
				mPtrLayout.initList();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_friend_new);
		mSessionMgr = new GubaSessionManager(this);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取到缓存数据
		mSinaUserIdList = mSessionMgr.select("SINA_FRIEND_LIST", String.class);
		// 首次进入时刷新
		if (!isFirstEnter) {
			mPtrLayout.initList();
			isFirstEnter = true;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mAdapter = new SinaFriendListAdapter(this);

		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mPtrLayout.setLastUpdateTimeRelateObject(this);
		mListView = (GListView) findViewById(R.id.listview);

		mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
		mErrorLayout.setVisibility(View.GONE);

		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setTitleName(getString(R.string.ac_sina_friends_title));
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.hideQueryStock();
		mTitleBar.setActivity(this);
		mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A null or empty id list means nothing is cached yet, so authorization runs
				// instead of the request.
				if (TextUtils.isEmpty(mSinaUserIdList)) {
					com.vellebex.android.socialsdk.SocialSdk.authWeibo(SinaFriendActivityNew.this);
				} else {
					sendGubaFriendList();
				}
			}
		});
		mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMoreBegin() {
				// The page moves on before initListView, so it appends the next slice of the same
				// list, e.g. page 2 adds entries 20 to 39.
				mPage++;
				initListView(list);
			}
		});
		// No adapter is attached until handleData does it on the first good reply.
		mListView.setAdapter(null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSessionMgr != null) {
			// The session manager made in onCreate serves the whole activity and is closed only
			// here.
			mSessionMgr.close(mSessionMgr.getGubaDao());
		}
		com.vellebex.android.socialsdk.SocialSdk.releaseSso();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any running refresh indicator while the screen is paused.
		mPtrLayout.refreshComplete();
	}

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(com.vellebex.android.socialsdk.otto.SocialOttoEvent event) {
		// ThreadMode.POSTING runs this on whichever thread posted the event.
		SinaUtil.dealWeiboFriendBusEvent(this, handler, event);
	}

	/**
	 * GUBA事件监听
	 * @param gubaNetworkTask 网络请求传回的包装数据类对象
	 */
	@Override
	public void onHandleGubaEvent(GubaNetworkTask gubaNetworkTask) {
		int requestType = gubaNetworkTask.type;
		boolean isSuccess = gubaNetworkTask.success;
		if (requestType == 111) {
			// Only the reply to the latest friend-list request is handled.
			if (mReqId != gubaNetworkTask.requestId) return;

			// A failed task or a payload that is not a String is treated as a network error: the
			// empty hint makes handleException show the retry view when nothing is listed.
			if (!isSuccess || !(gubaNetworkTask.data instanceof String)) {
				handleException("");
				return;
			}
			BaseDTO respGubaFriendList = RespGubaFriendList.getRespData((String) gubaNetworkTask.data);
			if (respGubaFriendList == null) {
				handleException("");
				return;
			}
			// Code "1" with a list is merged and shown; code "1" without a list, or any other
			// code, falls through to handleException with the parsed hint.
			if (respGubaFriendList.code.equals("1")) {
				getHint(respGubaFriendList.resultHint);
				if (respGubaFriendList.gubaFriendList != null) {
					// 处理返回的好友列表数据
					list = dealWithGubaFriendList(respGubaFriendList.gubaFriendList);
					if (list == null) list = new ArrayList<GubaFriendList>();
					handleData(list);
					return;
				}
			}
			handleException(getHint(respGubaFriendList.resultHint));
		}
	}

	private void handleData(List<GubaFriendList> list) {
		mErrorLayout.setVisibility(View.GONE);
		mPtrLayout.refreshComplete();
		mListView.setAdapter(mAdapter);
		// Resetting the page and clearing copyList makes a refresh start again from the first page
		// instead of appending duplicates.
		mPage = 1;
		copyList.clear();
		initListView(list);
	}

	/**
	 * 如果出现异常或者持有数据为空时，处理控件的相应状态
	 * @param hint 向用户提示的 判断好的 文字
	 */
	private void handleException(String hint) {
		mPtrLayout.refreshComplete();
		// Rows already shown stay up after a failure; the error view appears only when nothing is
		// loaded.
		if (list != null && list.size() > 0) {
			mErrorLayout.setVisibility(View.GONE);
		} else {
			mErrorLayout.setVisibility(View.VISIBLE);
			// An empty hint shows the network error with a retry button; otherwise the hint is
			// shown as the no-data text.
			if (TextUtils.isEmpty(hint)) {
				mErrorLayout.showNetError();
				mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorLayout.setVisibility(View.GONE);
						mPtrLayout.initList();
					}
				});
			} else {
				mErrorLayout.showNoData(hint, "");
			}
		}
	}

	/**
	 * 当收到数据不满足刷新条件的时候，要先清空视图
	 */
	private void clearListView() {
		if (mAdapter != null) {
			// A null list makes getCount return 0, so the view empties.
			mAdapter.setList(null);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 将数据分批显示
	 */
	private void initListView(List<GubaFriendList> list) {
		// 如果list不为空，将新的数据加入的列表
		if (list != null && list.size() >= 0) {
			// 如果截取数据，则将数据分批，分页加载
			int pos = 0;
			// With 45 entries and mCount 20, page 1 takes 0 to 20, page 2 takes 20 to 40, and page
			// 3 ends at 45 because 60 >= 45. copyList then holds 45, so load-more is switched off;
			// this keeps the start index, (mPage - 1) * mCount, within the list. An empty list
			// takes subList(0, 0) and disables load-more at once.
			if (mPage * mCount >= list.size()) {
				pos = list.size();
			} else {
				pos = mPage * mCount;
			}
			copyList.addAll(list.subList((mPage - 1) * mCount, pos));

			if (copyList.size() >= list.size()) {
				mPtrLayout.setLoadMoreEnabled(false);
			} else {
				mPtrLayout.setLoadMoreEnabled(true);
			}
			mAdapter.setList(copyList);
		} else {
			// With no list the view is emptied, and the last stored hint decides between the
			// network error and the no-data text.
			clearListView();
			handleException(mResultHint);
		}

	}

	/**
	 * 合并处理新浪好友和股吧好友
	 * @param friendList 股吧好友
	 */
	public List<GubaFriendList> dealWithGubaFriendList(List<GubaFriendList> friendList) {
		List<GubaFriendList> newFriends = new ArrayList<GubaFriendList>();

		if (friendList == null) {// 做简单的容错，传入的数组为空的情况
			friendList = new ArrayList<GubaFriendList>();
		}
        // The cached Weibo friends, read as a raw List whose entries are used as SinaFriend.
        List<SinaFriend> weiboFriends = mSessionMgr.select("SINA_FRIEND", List.class);
		// With no cached Weibo friends the result is empty, whatever the server sent.
		if (weiboFriends == null || weiboFriends.size() <= 0) {
			// 新浪好友列表为空，则表明未绑定，发空数据回去
			return new ArrayList<GubaFriendList>();
		}
		// For each Weibo friend, in cache order, the first server entry whose tauserId equals its
		// uId is added. The second loop then adds every Weibo friend again as a soType 0 invite
		// row. So Weibo friends A and B, with only B matched, give [B from the server, A invite, B
		// invite].
		for (int i = 0; i < weiboFriends.size(); i++) {
            SinaFriend sinaFriend = weiboFriends.get(i);

			for (int j = 0; j < friendList.size(); j++) {
				GubaFriendList gubaFriend = friendList.get(j);
				if (gubaFriend != null && !TextUtils.isEmpty(gubaFriend.tauserId) && gubaFriend.tauserId.equals(sinaFriend.uId)) {
					newFriends.add(gubaFriend);
					// A match is soType 1, or 2 when userIsFollowing is set and
					// userIsFollowing_each is not; getView shows the followed look for 2 or
					// whenever userIsFollowing is set.
					gubaFriend.soType = 1;// 用于区分股吧好友
					if (!gubaFriend.userIsFollowing_each && gubaFriend.userIsFollowing) {
						gubaFriend.soType = 2;
					}
					// The break means each Weibo friend adds at most one server entry, even if
					// several match.
					break;
					// 找到1个后，跳出,不再继续寻找重复
				}
			}
		}
		// 将新浪好友作为未加入的用户添加
		for (int i = 0; i < weiboFriends.size(); i++) {
            SinaFriend sinaFriend = weiboFriends.get(i);

			GubaFriendList gubaFriend = new GubaFriendList();
			// Invite rows carry the Weibo uId as userId and the Weibo picture in soUserPic, which
			// getView loads for soType 0.
			gubaFriend.userId = sinaFriend.uId;
			gubaFriend.userNickname = sinaFriend.nickName;
			gubaFriend.soUserPic = sinaFriend.userPic;
			gubaFriend.soType = 0;
			newFriends.add(gubaFriend);
		}
		return newFriends;
	}

	/**
	 * 向服务器请求新浪好友对应的股吧用户列表
	 */
	private void sendGubaFriendList() {
		// Read from the cache again rather than taken from the field, so ids stored after the last
		// onResume are used.
		mSinaUserIdList = mSessionMgr.select("SINA_FRIEND_LIST", String.class);

		mReqId = GubaApiImpl.getInstance().requestSinaFriendList(mSinaUserIdList, "2").requestId;
	}

    private int mFollowReqId;

	/**
	 * 当点击关注时向服务器发送请求
	 * @param uId 被关注的人uId
	 */
	private void sendFollowUser(String uId) {
		// The follow result is not awaited; the caller switches the button to the followed look
		// straight after this call.
		mFollowReqId = GubaApiImpl.getInstance().requestByStringObjectVariant(uId, (Object) uId).requestId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is also forwarded to the social SDK.
		com.vellebex.android.socialsdk.SocialSdk.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * 从获取到的GubaFriendList中获得resultHint的方法
	 */
	private String getHint(String str) {
		// The hint is split on '|'. Exactly three parts store and return the middle one, e.g.
		// "a|none|b" gives "none"; any other count returns the default string and leaves
		// mResultHint as it was.
		String[] strs = str.split("\\|");
		if (strs.length == 3) {
			mResultHint = strs[1];
			return mResultHint;
		}
		return getString(R.string.frg_invite_uninvite_list);
	}

	/**
	 * 新浪好友adapter
	 */
	public class SinaFriendListAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;
		private Context context;
		/**
		 * The activity's copyList, or null; getItem and getView index it directly, so they rely on
		 * getCount being above zero.
		 */
		private List<GubaFriendList> list;

		public SinaFriendListAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setList(List<GubaFriendList> list) {
			this.list = list;
			// copyList is changed in place and passed again on each page, so this notify is what
			// redraws the rows.
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view;
			// A new row inflates its views into a fresh holder; the tag is set at the end on every
			// path, so a recycled row gets its holder back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_gubainfo_to_be_concerned, null);

				viewHolder.layout = (RelativeLayout) view.findViewById(R.id.list_view_layout);
                viewHolder.layout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));

				viewHolder.imageView = (ImageView) view.findViewById(R.id.list_item_hots_pic);

				viewHolder.imageViewArrow = (TextView) view.findViewById(R.id.list_item_hots_arrow_normal);

				viewHolder.vImageView = (ImageView) view.findViewById(R.id.list_item_hots_v);

				viewHolder.weiboName = (TextView) view.findViewById(R.id.list_item_hots_title);

				viewHolder.userIntroduce = (TextView) view.findViewById(R.id.list_item_hots_content);

			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
            final GubaFriendList data = list.get(position);
			viewHolder.weiboName.setText(data.userNickname);
			// The default button background is set first; each case below may override it.
			viewHolder.imageViewArrow.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.btn_phone_invite_bg));
			// soType 0 builds an invite row; 1, 2 or any other value builds an account row.
			switch (data.soType) {
				case 0: // 未加入东财
					UserAvatar.loadAvatarByUrl(data.soUserPic, viewHolder.imageView,
                        141, R.drawable.guba_icon_default_head, 0);
					viewHolder.userIntroduce.setText(getString(R.string.user_un_join_eastmoney));
					viewHolder.imageViewArrow.setText(getString(R.string.gubainfo_invite_tv_normal));
					viewHolder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
					// A recycled row may still carry the profile listener of an account row, so it
					// is cleared here.
					viewHolder.layout.setOnClickListener(null);
					viewHolder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							// The invite text is "@" plus the nickname and a space, followed by
							// the configured share text.
							String nickName = "@"+data.userNickname+" ";
							String inviteMsg = GubaConfig.gubaInfoShareText.get();
							String msg = nickName+inviteMsg;
							SinaUtil.shareBlog(SinaFriendActivityNew.this, msg);
						}
					});
					break;
				case 1: // 已加入东财
				case 2: // 已关注
				default:
					// Account rows load the avatar by user id together with the user's V level.
					UserAvatar.loadAvatar(viewHolder.imageView,
                        141, R.drawable.guba_icon_default_head, data.userId,
								GubaUtils.getVLevel(data.userV), 0);
					// Exactly one of this block and the one below runs, so the button shows
					// either the followed look or the follow action.
					if (data.soType == 2 || data.userIsFollowing) {
						viewHolder.imageViewArrow.setText(R.string.gubainfo_btn_concerned);
						viewHolder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
						viewHolder.imageViewArrow.setOnClickListener(null);
						GradientDrawable gd1 = new GradientDrawable();
						gd1.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
						gd1.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
						gd1.setCornerRadius(radius);
						viewHolder.imageViewArrow.setBackgroundDrawable(gd1);
						viewHolder.imageViewArrow.setOnClickListener(null);

					}
					viewHolder.userIntroduce.setText(getString(R.string.user_guba_nickname) + data.userNickname);
					viewHolder.layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									StartActivityUtils.startUserHome(context, data.userId);
							}
						});
					if (!(data.soType == 2 || data.userIsFollowing)) {
						viewHolder.imageViewArrow.setText(R.string.gubainfo_btn_add_concern);
						viewHolder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_12_1));
						GradientDrawable gd2 = new GradientDrawable();
						gd2.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
						gd2.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
						gd2.setCornerRadius(radius);
						viewHolder.imageViewArrow.setBackgroundDrawable(gd2);
						// A tap while offline only shows a toast. Otherwise the follow is sent and
						// the button switches to the followed look at once. Only the row's views
						// change; data.userIsFollowing keeps its value.
						viewHolder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!NetworkUtil.isConnected()) {
											promptMessage("修改失败，请检查网络是否正常");
										} else {
											// 关注
											sendFollowUser(data.userId);
											viewHolder.imageViewArrow.setText(R.string.gubainfo_btn_concerned);
											viewHolder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
											viewHolder.imageViewArrow.setOnClickListener(null);
											GradientDrawable gradientDrawable = new GradientDrawable();
											gradientDrawable.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
											gradientDrawable.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
											gradientDrawable.setCornerRadius(radius);
											viewHolder.imageViewArrow.setBackgroundDrawable(gradientDrawable);
											viewHolder.imageViewArrow.setOnClickListener(null);
										}
									}
								});
					}
					break;
			}
			view.setTag(viewHolder);
			return view;
		}

		private void promptMessage(final String msg) {
			// runOnUiThread runs at once on the UI thread and posts the toast otherwise.
			runOnUiThread(new Runnable() {
						@Override
						public void run() {
							EMToast.show(msg);
						}

					});
		}

		public class ViewHolder {
			RelativeLayout layout;
			ImageView imageView;
			TextView imageViewArrow;
			TextView weiboName;
			ImageView vImageView;
			TextView userIntroduce;
		}
	}
}
