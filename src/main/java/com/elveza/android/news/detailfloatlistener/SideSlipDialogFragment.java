/*
 * Shows every non-hidden entry of the shared ArticleFloatWindow as a stack of ChildSideSlipView
 * rows in a full-screen transparent dialog. onCreate reads an anchor point and the screen's half
 * height from the arguments. buildChildViews then moves the anchor so the whole stack fits, and
 * chains rows downward when the anchor is above the middle or upward otherwise. Pausing clears the
 * rows, asks the float window to show again and dismisses.
 */
package com.elveza.android.news.detailfloatlistener;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.content.R;
import com.elveza.android.news.bean.ArticleDetailBean;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;

import java.lang.reflect.Field;
import java.util.Map;

public class SideSlipDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Static, so it is shared by all instances; resetState sets it back to false.
	 */
	public static boolean isShown = false;
	private int childWidth = ScreenUtils.dpToPx(270);
	private int childHeight = ScreenUtils.dpToPx(65);
	private int childMargin = ScreenUtils.dpToPx(15);
	private int baseY;
	private int baseX;
	private float halfHeight;
	private boolean isAboveHalf;
	private ConstraintLayout rootLayout;
	private int firstChildId = R.id.clChild0;

	@Override
	public void show(FragmentManager manager, String tag) {
		// set DialogFragment's internal flags so the transaction can be committed allowing state loss
		try {
			Field mDismissField = this.getClass().getSuperclass().getDeclaredField("mDismissed");
			Field mShownByMeField = this.getClass().getSuperclass().getDeclaredField("mShownByMe");
			mDismissField.setAccessible(true);
			mShownByMeField.setAccessible(true);
			mDismissField.setBoolean(this, false);
			mShownByMeField.setBoolean(this, true);
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			// Any failure, including a missing field, is printed, and the dialog is then not
			// added.
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			baseY = bundle.getInt("TAG_BASE_POINTY");
			baseX = bundle.getInt("TAG_BASE_POINTX");
			halfHeight = bundle.getFloat("TAG_HALF_HEIGHT", 0);
			isAboveHalf = bundle.getBoolean("TAG_IS_ABOVE_HALF_HEIGHT");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_side_slip_root, container);
		buildChildViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// requestFeature must run before the dialog's content is set, which the superclass call
		// does, so this order is required.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onActivityCreated(savedInstanceState);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	private void buildChildViews(View rootView) {
		Context context = AppContextHolder.getContext();
		rootLayout = rootView.findViewById(R.id.cl_root_view);
		rootLayout.setOnClickListener(this);
		// A baseX of zero or below selects the left-edge background and alignment, anything else
		// the right edge.
		int bgResId = baseX <= 0 ? R.drawable.bg_child_side_slip_view_left : R.drawable.bg_child_side_slip_view_right;

		// A zero-width, one-pixel anchor pinned at topMargin baseY; each row is constrained to it
		// or to the row before.
		View firstView = new View(context);
		ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 1);
		// This count must use the same isHide filter as the build loop below, or the fit check
		// would assume a different number of rows.
		int storedCount = 0;
		for (ArticleDetailBean bean : ArticleFloatWindow.getInstance().getArticleDetails().values()) {
			if (!bean.isHide()) {
				storedCount++;
			}
		}
		// Example at 1 px per dp: 3 rows give 3 × (65 + 15) = 240. Above the middle with
		// halfHeight 1000 and baseY 1800, only 200 px remain below, so baseY becomes 2000 − 240 −
		// 15 = 1745. Below the middle with baseY 100, the anchor moves down to 240 so rows stacked
		// upward stay on screen.
		int totalMeasuredHeight = storedCount * (childHeight + childMargin);

		// move the anchor so that all children fit on screen
		if (isAboveHalf && totalMeasuredHeight > (2 * halfHeight - baseY)) {
			baseY = (int) (2 * halfHeight - totalMeasuredHeight) - childMargin;
		} else if (!isAboveHalf && totalMeasuredHeight > baseY) {
			baseY = totalMeasuredHeight;
		}
		params.topToTop = rootLayout.getId();
		params.topMargin = baseY;

		firstView.setLayoutParams(params);
		firstView.setId(firstChildId);
		int upperId = firstChildId;
		rootLayout.addView(firstView, 0);
		int tag = 1;

		Map<String, ArticleDetailBean> keys = ArticleFloatWindow.getInstance().getArticleDetails();

		for (Map.Entry<String, ArticleDetailBean> entry : keys.entrySet()) {
			if (entry.getValue().isHide()) {
				continue;
			}
			ChildSideSlipView view = new ChildSideSlipView(context);
			view.initData(entry.getValue());
			view.setNoDataListener(new ChildSideSlipView.OnNoDataListener() {
				@Override
				public void onNoData() {
					dismiss();
				}
			});
			params = new ConstraintLayout.LayoutParams(childWidth, childHeight);
			if (isAboveHalf) {
				params.topToBottom = upperId;
				params.topMargin = childMargin;
			} else {
				params.bottomToTop = upperId;
				params.bottomMargin = childMargin;
			}
			if (baseX <= 0) {
				params.leftToLeft = rootLayout.getId();
			} else {
				params.rightToRight = rootLayout.getId();
			}
			// IDs rise by one from the anchor's, so upperId names the view just added and the next
			// row attaches to it.
			view.setId(++upperId);
			view.setLayoutParams(params);
			Drawable drawable = SkinColors.getDrawable(bgResId);
			view.setBackgroundDrawable(drawable);
			// tag starts at 1, so the rows follow the anchor in insertion order.
			rootLayout.addView(view, tag++);
		}
	}

	private void closeFragment() {
		resetState();
		ArticleFloatWindow.getInstance().checkAndShow(AppContextHolder.getContext());
		dismiss();
	}

	/**
	 * The null check lets a second call pass without touching views.
	 */
	private void resetState() {
		isShown = false;
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
	}

	/**
	 * Leaving the screen tears the stack down and hands display back to the float window.
	 */
	@Override
	public void onPause() {
		super.onPause();
		closeFragment();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
