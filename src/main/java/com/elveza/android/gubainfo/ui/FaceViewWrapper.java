/*
 * A vertical LinearLayout that shows emoji pages in a pager and sizes them to match the soft
 * keyboard's height. On construction it loads a cached keyboard height from preferences and
 * registers a one-shot layout listener on the activity's decor view to measure the real height. It
 * then builds the pager with a single page of normal faces. showBigFaces appends one page per
 * big-face group, refreshes the adapter and only then shows and fills the tab strip. Each time the
 * view becomes visible, the pager and every page are resized to the keyboard height minus the tab
 * strip height.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 表情的容器
 * <p>
 * 提供获取软键盘高度的API
 */
public class FaceViewWrapper extends LinearLayout {

    private static final String TAG = "FaceViewWrapper";
    private static final String KEYBOARD_HEIGHT = "keyboard_height";
    private final int screenHeight = ScreenUtils.getScreenHeight();

    /**
     * Range a measured keyboard height must fall strictly inside to be accepted; on a 2000 px
     * screen only heights between 400 and 1200 px are kept.
     */
    private final int MIN_HEIGHT = (int) (screenHeight * 0.2);
    private final int MAX_HEIGHT = (int) (screenHeight * 0.6);

    private LayoutInflater mInflater;
    private Context mContext;
    private List<FaceView> mFaceViewList;

    private WrapViewPager mViewPager;
    private DsyTabLayout mTabLayout;
    private WrapperPagerAdapter mAdapter;

    /**
     * Stays 0 until initTabLayout runs, so until big faces are shown the pager gets the whole
     * keyboard height.
     */
    private int mTabLayoutHeight = 0;
    /**
     * Fallback of 30% of screen height (600 px on a 2000 px screen), used when nothing is cached
     * or a value is out of range.
     */
    private int defaultKeyboardHeight = (int) (screenHeight * 0.3);
    private int mKeyboardHeight = defaultKeyboardHeight;

    public FaceViewWrapper(Context context) {
        this(context, null);
    }

