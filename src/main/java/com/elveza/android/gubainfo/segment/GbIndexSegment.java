/*
 * Shows a sentiment index as three swipeable chart pages, one for each 8-hour slice of today, plus
 * a mood label taken from the first index value. onCreate inflates and hides the layout, registers
 * a GbIndexModel and calls refresh, which rebuilds the three pages from a view pool, requests
 * today's data and spins the refresh icon. The request callback stores the result in mData,
 * selects the page covering the current time and fills it, and later page changes refill the
 * selected page from that same mData. A refresh can come from the refresh icon, the time text or
 * the onRefresh hook.
 */
package com.elveza.android.gubainfo.segment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pools;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.model.GbIndexModel;
import com.elveza.android.gubainfo.ui.GbIndexView;
import com.elveza.android.gubainfo.ui.refresh.RotateBitmapDrawable;
import com.elveza.android.gubainfo.util.GubaTimeFormat;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.gubainfo.list.adapter.item.DragonTigerTableViewPagerAdapter;
import com.elveza.service.guba.bean.GbIndex;
import com.elveza.service.guba.bean.IndexData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GbIndexSegment extends SegmentSliceView implements View.OnClickListener, RefreshChild {
    /** 当前时间宽度---8小时 */
    private static final long TIME_WIDTH = 28800000L;
    /** 5日图的时间宽度*/
    private static final long FIVE_DAY_TIME_WIDTH = 345600000L;
    public static final float NUM = 1.0f;
    /**
     * Axis labels for each page, indexed by page position: row 1 labels the slice starting 8 hours
     * after midnight.
     */
    private String[][] mTimeTexts = {
            {"00:00", "02:00", "04:00", "06:00", "08:00"},
            {"08:00", "10:00", "12:00", "14:00", "16:00"},
            {"16:00", "18:00", "20:00", "22:00", "24:00"}};
    /**
     * Mood labels from most fearful to most greedy, chosen by setMarketHeat from the first index
     * value.
     */
    private String[] mMarketHeat = new String[]{"恐慌", "悲观", "偏空", "观望", "偏多", "乐观", "贪婪"};
    /**
     * Colors for the low, neutral and high mood ranges; the middle one is read from the skin when
     * this object is constructed.
     */
    private int[] mMarketColor = new int[]{
            0xCC18B03F,
            SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1),
            0xCCEC0000};

    private ViewPager mViewPager;
    private DragonTigerTableViewPagerAdapter mPagerAdapter;
    private TextView mTvMarketHeat;
    private ImageView mImgRefresh;
    private TextView mTvRefreshTime;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private RotateBitmapDrawable mRotateBitmapDrawable;
    /**
     * Holds up to three released pages, matching the three pages refresh builds, so a refresh
     * reuses views instead of allocating new ones.
     */
    private Pools.Pool<GbIndexView> mGbIndexViewPool = new Pools.SimplePool<>(3);
    private ArrayList<View> mViewList = new ArrayList<>(3);
    private GbIndex mData;
    private GbIndexModel model;

    public GbIndexSegment(Context context) {
        this(context, null);
    }

    public GbIndexSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbIndexSegment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_guba_index;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //初始化view
        View view = inflate();
        // initView must run before refresh, because refresh uses the pager adapter and the
        // rotating drawable it creates.
        initView(view);
        // The whole segment stays hidden until the first successful response makes it visible.
        view.setVisibility(View.GONE);

        //初始化数据
        model = new GbIndexModel(reqModelCallback);
        // refresh needs this model, so any refresh before onCreate has assigned it would fail.
        getReqModelManager().add(model);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRotateBitmapDrawable != null) {
            mRotateBitmapDrawable.clearAnimator();
        }
    }

    private void initView(View view) {
        //上部指数区块
        mViewPager = view.findViewById(R.id.view_pager);
        mTvMarketHeat = view.findViewById(R.id.tv_market_heat);
        mImgRefresh = view.findViewById(R.id.img_refresh);
        mTvRefreshTime = view.findViewById(R.id.tv_refresh_time);
        mLeftImage = view.findViewById(R.id.image_left);
        mRightImage = view.findViewById(R.id.image_right);

        mTvRefreshTime.setOnClickListener(this);
        mImgRefresh.setOnClickListener(this);
        mLeftImage.setOnClickListener(this);
        mRightImage.setOnClickListener(this);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gb_home_index_refresh);
        mRotateBitmapDrawable = new RotateBitmapDrawable(getResources(), bitmap);
        mImgRefresh.setImageDrawable(mRotateBitmapDrawable);

        mPagerAdapter = new DragonTigerTableViewPagerAdapter(mViewList);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTodayData(position);
                showGuideArrow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showGuideArrow(int position) {
        // Guards against positions outside the current page list, such as while it is empty.
        if (position < 0 || position >= mViewList.size()) {
            return;
        }

        // The left arrow is hidden on the first page and the right arrow on page 2, the last of
        // the three.
        mLeftImage.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        mRightImage.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
    }

    private void setTodayData(int position) {
        if (position < 0 || position >= mViewList.size()) {
            return;
        }

        View view = mViewList.get(position);
        // Start of the page's slice is midnight plus position times 8 hours; for position 2 it is
        // 16 hours after midnight, matching labels 16:00 to 24:00. The scale is recomputed from
        // mData each time.
        if (view instanceof GbIndexView) {
            //每页对应当天的一个8小时时段
            long start = GubaTimeFormat.getDayStartTime() + ((long) position) * TIME_WIDTH;
            ((GbIndexView) view).setData(mData, mTimeTexts[position], start, TIME_WIDTH, getMaxValue(mData));
        }
    }

    /**
     * 情绪面
     * @param index item数据
     */
    private void setMarketHeat(GbIndex index) {
        List<IndexData> re = index.getRe();
        if (re != null && re.size() > 0) {
            int color = 0;
            int text = 0;
            // Buckets: below 0.14 panic, below 0.30 pessimistic, below 0.48 bearish, 0.48 to 0.52
            // neutral, up to 0.70 bullish, up to 0.86 optimistic; for example 0.6 gives label 4
            // with color 2. Anything else, including values below 0, lands in the last bucket.
            float value = re.get(0).getValue() / NUM;
            if (value >= 0 && value < 0.14) {
                text = 0;
                color = 0;
            } else if (value >= 0.14 && value < 0.30) {
                text = 1;
                color = 0;
            } else if (value >= 0.30 && value < 0.48) {
                text = 2;
                color = 0;
            } else if (value >= 0.48 && value <= 0.52) {
                text = 3;
                color = 1;
            } else if (value > 0.52 && value <= 0.70) {
                text = 4;
                color = 2;
            } else if (value > 0.70 && value <= 0.86) {
                text = 5;
                color = 2;
            } else {
                text = 6;
                color = 2;
            }

            mTvMarketHeat.setText(mMarketHeat[text]);
            mTvMarketHeat.setTextColor(mMarketColor[color]);
        }
    }

    private float getMaxValue(GbIndex index) {
        //情绪面
        if (index == null) {
            return NUM;
        }

        List<IndexData> re = index.getRe();
        if (re == null) {
            return NUM;
        }

        // Scale is the largest distance of any value from 0.5; values 0.3 and 0.8 give 0.3. A null
        // index or list gives 1.0, an empty list gives 0.
        float maxValue = 0;
        for (IndexData data : re) {
            float value = Math.abs(data.getValue() - 0.5f);
            if (value > maxValue) {
                maxValue = value;
            }
        }

        return maxValue;
    }

    private void successFiveDay(GbIndex index) {
        View view = mViewList.get(0);
        if (view instanceof GbIndexView) {
            ((GbIndexView) view).setData(index,
                    GubaTimeFormat.getBefore5DayDate(),
                    GubaTimeFormat.getBefore5DayTime(),
                    FIVE_DAY_TIME_WIDTH,
                    getMaxValue(index));
        }

    }

    private void successToday(GbIndex index) {
        long start = GubaTimeFormat.getDayStartTime();
        // Page index is the elapsed time today divided by 8 hours; at 13:00 it is 13/8 = 1, the
        // 08:00 to 16:00 page.
        int startTimePageIndex = (int) ((System.currentTimeMillis() - start) / TIME_WIDTH);

        // Selecting the page that is already current does not fire onPageSelected, so the data is
        // applied directly in that case.
        if (mViewPager.getCurrentItem() == startTimePageIndex) {
            setTodayData(startTimePageIndex);
        } else {
            //切换页面后由onPageSelected回调显示数据
            mViewPager.setCurrentItem(startTimePageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_refresh_time || id == R.id.img_refresh) {
            // Sends a tracking event for the manual refresh before reloading.
            Tracking.create("gbsy.gbzs.sx", v).send();
            refresh();
        } else if (id == R.id.image_left) {
            //点击之前滚动
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        } else if (id == R.id.image_right) {
            //点击继续滚动
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 请求参数：5 五日图，1 当日图
     */
    private static final int FIVE_DAY = 5;
    private static final int TODAY = 1;
    private RequestCallback<GbIndex> reqModelCallback = new RequestCallback<GbIndex>() {
        @Override
        public void onSuccess(GbIndex index) {
            // Data is stored before successToday because both the direct path and onPageSelected
            // read mData.
            getView().setVisibility(View.VISIBLE);
            mData = index;
            mRotateBitmapDrawable.stopRotating();
            successToday(index);
            setMarketHeat(index);
            showGuideArrow(mViewPager.getCurrentItem());
            mTvRefreshTime.setText(DataFormatter.formatDayWithoutSS(DataFormatter.getCurrentTime()));
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // A failed request hides the whole segment and stops the spinning icon.
            getView().setVisibility(View.GONE);
            mRotateBitmapDrawable.stopRotating();
        }
    };

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    private void refresh() {
        // Pages go back to the pool before the list is cleared so createGbIndexView can reuse
        // them; the cast holds because only createGbIndexView fills this list.
        for (View view : mViewList) {
            mGbIndexViewPool.release((GbIndexView)view);
        }
        mViewList.clear();
        model.setParams(TODAY);
        mViewList.add(createGbIndexView());
        mViewList.add(createGbIndexView());
        mViewList.add(createGbIndexView());

        mPagerAdapter.notifyDataSetChanged();
        model.request();
        // Stopping first restarts the spin from a clean state if a previous request is still
        // running.
        mRotateBitmapDrawable.stopRotating();
        mRotateBitmapDrawable.startRotating();
    }

    private GbIndexView createGbIndexView() {
        GbIndexView view = mGbIndexViewPool.acquire();
        if (view == null) {
            // Layout params are set only on newly created views; pooled views keep the ones they
            // already have.
            view = new GbIndexView(getContext());
            //配置view的初始化值
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Reset runs on fresh and reused views alike, so a recycled page drops data from the
        // previous load.
        view.reset();
        return view;
    }
}
