/*
 * Renders each DailyEntrust of a conditional-order list as one row: a two-line SimpleTabLayout of
 * order and fill data, a revoke button, a divider and a side badge. Rows come from the items list
 * and context held by BaseTradeAdapter. Tab taps go to the inherited clickListener with the row
 * position in the view's tag, and revoke taps go to the listener set through setItemListener. The
 * "非盘中" badge opens a tips dialog whose reference is kept in the dialog field; the badge handler,
 * the dialog's own callbacks and the link span in the tips view all share that field.
 */
package com.elveza.android.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 条件单委托
 */
public class ConditionListAdapter extends BaseTradeAdapter<DailyEntrust> {
    /**
     * Receives a DailyEntrustC copy of the row's entrust when revoke is tapped; while it is null
     * the button does nothing.
     */
    private DailyEntrustAdapter.DailyEntrustClickListener revokeListener;
    /**
     * Dialog currently shown from a badge tap, or null. A non-null value blocks a second dialog.
     * The field is cleared by the OK button, by any dismiss and after the tips link is followed.
     */
    private AlertDialog dialog = null;

    public ConditionListAdapter(Context context, List<DailyEntrust> items) {
        super(context, items);
    }

    public void setItemListener(DailyEntrustAdapter.DailyEntrustClickListener listener) {
        this.revokeListener = listener;
    }