    public FaceViewWrapper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    /**
     * 初始化键盘高度缓存值
     */
    private void initKeyboardHeight(Context context) {
        // A value stored by an earlier measurement is used first, so the panel can be sized before
        // the keyboard has appeared in this session.
        mKeyboardHeight = PrefsHelper.getInt(KEYBOARD_HEIGHT, defaultKeyboardHeight);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.getWindow() != null) {
                final View rootView = activity.getWindow().getDecorView();
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        // The visible frame's bottom moves up when the keyboard covers the window,
                        // so screen height minus that bottom approximates the keyboard height,
                        // e.g. 2000 - 1300 = 700 px; out-of-range differences are ignored and the
                        // listener stays registered.
                        int keyboardHeight = screenHeight - r.bottom;
                        if (keyboardHeight > MIN_HEIGHT && keyboardHeight < MAX_HEIGHT) {
                            mKeyboardHeight = keyboardHeight;
                            Logger2.debug(TAG, "mKeyboardHeight = " + mKeyboardHeight);
                            PrefsHelper.putInt(KEYBOARD_HEIGHT, mKeyboardHeight);
                            //获取到键盘高度后从树结构中清除
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取软键盘的高度，默认情况下是 mKeyboardHeight
     *
     * @return 软键盘高度
     */
    public int getKeyboardHeight() {
        // May be the cached, measured or default value; setContentHeight can reset it to the
        // default.
        return mKeyboardHeight;
    }

    /**
     * 创建默认表情页
     */
    private void parseFace() {
        // The normal page is always index 0; initTabLayout relies on this to label tab 0 as the
        // default tab and map tab i to big-face group i - 1.
        mFaceViewList = new ArrayList<>();
        List<String> normalGroupList = FaceDataManager.getNormalFaceNameList();
        List<Bitmap> normalBitmaps = FaceDataManager.getNormalFaceBitmapList();
        FaceView normalFaceView = new FaceView(mContext, normalGroupList, normalBitmaps, FaceView.FaceType.NORMAL);
        mFaceViewList.add(normalFaceView);
    }

    /**
     * 初始化界面布局
     */
    private void init() {
        // parseFace must run before the adapter is built because the adapter is handed this same
        // list.
        initKeyboardHeight(mContext);
        parseFace();
        setOrientation(LinearLayout.VERTICAL);
        mInflater.inflate(R.layout.gubainfo_ui_face_view_wrapper, this);
        mViewPager = (WrapViewPager) findViewById(R.id.view_pager);
        mTabLayout = (DsyTabLayout) findViewById(R.id.tab_layout);
        // The adapter holds mFaceViewList by reference, so pages appended later appear once
        // notifyDataSetChanged is called.
        mAdapter = new WrapperPagerAdapter(mFaceViewList);
        mViewPager.setAdapter(mAdapter);
    }

    public void showBigFaces() {
        List<List<String>> bigGroupNameList = FaceDataManager.getBigFaceGroupNameList();
        List<List<Bitmap>> bigBitmapList = FaceDataManager.getBigFaceBitmapList();
        // Names and bitmaps are paired by index, stopping at the shorter list, so a group without
        // a partner is dropped.
        for (int i = 0; i < bigGroupNameList.size() && i < bigBitmapList.size(); i++) {
            List<String> nameList = bigGroupNameList.get(i);
            List<Bitmap> bitmaps = bigBitmapList.get(i);
            FaceView faceView = new FaceView(mContext, nameList, bitmaps, FaceView.FaceType.BIG);
            mFaceViewList.add(faceView);
        }
        // The adapter is refreshed before setupWithViewPager so tabs are created for the full page
        // count.
        mAdapter.notifyDataSetChanged();
        initTabLayout();
    }

    private void initTabLayout() {
        mTabLayout.setVisibility(VISIBLE);
        // 45 dp reserved for the tab strip; setContentHeight subtracts it, so it takes effect the
        // next time the view is shown.
        mTabLayoutHeight = ScreenUtils.dpToPx(45.0F);
        mTabLayout.setTabViewFactory(new FaceTabView.FaceTabViewFactory());
        mTabLayout.setIndicator(new BlankIndicator());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Selecting the normal page at tab 0 sends no tracking event; only big-face groups
                // do.
                if (tab.getPosition() != 0) {
                    Tracking.newEvent("gb.ft.dbq", tab.getTabView().getView()).send();
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });

        // Tab i > 0 gets the first bitmap of big-face group i - 1 as its icon; tabs with no
        // matching group or a null group keep no icon.
        List<List<Bitmap>> bigBitmapList = FaceDataManager.getBigFaceBitmapList();
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                break;
            }
            if (i == 0) {
                tab.setText("默认");
            } else {
                int faceIndex = i - 1;
                if (faceIndex < bigBitmapList.size()) {
                    List<Bitmap> bitmapList = bigBitmapList.get(faceIndex);
                    if (bitmapList != null) {
                        Bitmap iconBitmap = bitmapList.get(0);
                        tab.setIcon(iconBitmap);
                    }
                }
            }
        }
        mTabLayout.updateAllTabs();
    }

    @Override
    public void setVisibility(int visibility) {
        // The height is recomputed before showing, so a keyboard height measured since the last
        // show is applied.
        if (visibility == VISIBLE) {
            setContentHeight();
        }
        super.setVisibility(visibility);
    }

    /**
     * 设置容器的高度
     */
    public void setContentHeight() {
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // Values loaded from preferences are not range-checked on load, so an out-of-range value
        // is replaced by the default here.
        if (mKeyboardHeight <= MIN_HEIGHT || mKeyboardHeight >= MAX_HEIGHT) {
            mKeyboardHeight = defaultKeyboardHeight;
        }
        Logger2.debug(TAG, "setContentHeight:" + mKeyboardHeight);
        // E.g. a 700 px keyboard and a 45 dp tab strip at 3x density (135 px) give a 565 px pager.
        int height = mKeyboardHeight - mTabLayoutHeight;
        params.height = height;
        mViewPager.setLayoutParams(params);

        for (int i = 0; i < mFaceViewList.size(); i++) {
            mFaceViewList.get(i).setContentHeight(height);
        }
    }

    /**
     * Only pages present now receive the listener; pages added by a later showBigFaces call do
     * not.
     */
    public void setOnItemFaceClickListener(OnItemFaceClickListener onItemFaceClickListener) {
        for (int i = 0; i < mFaceViewList.size(); i++) {
            FaceView faceView = mFaceViewList.get(i);
            faceView.setOnItemFaceClickListener(onItemFaceClickListener);
        }
    }

    /**
     * 设置背景颜色
     */
    public void setBgColor(@ColorInt int color) {
        // As with the listener, only pages present at call time get the color.
        for (int i = 0; i < mFaceViewList.size(); i++) {
            FaceView faceView = mFaceViewList.get(i);
            faceView.setBgColor(color);
        }
    }

    /**
     * Pages are the same FaceView instances on every pass; instantiateItem detaches a view from
     * any previous parent first, because adding a view that already has a parent throws
     * IllegalStateException.
     */
    class WrapperPagerAdapter extends PagerAdapter {

        List<FaceView> viewList;

        WrapperPagerAdapter(List<FaceView> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList == null ? 0 : viewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = viewList.get(position);
            if (view != null && view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // suffices.
            return view == object;
        }
    }
}
