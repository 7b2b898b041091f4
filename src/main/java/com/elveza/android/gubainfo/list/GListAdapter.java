/*
 * Adapts a list of GInfoData rows to a ListView by choosing, per position, one of up to seven row
 * layouts and building it either here or through a view-holder helper. getItemViewType picks the
 * layout from which part of the row is set (select topic, select post, item ad, banner) or, when
 * the top-simple style is on, from TopPostViewHolder checks against sourceList; getView then
 * dispatches on that choice. listGubaInfoData drives the layout choice, while sourceList, a
 * parallel list given at construction, supplies the object attached to click callbacks and passed
 * to the helpers. Listeners and style flags are copied into a NormalViewHolder.Builder the first
 * time a normal or select-post row is built, so their setters must run before then to affect those
 * rows.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.viewholer.BannerUserViewHoler;
import com.elveza.android.gubainfo.list.viewholer.ItemAdViewHolder;
import com.elveza.android.gubainfo.list.viewholer.NormalViewHolder;
import com.elveza.android.gubainfo.list.viewholer.RelativeTopicViewHolder;
import com.elveza.android.gubainfo.list.viewholer.SelectPostViewHolder;
import com.elveza.android.gubainfo.list.viewholer.TopPostViewHolder;
import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.gubainfo.network.bean.BannerRePic;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.ui.view.sliding.AbSlidingPlayView;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GListAdapter extends BaseAdapter implements View.OnClickListener {

	public final static int STYLE_TYPE_WHITE = 0;
	public final static int STYLE_TYPE_BLACK = 1;

	/**
	 * Codes passed as the what argument of OnItemContentClickListener.onClick; this class itself
	 * sends only TYPE_BANNER_FOLLOW_CLICK, TYPE_BANNER_CHANGE_GROUP_CLICK, TYPE_BANNER_USER_CLICK
	 * and TYPE_BANNER_PIC_CLICK.
	 */
	public final static int TYPE_FROM_CLICK = 0;
	public final static int TYPE_FROM_SOURCE_CLICK = 1;
	public final static int TYPE_REFER_CLICK = 2;
	public final static int TYPE_REPLY_CLICK = 3;
	public final static int TYPE_READMORE_CLICK = 4;
	public final static int TYPE_GUDONG_CLICK = 5;
	public final static int TYPE_LAST_REPLY_TIME_CLICK = 6;
	public final static int TYPE_LIKE_CLICK = 7;
	public final static int TYPE_REPLY_RIGHTUP_CLICK = 8;
	public final static int TYPE_BANNER_FOLLOW_CLICK = 9;
	public final static int TYPE_BANNER_CHANGE_GROUP_CLICK = 10;
	public final static int TYPE_BANNER_USER_CLICK = 11;
	public final static int TYPE_BANNER_PIC_CLICK = 12;
	public final static int TYPE_ITME_AD_CLOSE_CLICK = 13;

	/**
	 * Number of view types without the top-simple layout; LAYOUT_TOP_SIMPLE is 6, one past the
	 * range 0 to 5, so getViewTypeCount adds one only when that layout can be returned.
	 */
	private final static int LAYOUT_COUNT = 6;

	private final static int LAYOUT_NORMAL = 0;
	private final static int LAYOUT_PIC = 1;
	private final static int LAYOUT_USER = 2;
	private final static int LAYOUT_SELECT_TOPIC = 3;
	private final static int LAYOUT_SELECT_POST = 4;
	private final static int LAYOUT_ITEM_AD = 5;
	private final static int LAYOUT_TOP_SIMPLE = 6;

	private ArrayList<GInfoData> listGubaInfoData;
	private boolean isReweetedLineShow = false;
	private boolean hideRightUpBotton = false;
	private int mStyleType = STYLE_TYPE_WHITE;
	private int mListType = 0;
	private LayoutInflater mInflater;
	private Context mContext;
	private OnItemContentClickListener itemContentClickListener;
	private View.OnClickListener imageProfileClickListener;
	private AdapterView.OnItemClickListener itemClickListener;
	private boolean isBottomLine;
	private boolean canShowTopSimpleView;
	private List sourceList;
	/**
	 * Starts at Integer.MAX_VALUE so every position passes the position < maxTopPosition test
	 * until the end of the top run is found; this class only ever lowers it.
	 */
	private int maxTopPosition = Integer.MAX_VALUE; // 记录最后一条置顶的位置

	/**
	 * Created lazily by initBuilder, then shared by every normal and select-post row.
	 */
	NormalViewHolder.Builder builder;

	public GListAdapter(Context mContext, ArrayList<GInfoData> list, List sourceList) {
		super();
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		listGubaInfoData = list;
		this.sourceList = sourceList;
	}

	/**
	 * A null list or an out-of-range position falls back to LAYOUT_NORMAL. Checks run in a fixed
	 * priority, so a row with both a select topic and a banner renders as a select topic. When
	 * canShowTopSimpleView is true banners are not considered at all, and a banner row that is not
	 * top-simple becomes a normal row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (listGubaInfoData != null && position >= 0 && position < listGubaInfoData.size()) {

			if (listGubaInfoData.get(position).getSelectTopic() != null) {
				return LAYOUT_SELECT_TOPIC;
			} else if (listGubaInfoData.get(position).getSelectPost() != null) {
				return LAYOUT_SELECT_POST;
			} else if (listGubaInfoData.get(position).getItemAd() != null) {
				return LAYOUT_ITEM_AD;
			}

			Banner pic = listGubaInfoData.get(position).getBanner();
			if(canShowTopSimpleView){
				// This check has a side effect. Example: if isTopSimpleView reports true for
				// positions 0, 1 and 2 and false for 3, asking for position 2 sets maxTopPosition
				// to 2, and that value is then fed into later isTopSimpleView calls and into
				// getViewTopSimple.
				if(TopPostViewHolder.isTopSimpleView(position, sourceList, maxTopPosition)){
					// 下一条不是置顶时，记下最后一条置顶的位置
					if(position < maxTopPosition && !TopPostViewHolder.isTopSimpleView(position + 1, sourceList, maxTopPosition)){
						maxTopPosition = position;
					}
					return LAYOUT_TOP_SIMPLE;
				}
			}else if (pic != null) {
				if (pic.isBannerPic()) {
					return LAYOUT_PIC;
				} else if (pic.isBannerUser()) {
					return LAYOUT_USER;
				}
			}
		}

		return LAYOUT_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return canShowTopSimpleView ? LAYOUT_COUNT + 1 : LAYOUT_COUNT;
	}

	@Override
	public boolean isEmpty() {

		return listGubaInfoData.size() == 0;
	}

	/**
	 * getCount and isEmpty use listGubaInfoData directly, so the list passed to the constructor
	 * must not be null once the adapter is attached.
	 */
	@Override
	public int getCount() {

		return listGubaInfoData.size();
	}

	@Override
	public Object getItem(int position) {

		return listGubaInfoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Same type ListView used to choose convertView; getViewPic and getViewUser still check
		// the recycled view's kind before reusing it.
		int resId = getItemViewType(position);

		switch (resId) {
		case LAYOUT_PIC:
			return getViewPic(position, convertView, parent);
		case LAYOUT_USER:
			return getViewUser(position, convertView, parent);
		case LAYOUT_SELECT_TOPIC:
			return RelativeTopicViewHolder.getView(mInflater, position, sourceList, convertView, parent);
		case LAYOUT_SELECT_POST:
			initBuilder();
			return SelectPostViewHolder.getView(builder, position, sourceList, listGubaInfoData, convertView, parent);
		case LAYOUT_ITEM_AD:
			return ItemAdViewHolder.getView(mInflater, position, sourceList, convertView, itemContentClickListener);
		case LAYOUT_TOP_SIMPLE:
			return TopPostViewHolder.getViewTopSimple(mInflater, position, maxTopPosition, sourceList, convertView, parent);
		default:
			break;
		}
		return getViewNormal(position, convertView, parent);
	}

	/**
	 * Builds a slider of banner pictures. A recycled AbSlidingPlayView is reused; otherwise a new
	 * one is made whose height is one sixth of the screen height, e.g. a 1920 px tall screen gives
	 * 320 px. Pages are rebuilt from getRePics on every bind.
	 */
	public View getViewPic(int position, View convertView, ViewGroup parent) {

		AbSlidingPlayView playView = null;

		if (convertView != null && convertView instanceof AbSlidingPlayView) {
			playView = (AbSlidingPlayView) convertView;
		} else {
			playView = new AbSlidingPlayView(this.mContext);
			convertView = playView;
			playView.setParentViewGroup(parent);

			// mContext must be a BaseActivity here, because it is cast to one to read the display
			// metrics.
			DisplayMetrics dm = new DisplayMetrics();
			((BaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
			playView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, dm.heightPixels / 6));
		}

		// Row object handed to click callbacks; it stays null when sourceList is absent or shorter
		// than the data list, and an exception from get is only logged.
		Object item = null;
		try {
			if (sourceList != null && sourceList.size() > position)
				item = sourceList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Banner pic = listGubaInfoData.get(position).getBanner();
		if (pic != null && pic.getBanner_re() != null) {
			// Old pages are removed only when new banner data exists; with no banner data a
			// recycled slider keeps its previous pages.
			playView.removeAllViews();
			ArrayList<BannerRePic> list = pic.getBanner_re().getRePics();
			// A null picture list leaves the slider empty, since its pages were already removed.
			if (list == null) {
				return convertView;
			}
			int N = list.size();
			// With zero or one page the page indicator is hidden.
			if (N <= 1) {
				playView.hidePoint();
			}
			for (int i = 0; i < N; i++) {
				BannerRePic bean = list.get(i);
				// A null entry ends the loop, so every picture after it is dropped too.
				if (bean == null) {
					break;
				}
				View view = mInflater.inflate(R.layout.item_gubainfo_hots_viewpager, null);
				TextView tv = (TextView) view.findViewById(R.id.list_item_viewpager_tv);
				ImageView img = (ImageView) view.findViewById(R.id.list_item_viewpager_img);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageUtil.loadImageWithPlaceholder(bean.getBanner_pic_url(), img, R.drawable.bulletin_board_defaults);
				String title = bean.getBanner_title();

				if (TextUtils.isEmpty(title)) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setText(title);
					tv.setVisibility(View.VISIBLE);
				}

				// The BannerRePic goes in the plain tag and the page index under the key
				// R.layout.item_gubainfo_hots_viewpager, so the listener can look both up on the
				// clicked view.
				if (itemContentClickListener != null) {
					img.setTag(bean);
					img.setTag(R.layout.item_gubainfo_hots_viewpager, i);
					img.setOnClickListener(new OnContentClickListener(position, itemContentClickListener, TYPE_BANNER_PIC_CLICK, item));
				}
				playView.addView(view);
			}
		}

		return convertView;
	}

	/**
	 * Binds a banner of suggested users into three fixed slots. The holder is built once per
	 * inflated view and kept in its tag, so a recycled view whose tag is a BannerUserViewHoler
	 * skips inflation and view lookups.
	 */
	public View getViewUser(int position, View convertView, ViewGroup parent) {
		BannerUserViewHoler holer = null;

		if (convertView != null && convertView.getTag() instanceof BannerUserViewHoler) {
			holer = (BannerUserViewHoler) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.ui_gubainfo_banner_user, null);

			holer = new BannerUserViewHoler();

			holer.change_group = (TextView) convertView.findViewById(R.id.change_group);
			ArrayList<View> list = new ArrayList<View>();
			View layout1 = convertView.findViewById(R.id.layout1);
			View layout2 = convertView.findViewById(R.id.layout2);
			View layout3 = convertView.findViewById(R.id.layout3);
			list.add(layout1);
			list.add(layout2);
			list.add(layout3);
			holer.holers = new ArrayList<BannerUserViewHoler.Holer>();
			// Exactly three slots, one for each of layout1, layout2 and layout3 in the inflated
			// layout.
			for (int i = 0; i < 3; i++) {
				BannerUserViewHoler.Holer h = new BannerUserViewHoler.Holer();
				h.layout = list.get(i);
				h.head_image = (ImageView) list.get(i).findViewById(R.id.head_image);
				h.user_name = (TextView) list.get(i).findViewById(R.id.user_name);
				h.content = (TextView) list.get(i).findViewById(R.id.content);
				h.add_attention = (Button) list.get(i).findViewById(R.id.add_attention);
				holer.holers.add(h);
			}

			convertView.setTag(holer);
		}
		Object item = null;
		try {
			if (sourceList != null && sourceList.size() > position)
				item = sourceList.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Banner pic = listGubaInfoData.get(position).getBanner();
		if (pic != null && pic.getBanner_re() != null) {

			if (itemContentClickListener != null) {
				holer.change_group.setOnClickListener(new OnContentClickListener(position, itemContentClickListener, TYPE_BANNER_CHANGE_GROUP_CLICK, item));
			}

			ArrayList<GubaUserDataList> guberinfo = pic.getBanner_re().getReUsers();

			if (guberinfo != null) {
				// Walks the three slots and indexes guberinfo with the same i. A slot with no
				// user entry is hidden.
				for (int i = 0, N = holer.holers.size(); i < N; i++) {
					BannerUserViewHoler.Holer h = holer.holers.get(i);
					GubaUserDataList user = i < guberinfo.size() ? guberinfo.get(i) : null;
					// INVISIBLE rather than GONE, so an empty slot keeps its space; e.g. with two
					// users, slots 0 and 1 are filled and slot 2 stays blank.
					h.layout.setVisibility(user == null ? View.INVISIBLE : View.VISIBLE);
					if (user == null) {
						continue;
					}
					// Loads the avatar by user id with the default head drawable as placeholder
					// and a level derived from uV.
					UserAvatar.loadAvatar(h.head_image, 141, R.drawable.guba_icon_default_head, user.uId,
							GubaUtils.getVLevel(user.uV), 0);

					h.user_name.setText(user.uNickName);
					h.content.setText(user.uIntroduce);
					// isFollow chooses which of the two follow-button labels is shown.
					if (user.isFollow) {
						h.add_attention.setText("\u53d6\u6d88\u5173\u6ce8");
					} else {
						h.add_attention.setText("\u6dfb\u52a0\u5173\u6ce8");
					}

					// Both the follow button and the whole slot carry the user as the plain tag
					// and the slot index under R.id.add_attention, so follow clicks and slot
					// clicks identify the same user.
					if (itemContentClickListener != null) {
						h.add_attention.setTag(user);
						h.add_attention.setTag(R.id.add_attention, i);
						h.add_attention.setOnClickListener(new OnContentClickListener(position, itemContentClickListener, TYPE_BANNER_FOLLOW_CLICK, item));
						h.layout.setTag(user);
						h.layout.setTag(R.id.add_attention, i);
						h.layout.setOnClickListener(new OnContentClickListener(position, itemContentClickListener, TYPE_BANNER_USER_CLICK, item));
					}

				}
			}
		}

		return convertView;
	}

	/**
	 * Normal rows are delegated to the shared builder, which receives both sourceList and
	 * listGubaInfoData.
	 */
	public View getViewNormal(int position, View convertView, ViewGroup parent) {
		initBuilder();
		return builder.buildView(position, sourceList, listGubaInfoData, convertView, parent);
	}

	/**
	 * Values are copied only when the builder is first created; setters called after the first
	 * normal or select-post row is built change the adapter's fields but not the builder.
	 */
	private void initBuilder() {
		if (builder == null) {
			builder = new NormalViewHolder.Builder();
			builder.inflater(mInflater)
					.context(mContext)
					.imageProfileClickListener(imageProfileClickListener)
					.isReweetedLineShow(isReweetedLineShow)
					.hideRightUpBotton(hideRightUpBotton)
					.itemContentClickListener(itemContentClickListener)
					.itemClickListener(itemClickListener)
					.mStyleType(mStyleType)
					.mListType(mListType)
					.isBottomLine(isBottomLine)
					.canShowTopSimpleView(canShowTopSimpleView);
		}
	}

	int mPosition = -1;

	/**
	 * 记录数据发生变化的位置
	 * 
	 * @param mPosition
	 */
	public void setChangedPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	
	/**
	 * 是否显示置顶的精简样式
	 * @param canShowTopSimpleView
	 */
	public void setCanShowTopSimpleView(boolean canShowTopSimpleView) {
		// Changes getViewTypeCount, which ListView reads when the adapter is set, so this must be
		// called before the adapter is attached.
		this.canShowTopSimpleView = canShowTopSimpleView;
	}

	public void setOnImageProfileClickListener(View.OnClickListener l) {
		imageProfileClickListener = l;
	}

	public void showLeftLine() {
		isReweetedLineShow = true;
	}

	public void hideLeftLine() {
		isReweetedLineShow = false;
	}

	public void hideRightUpButton() {
		hideRightUpBotton = true;
	}

	public void setBottomLine() {
		isBottomLine = true;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj != null && obj instanceof PostArticle) {
			PostArticle reTopic = (PostArticle) obj;
		}

	}

	public void setOnItemContentClickListener(OnItemContentClickListener listener) {
		itemContentClickListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setStyleType(int type) {
		mStyleType = type;
	}

	public int getListType() {
		return this.mListType;
	}

	public void setListType(final int type) {
		this.mListType = type;
	}

	/**
	 * Receives clicks inside a row: the row position, the clicked view with the tags set by the
	 * adapter, and one of the TYPE_ codes.
	 */
	public interface OnItemContentClickListener {
		public void onClick(int position, View view, int what);
	}

	/**
	 * Binds a fixed position, click type and source object to one view. On click it stores the
	 * source object on the view under R.layout.item_gubainfo_listview before calling the listener,
	 * so the listener can read it from the view it receives; with a null listener the click does
	 * nothing.
	 */
	public static class OnContentClickListener implements View.OnClickListener {

		int type;

		int position;

		OnItemContentClickListener listener;

		Object tagObject;

		public OnContentClickListener(int p, OnItemContentClickListener l, int t, Object o) {
			position = p;
			listener = l;
			type = t;
			tagObject = o;
		}

		@Override
		public void onClick(View v) {

			if (listener != null) {
				v.setTag(R.layout.item_gubainfo_listview, tagObject);
				listener.onClick(position, v, type);
			}
		}

	}
}
