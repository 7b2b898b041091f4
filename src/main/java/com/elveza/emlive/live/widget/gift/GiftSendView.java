/*
 * Builds a gift panel: a gift list is split into pages of eight, each shown by a
 * GiftSelectFragment in a GiftViewPager, with a row of dots tracking the current page.
 * setChannelData or setPrivateMessageData must run first; it fixes mType, builds the pages and
 * creates mPagerAdapter, which setData, updateData and createNewPage then reuse. Gift taps from
 * the page adapters come back through onGiftClick, which records the chosen gift, updates the send
 * button and echoes the choice to every page. Single sends go through the send button and repeated
 * sends through the CountDownClickView, whose end callback brings the send button back.
 */
package com.elveza.emlive.live.widget.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ListSplitter;
import com.elveza.android.util.JsonUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.live.view.adapter.GiftPagerAdapter;
import com.elveza.emlive.live.view.fragment.GiftSelectFragment;
import com.elveza.emlive.live.widget.CountDownClickView;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.live.widget.OnGiftSelectListener;
import com.elveza.emlive.privatemsg.view.adapter.PrivateMessageGiftAdapter;
import com.elveza.emlive.sdk.gift.GiftListUtil;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.List;

public class GiftSendView extends FrameLayout implements View.OnClickListener, CountDownClickView.CountdownEndListener, OnGiftClickListener, OnRedPacketClickListener {
    private static final String TAG = GiftSendView.class.getSimpleName();

    /**
     * Page styles; mType stays -1 until setAdapter runs, and setFragmentsData builds no pages for
     * that value.
     */
    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_PRIVATE_MESSAGE = 1;

    private Button mSendGiftBtn;
    private GiftViewPager mGiftViewPager;
    private LinearLayout mDotView;
    private GiftPagerAdapter mPagerAdapter;
    /**
     * Index of the dot currently enabled, so the page listener can disable it when another page is
     * shown.
     */
    private int mPreDotPosition = 0;
    private TextView mMyDiamondCount;
    private ImageView mNextView;

    private int mType = -1;

    /* 当前选中的礼物 */
    private GiftItem mCurrentGiftItem;

    /* 连发按钮 */
    private CountDownClickView mCountDownClickView;

    /* 发送礼物监听器 */
    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;

    /* 点击 礼物/红包 监听器 */
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;

    /**
     * The same fragments appear in both lists; the second is how onGiftClick tells each page about
     * a selection.
     */
    private List<GiftSelectFragment> mGiftSelectFragments = new ArrayList<>();
    private List<OnGiftSelectListener> mGiftSelectListeners = new ArrayList<>();

    /* 购买提示文字颜色 */
    private int mStaticBuyColor;
    /* 钻石数量文字颜色 */
    private int mDiamondCountColor;
    /* 点 */
    @DrawableRes
    private int mDotDrawable;
    /* 箭头 */
    private int mNextDrawable;

    /* 是否已点击过礼物 */
    private boolean mIsGiftSendBtnClick = false;

    public GiftSendView(Context context) {
        super(context);

        // Attributes are read before init, because init applies the arrow drawable and text colors
        // from them; with null attrs the defaults are used.
        obtainAttributes(context, null);

        init();
    }

    public GiftSendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        obtainAttributes(context, attrs);

