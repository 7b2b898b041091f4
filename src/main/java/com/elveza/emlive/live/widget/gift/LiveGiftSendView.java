/*
 * Shows the gift panel's send controls: pages of gift grids, an optional row of quantity buttons,
 * a plain send button, a combo button driven by a countdown, and a full-screen preview button.
 * Taps on gifts, buttons and the quantity row go to separate listeners set by the owner, and each
 * is skipped when its listener is null. The quantity row is inflated from a ViewStub the first
 * time a non-empty number list arrives. Each quantity button's view id is the quantity itself,
 * which is how the send path reads the chosen count. While the combo countdown runs the plain send
 * button is hidden; onTimeEnd shows it again.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.emlive.live.widget.CountDownClickView;
import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.live.widget.OnGiftClickListener;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.live.ui.TypefaceUtil;
import com.elribex.android.util.JsonUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import java.util.HashMap;
import java.util.List;

public class LiveGiftSendView extends BaseGiftSendView implements CountDownClickView.CountdownEndListener, OnRedPacketClickListener {
    private CountDownClickView mCountDownClickView;
    private View mMultiSendNumLayout;
    private RadioGroup mMultiSendNumGroup;
    private SendGiftListener mSendGiftListener;
    private MultiSendGiftListener mMultiSendGiftListener;
    private ClickGiftListener mClickGiftListener;
    private ClickRedPacketListener mClickRedPacketListener;
    private ClickGiftFullPreviewListener mClickGitfFullPreviewListener;
    private TextView mFullPreviewBtn;

    /**
     * Read only when a gift is clicked: the full preview button is shown only in portrait.
     */
    private boolean mIsPort = true;//是否为竖屏状态

    /**
     * Set on the first gift click and never cleared here, so the combo button does nothing until
     * some gift has been clicked.
     */
    private boolean mIsGiftSendBtnClick = false;

    public LiveGiftSendView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_gift) {
            onSendClicked();
        } else if (v.getId() == R.id.static_text_buy) {
            onRechargeClicked();
        } else if (v.getId() == R.id.btn_continue_send) {
            onContinueSendClicked();
        } else if (v.getId() == R.id.full_preview_btn) {
            onFullPreview();
        }
    }

    @Override
    public void onGiftClick(GiftItem giftItem) {
        // The outside click listener sees the gift before the base class handles the click; the
        // quantity row and preview button are then updated from the item's selection state.
        mIsGiftSendBtnClick = true;

        if (mClickGiftListener != null) {
            mClickGiftListener.onClickGift(giftItem);
        }

        super.onGiftClick(giftItem);

        showMultiNumbersIfNeed(giftItem);
        showFullPreviewBtnIfNeed(giftItem);
    }

    @Override
    public void onTimeEnd() {
        // Showing the send button again also turns off onContinueSendClicked, which acts only
        // while that button is hidden.
        mSendGiftBtn.setVisibility(VISIBLE);
    }

    @Override
    public void onRedPacketClick(GiftItem item) {
        if (mClickRedPacketListener != null) {
            mClickRedPacketListener.onRedPacket(item);
        }
    }


    public void setMultiSendView(List<Integer> numberList) {
        // A null or empty list leaves the row uninflated. Inflation removes the stub from the
        // layout, so later lists go through resetMultiSendView, which reuses the row.
        if (numberList == null || numberList.size() == 0) ;

        else {
            initNumberViews();
            addMultiNumberViews(numberList);
        }
    }

    public void setPortOrLand(boolean isPort) {
        mIsPort = isPort;
    }

    public void clearData() {
        Logger.debug(TAG, "em_gift clear send view data");
        // Empties both page lists and refreshes the pager so it shows no pages.
        mGiftSelectViews.clear();
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
        mGiftSelectListeners.clear();
    }

    public void resetData(List<GiftItem> giftItems, List<Integer> numberList) {
        resetFragments(giftItems);

        resetMultiSendView(numberList);
    }

    public void enableMultiSendBtn() {
        // Hides the plain send button and starts the countdown for the current gift; the
        // visibility check passes right after the button is hidden.
        mSendGiftBtn.setVisibility(INVISIBLE);
        mCountDownClickView.setGiftItem(mCurrentGiftItem);
        if (mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();
        }
    }

    public void disableSendBtn() {
        mSendGiftBtn.setEnabled(false);
    }

    public void enableSendBtn() {
        mSendGiftBtn.setEnabled(true);
    }

    public void setFullPreviewLoading() {
        // Animates the size change as the label switches to the loading text, and disables the
        // button until setFullPreviewFinish enables it again.
        TransitionManager.beginDelayedTransition((ViewGroup) mFullPreviewBtn.getParent(), new ChangeBounds());
        mFullPreviewBtn.setEnabled(false);
        mFullPreviewBtn.setText(getContext().getString(R.string.previewing));
        mFullPreviewBtn.setTextSize(14);
        mFullPreviewBtn.setTextColor(getResources().getColor(R.color.home_white));
    }

    public void setFullPreviewFinish() {
        TransitionManager.beginDelayedTransition((ViewGroup) mFullPreviewBtn.getParent(), new ChangeBounds());
        mFullPreviewBtn.setEnabled(true);
        mFullPreviewBtn.setText(getContext().getString(R.string.preview));
        mFullPreviewBtn.setTextSize(15);
        mFullPreviewBtn.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        this.mSendGiftListener = sendGiftListener;
    }

    public void setMultiSendGiftListener(MultiSendGiftListener multiSendGiftListener) {
        this.mMultiSendGiftListener = multiSendGiftListener;
    }

    public void setClickGiftListener(ClickGiftListener mClickGiftListener) {
        this.mClickGiftListener = mClickGiftListener;
    }

    public void setClickRedPacketListener(ClickRedPacketListener mClickRedPacketListener) {
        this.mClickRedPacketListener = mClickRedPacketListener;
    }

    public void setClickGiftFullPreviewLisener(ClickGiftFullPreviewListener mClickGitfFullPreviewListener) {
        this.mClickGitfFullPreviewListener = mClickGitfFullPreviewListener;
    }

    void clearMultiSelect() {
        if (mMultiSendNumGroup != null) {
            // Posting runs the clear later on the UI thread, so this can be called from any
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    // 仅在视图仍附着时清除选中状态
                    if (attached()) {
                        mMultiSendNumGroup.clearCheck();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send;
    }

    @Override
    protected void initViews() {
        LinearLayout staticTextBuy = (LinearLayout) findViewById(R.id.static_text_buy);
        staticTextBuy.setOnClickListener(this);
        TextView buyArrow = (TextView) findViewById(R.id.buy_arrow);
        TypefaceUtil.TYPE_FACE.setTypefaceSimHei(buyArrow);

        mFullPreviewBtn = (TextView) findViewById(R.id.full_preview_btn);
        mFullPreviewBtn.setOnClickListener(this);

        mCountDownClickView = (CountDownClickView) findViewById(R.id.btn_continue_send);
        mCountDownClickView.setOnClickListener(this);
        mCountDownClickView.setCountDownEndListener(this);
    }

    @Override
    protected void setGiftItemViews(List<List<GiftItem>> listList) {
        // Each inner list is one page, with its own adapter that reports gift and red packet
        // clicks to this view. Its view goes into both the page list and the selection listener
        // list, keeping the two in step.
        for (List<GiftItem> list : listList) {
            GiftAdapter adapter = createGiftAdapter(list);
            adapter.setGiftClickListener((OnGiftClickListener) this);
            adapter.setRedPacketListener((OnRedPacketClickListener) this);
            GiftSelectView fragmentGiftSelect = createGiftSelectView(adapter);
            mGiftSelectViews.add(fragmentGiftSelect);
            mGiftSelectListeners.add(fragmentGiftSelect);
        }
    }

    @Override
    protected int getDotViewDrawable() {
        return R.drawable.dot_bg_selector;
    }

    @Override
    protected void updateSendButton() {
        // Stops the combo countdown before the base class updates the send button.
        mCountDownClickView.stop();
        super.updateSendButton();
    }

    protected GiftSelectView createGiftSelectView(GiftAdapter adapter) {
        GiftSelectView fragmentGiftSelect = new GiftSelectView(getContext());
        fragmentGiftSelect.init(adapter);

        return fragmentGiftSelect;
    }

    protected GiftAdapter createGiftAdapter(List<GiftItem> list) {
        return new GiftAdapter(getContext(), list);
    }

    private void onSendClicked() {
        if (mSendGiftListener != null) {
            int giftCount = 1;
            if (mMultiSendNumGroup != null) {
                // The checked id is the quantity, because each quantity button's id is set to its
                // number. With nothing checked it is -1, so the count stays 1 and no analytics
                // event is sent; with the 10 button checked the listener gets 10.
                int id = mMultiSendNumGroup.getCheckedRadioButtonId();
                if (id > 0) {
                    giftCount = id;

                    Logger.error("em_multi_send count:" + id);
                    HashMap<String, String> evs = new HashMap<>();
                    evs.put("Gift", String.valueOf(mCurrentGiftItem.getGiftNo()));
                    evs.put("Price", String.valueOf(mCurrentGiftItem.getDiamondNum()));
                    evs.put("Cnt", String.valueOf(giftCount));
                    Analytics.track("zx.zb.room.gift", evs);
                }
            }
            mSendGiftListener.onSendGift(mCurrentGiftItem, giftCount);
        }
    }

    private void onContinueSendClicked() {
        ViewClickThrottle.throttle(mCountDownClickView, 50);
        // Acts only after a gift was clicked and while the send button is hidden, that is after
        // enableMultiSendBtn and before onTimeEnd. Each tap starts the countdown again and reports
        // the current gift.
        if (mIsGiftSendBtnClick && mSendGiftBtn.getVisibility() == INVISIBLE) {
            mCountDownClickView.start();

            if (mMultiSendGiftListener != null) {
                mMultiSendGiftListener.onMultiSendGift(mCurrentGiftItem);
            }
        }
    }

    private void onFullPreview() {
        if (mClickGitfFullPreviewListener != null) {
            // The button enters the loading state only when there is a listener to report the
            // click to; setFullPreviewFinish restores it.
            setFullPreviewLoading();
            mClickGitfFullPreviewListener.onClickGiftFullPreview(mCurrentGiftItem);
        }
    }

    private void resetMultiSendView(List<Integer> numberList) {
        if (numberList == null || numberList.size() == 0) ;

        else {
            // The first non-empty list inflates the row. Later lists hide it, clear the selection
            // and replace the buttons, and the row stays hidden until a gift that supports
            // multi-send is clicked.
            if (mMultiSendNumLayout == null)
                setMultiSendView(numberList);
            else {
                mMultiSendNumLayout.setVisibility(View.GONE);
                mMultiSendNumGroup.clearCheck();
                mMultiSendNumGroup.removeAllViews();
                addMultiNumberViews(numberList);
            }
        }
    }

    private void resetFragments(List<GiftItem> giftItems) {
        // Once the base class rebuilds the page data, the pager gets the new page list and returns
        // to page 0 with the dot position reset, and the dots are rebuilt.
        setViewsData(giftItems);

        Logger.debug(TAG, "em_gift view data:" + JsonUtil.toJson(giftItems));

        mPagerAdapter.setViews(mGiftSelectViews);
        resetViewPagerSelection();
        addDotView();
    }

    private void resetViewPagerSelection() {
        mGiftViewPager.setCurrentItem(0);
        mPreDotPosition = 0;
    }

    private void showMultiNumbersIfNeed(GiftItem giftItem) {
        // The row is shown only for a selected gift that supports multi-send, and showing it
        // clears any earlier choice so a stale quantity is not sent. Otherwise it is hidden if it
        // exists.
        if (giftItem.isSupportMulti() && mMultiSendNumLayout != null && giftItem.isSelected()) {
            mMultiSendNumGroup.clearCheck();
            mMultiSendNumLayout.setVisibility(View.VISIBLE);
        } else if (mMultiSendNumLayout != null) {
            mMultiSendNumLayout.setVisibility(View.GONE);
        }
    }

    private void showFullPreviewBtnIfNeed(GiftItem giftItem) {
        if (giftItem.isFullPreview() && giftItem.isSelected() && mIsPort) {
            mFullPreviewBtn.setVisibility(View.VISIBLE);
        } else {
            mFullPreviewBtn.setVisibility(View.GONE);
        }
    }

    private void addMultiNumberViews(List<Integer> numberList) {
        int size = numberList.size();
        for (int i = 0; i < size; i++) {
            // Only the last button gets no right margin, so spacing appears only between buttons.
            addMultiNumberView(numberList.get(i), createLp(i == size - 1));
        }
    }

    private void initNumberViews() {
        // Inflating replaces the stub in the layout, so this can run only once per view;
        // resetMultiSendView relies on mMultiSendNumLayout being set afterward.
        View view = ((ViewStub) findViewById(R.id.multi_send_num_stub)).inflate();
        mMultiSendNumLayout = view.findViewById(R.id.multi_send_num_root);
        mMultiSendNumLayout.setVisibility(View.GONE);
        mMultiSendNumGroup = (RadioGroup) view.findViewById(R.id.multi_send_num_group);
    }

    private RadioGroup.LayoutParams createLp(boolean isLast) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_height));

        if (isLast) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_margin), 0);
        }
        return lp;
    }

    private void addMultiNumberView(final Integer num, RadioGroup.LayoutParams lp) {
        SendNumberButton radioButton = new SendNumberButton(getContext());

        radioButton.setLayoutParams(lp);
        radioButton.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_width));
        int padding = getResources().getDimensionPixelSize(R.dimen.gift_send_view_multi_num_padding);
        radioButton.setPadding(padding, 0, padding, 0);
        // An empty StateListDrawable hides the radio circle, so the background drawable alone
        // shows the checked state.
        radioButton.setButtonDrawable(new StateListDrawable());
        // The quantity doubles as the view id, which onSendClicked reads back as the count.
        // Quantities must therefore be distinct and above zero for selection and counting to work.
        radioButton.setId(num);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        radioButton.setTypeface(radioButton.getTypeface(), Typeface.ITALIC);
        radioButton.setText(String.format(getResources().getString(R.string.multi_send_num), num));
        radioButton.setTextColor(getResources().getColor(R.color.gift_send_gold));
        radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gift_multi_num));
        radioButton.setGravity(Gravity.CENTER);

        // 添加按钮
        mMultiSendNumGroup.addView(radioButton);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A checked button turns black, reports the gift and quantity to the multi-send
                // listener, and stops the combo countdown; an unchecked one goes back to gold.
                if (isChecked) {
                    compoundButton.setTextColor(getResources().getColor(R.color.black));
                    if (mMultiSendGiftListener != null) {
                        mMultiSendGiftListener.onMultiNumberSelected(mCurrentGiftItem, num);
                    }

                    mCountDownClickView.stop();
                } else {
                    compoundButton.setTextColor(getResources().getColor(R.color.gift_send_gold));
                }
            }
        });
    }

    interface SendGiftListener {
        /**
         * Receives plain sends from the send button, with count 1 unless a quantity button is
         * checked.
         */
        void onSendGift(GiftItem currentGiftItem, int giftCount);
    }

    interface MultiSendGiftListener {
        /**
         * 选择多发的张数时触发
         *
         * @param giftItem 选中的礼物
         * @param number   选中的挡位
         */
        void onMultiNumberSelected(GiftItem giftItem, int number);

        /**
         * 点击连发按钮时的回调
         *
         * @param giftItem 选中的礼物
         */
        void onMultiSendGift(GiftItem giftItem);
    }

    interface ClickGiftListener {
        void onClickGift(GiftItem giftItem);
    }

    interface ClickRedPacketListener {
        void onRedPacket(GiftItem giftItem);
    }

    interface ClickGiftFullPreviewListener {
        /**
         * Called after the preview button has entered its loading state.
         */
        void onClickGiftFullPreview(GiftItem giftItem);
    }
}
