/*
 * Builds a message menu screen. Once the activity is created, it assembles parallel label and icon
 * arrays, adding a question-and-answer entry when that config flag is on. It then creates one
 * clickable row per label, with one-pixel dividers between rows. Each row is tagged with its label
 * text. A click matches that tag against the label arrays to open the matching screen or web page,
 * but users who are not logged in are sent to login first. Each row also gets a message-count
 * query string as its content description, and MessageCounter is refreshed on every resume.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.AtMeActivity;
import com.elveza.android.gubainfo.activity.LikeMeActivity;
import com.elveza.android.gubainfo.activity.ReplyMeActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.ui.ItemView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.message.MessageCounter;
import com.elveza.config.QAConfig;
import com.elveza.config.WalletConfig;
import com.elveza.home.bean.QAConfigData;
import com.elveza.config.HomeConfig;

import java.util.ArrayList;
import java.util.Arrays;

import skin.lib.SkinManager;

public class MessageFragment extends ParentFragment implements View.OnClickListener{

	/**
	 * These labels are also the row tags that onClick matches, so labels must stay distinct across
	 * strs, qaStr and walletStr, or a later branch could never be taken.
	 */
	private String[] strs = {"@我的", "对我发言的评论", "赞我的发言"};
    private String[] qaStr = {"问答消息"};
	private String[] walletStr = {"钱包消息"};
	private ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
	/**
	 * Icons pair with strs by index; initView concatenates both arrays in step, so the two arrays
	 * must stay the same length.
	 */
	private final int[] resID = { R.drawable.gubainfo_at, R.drawable.gubainfo_pinglun, R.drawable.gubainfo_zan };
    private int[] qaResID = {R.drawable.gubainfo_wenda}; // 问答
    private int[] walletResID = {R.drawable.gubainfo_wallet}; // 钱包
	private String[] newStrs = new String[]{};
	private int[] newResId = new int[]{};

	private LinearLayout container;
	private View mLayoutView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutView = inflater.inflate(R.layout.guba_message_fragment, null);
		return mLayoutView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Both working arrays are rebuilt from empty on each call so labels and icons stay aligned by
	 * index: the three base entries come first, then the QA entry at index 3 when it is enabled.
	 */
	private void initView() {
		newStrs = new String[0];
		newResId = new int[0];
		newStrs = concat(newStrs ,strs);
		newResId = concat(newResId,resID);
		if (QAConfig.isQAOn.get()) {
			newStrs = concat(newStrs ,qaStr);
			newResId = concat(newResId,qaResID);
		}

		container = (LinearLayout) mLayoutView.findViewById(R.id.container);
		// Divider params give full width and a height of one pixel.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		int textColor = SkinManager.getSkin().getColor(R.color.em_skin_color_13);
		int backColor = SkinManager.getSkin().getColor(R.color.em_skin_color_10);
		int length = newStrs.length;
		// itemViews is cleared before it is refilled so the indexes used by
		// initUserMessageViewCount match the rows created in this pass.
		itemViews.clear();
		for (int i = 0; i < newStrs.length; i++) {
			ItemView iv = new ItemView(mActivity);

			// Row height is 70 dp converted to pixels; at density 2.0 that gives 140 px, truncated
			// by the int cast.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (70 * getResources().getDisplayMetrics().density)));
			iv.setIconVisable(View.VISIBLE);
			iv.setIconDrawable(newResId[i]);
			iv.setLeftText(newStrs[i]);
			iv.setTag(newStrs[i]);
			iv.setLeftTextColor(textColor);
			iv.setRightTextVisable(View.GONE);
			iv.setLeftTwoTextVisable(View.GONE);
			iv.setUnReadMessageVisable(View.GONE);
			iv.setUnReadMessageBackground(Color.RED, Color.WHITE);
			iv.setArrowVisable(View.VISIBLE);
			iv.setOnClickListener(this);

			container.addView(iv);
			itemViews.add(iv);
			// A divider follows every row except the last: with four rows, length - 1 - i is 3, 2,
			// 1, 0, so dividers go after rows 0 to 2 only.
			if (length - 1 - i > 0) {
				View v = new View(mActivity);
				v.setLayoutParams(lp);
				v.setBackgroundColor(backColor);
				container.addView(v);
			}
		}

		// This must run after the loop, since it reads rows by index.
		initUserMessageViewCount();
	}

	/**
	 * Assigns each row its message-count query string by position, relying on initView's order:
	 * indexes 0 to 2 are the fixed entries, and index 3 exists only when the QA flag is on, which
	 * is checked again here.
	 */
	private void initUserMessageViewCount() {
		final String atUri = "eastmoney://message/count?type=guba_atme_zt|guba_atme_pl&clear_onclick=true&clear_type=guba_atme_zt&isVcenter=true#0,30";
		final String mePingLunUri = "eastmoney://message/count?type=guba_cme&isVcenter=true#0,30";
		final String likeUri = "eastmoney://message/count?type=guba_praiseme_hf|guba_praiseme_zt&clear_onclick=true&clear_type=guba_praiseme_zt&isVcenter=true#0,30";
		final String qaUri = "eastmoney://message/count?type=askanswer&clear_onclick=true&isVcenter=true#0,30";

		ItemView itemView = itemViews.get(0);
		itemView.setContentDescription(atUri);
		itemView = itemViews.get(1);
		itemView.setContentDescription(mePingLunUri);
		itemView = itemViews.get(2);
		itemView.setContentDescription(likeUri);

        if (QAConfig.isQAOn.get()) {
            itemView = itemViews.get(3);
            itemView.setContentDescription(qaUri);
        }
	}

	@Override
	public void onClick(View v) {
		// The login check comes before any tag check, so no destination opens for a logged-out
		// user.
		if (!AccountManager.isLogin()) {
			Router.build("account", "login").navigate(getContext());
			return;
		}

		// The tag is the label set in initView, compared with equals rather than by row index.
		String tag = (String) v.getTag();
		if (strs[0].equals(tag)) {
			EventLogger.logEvent(v, "xx.at.tiezi");
			startActivity(new Intent(mActivity, AtMeActivity.class));
		} else if (strs[1].equals(tag)) {
			EventLogger.logEvent(v, "xx.reply.tiezi");
			startActivity(new Intent(mActivity, ReplyMeActivity.class));
		} else if (strs[2].equals(tag)) {
			EventLogger.logEvent(v, "xx.zan.tiezi");
			startActivity(new Intent(mActivity, LikeMeActivity.class));
        } else if (qaStr[0].equals(tag)) {
            // Without QA config data, this click does nothing.
            QAConfigData qaConfigData = HomeConfig.getInstance().getQAConfigData();
            if (qaConfigData != null) {
                EventLogger.logEvent(v,"wenda.notice");
                String url = qaConfigData.getQaMessagePageUrl();
                Router.build("h5","").with("url",url).with("leftBtn","关闭").navigate(getContext());
            }
        } else if (walletStr[0].equals(tag)) {
            String walletUrl = WalletConfig.walletConfigUrl.get();
            Router.build("h5","").with("url",walletUrl).with("leftBtn","关闭").navigate(getContext());
        }

	}

	@Override
	public void onCustomResumed() {
		super.onCustomResumed();
	}

	@Override
	public void onCustomPaused() {
		super.onCustomPaused();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MessageCounter is refreshed with this fragment on every resume, not only on first
		// creation.
		MessageCounter.refresh(this);
	}

	/**
	 * 合并数组
	 */
	public static int[] concat(int[] a, int[] b) {
		// Example: for a = [1,2] and b = [3], copyOf pads a to [1,2,0], then arraycopy writes 3 at
		// index a.length = 2, giving [1,2,3]; neither input is modified.
		int[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static <T> T[] concat(T[] a, T[] b) {
		// Arrays.copyOf keeps the runtime component type of a, so the result is a String[] when a
		// is one; an empty a yields a copy of b.
		final T[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	public static <T> T[] concatAll(T[] first, T[]... rest) {
		// The first pass sums the lengths so the result is allocated once; the second copies each
		// array at a running offset, e.g. first length 2 with rest lengths 1 and 3 places them at
		// 2 and 3 for a total of 6.
		int totalLength = first.length;
		for (T[] array : rest) {
			totalLength += array.length;
		}
		T[] result = Arrays.copyOf(first, totalLength);
		int offset = first.length;
		for (T[] array : rest) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}
		return result;
	}
}
