/*
 * Manages one app-wide overlay window that shows up to five round image bubbles, one for each
 * stored article entry. Entries live in an insertion-ordered map, keyed by ListenerData id. The
 * map is loaded lazily from CommonCache and written back when entries are added or removed.
 * windowCount tracks how many entries are meant to be visible. init hooks activity resumes into
 * refreshForActivity, which hides the window in landscape, toggles an existing window, or builds
 * one through checkAndShow, showWindow and layoutBubbles. Dragging moves the window and snaps it
 * to a side edge; a tap opens SideSlipDialogFragment with the saved position.
 */
package com.elveza.android.news.detailfloatlistener;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.news.bean.ArticleDetailBean;
import com.elveza.android.news.floatlistener.ListenerData;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.permission.PermissionCompat;
import com.elveza.permission.model.PermissionCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 资讯详情页的浮窗操作类
 */

public class ArticleFloatWindow implements Skinnable {
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile ArticleFloatWindow instance;
	/**
	 * 浮窗的宽度
	 */
	private static final int windowWidth = ScreenUtils.dpToPx(65);
	/**
	 * Fixed overlay size in px; matches windowWidth so the window is square.
	 */
	private final int windowHeight = ScreenUtils.dpToPx(65);
	private View floatView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Half of the display size, set once when the window is first built. It decides left or right
	 * background and edge, and scales the snap animation length.
	 */
	private float screenHalfWidth;
	private float screenHalfHeight;
	/**
	 * Count of entries meant to be visible. layoutBubbles reads it to choose bubble size and an
	 * angle row, so it must be 1..5 and not below the number of non-hidden entries, or
	 * circleAngles is indexed past its row.
	 */
	private int windowCount;
	private int ballWidth;//气泡的宽度
	private int ballHeight;
	private float borderWidth;//气泡的边框宽度
	/**
	 * 气泡围绕中心点分布的半径
	 */
	private int circleRadius = ScreenUtils.dpToPx(10F);
	private float borderWidthDp = 3;//气泡的边框宽度
	private int borderColorRes = R.color.transparent;
	/**
	 * Last committed window position, restored from and written to PrefsHelper, and handed to the
	 * dialog on tap.
	 */
	private int savedX, savedY;
	private Point screenSize = new Point();
	/**
	 * Null until loadCache runs; iteration order is insertion order, which sets the bubble order.
	 */
	private LinkedHashMap<String, ArticleDetailBean> articleDetails;
	/**
	 * Activity class names queued by hideFloat; finishPendingActivity only checks the last one.
	 */
	private ArrayList<String> pendingActivities;
	/**
	 * The centre anchor takes firstChildId, and bubbles get firstChildId + 1, + 2 and so on
	 * through the pre-increment of nextChildId.
	 */
	private int firstChildId = R.id.clChild0;//根布局的第0个子View
	private int nextChildId = firstChildId;
	private ConstraintLayout rootLayout;
	/**
	 * Row k-1 holds one ConstraintLayout circle angle per bubble for k bubbles; for example, three
	 * bubbles sit at 0, 120 and 240 degrees around the anchor.
	 */
	private int[][] circleAngles = {{0}, {90, 270}, {0, 120, 240}, {0, 90, 180, 270}, {0, 72, 144, 216, 288}};//按气泡个数的分布角度
	/**
	 * Subtracted from the raw touch Y while dragging; stays 0 if the system dimen is missing.
	 */
	private int statusBarHeight = 0;

	/**
	 * Only reachable through getInstance.
	 */
	private ArticleFloatWindow() {
	}