    /**
     * Row views cached in the row's tag for recycling.
     */
    public class ConditionHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
        public View dividerLine;
        public TextView conditionText;
        public FrameLayout conditionLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ConditionHolder holder = null;
        if (null == convertView) {
            holder = new ConditionHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_condition, null);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.conditionText = (TextView) convertView.findViewById(R.id.tv_trade_left);
            holder.conditionLayout = (FrameLayout) convertView.findViewById(R.id.fl_trade_left);
            convertView.setTag(holder);
        } else {
            holder = (ConditionHolder) convertView.getTag();
        }
        // Reads the adapter's data list. The local items declared below shadows that field for the
        // rest of the method, which is why the divider check uses this.items.
        final DailyEntrust entrust = items.get(position);

        String zqmc = entrust.mZqmc;
        // Prices are rounded to three decimals through DecimalMath; quantities and the status text
        // are shown as received.
        String wtjg = DecimalMath.roundScale(entrust.mWtjg, 3);
        String wtsl = entrust.mWtsl;
        String mmsm = entrust.mMmsm;

        String wtsj = entrust.mWtsj;
        String cjjg = DecimalMath.roundScale(entrust.mCjjg, 3);
        String cjsl = entrust.mCjsl;
        String wtzt = entrust.mWtzt;
        String wtqd = entrust.mWtqd;
        String mFPZ = entrust.mFpzbz;

        // Top line: name, order price, order quantity, mmsm. Bottom line: order time, fill price,
        // fill quantity, status. styleTabs applies the shared style before the buy or sell color
        // is set.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{zqmc, wtjg, wtsl, mmsm},
            new String[]{wtsj, cjjg, cjsl, wtzt});
        styleTabs(items);

        // Only column 3 (the mmsm title) is recolored; when the result is neither B nor S it keeps
        // the color styleTabs gave it.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        if (bs == TradeRule.BS.B) {
            items.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_19_1);
        }
        holder.tabLayout.showData(items);

        // The position is written into the tapped view's tag just before forwarding, so the one
        // shared clickListener can tell rows apart.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    view.setTag(position);
                    clickListener.onClick(view);
                }
            }
        });

        // Visibility, background, text color and enabled state are all set on every bind, because
        // rows are recycled across orders of different status.
        holder.revokeButton.setVisibility(View.VISIBLE);
        if (TradeRule.isRevokeable(entrust.mWtzt)) {
            holder.revokeButton.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.trade_entrust_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23));
            holder.revokeButton.setEnabled(true);
        } else {
            holder.revokeButton.setBackgroundResource(SkinManager.getCurrentSkin().getId(R.drawable.trade_entrust_unable_renok_button_shape));
            holder.revokeButton.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_12_1));
            holder.revokeButton.setEnabled(false);
        }


        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (revokeListener != null) {
                    // The listener gets a fresh DailyEntrustC filled by copyValue, not the row's
                    // own DailyEntrust.
                    DailyEntrustC entrustC = new DailyEntrustC();
                    entrustC.copyValue(entrust);
                    revokeListener.onEntrustClick(entrustC);
                }
            }
        });

        // The divider is hidden only on the last row: with 5 orders, only position 4 has none.
        if (position == this.items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        //条件单
        if ("a".equals(wtqd)) {
            // A wtqd of "a" takes precedence over the mFPZ check. Its badge has no tap action, and
            // the listener is cleared so that a recycled row keeps no dialog handler.
            holder.conditionText.setText("条\n件\n单");
            holder.conditionLayout.setVisibility(View.VISIBLE);
            holder.conditionText.setTextColor(SkinColors.getColor(R.color.trade_condition_text_color));
            holder.conditionText.setBackgroundResource(R.drawable.shape_rectangle_red_stroke_1px);
            holder.conditionLayout.setOnClickListener(null);
        } else if ("1".equals(mFPZ)) { //非盘中
            holder.conditionText.setText("非\n盘\n中");
            holder.conditionLayout.setVisibility(View.VISIBLE);
            holder.conditionText.setTextColor(SkinColors.getColor(R.color.trade_fpz_text_color));
            holder.conditionText.setBackgroundResource(R.drawable.shape_rectangle_orange_stroke);
            holder.conditionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a dialog is already open the tap ends here; together with the 500 ms
                    // click block, this keeps repeated taps from stacking dialogs.
                    if (dialog != null) {
                        return;
                    }
                    ViewClickUtil.disableClickTemporarily(v, 500); //防止快速点击
                    // The cast needs the adapter to be built with an Activity context; any other
                    // Context throws ClassCastException here.
                    final Activity act = (Activity) context;
                    AlertDialog.Builder padBuilder = new AlertDialog.Builder(act);
                    padBuilder.setTitle("非盘中委托")
                        .setView(createTipsView())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // OK dismisses the dialog and clears the field. The dismiss
                                // listener below clears it too, covering back presses and outside
                                // taps.
                                dialogInterface.dismiss();
                                dialog = null;
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ConditionListAdapter.this.dialog = null;
                            }
                        });
                    // The field is assigned before DialogUtils.showDialogSafely is called, so
                    // later badge taps already see it as non-null.
                    dialog = padBuilder.create();
                    DialogUtils.showDialogSafely(act, dialog);
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the badge's layout space.
            holder.conditionLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Builds the dialog body: the tips string with its last five characters turned into a
     * tappable, recolored, non-underlined link. The layout's own title view is hidden because the
     * AlertDialog sets its title.
     */
    private View createTipsView() {
        View v = View.inflate(context, R.layout.dialog_trade_tips, null);
        SpannableString ss = new SpannableString(StringResUtil.getString3(R.string.trade_condition_off_plate_tips));
        // The span covers the final five characters: a 30-character string gives start 25 and end
        // 30. A string shorter than five characters would give a negative start, and setSpan would
        // throw.
        int start = ss.length() - 5;
        int end = ss.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens a fixed in-app URL through CustomURL, then closes the open dialog and
                // clears the field.
                ViewClickUtil.disableClickTemporarily(view, 500);
                CustomURL.handle("dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FOthers%2FIntr24h_App&loginUrl=%2FOthers%2FIntr24h_App");
                if (dialog != null) {
                    DialogUtils.dismissDialogSafely((Activity)context, dialog);
                    dialog = null;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the link text free of underline while the color span below still colors
                // it.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(-13401629),
            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvDesc = ((TextView) v.findViewById(R.id.CustomDlgContentText));
        v.findViewById(R.id.CustomDlgTitle).setVisibility(View.GONE);
        tvDesc.setText(ss);
        tvDesc.setLineSpacing(0, 1.2f);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the link text
        // does not respond.
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvDesc.setVisibility(View.VISIBLE);
        return v;
    }

}
