/*
 * Builds a paged gift picker: gift lists are cut into pages of eight, subclasses turn each page
 * into a view through setGiftItemViews, and the pages are shown in a ViewPager with one indicator
 * dot per page. The base class only clears mGiftSelectViews and reads it for page counts and dots,
 * so filling it is left to setGiftItemViews. A gift click stores the gift, sets the send button
 * from that gift's selected state and tells every registered select listener. addGiftItems uses
 * the pager adapter that initGiftItems creates, so initGiftItems with a non-null list must run
 * first.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.view.adapter.GiftSelectPagerAdapter;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.sdk.gift.GiftItemFinder;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.android.util.haitunutil.ListSplitter;
import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物发送view基类
 */
public abstract class BaseGiftSendView extends FrameLayout implements View.OnClickListener, OnGiftClickListener {
    protected static final String TAG = BaseGiftSendView.class.getSimpleName();

    protected ViewPager mGiftViewPager;
    protected LinearLayout mDotView;
    protected Button mSendGiftBtn;
    protected TextView mMyDiamondCount;
    protected GiftSelectPagerAdapter mPagerAdapter;
    /**
     * Index of the dot that is currently enabled, kept so the next page change can switch it off
     * again.
     */
    protected int mPreDotPosition = 0;

    /**
     * Created once and kept, so repeated addDotView calls do not register more than one page
     * listener.
     */
    private ViewPager.OnPageChangeListener mDotPageChangeListener;

    /**
     * One view per page, each holding at most eight gifts; the dot count and the pager adapter
     * both follow this list.
     */
    protected List<GiftSelectView> mGiftSelectViews = new ArrayList<>();
    /**
     * Every listener here hears about every gift click; the base class reads the list but never
     * adds to it.
     */
    protected List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();
    /**
     * Null until the first gift click, and updateSendButton reads it without a null check.
     */
    protected GiftItem mCurrentGiftItem;

    private boolean mIsAttached = false;

    /**
     * Each constructor runs obtainAttributes and then init, so subclass overrides of both run
     * before the subclass's own field initializers.
     */
    public BaseGiftSendView(Context context) {
        super(context);
        obtainAttributes(context, null);
        init();
    }