	/**
	 * Call once with the Application: adds ActivityDismisser to remove the window on destroy, and
	 * refreshes the window on every activity resume.
	 */
	public void init(Application application) {
		ActivityLifecycleManager.getInstance().addListener(new ActivityDismisser());
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Hands the singleton, which is Skinnable, to skin-aware activities so reSkin can
				// reach it.
				if (activity instanceof BaseSkinActivity) {
					((BaseSkinActivity) activity).addCustomView(getInstance());
				}
				// Runs for every resumed activity, so visibility follows whichever screen is in
				// front.
				refreshForActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * If the window exists, only its visibility changes. If not, it is created for any activity
	 * except the main one. Landscape always hides.
	 */
	public void refreshForActivity(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (isLandscape(activity)) {
			hide();

		} else {
			if (floatView != null) {
				updateForActivity(activity);
			} else {
				String activityName = activity.getClass().getName();
				if (activityName != null && !activityName.equals(ActivityNames.mainActivityName)) {
					checkAndShow(activity);
				}
			}

		}
	}

	/**
	 * Any orientation other than portrait, undefined included, counts as landscape here.
	 */
	private boolean isLandscape(Activity activity) {
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	private void updateForActivity(Activity activity) {
		// Showing needs a FragmentActivity in portrait and no open side dialog, since the click
		// handler shows the dialog through the top activity's support FragmentManager.
		if (activity != null && !activity.isFinishing() && activity instanceof FragmentActivity && !isLandscape(activity) && !SideSlipDialogFragment.isShown) {
			show();
		} else {
			hide();
		}

	}

	/**
	 * Uses GONE so the hidden window takes no space; the window itself stays attached.
	 */
	public void hide() {
		if (floatView != null && floatView.isShown()) {
			floatView.setVisibility(View.GONE);
		}
	}

	public void show() {
		if (floatView != null && !floatView.isShown()) {
			floatView.setVisibility(View.VISIBLE);
		}

	}

	public static ArticleFloatWindow getInstance() {
		if (instance == null) {
			synchronized (ArticleFloatWindow.class) {
				if (instance == null) {
					instance = new ArticleFloatWindow();
				}
			}
		}
		return instance;
	}

	/**
	 * No prompt is shown here: below API 23, or without overlay permission, nothing happens.
	 */
	public void checkAndShow(Context context) {
		if (PermissionCompat.isMarshmallowOrLater() && canDrawOverlays(context)) {
			showWindow(context);
		}
	}

	/**
	 * The window and its listeners are built only when both windowManager and floatView are null.
	 * Later calls only rebuild the bubbles. The application context lets the view outlive single
	 * activities.
	 */
	public void showWindow(Context context) {
		loadCache();
		if (articleDetails == null || articleDetails.size() <= 0 || windowCount == 0) {
			removeWindow();
			return;
		}

		Context applicationContext = AppContextHolder.getContext();
		if (windowManager == null && floatView == null) {
			windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
			floatView = LayoutInflater.from(applicationContext).inflate(R.layout.article_layout, null);
			rootLayout = floatView.findViewById(R.id.cl_root_view);
			windowManager.getDefaultDisplay().getSize(screenSize);
			setupListeners(applicationContext);
			layoutParams = new WindowManager.LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			//设置效果为背景透明
			layoutParams.format = PixelFormat.RGBA_8888;
			//设置flag
			int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// Top-left gravity makes x and y plain offsets from the screen corner, matching the
			// raw coordinates used in the drag handler.
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.flags = flags;
			//设置悬浮窗口长宽，单位为px
			layoutParams.width = windowWidth;
			layoutParams.height = windowHeight;
			screenHalfWidth = windowManager.getDefaultDisplay().getWidth() / 2;
			screenHalfHeight = windowManager.getDefaultDisplay().getHeight() / 2;
			// Position comes from the two prefs keys, falling back to values derived from the
			// screen halves when nothing was saved.
			savedX = PrefsHelper.getInt("TAG_ARTICLE_FLOAT_WINDOW_X", (int) (screenHalfWidth * 2 - floatView.getWidth() / 2));
			savedY = PrefsHelper.getInt("TAG_ARTICLE_FLOAT_WINDOW_Y", (int) screenHalfHeight);
			layoutParams.x = savedX;
			layoutParams.y = savedY;
			//根据浮窗所在的半边屏幕设置背景
			if (layoutParams.x + floatView.getMeasuredWidth() / 2 >= screenHalfWidth) {
				rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_right));
			} else {
				rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_left));
			}
			// If attaching fails, all stored entries are wiped from memory and cache, and a toast
			// is shown.
			try {
				windowManager.addView(floatView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
				clearAll();
				EMToast.show("\u8bf7\u5148\u5f00\u542f\u6d6e\u7a97\u6743\u9650");

			}
		}
		// Runs on every call, so adding, hiding or removing an entry is reflected by rebuilding
		// all children.
		layoutBubbles(applicationContext);
	}

	/**
	 * Clears the root, then rebuilds the bubbles from the map. Zero entries or a zero count
	 * removes the whole window.
	 */
	private void layoutBubbles(Context activity) {
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		if (articleDetails == null || articleDetails.size() == 0 || windowCount == 0) {
			removeWindow();
			return;
		}
		nextChildId = firstChildId;
		// Size depends on the count. One bubble is 40dp and centred. Two are 24dp with radius
		// ballWidth*3/8, e.g. 72px gives 27px. Three to five are 22dp with radius ballWidth/2 - 3,
		// e.g. 66px gives 30px.
		switch (windowCount) {
			case 1:
				//气泡的大小
				ballWidth = ScreenUtils.dpToPx(40);
				ballHeight = ScreenUtils.dpToPx(40);
				borderWidth = ScreenUtils.dpToPx(borderWidthDp);//边框是3dp
				break;
			case 2:
				ballWidth = ScreenUtils.dpToPx(24);
				ballHeight = ScreenUtils.dpToPx(24);
				borderWidth = ScreenUtils.dpToPx(borderWidthDp);//边框是3dp
				circleRadius = ballWidth * 3 / 8;
				break;
			case 3:
				ballWidth = ScreenUtils.dpToPx(22);
				ballHeight = ScreenUtils.dpToPx(22);
				borderWidth = ScreenUtils.dpToPx(borderWidthDp);//边框是3dp
				circleRadius = (int) (ballWidth / 2 - borderWidthDp);//中心到最外侧的是气泡的半径
				break;
			case 4:
				ballWidth = ScreenUtils.dpToPx(22);
				ballHeight = ScreenUtils.dpToPx(22);
				borderWidth = ScreenUtils.dpToPx(borderWidthDp);//边框是3dp
				circleRadius = (int) (ballWidth / 2 - borderWidthDp);//中心到最外侧的是气泡的半径
				break;
			case 5:
				ballWidth = ScreenUtils.dpToPx(22);
				ballHeight = ScreenUtils.dpToPx(22);
				borderWidth = ScreenUtils.dpToPx(borderWidthDp);//边框是3dp
				circleRadius = (int) (ballWidth / 2 - borderWidthDp);//中心到最外侧的是气泡的半径
				break;
			// Counts above five, or below zero, show a toast and leave the root empty while the
			// window stays attached.
			default:
				ToastUtil.showInCenter(activity, "\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e5\u4e2a\u6d6e\u7a97");
				return;
		}
		int i = 0;
		// A zero-size anchor is placed at child index 0, and every bubble is circle-constrained
		// around it.
		if (1 < windowCount) {//多于1个时气泡围绕中心点排列
			View parentPlacePoint = new View(activity);
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
			layoutParams.topToTop = floatView.getId();
			layoutParams.leftToLeft = floatView.getId();
			layoutParams.rightToRight = floatView.getId();
			layoutParams.bottomToBottom = floatView.getId();
			parentPlacePoint.setLayoutParams(layoutParams);
			parentPlacePoint.setId(firstChildId);
			rootLayout.addView(parentPlacePoint, 0);
			List<Map.Entry<String, ArticleDetailBean>> list = new ArrayList<>(articleDetails.entrySet());
			// The iterator starts past the last entry and walks backwards, so the newest entry
			// gets the first angle, 0.
			ListIterator<Map.Entry<String, ArticleDetailBean>> iterator = list.listIterator(articleDetails.size());
			int recyclerViewId = 1;                                 //气泡在根布局中的位置，第0个是中心点
			while (iterator.hasPrevious()) {
				Map.Entry<String, ArticleDetailBean> entry = iterator.previous();                       //倒序取出map的每一项
				ArticleDetailBean value = entry.getValue();
				// i grows only for visible entries, so visible bubbles take consecutive angles in
				// the row.
				if (value.isHide()) {//隐藏状态时 跳过去
					continue;
				}
				RoundedImageViewWithBorder imageView = new RoundedImageViewWithBorder(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOval(true);
				imageView.setBorderColor(SkinColors.getSkinColor(borderColorRes));
				imageView.setBorderWidth(borderWidth);

				ImageLoader.with(activity)
						.load(value.getListenerData().getImageUrl())
						.placeholder(R.drawable.notification)
						.into(imageView);
				ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ballWidth, ballHeight);

				params.circleAngle = circleAngles[windowCount - 1][i];
				params.circleConstraint = parentPlacePoint.getId();
				params.circleRadius = circleRadius;
				imageView.setLayoutParams(params);
				imageView.setId(++nextChildId);
				// Each bubble after the first is linked to the bubble just before it in the root,
				// at index recyclerViewId - 1.
				if (recyclerViewId > 1) {
					imageView.setPreOval((RoundedImageViewWithBorder) rootLayout.getChildAt(recyclerViewId - 1));
				}
				rootLayout.addView(imageView, recyclerViewId++);
				// With three or more, once the bubble that fills windowCount is added, the first
				// bubble is linked to the last, closing the ring. Two bubbles get no such link.
				if (windowCount > 2) {
					if (recyclerViewId - 1 == windowCount) {
						((RoundedImageViewWithBorder) rootLayout.getChildAt(1)).setPreOval((RoundedImageViewWithBorder) rootLayout.getChildAt(windowCount));
					}
				}
				i++;

			}
		} else {
			// Single-bubble path: every non-hidden entry is centred in the root at index i, with
			// no anchor child.
			Set<Map.Entry<String, ArticleDetailBean>> entrys = articleDetails.entrySet();
			for (Map.Entry<String, ArticleDetailBean> entry : entrys) {
				if (entry.getValue().isHide()) {//隐藏状态时 跳过去
					continue;
				}
				RoundedImageViewWithBorder imageView = new RoundedImageViewWithBorder(activity);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOval(true);
				imageView.setBorderColor(SkinColors.getSkinColor(borderColorRes));
				imageView.setBorderWidth(borderWidth);
				ImageLoader.with(activity)
						.load(entry.getValue().getListenerData().getImageUrl())
						.placeholder(R.drawable.notification)
						.into(imageView);
				ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ballWidth, ballHeight);
				params.topToTop = floatView.getId();
				params.leftToLeft = floatView.getId();
				params.rightToRight = floatView.getId();
				params.bottomToBottom = floatView.getId();
				imageView.setLayoutParams(params);
				imageView.setId(++nextChildId);
				rootLayout.addView(imageView, i);
				i++;
			}
			// All entries hidden leaves no children, so the window is hidden rather than removed.
			if (rootLayout.getChildCount() == 0) {
				hide();
			}


		}


	}

	/**
	 * Nulling both fields makes the next showWindow rebuild the window; layoutParams and
	 * rootLayout are kept.
	 */
	public void removeWindow() {
		if (windowManager != null && floatView != null) {
			try {
				windowManager.removeViewImmediate(floatView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			windowManager = null;
			floatView = null;
		}
	}

	private void setupListeners(Context context) {
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialog only if it is not already open and the app is in the
				// foreground. The overlay is hidden while it shows. isShown is set only when a
				// FragmentActivity could host it.
				if (!SideSlipDialogFragment.isShown && AppUtil2.isAppInForeground(AppContextHolder.getContext())) {
					hide();
					SideSlipDialogFragment sideSlipDialogFragment = new SideSlipDialogFragment();
					Bundle arg = new Bundle();
					arg.putInt("TAG_BASE_POINTY", savedY);
					arg.putInt("TAG_BASE_POINTX", savedX);
					arg.putFloat("TAG_HALF_HEIGHT", screenHalfHeight);
					// Tells the dialog whether the saved Y lies in the upper half of the screen.
					arg.putBoolean("TAG_IS_ABOVE_HALF_HEIGHT", savedY < screenHalfHeight);//记录浮窗是否在屏幕上半部分
					sideSlipDialogFragment.setArguments(arg);
					Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
					if (activity != null && activity instanceof FragmentActivity) {
						sideSlipDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "sideSlipDialogFragment");
						SideSlipDialogFragment.isShown = true;
					}
				}
			}
		});
		// Movement below this many pixels on both axes counts as a tap.
		final int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (context.getResources().getIdentifier("status_bar_height", "dimen", "android") > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		}
		floatView.setOnTouchListener(new View.OnTouchListener() {
			int lastDownPosX;
			int lastDownPosY;
			int firstDownPosX;
			int firstDownPosY;
			boolean isMove;
			int destX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true on ACTION_DOWN is what delivers the later MOVE and UP events to
				// this listener.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//记录按下时的坐标，为后续计算准确的坐标位置
						lastDownPosX = (int) event.getX();
						lastDownPosY = (int) event.getY();
						//记录按下时的原始坐标
						firstDownPosX = (int) event.getRawX();
						firstDownPosY = (int) event.getRawY();
						isMove = true;
						return true;
					case MotionEvent.ACTION_MOVE:
						// The oval background is shown while dragging; the side background is
						// chosen again when the snap animation ends.
						rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_oval));
						// Each MOVE sets the window to raw finger position minus the grab offset,
						// and minus the status bar for Y.
						layoutParams.x = (int) (event.getRawX() - lastDownPosX);
						//减去状态栏的高度
						layoutParams.y = (int) (event.getRawY() - lastDownPosY - statusBarHeight);
						updateWindowLayout();
						return true;

					// isMove stays true, meaning a tap, unless the finger moved at least the slop
					// on either axis. For example, with a slop of 24px, moving 10px and 5px still
					// counts as a tap and performs a click.
					case MotionEvent.ACTION_UP:
						//抬起时 判断移动距离是否超过阈值，未超过则视为点击
						if (Math.abs(firstDownPosX - event.getRawX()) >= scaledTouchSlop || Math.abs(firstDownPosY - event.getRawY()) >= scaledTouchSlop) {
							isMove = false;
						}
						if (isMove) {
							floatView.performClick();
						}
						// Snaps to the side holding the view centre. For example, with a 1080px
						// display, a 195px view and x = 400, the centre 497 is below 540, so destX
						// is 0.
						if (layoutParams.x + floatView.getMeasuredWidth() / 2 >= screenHalfWidth) {
							destX = windowManager.getDefaultDisplay().getWidth() - floatView.getMeasuredWidth();
						} else {
							destX = 0;
						}
						animateToEdge();
						// Taps return false and drags return true; the snap animation runs in both
						// cases.
						return !isMove;

					default:
						break;
				}
				return false;
			}

			// Duration is distance over half the width times 100 ms, e.g. 400px on a 540px half
			// gives about 74 ms; a full-width move takes about 200 ms.
			private void animateToEdge() {
				final ValueAnimator moveAnimator = ValueAnimator.ofInt(layoutParams.x, destX)
						.setDuration((long) (Math.abs(layoutParams.x - destX) / screenHalfWidth * 100));
				moveAnimator.setInterpolator(new AccelerateInterpolator());
				moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						layoutParams.x = (Integer) animation.getAnimatedValue();
						updateWindowLayout();
					}
				});
				moveAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// Only at the end of the snap is the position committed to memory and
						// prefs; the background then follows the edge reached.
						savedX = layoutParams.x;
						savedY = layoutParams.y;
						PrefsHelper.putInt("TAG_ARTICLE_FLOAT_WINDOW_X", layoutParams.x);
						PrefsHelper.putInt("TAG_ARTICLE_FLOAT_WINDOW_Y", layoutParams.y);
						if (destX > 0) {
							rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_right));
						} else {
							rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_left));
						}

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				moveAnimator.start();
			}
		});
	}

	private void updateWindowLayout() {
		// Guards against a window removed mid-drag or mid-animation.
		if (windowManager != null && floatView != null && layoutParams != null) {
			windowManager.updateViewLayout(floatView, layoutParams);
		}
	}

	/**
	 * 新增加浮窗
	 *
	 * @param activity
	 */
	public void addFloat(final Activity activity, ListenerData listenerData, String from) {
		// 1 检测权限  2 检测满了 没有 3 加一个 4 finish
		if (!PermissionCompat.isMarshmallowOrLater()) {//小于6没有浮窗权限
			return;
		}
		// Adds only with permission and a count below five, then finishes the calling activity.
		// Putting an id that is already present replaces its bean but keeps its original place in
		// the order.
		if (canDrawOverlays(activity)) {
			if (windowCount < 5) {
				ArticleDetailBean articleDetailBean = new ArticleDetailBean();
				articleDetailBean.setListenerData(listenerData);
				articleDetailBean.setPage(from);
				loadCache();
				articleDetails.put(listenerData.getId(), articleDetailBean);
				saveCache(articleDetails);
				windowCount++;
				checkAndShow(activity);
				activity.finish();
			} else {
				ToastUtil.showInCenter(activity, "\u6700\u591a\u53ea\u80fd\u8bbe\u7f6e5\u4e2a\u6d6e\u7a97");
			}
		} else {
			// Without permission, a dialog is shown; on grant, addFloat runs again with the same
			// arguments.
			requestOverlayPermission(activity, listenerData, from);
		}

	}

	/**
	 * 删除某浮窗
	 *
	 * @param id
	 */
	public void removeFloat(String id) {
		if (!PermissionCompat.isMarshmallowOrLater()) {//小于6没有浮窗权限
			return;
		}
		// Must load first because articleDetails is null before loadCache. Only a visible entry
		// lowers the count. The window is not rebuilt here.
		loadCache();
		if (!TextUtils.isEmpty(id) && articleDetails.get(id) != null) {
			if (!articleDetails.get(id).isHide()) {
				windowCount--;
			}
			articleDetails.remove(id);
			saveCache(articleDetails);
		}
	}

	/**
	 * 通知有文章被删除
	 *
	 * @param id
	 */
	public void removeFloatById(String id) {
		if (!PermissionCompat.isMarshmallowOrLater()) {//小于6没有浮窗权限
			return;
		}
		loadCache();
		if (!TextUtils.isEmpty(id) && articleDetails.get(id) != null) {
			if (!articleDetails.get(id).isHide()) {
				windowCount--;
			}
			articleDetails.remove(id);
			saveCache(articleDetails);
			// Unlike removeFloat, this rebuilds the bubbles right after saving.
			checkAndShow(AppContextHolder.getContext());
		}
	}

	/**
	 * 当一条消息被浏览时对应的气泡要隐藏
	 *
	 * @param className
	 */
	public void hideFloat(String className, String id) {
		// Marks an entry hidden instead of removing it. The count drops, the page name is queued
		// for finishPendingActivity, and the bubbles are rebuilt.
		loadCache();
		if (!PermissionCompat.isMarshmallowOrLater()) {//小于6没有浮窗权限
			return;
		}
		if (!TextUtils.isEmpty(id) && articleDetails.get(id) != null) {
			if (!articleDetails.get(id).isHide()) {//判断当前的状态是否是显示
				articleDetails.get(id).setHide(true);
				windowCount--;
				addPendingActivity(className);
				checkAndShow(AppContextHolder.getContext());
			}

		}


	}

	/**
	 * Null names are ignored so the queue never holds null.
	 */
	private void addPendingActivity(String className) {
		if (pendingActivities == null) {
			pendingActivities = new ArrayList<>();
		}
		if (className != null) {
			pendingActivities.add(className);
		}
	}

	/**
	 * 栈顶页面是最近记录的待关闭页面时，将其finish
	 */
	void finishPendingActivity() {
		// Finishes the top activity only when its class name equals the most recently queued name,
		// then removes that one entry; older entries are not checked.
		if (!CollectionUtils.isEmpty(pendingActivities)) {
			int index = pendingActivities.size() - 1;
			Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
			String activityName = activity.getClass().getName();
			String activityName2 = pendingActivities.get(index);
			if (activityName != null && activityName.equals(activityName2)) {
				activity.finish();
				pendingActivities.remove(index);
			}
		}
	}

	/**
	 * 当一条消息从浏览记录删除 对应的气泡要显示
	 *
	 * @param id
	 */
	public void showFloat(String className, String id) {
		// Reverses hideFloat: unhides the entry, raises the count, drops the first matching queued
		// page name, and rebuilds the bubbles.
		loadCache();
		if (!PermissionCompat.isMarshmallowOrLater()) {//小于6没有浮窗权限
			return;
		}
		if (!TextUtils.isEmpty(id) && articleDetails.get(id) != null) {
			if (articleDetails.get(id).isHide()) {//判断当前的状态是否是隐藏
				articleDetails.get(id).setHide(false);
				windowCount++;
				//显示的时候就可以把之前生成的要finish的页面去除
				if (pendingActivities != null && pendingActivities.contains(className)) {
					pendingActivities.remove(className);
				}
				checkAndShow(AppContextHolder.getContext());
			}

		}
	}

	/**
	 * 判断文章详情页的气泡状态 用来正确显示浮窗的图标，即可以添加的图标 和 取消添加的图标
	 *
	 * @param articleId
	 */
	public int getFloatStatus(String articleId) {
		// Returns 41 when the id is stored, whether hidden or not, and 40 otherwise, including
		// before the map is loaded, since no load happens here.
		if (articleDetails != null && articleDetails.containsKey(articleId)) {
			return 41;
		}
		return 40;
	}

	/**
	 * 从缓存读取数据，数据类型是LinkedHashMap
	 */
	private void loadCache() {
		// Reads the cache only once. The count is set to the full map size, hidden entries
		// included.
		if (articleDetails == null) {

			articleDetails = CommonCache.where("TAG_ARTICLE_DETAIL_CONTENT").mode(3).get(new TypeToken<LinkedHashMap<String, ArticleDetailBean>>() {
			});
			if (articleDetails == null) {
				articleDetails = new LinkedHashMap<>();
			}
			windowCount = articleDetails.size();
		}
	}

	/**
	 * May return null before any method has called loadCache.
	 */
	LinkedHashMap<String, ArticleDetailBean> getArticleDetails() {
		return articleDetails;
	}

	int getWindowCount() {
		return windowCount;
	}

	/**
	 * 换肤
	 *
	 * @param theme
	 */
	@Override
	public void reSkin(SkinTheme theme) {
		// A saved X of 0 or less picks the left background; anything else picks the right.
		if (rootLayout != null) {
			if (savedX <= 0) {
				rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_left));
			} else {
				rootLayout.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.bg_article_detail_float_window_right));
			}
			rootLayout.invalidate();
			// Starts at index 1 because, in the multi-bubble layout, child 0 is the anchor view,
			// not an image.
			if (windowCount > 1) {
				for (int i = 1; i < rootLayout.getChildCount(); i++) {
					((RoundedImageViewWithBorder) rootLayout.getChildAt(i)).setBorderColor(SkinColors.getSkinColor(borderColorRes));
					rootLayout.getChildAt(i).invalidate();

				}

			}
		}
	}

	private boolean canDrawOverlays(Context context) {
		// Overlay permission is checked at runtime only from API 23; below that this returns
		// false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0才用动态权限
			return Settings.canDrawOverlays(context);
		}
		return false;
	}

	private void requestOverlayPermission(final Activity activity, final ListenerData listenerData, final String from) {
		// The confirm button starts a system alert window request with three outcomes: unsupported
		// and denied show toasts, granted retries addFloat. Cancel does nothing.
		DialogUtils.showTwoButtonDialog(activity, null, "\u68c0\u6d4b\u5230\u60a8\u6ca1\u6709\u5f00\u542f\u6d6e\u7a97\u6743\u9650,\u8bf7\u5148\u524d\u5f80\u5f00\u542f",
				"\u53bb\u5f00\u542f", "\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionCompat.createRequest(activity).requestSystemAlertWindow().onUnsupported(new PermissionCallback() {
							@Override
							public void dosth(List<String> pmslist) {
								EMToast.show("\u5b89\u5353\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u624b\u52a8\u5f00\u542f\u6d6e\u7a97\u6743\u9650");
							}
						})
								.onGranted(new PermissionCallback() {
									@Override
									public void dosth(List<String> pmslist) {
										ArticleFloatWindow.getInstance().addFloat(activity, listenerData, from);
									}
								})
								.onDenied(new PermissionCallback() {
									@Override
									public void dosth(List<String> pmslist) {
										EMToast.show("\u8bf7\u5148\u5f00\u542f\u6d6e\u7a97\u6743\u9650");

									}
								}).execute();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * Uses the same key and mode as loadCache, so the whole map is replaced in the cache.
	 */
	private void saveCache(Map map) {
		CommonCache.where("TAG_ARTICLE_DETAIL_CONTENT").mode(3).save(map);
	}

	private void clearAll() {
		// Empties the stored entries and cache but leaves the window fields as they are.
		windowCount = 0;
		if (articleDetails != null) {
			articleDetails.clear();
			saveCache(articleDetails);
		}
	}

	/**
	 * 收到生命周期通知时移除浮窗
	 */
	public class ActivityDismisser extends ActivityLifecycleManager.ActivityStateAdapter {
		/**
		 * Registered by init; removeWindow nulls the view, so a later refreshForActivity can build
		 * it again from the cache.
		 */
		@Override
		public void onDestroyed() {
			// When the last activity is destroyed (app exit) only the window is removed. Stored articles stay in the cache.
			removeWindow();
		}
	}
}