        init();
    }

    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttributes(context, attrs);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        obtainAttributes(context, attrs);

        init();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send_gift) {       // 发送礼物按钮
            if (mSendGiftListener != null) {
                // The gift may be null if nothing has been tapped yet.
                mSendGiftListener.onSendGift(mCurrentGiftItem);
            }
        } else if (view.getId() == R.id.gift_next) {    // 箭头
            Navigator.toRecharge(getContext());
        } else if (view.getId() == R.id.btn_continue_send) {    // 连发按钮
            // The tap counts only after a gift has been chosen and while the send button is
            // hidden, which enableMultiSendBtn does when a countdown starts; start then restarts
            // the countdown from 30 before the listener is told.
            if (mIsGiftSendBtnClick && mSendGiftBtn.getVisibility() == INVISIBLE) {
                mCountDownClickView.start();

                if (mMultiSendGiftListener != null) {
                    mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
                }
            }
        }
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        // Once set, this flag stays true; nothing resets it.
        mIsGiftSendBtnClick = true;

        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }
        mCurrentGiftItem = giftItem;
        updateSendButton();
        for (OnGiftSelectListener onGiftSelectListener : mGiftSelectListeners) {
            onGiftSelectListener.onGiftSelect(giftItem);
        }
    }

    @Override
    public void onTimeEnd() {
        // Called when the countdown ends, and also when a new gift is chosen, since
        // updateSendButton stops the countdown.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem giftItem) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(giftItem);
        }
    }

    /**
     * 设置钻石数量文字颜色
     *
     * @param color 钻石数量文字颜色
     */
    public void setDiamondCountColor(int color) {
        mDiamondCountColor = color;
        // Applied at once, unlike setDotDrawable, which only affects dots drawn afterwards.
        mMyDiamondCount.setTextColor(mDiamondCountColor);
    }

    /**
     * 设置点图标
     *
     * @param drawableId 点图标ID
     */
    public void setDotDrawable(@DrawableRes int drawableId) {
        mDotDrawable = drawableId;
    }

    /**
     * 设置下一步箭头图标
     *
     * @param drawableId 下一步箭头图标ID
     */
    public void setNextDrawable(@DrawableRes int drawableId) {
        mNextDrawable = drawableId;
        mNextView.setImageResource(mNextDrawable);
    }

    public void setPrivateMessageData(List<GiftItem> giftItems, FragmentManager fragmentManager) {
        setAdapter(giftItems, fragmentManager, TYPE_PRIVATE_MESSAGE);
    }

    public void setChannelData(List<GiftItem> giftItems, FragmentManager fragmentManager) {
        setAdapter(giftItems, fragmentManager, TYPE_CHANNEL);
    }

    @UiThread
    public void updateData(List<GiftItem> addGifts) {
        // New gifts fill the last page first, then spill into new pages. This needs the pager from
        // an earlier setChannelData or setPrivateMessageData call; a panel set up with no known
        // gifts gets its first pages here.
        int size = mGiftSelectFragments.size();
        LogUtil.d(TAG, "em_add_gift " + size + " fragments");
        if (size > 0) {
            // Example: 5 gifts on the last of two pages and 3 added fit there; 5 added split into
            // 3 for that page and 2 on a new third page.
            add2CurrentPages(addGifts, size - 1);

        } else if (mPagerAdapter != null) {
            createNewPage(addGifts);
        } else {
            LogUtil.wtf(TAG, "em_add_gift can not reach here");
        }
    }

    private void add2CurrentPages(List<GiftItem> addGifts, int last) {
        GiftSelectFragment lastFragment = mGiftSelectFragments.get(last);

        int lastPageGiftsCount = lastFragment.getGiftCount();
        LogUtil.d(TAG, "em_add_gift last fragment has:" + lastPageGiftsCount + " gifts");

        // Eight is the page size, matching the split in setFragmentsData.
        if (addGifts.size() + lastPageGiftsCount <= 8) {
            LogUtil.d(TAG, "em_add_gift last page has space for all new added");
            lastFragment.setGifts(addGifts);
            return;
        }

        onNotEnoughSpace(lastPageGiftsCount, addGifts, lastFragment);
    }

    private void onNotEnoughSpace(int lastPageGiftsCount, List<GiftItem> addGifts, GiftSelectFragment lastFragment) {
        if (lastPageGiftsCount < 8) {
            // Example: with 6 gifts on the last page, space is 2, so the first 2 new gifts go
            // there and the rest start a new page.
            int space = 8 - lastPageGiftsCount;
            LogUtil.d(TAG, "em_add_gift last page has space:" + space);
            List<GiftItem> spaceGifts = new ArrayList<>(space);
            for (int i = 0; i < space; i++) {
                // addGifts holds more than space items here, because the caller found the combined
                // total above 8.
                spaceGifts.add(addGifts.get(i));
            }
            lastFragment.setGifts(spaceGifts);

            // Removes the moved gifts from the caller's list, so that list must be mutable; any
            // entry equal to a moved one is removed as well.
            addGifts.removeAll(spaceGifts);

        } else {
            // A page holding 8 or more takes nothing, and all new gifts go to new pages.
            LogUtil.d(TAG, "em_add_gift last page has no space");
        }

        createNewPage(addGifts);
    }

    private void createNewPage(List<GiftItem> newAdded) {
        // New pages are appended after the existing ones, in the style fixed by the last
        // setAdapter call.
        setFragmentsData(newAdded, mType);
        mPagerAdapter.updateGifts(mGiftSelectFragments);

        addDotView();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        LogUtil.d(TAG, "em_gift clear send view data");
        // mType and mPagerAdapter are kept, so setData or updateData can rebuild pages afterwards.
        mGiftSelectFragments.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        mGiftSelectListeners.clear();
    }

    /**
     * 设置数据
     *
     * @param giftItems 礼物列表
     */
    public void setData(List<GiftItem> giftItems) {
        // Appends pages to whatever mGiftSelectFragments holds, so an earlier clearData decides
        // whether old pages stay; mPagerAdapter must already exist.
        setFragmentsData(giftItems, mType);
        LogUtil.d(TAG, "em_gift view data:" + JsonUtil.toJson(giftItems));
        mPagerAdapter.updateGifts(mGiftSelectFragments);
        // Returns to the first page before the dots are rebuilt, so addDotView enables the first
        // dot.
        resetViewPagerSelection();
        addDotView();
    }

    /**
     * 设置钻石
     *
     * @param diamond 钻石数量
     */
    public void setDiamond(int diamond) {
        mMyDiamondCount.setText(String.valueOf(diamond));
    }

    /**
     * 开始倒计时
     */
    public void enableMultiSendBtn() {
        // Hiding the send button lets the countdown button take its place and opens the multi-send
        // path in onClick; onTimeEnd shows it again.
        mSendGiftBtn.setVisibility(INVISIBLE);
        // The countdown keeps its own reference to the gift so its end event names the gift being
        // sent.
        mCountDownClickView.setGiftItem(mCurrentGiftItem);
        if (mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
        }
    }

    /**
     * 禁用赠送按钮
     */
    public void disableSendBtn() {
        mSendGiftBtn.setEnabled(false);
    }

    /**
     * 启用赠送按钮
     */
    public void enableSendBtn() {
        mSendGiftBtn.setEnabled(true);
    }

    /**
     * 设置发送礼物监听器
     *
     * @param sendGiftListener 发送礼物监听器
     */
    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        mSendGiftListener = sendGiftListener;
    }

    /**
     * 设置连发礼物监听器
     *
     * @param multiSendGiftListener 连发礼物监听器
     */
    public void setMultiSendGiftListener(MultiSendGiftListener multiSendGiftListener) {
        mMultiSendGiftListener = multiSendGiftListener;
    }

    /**
     * 设置点击礼物监听器
     *
     * @param clickGiftListener 点击礼物监听器
     */
    public void setClickGiftListener(ClickGiftListener clickGiftListener) {
        mClickGiftListener = clickGiftListener;
    }

    /**
     * 设置点击红包监听器
     *
     * @param redPacketListener 点击红包监听器
     */
    public void setClickRedPacketListener(ClickRedPacketListener redPacketListener) {
        mClickRedPacketListener = redPacketListener;
    }

    /**
     * 发送礼物监听器
     */
    public interface SendGiftListener {
        void onSendGift(GiftItem item);
    }

    public interface MultiSendGiftListener {
        void onMultiSendGift(GiftItem item);
    }

    /**
     * 点击礼物监听器
     */
    public interface ClickGiftListener {
        void onClickGift(GiftItem item);
    }

    /**
     * 点击红包监听器
     */
    public interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }

    /**
     * Subclasses may return another layout, but it must hold every id that init looks up.
     */
    protected int getLayoutRes() {
        return R.layout.view_gift_send;
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftSendView);
        // Both colors default to white and the drawables to the panel's own resources when the
        // attributes are absent.
        mStaticBuyColor = typedArray.getColor(R.styleable.GiftSendView_staticBuyTextColor, android.graphics.Color.WHITE);
        mDiamondCountColor = typedArray.getColor(R.styleable.GiftSendView_diamondCountColor, android.graphics.Color.WHITE);

        mDotDrawable = typedArray.getResourceId(R.styleable.GiftSendView_dotDrawable, R.drawable.dot_bg_selector);
        mNextDrawable = typedArray.getResourceId(R.styleable.GiftSendView_nextDrawable, R.drawable.img_disclosure_arrow);

        typedArray.recycle();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);

        mDotView = (LinearLayout) findViewById(R.id.gift_dot_view);
        mNextView = (ImageView) findViewById(R.id.next_arrow);

        // Set here once; setNextDrawable can replace it later.
        mNextView.setImageResource(mNextDrawable);

        mGiftViewPager = (GiftViewPager) findViewById(R.id.live_gift_viewpager);
        mSendGiftBtn = (Button) findViewById(R.id.btn_send_gift);
        mSendGiftBtn.setOnClickListener(this);
        mMyDiamondCount = (TextView) findViewById(R.id.text_view_left_diamond);

        mMyDiamondCount.setTextColor(mDiamondCountColor);

        RelativeLayout giftNext = (RelativeLayout) findViewById(R.id.gift_next);
        giftNext.setOnClickListener(this);

        TextView staticTextBuy = (TextView) findViewById(R.id.static_text_buy);
        staticTextBuy.setTextColor(mStaticBuyColor);

        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        // This view receives the countdown's end so the send button returns.
        mCountDownClickView.setCountDownEndListener(this);

        // Registered once; keeps the dots in step with the shown page.
        mGiftViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mGiftSelectFragments.size() > 0) {
                    // The modulo maps any pager position to a dot index; with 3 pages, position 7
                    // selects dot 1.
                    int current = position % mGiftSelectFragments.size();
                    // The null checks cover a single page, where no dots are drawn.
                    if (mDotView.getChildAt(mPreDotPosition) != null) {
                        mDotView.getChildAt(mPreDotPosition).setEnabled(false);
                    }
                    if (mDotView.getChildAt(current) != null) {
                        mDotView.getChildAt(current).setEnabled(true);
                    }
                    mPreDotPosition = current;
                }
            }
        });
    }

    private void setAdapter(List<GiftItem> giftItems, FragmentManager fragmentManager, int type) {
        // A null list leaves the current pages, type and adapter as they were.
        if (giftItems == null) {
            return;
        }
        mType = type;
        GiftListUtil.sortGifts(giftItems);
        // Both lists are emptied so the pages are rebuilt from scratch rather than appended.
        mGiftSelectFragments.clear();
        mGiftSelectListeners.clear();
        setFragmentsData(giftItems, type);
        // A new GiftPagerAdapter is made on every call, wrapping the fragment list that later
        // updates append to.
        setViewPager(fragmentManager, type);
        LogUtil.d(TAG, "em_add_gift sendView init finished");
    }

    /**
     * 将List切割成多个subList，每个subList 8个礼物，生成多个Fragment
     *
     * @param giftItemList 礼物列表
     * @param type         礼物种类
     */
    private void setFragmentsData(List<GiftItem> giftItemList, int type) {
        // The 8 is the page size that add2CurrentPages and onNotEnoughSpace also assume.
        int idx = 8;
        List<List<GiftItem>> lists = ListSplitter.split(giftItemList, idx);
        LogUtil.d(TAG, "divideList gift list size:" + giftItemList.size() + " into:" + lists.size() + " sub lists");
        // Any other type, such as the initial -1, adds no pages.
        switch (type) {
            case TYPE_CHANNEL:
                setChannelFragments(lists);
                break;
            case TYPE_PRIVATE_MESSAGE:
                setPrivateMessageFragments(lists);
                break;
        }
    }

    private void setChannelFragments(List<List<GiftItem>> lists) {
        for (List<GiftItem> giftItems : lists) {
            GiftAdapter giftAdapter = createGiftAdapter(giftItems);

            // Channel pages report both gift and red packet taps; private message pages only
            // report gift taps.
            giftAdapter.setGiftClickListener(this);
            giftAdapter.setRedPacketListener(this);

            GiftSelectFragment fragment = createGiftSelectFragment(giftAdapter);

            mGiftSelectFragments.add(fragment);
            mGiftSelectListeners.add(fragment);
        }
    }

    /**
     * Used only on the channel path; subclasses may override this and createGiftAdapter to change
     * channel pages.
     */
    protected GiftSelectFragment createGiftSelectFragment(GiftAdapter giftAdapter) {
        GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
        giftSelectFragment.setGiftAdapter(giftAdapter);
        return giftSelectFragment;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> giftItems) {
        return new GiftAdapter(getContext(), giftItems);
    }

    private void setPrivateMessageFragments(List<List<GiftItem>> lists) {
        for (List<GiftItem> giftItems : lists) {
            PrivateMessageGiftAdapter giftAdapter = new PrivateMessageGiftAdapter(getContext(), giftItems);
            giftAdapter.setGiftClickListener(this);
            GiftSelectFragment giftSelectFragment = new GiftSelectFragment();
            giftSelectFragment.setGiftAdapter(giftAdapter);
            mGiftSelectFragments.add(giftSelectFragment);
            mGiftSelectListeners.add(giftSelectFragment);
        }
    }

    private void setViewPager(FragmentManager fragmentManager, int type) {
        mPagerAdapter = new GiftPagerAdapter(fragmentManager, mGiftSelectFragments);
        // Channel pages go through storeAdapter, private message pages through setAdapter
        // directly.
        if (type == TYPE_CHANNEL) {
            mGiftViewPager.storeAdapter(mPagerAdapter);
        } else {
            mGiftViewPager.setAdapter(mPagerAdapter);
        }
        addDotView();
    }

    private void resetViewPagerSelection() {
        mGiftViewPager.setCurrentItem(0);
        mPreDotPosition = 0;
    }

    /**
     * 添加点，個数和 mGiftSelectFragments 长度一致
     */
    private void addDotView() {
        // With no pages, the dot row is left untouched.
        if (mGiftSelectFragments != null && mGiftSelectFragments.size() > 0) {
            mDotView.removeAllViews();
            // With exactly one page, the row is cleared and no dot is drawn.
            if (mGiftSelectFragments.size() > 1) {
                for (int i = 0; i < mGiftSelectFragments.size(); i++) {
                    View dot = new View(getContext());
                    dot.setBackgroundResource(mDotDrawable);
                    // 6 dp converted to pixels for the current screen density, used for both the
                    // dot size and the gap to its right.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.rightMargin = size;
                    dot.setEnabled(false);
                    dot.setLayoutParams(params);
                    mDotView.addView(dot);
                }
                // The dot of the page being shown starts as the active one.
                mPreDotPosition = mGiftViewPager.getCurrentItem() % mGiftSelectFragments.size();
                mDotView.getChildAt(mPreDotPosition).setEnabled(true);
            }
            mDotView.requestLayout();
            mDotView.invalidate();
        }
    }

    /**
     * 更新赠送按钮
     */
    private void updateSendButton() {
        // Stopping ends any multi-send run, fires MultiSendEndEvent and, through onTimeEnd, shows
        // the send button again.
        mCountDownClickView.stop();

        // mCurrentGiftItem is set just before this runs from onGiftClick; the button is enabled
        // only for a gift reported as selected.
        if (mCurrentGiftItem.isSelected()) {
            mSendGiftBtn.setEnabled(true);
        } else {
            mSendGiftBtn.setEnabled(false);
        }
    }
}