    public BaseGiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttributes(context, attrs);
        init();
    }

    public BaseGiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);
        init();
    }

    @RequiresApi(api = 21)
    public BaseGiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttributes(context, attrs);
        init();
    }

    /**
     * 初始化自定义属性
     */
    protected void obtainAttributes(Context context, AttributeSet attrs) {

    }

    /**
     * The gift is stored before updateSendButton runs because that method reads mCurrentGiftItem.
     */
    @Override
    public void onGiftClick(GiftItem giftItem) {
        mCurrentGiftItem = giftItem;
        updateSendButton();
        updateSelectState(giftItem);
    }

    /**
     * A null list is ignored and any existing pages stay; otherwise the old pages are dropped and
     * a new adapter and dot row are built.
     */
    public void initGiftItems(List<GiftItem> giftItems) {
        if (giftItems != null) {
            GiftItemFinder.prepareGiftItems(giftItems);
            mGiftSelectViews.clear();
            setViewsData(giftItems);
            setViewPager();
            Logger.debug(TAG, "em_add_gift sendView init finished");
        }
    }

    /**
     * Appends to the existing pages by filling the last page first. With no pages yet (the room's
     * gifts were all unknown), the items make the first pages.
     */
    public void addGiftItems(List<GiftItem> giftItems) {
        // For example, with 5 gifts on the last page, adding 6 puts 3 on that page and the other 3
        // on a new page.
        int fragmentSize = mGiftSelectViews.size();
        Logger.debug(TAG, "em_add_gift " + fragmentSize + " fragments");
        if (fragmentSize > 0) {
            add2CurrentPages(giftItems, fragmentSize - 1);
        } else {
            createNewPage(giftItems);
        }
    }

    public void setDiamond(int diamond) {
        mMyDiamondCount.setText(String.valueOf(diamond));
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void initViews();

    @DrawableRes
    protected abstract int getDotViewDrawable();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    protected final boolean attached() {
        return mIsAttached;
    }

    protected final void onRechargeClicked() {
        Navigator.toRecharge(getContext());
    }

    protected final void updateSelectState(GiftItem giftItem) {
        for (OnGiftSelectListener giftSelectListener : mGiftSelectListeners) {
            giftSelectListener.onGiftSelect(giftItem);
        }
    }

    /**
     * Enabled only while the last clicked gift reports itself selected; calling this before any
     * click fails because mCurrentGiftItem is still null.
     */
    protected void updateSendButton() {
        if (mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }

    /**
     * For example, 5 gifts already on the last page plus 3 new ones gives 8, which still fits, so
     * no page is created.
     */
    private void add2CurrentPages(List<GiftItem> giftItems, int lastPageIndex) {
        GiftSelectView giftSelectView = mGiftSelectViews.get(lastPageIndex);
        int itemCount = giftSelectView.getGiftCount();
        Logger.debug(TAG, "em_add_gift last fragment has:" + itemCount + " gifts");
        //1 判断最后一页的能不能放下所有的个数
        if (giftItems.size() + itemCount <= 8) {
            Logger.debug(TAG, "em_add_gift last page has space for all new added");
            //放下，直接添加
            giftSelectView.addData(giftItems);
        } else {
            onNotEnoughSpace(itemCount, giftItems, giftSelectView);
        }
    }

    /**
     * Fills the last page to eight, then hands the rest to createNewPage; the caller's list is
     * changed in place, so it must be modifiable.
     */
    private void onNotEnoughSpace(int itemCount, List<GiftItem> giftItems, GiftSelectView giftSelectView) {
        //2 未放下的时候

        //2.1算出可以放下的个数
        if (itemCount < 8) {
            // For example, itemCount 5 gives availableCount 3, so the first three new gifts go
            // onto the last page.
            int availableCount = 8 - itemCount;
            Logger.debug(TAG, "em_add_gift last page has space:" + availableCount);
            List<GiftItem> subGiftItems = new ArrayList<>(availableCount);
            for (int i = 0; i < availableCount; i++) {
                subGiftItems.add(giftItems.get(i));
            }
            giftSelectView.addData(subGiftItems);
            // removeAll drops every element equal to a moved gift, so equal gifts later in the
            // list are dropped too.
            giftItems.removeAll(subGiftItems);
        } else {
            Logger.debug(TAG, "em_add_gift last page has no space");
            //放不下，不操作
        }
        // Also runs when the last page is already full (itemCount 8), and then the whole list goes
        // to new pages.
        createNewPage(giftItems);
    }

    /**
     * After new page views are made, the adapter receives the whole page list, and the dots are
     * rebuilt to match it.
     */
    private void createNewPage(List<GiftItem> leftItems) {
        //剩余的分页,直接分页，然后添加到pageAdapter中
        setViewsData(leftItems);
        mPagerAdapter.updateViews(mGiftSelectViews);
        addDotView();
    }

    protected abstract void setGiftItemViews(List<List<GiftItem>> giftItemDatasList);

    protected void setViewsData(List<GiftItem> giftItems) {
        // The page size 8 matches the capacity that add2CurrentPages checks, so pages built here
        // and pages filled there agree.
        List<List<GiftItem>> dividedList = ListSplitter.split(giftItems, 8);
        Logger.debug(TAG, "divideList gift list size:" + giftItems.size() + " into:" + dividedList.size() + " sub lists");
        setGiftItemViews(dividedList);
    }

    /**
     * Runs on each initGiftItems and replaces any earlier adapter on the pager.
     */
    private void setViewPager() {
        mPagerAdapter = new GiftSelectPagerAdapter(mGiftSelectViews);
        mGiftViewPager.setAdapter(mPagerAdapter);
        addDotView();
    }

    /**
     * 给viewPager添加小圆点 并实现 设置小圆点的背景(第一页设为true,其他为false)
     */
    protected void addDotView() {
        // With no pages nothing is redrawn; with exactly one page the old dots are removed and
        // none are added.
        if (mGiftSelectViews != null && mGiftSelectViews.size() > 0) {
            mDotView.removeAllViews();
            if (mGiftSelectViews.size() > 1) {
                for (int i = 0; i < mGiftSelectViews.size(); i++) {
                    View view = new View(getContext());
                    view.setBackgroundResource(getDotViewDrawable());
                    // Six dp in pixels, used for both the dot's size and its right margin; at a
                    // density of 2 that is 12 px each.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    layoutParams.rightMargin = size;
                    // Every dot starts disabled; only the dot for the current page is enabled.
                    view.setEnabled(false);
                    view.setLayoutParams(layoutParams);
                    mDotView.addView(view);
                }
                // The current page starts selected.
                int current = mGiftViewPager.getCurrentItem() % mGiftSelectViews.size();
                mDotView.getChildAt(current).setEnabled(true);
                mPreDotPosition = current;
            }
            mDotView.requestLayout();
            mDotView.invalidate();
        }
        // Later calls stop here so only one page listener is ever registered on the pager.
        if (mDotPageChangeListener != null) {
            return;
        }
        mDotPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (mGiftSelectViews.size() > 0) {
                    // The modulo keeps the index inside the page list; the null checks cover a
                    // single page, where no dots exist.
                    int position = arg0 % mGiftSelectViews.size();
                    if (mDotView.getChildAt(mPreDotPosition) != null) {
                        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
                    }
                    if (mDotView.getChildAt(position) != null) {
                        mDotView.getChildAt(position).setEnabled(true);
                    }
                    mPreDotPosition = position;
                }
            }
        };
        mGiftViewPager.addOnPageChangeListener(mDotPageChangeListener);
    }

    /**
     * The layout has to be inflated before the lookups below, and initViews runs last so
     * subclasses can use the fields found here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        mDotView = (LinearLayout) findViewById(R.id.gift_dot_view);
        mGiftViewPager = (ViewPager) findViewById(R.id.live_gift_viewpager);
        mSendGiftBtn = (Button) findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);
        mMyDiamondCount = (TextView) findViewById(R.id.text_view_left_diamond);
        initViews();
    }
}
