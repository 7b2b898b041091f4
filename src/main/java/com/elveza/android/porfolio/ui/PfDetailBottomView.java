/*
 * Drives the bottom action bar of a portfolio detail screen: comment, share, buy/sell, a
 * right-hand create/settings/contest button, and a follow button with its "more" popup. update
 * uses the owner UID and the mode to decide whether the buy/sell or the follow area shows and what
 * the right button says. setSubscribeState stores the follow state as a Boolean tag that onClick
 * reads later. Every click is forwarded to one OnOperateListener, whose methods are empty by
 * default, and clicks are ignored until a listener is set.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

public class PfDetailBottomView extends LinearLayout implements View.OnClickListener {
    /** 是否拥有组合 */
    private boolean isOwner;
    /**
     * Right-hand button label; its text and icon depend on ownership and mode, and its clicks
     * arrive through the ll_create container.
     */
    private TextView rightText;
    private TextView followText;
    private FrameLayout buySellLayout;
    private FrameLayout followLayout;
    /**
     * pushSetText and pushDivider live inside moreView, the popup content, not in this bar's own
     * layout.
     */
    private TextView pushSetText;
    private View pushDivider;
    private TextView buySellText;
    /**
     * Created lazily on first show so that followLayout has already been measured and its width
     * can size the popup.
     */
    private PopupWindow morePopWindow;
    private View moreView;
    private ProgressBar followProgress;
    /** 0：模拟; 1：实盘; 2:大赛 */
    private int mode;

    public PfDetailBottomView(Context context) {
        super(context);
        initView(context);
    }

    public PfDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PfDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 更新View以适应组合类型
     *
     * @param composeOwner 组合所有者
     * @param mode 0：模拟; 1：实盘; 2:大赛
     */
    public void update(String composeOwner, int mode) {
        this.mode = mode;
        // Ownership needs a non-empty owner id equal to the signed-in user's UID; an empty or null
        // owner always counts as a visitor.
        this.isOwner = !TextUtils.isEmpty(composeOwner) && composeOwner.equals(AccountManager.currentUser.getUID());
        // Owners see buy/sell instead of follow. The right button becomes their contest entry in
        // mode 2 and settings otherwise, and the buy/sell label switches to the real-trade string
        // only in mode 1.
        if (isOwner) {
            followLayout.setVisibility(GONE);
            buySellLayout.setVisibility(VISIBLE);
            if (mode == 2) {
                rightText.setText("我的大赛");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinResources().getDrawable(R.drawable.pf_ic_contest),
                        null,
                        null,
                        null);
                buySellText.setText(getResources().getString(R.string.pf_buy_sell));
            } else {
                rightText.setText("设置");
                rightText.setCompoundDrawablesWithIntrinsicBounds(
                        SkinManager.getSkinResources().getDrawable(R.drawable.pf_ic_detail_setup),
                        null,
                        null,
                        null);
                if (mode == 1) {
                    buySellText.setText(getResources().getString(R.string.pf_real_buy_sell));
                } else {
                    buySellText.setText(getResources().getString(R.string.pf_buy_sell));
                }
            }
        } else {
            // Visitors see follow instead of buy/sell, and the right button offers contest sign-up
            // in mode 2 and portfolio creation otherwise.
            if (mode == 2) {
                rightText.setText("报名参赛");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinResources().getDrawable(R.drawable.pf_ic_contest),
                        null,
                        null,
                        null);
            } else {
                rightText.setText("创建");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinResources()
                                .getDrawable(R.drawable.pf_ic_create_hollow),
                        null,
                        null,
                        null);
            }
            followLayout.setVisibility(VISIBLE);
            buySellLayout.setVisibility(GONE);
        }
    }

    /**
     * Ends any loading state left by showFollowLoading and records the state as followLayout's
     * tag. onClick uses that tag to open the more popup when true or to start a follow when false.
     */
    public void setSubscribeState(boolean isSubscribed) {
        followProgress.setVisibility(GONE);
        followText.setVisibility(VISIBLE);
        followLayout.setTag(isSubscribed);
        if (isSubscribed) {
            followText.setText(getResources().getString(R.string.pf_more));
            followText.setCompoundDrawablesWithIntrinsicBounds(
                    SkinManager.getSkinResources().getDrawable(R.drawable.pf_ic_more),
                    null,
                    null,
                    null);
            // The push-setting entry and its divider show only for logged-in users, which also
            // changes the popup height used in showMorePopWindow.
            if (AccountManager.isLogin()) {
                pushDivider.setVisibility(VISIBLE);
                pushSetText.setVisibility(VISIBLE);
            } else {
                pushDivider.setVisibility(GONE);
                pushSetText.setVisibility(GONE);
            }
        } else {
            followText.setText("订阅");
            followText.setCompoundDrawablesWithIntrinsicBounds(
                    SkinManager.getSkinResources().getDrawable(R.drawable.pf_ic_follow),
                    null,
                    null,
                    null);
        }
    }

    /**
     * 未处理完成前恢复订阅
     */
    public void resumeSubscribeState() {
        // Restores the label hidden by showFollowLoading but leaves the stored tag, so the follow
        // state stays as it was.
        followProgress.setVisibility(GONE);
        followText.setVisibility(VISIBLE);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_detail_bottom, this, true);
        FrameLayout commentLayout = (FrameLayout) findViewById(R.id.ll_comment);
        FrameLayout shareLayout = (FrameLayout) findViewById(R.id.ll_share);
        buySellLayout = (FrameLayout) findViewById(R.id.ll_buy_sell);
        FrameLayout createLayout = (FrameLayout) findViewById(R.id.ll_create);
        rightText = (TextView) findViewById(R.id.tv_right);

        followLayout = (FrameLayout) findViewById(R.id.ll_follow);
        followText = (TextView) findViewById(R.id.tv_follow);
        buySellText = (TextView) findViewById(R.id.tv_buy_sell);
        followProgress = (ProgressBar) findViewById(R.id.pb_follow);

        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        buySellLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // Inflated without a parent because it becomes the content of morePopWindow rather than
        // part of this bar.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.pf_layout_detail_more, null);
        pushSetText = (TextView) moreView.findViewById(R.id.tv_push_set);
        pushDivider = moreView.findViewById(R.id.v_push_set_divider);
        pushSetText.setOnClickListener(this);

        TextView cancelFollowText = (TextView) moreView.findViewById(R.id.tv_cancel_follow);
        cancelFollowText.setOnClickListener(this);
    }

    private void showMorePopWindow() {
        if (morePopWindow == null) {
            morePopWindow = new PopupWindow(moreView, followLayout.getMeasuredWidth(), LayoutParams.WRAP_CONTENT, true);
            morePopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pf_white_ffffff)));
            morePopWindow.setOutsideTouchable(true);
        }
        // Example: with followLayout 100 px high and push setting shown, the y offset is -(100 *
        // 3) - 3 = -303, lifting the popup above the anchor; without it the offset is -(100 * 2) -
        // 1 = -201.
        boolean isShowPushSet = pushSetText.getVisibility() == VISIBLE;
        int itemCount = isShowPushSet ? 3 : 2;
        int offset = isShowPushSet ? 3 : 1;
        morePopWindow.showAsDropDown(followLayout, 0, -followLayout.getMeasuredHeight() * itemCount - offset);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, not even the follow loading indicator.
        if (operateListener == null) {
            return;
        }
        // Mode is checked first: contest mode always goes to onContestClick, and otherwise
        // ownership picks between the owner and visitor create callbacks.
        if (v.getId() == R.id.ll_create) {
            if (mode == 2) {
                operateListener.onContestClick(v);
            } else {
                if (isOwner) {
                    operateListener.onOwnerCreateClick(v);
                } else {
                    operateListener.onCreateClick(v);
                }
            }
        } else if (v.getId() == R.id.ll_comment) {
            operateListener.onCommentClick(v);
        } else if (v.getId() == R.id.ll_share) {
            operateListener.onShareClick(v);
        } else if (v.getId() == R.id.ll_buy_sell) {
            operateListener.onBuySellClick(v);
        } else if (v.getId() == R.id.ll_follow) {
            // Follow clicks are ignored until setSubscribeState has stored a Boolean tag. A
            // subscribed state opens the popup, and an unsubscribed one shows loading and asks the
            // listener to follow.
            if (followLayout.getTag() != null && followLayout.getTag() instanceof Boolean) {
                if ((Boolean) followLayout.getTag()) {
                    showMorePopWindow();
                } else {
                    showFollowLoading();
                    operateListener.onFollowClick(v);
                }
            }
        } else if (v.getId() == R.id.tv_push_set) {
            operateListener.onPushSetClick(v);
            // These two items exist only inside the popup, so morePopWindow has been created by
            // the time they are clicked.
            morePopWindow.dismiss();
        } else if (v.getId() == R.id.tv_cancel_follow) {
            // The loading indicator stays until the caller reports the outcome with
            // setSubscribeState or resumeSubscribeState.
            showFollowLoading();
            operateListener.onCancelFollowClick(v);
            morePopWindow.dismiss();
        }
    }

    private void showFollowLoading() {
        followProgress.setVisibility(VISIBLE);
        followText.setVisibility(GONE);
    }

    private OnOperateListener operateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.operateListener = onOperateListener;
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the
     * callbacks it uses.
     */
    public static class OnOperateListener {
        public void onCommentClick(View v) {
        }

        public void onShareClick(View v) {
        }

        public void onBuySellClick(View v) {
        }

        public void onFollowClick(View v) {
        }

        public void onCancelFollowClick(View v) {
        }

        public void onPushSetClick(View v) {
        }

        public void onCreateClick(View v) {
        }

        public void onOwnerCreateClick(View v) {
        }

        public void onContestClick(View v) {
        }
    }
}
