package com.elveza.android.msg.center;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.msg.center.item.MsgCenterItemHelper;
import com.elveza.android.msg.center.view.MsgItemScrollView;
import com.elveza.android.msg.list.util.TimeFormatter;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.home.bean.MsgCenterItemConfig;

/**
 * 消息类型列表Item的Adapter
 */
public class MsgCenterItemDelegate extends LayoutItemAdapter {

    /**
     * Callbacks for the row's actions. Each one gets the config code and the adapter position
     * captured when the row was bound.
     */
    public interface ItemActionListener {
        void onRead(String code, int position);

        void onDelete(String code, int position);

        void onOpen(String code, int position);

        void onDndChanged(String code, boolean enabled, int position);
    }

    private ItemActionListener listener;

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_msg_center;
    }

    @Override
    public void onFillItemView(final CachedViewHolder holder, Object o, final int position) {
        // The cast assumes every item in this adapter is a MsgCenterItemData. Any other item type
        // throws ClassCastException.
        final MsgCenterItemData data = (MsgCenterItemData) o;
        bindView(holder, data, position);
    }

    public void bindView(final CachedViewHolder holder, final MsgCenterItemData data, final int position) {
        // With no data or no config, no view is touched, so a recycled holder keeps showing the
        // previous row's content.
        if (data == null || data.getConfig() == null) {
            return;
        }
        final MsgCenterItemConfig config = data.getConfig();
        final MsgCenterBean bean = data.getBean();

        final MsgItemScrollView scrollView = (MsgItemScrollView) holder.findViewCached(R.id.ehs_parent);
        ConstraintLayout contentLayout = (ConstraintLayout) holder.findViewCached(R.id.cl_content);
        LinearLayout expandLayout = (LinearLayout) holder.findViewCached(R.id.ll_expand);
        ImageView ivHead = (ImageView) holder.findViewCached(R.id.iv_head);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        TextView tvContent = (TextView) holder.findViewCached(R.id.tv_content);
        TextView tvRedMsgCount = (TextView) holder.findViewCached(R.id.tv_red_dot_wrapper);
        TextView tvSetRead = (TextView) holder.findViewCached(R.id.tv_read);
        TextView statusTV = (TextView) holder.findViewCached(R.id.tv_switch_on_tip);
        ImageView noDisturbIv = (ImageView) holder.findViewCached(R.id.iv_no_disturb);
        TextView timeTv = (TextView) holder.findViewCached(R.id.tv_time);
        // Only the last row hides its divider. This is compared against the item count at bind
        // time.
        holder.findViewCached(R.id.divider).setVisibility((position == (getItemCount() - 1)) ? View.GONE : View.VISIBLE);

        ImageUtil.loadImageWithPlaceholder(config.getImageLink(),
                ivHead, MsgCenterItemHelper.getItemIconRes(config.getCode()));

        //时间
        if (bean != null && !TextUtils.isEmpty(bean.getTime())) {
            timeTv.setVisibility(View.VISIBLE);
            try {
                // The server time is in seconds and the formatter takes milliseconds as a string,
                // e.g. "12" becomes "12000". Non-numeric time leaves the view visible with empty
                // text.
                timeTv.setText(TimeFormatter.formatMillis("" + Long.parseLong(bean.getTime()) * 1000L));
            } catch (NumberFormatException e) {
                timeTv.setText("");
            }
        } else {
            // INVISIBLE rather than GONE keeps the time's space in the layout.
            timeTv.setVisibility(View.INVISIBLE);
        }
        // Mark-read is offered whenever the badge is positive, even when DND is on.
        if (bean != null && MsgCenterItemHelper.isPositiveNumber(bean.getBadge())) {
            tvSetRead.setVisibility(View.VISIBLE);
        } else {
            tvSetRead.setVisibility(View.GONE);
        }

        //消息提示开关状态
        if (bean == null) {
            //没有初始状态
            statusTV.setText(statusTV.getResources()
                    .getString(R.string.msg_center_no_disturb));
            noDisturbIv.setVisibility(View.INVISIBLE);
            tvRedMsgCount.setVisibility(View.INVISIBLE);
        } else if (bean.isDnd()) {
            statusTV.setText(statusTV.getResources()
                    .getString(R.string.msg_center_disturb));
            tvRedMsgCount.setVisibility(View.INVISIBLE);
            noDisturbIv.setVisibility(View.VISIBLE);
        } else {
            noDisturbIv.setVisibility(View.INVISIBLE);
            statusTV.setText(statusTV.getResources()
                    .getString(R.string.msg_center_no_disturb));
            if (MsgCenterItemHelper.isPositiveNumber(bean.getBadge())) {
                tvRedMsgCount.setVisibility(View.VISIBLE);
                // Size is reset to WRAP_CONTENT on every bind because the dot branch forces 10dp.
                // Without the reset, a recycled view would keep the dot size.
                tvRedMsgCount.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tvRedMsgCount.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (config.useCountTip()) {
                    tvRedMsgCount.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_color_20_corner_30));
                    tvRedMsgCount.setPadding(ScreenUtils.dpToPx(8.0F), 0,
                            ScreenUtils.dpToPx(8.0F), 0);
                    // Counts above 99 are capped, e.g. "150" shows "99+" and "7" shows "7".
                    tvRedMsgCount.setText((Integer.valueOf(bean.getBadge()) > 99) ? "99+" : bean.getBadge());
                } else {
                    //小红点
                    tvRedMsgCount.getLayoutParams().width = ScreenUtils.dpToPx(10.0F);
                    tvRedMsgCount.getLayoutParams().height = ScreenUtils.dpToPx(10.0F);
                    tvRedMsgCount.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_oval_color_20));
                    tvRedMsgCount.setPadding(0, 0, 0, 0);
                    tvRedMsgCount.setText("");
                }
            } else {
                tvRedMsgCount.setVisibility(View.INVISIBLE);
            }
        }

        //事件处理
        tvSetRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("wdxx.xxfl.bjyd", v).addParam("LocModuleKey", config.getBurriedPoint()).send();

                // The swipe menu collapses, animated, before the listener is told.
                scrollView.scrollToExpandStart(true);
                if (listener != null) {
                    listener.onRead(config.getCode(), position);
                }
            }
        });
        TextView deleteTV = (TextView) holder.findViewCached(R.id.tv_delete);
        deleteTV.setVisibility(View.GONE);
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View deleteTV) {
                Tracking.newEvent("wdxx.xxfl.sc", deleteTV) //删除
                        .addParam("LocModuleKey", config.getBurriedPoint()).send();

                DialogUtils.showConfirmDialog((Activity) deleteTV.getContext(), "",
                        deleteTV.getResources()
                                .getString(R.string.msg_center_del_tip),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                scrollView.scrollToExpandStart(true);
                                if (listener != null) {
                                    listener.onDelete(config.getCode(), position);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Nothing
                            }
                        }
                );
            }
        });

        statusTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("wdxx.xxfl.mdr", view).addParam("LocModuleKey", config.getBurriedPoint()).send();

                scrollView.scrollToExpandStart(true);
                if (listener != null) {
                    // This requests the opposite of the current state. A missing bean counts as
                    // not DND, so the request is to enable it.
                    listener.onDndChanged(config.getCode(),
                            bean != null && bean.isDnd() ? false : true,
                            position);
                }
            }
        });

        tvTitle.setText(config.getName());
        tvContent.setText((bean == null || TextUtils.isEmpty(bean.getLastContent()))
                ? config.getContent() : bean.getLastContent());
        // The scroll view is rewired and closed without animation on every bind, so a recycled row
        // never appears already swiped open.
        scrollView.setContentView(contentLayout);
        scrollView.setExpandView(expandLayout);
        scrollView.scrollToExpandStart(false);

        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        // Content takes the full display width in pixels, so the expand view lies beyond the
        // visible width until the row is scrolled.
        contentLayoutParams.width = getScreenWidth(scrollView.getContext());

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View itemView) {
                Tracking.newEvent("wdxx.ym.xxfl", itemView) //点击消息分类
                        .addParam("LocModuleKey", config.getBurriedPoint()).send();

                // A second event is sent under the config's own burried-point key.
                Tracking.newEvent(config.getBurriedPoint(), itemView).send();

                // Login is required only when the config asks for it and the user is logged out.
                if (config.needPassportLogin() && !AccountManager.isLoggedIn()) {
                    Router.newBuilder("account", "login").withParam("callback", new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {
                            // Returning from the login route does not mean login succeeded, so the
                            // state is checked again before opening.
                            if (AccountManager.isLoggedIn()) {
                                openItem(itemView.getContext(), config, position);
                            } else {
                                EMToast.show("请先登陆");
                            }
                        }
                    }).navigate(itemView.getContext());
                } else {
                    openItem(itemView.getContext(), config, position);
                }
            }
        });
    }

    /**
     * The listener is notified before the jump link is launched.
     */
    private void openItem(Context context, MsgCenterItemConfig config, int position) {
        if (listener != null) {
            listener.onOpen(config.getCode(), position);
        }
        ActivityLauncher.openUrlOrLaunch(context, config.getJumpLink(), true);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This reads the current display metrics, so the value follows orientation changes.
        return dm.widthPixels;
    }

    /**
     * With no listener set, actions only track events and collapse the menu.
     */
    void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
