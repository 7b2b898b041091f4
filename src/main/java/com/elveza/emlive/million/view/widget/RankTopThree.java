/*
 * Shows up to three winners side by side, each slot holding an avatar, a nickname and a prize
 * amount prefixed with "￥". The child views are looked up once, after inflation finishes. Each
 * setData call then hides all three slots, copies the list, and fills one slot per winner through
 * a fallthrough switch.
 */
package com.elveza.emlive.million.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.million.util.AvatarLoader;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class RankTopThree extends LinearLayout {
    private SimpleDraweeView mAvatarFirst;
    private TextView mNameFirst;
    private MsgView mMvFirst;
    private SimpleDraweeView mAvatarSecond;
    private TextView mNameSecond;
    private MsgView mMvSecond;
    private SimpleDraweeView mAvatarThird;
    private TextView mNameThird;
    private MsgView mMvThird;
    /**
     * Holds a copy of the last list passed to setData. It is never null, because it is created
     * here and afterwards only cleared and refilled.
     */
    private List<MillionWinner> mList = new ArrayList<>();
    private RelativeLayout mRlFirst;
    private RelativeLayout mRlSecond;
    private RelativeLayout mRlThird;

    public RankTopThree(Context context) {
        this(context, null);
    }

    public RankTopThree(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankTopThree(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups wait for this callback because children declared in XML exist only once
     * inflation is done, so setData must not run before it.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mRlFirst = (RelativeLayout) findViewById(R.id.rl_first);
        mRlSecond = (RelativeLayout) findViewById(R.id.rl_second);
        mRlThird = (RelativeLayout) findViewById(R.id.rl_third);

        mAvatarFirst = (SimpleDraweeView) findViewById(R.id.avatar_first);
        mNameFirst = (TextView) findViewById(R.id.first_name);
        mMvFirst = (MsgView) findViewById(R.id.mv_money_first);

        mAvatarSecond = (SimpleDraweeView) findViewById(R.id.avatar_second);
        mNameSecond = (TextView) findViewById(R.id.second_name);
        mMvSecond = (MsgView) findViewById(R.id.mv_money_second);

        mAvatarThird = (SimpleDraweeView) findViewById(R.id.avatar_third);
        mNameThird = (TextView) findViewById(R.id.third_name);
        mMvThird = (MsgView) findViewById(R.id.mv_money_third);
    }

    public void setData(List<MillionWinner> list) {
        // Hiding first means any slot not refilled by this call stays empty. INVISIBLE keeps each
        // slot's space, so the layout of the other slots does not shift.
        hideAll();
        mList.clear();
        mList.addAll(list);
        // Cases fall through on purpose: a size of 3 fills third, then second, then first, while a
        // size of 2 starts at second. A list of 0 or of more than three winners hits default and
        // leaves every slot hidden.
        switch (mList.size()) {
            case 3:
                initItem(mRlThird, mAvatarThird, mNameThird, mMvThird, mList.get(2));
            case 2:
                initItem(mRlSecond, mAvatarSecond, mNameSecond, mMvSecond, mList.get(1));
            case 1:
                initItem(mRlFirst, mAvatarFirst, mNameFirst, mMvFirst, mList.get(0));
                break;
            default:
                break;
        }
    }

    private void hideAll() {
        mRlFirst.setVisibility(View.INVISIBLE);
        mRlSecond.setVisibility(View.INVISIBLE);
        mRlThird.setVisibility(View.INVISIBLE);
    }

    private void initItem(RelativeLayout rl, SimpleDraweeView avatar, TextView name, MsgView mv,
            MillionWinner winner) {
        rl.setVisibility(View.VISIBLE);
        AvatarLoader.load(avatar, winner.getAvatarUrl());
        name.setText(winner.getNickname());
        mv.setText("￥" + PriceUtil.format(winner.getPrice()));
    }

    /**
     * Reports whether the last setData list had any entries, and counts a list longer than three
     * even though no slot is shown for it.
     */
    public boolean isTopThreeHaveValue() {
        return mList != null && mList.size() > 0;
    }

}
