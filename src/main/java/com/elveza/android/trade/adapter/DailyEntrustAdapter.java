/*
 * Renders today's orders (DailyEntrustC), each as a two-row, four-column SimpleTabLayout with a
 * revoke button and an optional vertical badge on the left. Both the revoke button and the whole
 * row pass the order to one optional listener. An order whose mWtqd is "a" gets a plain badge. An
 * order whose mFpzbz is "1" gets a tappable badge that opens a tips dialog built by buildTipsView.
 * The dialog field is shared by every row, so only one tips dialog can be open at a time. It is
 * reset to null on confirm, on dismiss, or when the link inside the text is tapped.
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
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

/**
 * [当日委托listview适配器]
 */
public class DailyEntrustAdapter extends BaseTradeAdapter<DailyEntrustC> {
    /**
     * Optional. When it is null, taps on the row and on the revoke button do nothing.
     */
    private DailyEntrustClickListener listener;
    /**
     * The tips dialog currently on screen, or null. Badge taps return early while it is set, which
     * keeps repeated taps from stacking dialogs.
     */
    private AlertDialog dialog = null;

    public DailyEntrustAdapter(Context context, List<DailyEntrustC> mtxdata) {
        super(context, mtxdata);
    }

    public void setItemListener(DailyEntrustClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        DailyEntrustViewHolder holder;
        View layoutView;
        if (convertView == null) {
            holder = new DailyEntrustViewHolder();
            layoutView = LayoutInflater.from(context).inflate(R.layout.listview_item_condition, null);
            holder.revokeButton = (Button) layoutView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) layoutView.findViewById(R.id.simple_tab_layout);
            layoutView.setBackground(SkinManager.getSkinResources().getDrawable(R.drawable.selector_trade_cancelorder_list_item));
            holder.divider = layoutView.findViewById(R.id.divider_line);
            holder.leftText = (TextView)layoutView.findViewById(R.id.tv_trade_left);
            holder.leftContainer = (FrameLayout)layoutView.findViewById(R.id.fl_trade_left);

            layoutView.setTag(holder);
        } else {
            holder = (DailyEntrustViewHolder) convertView.getTag();
            layoutView = convertView;
        }

        final DailyEntrustC entrust = this.items.get(position);
        // The buy or sell side is decoded from mMmlb. It only decides the title colour of the
        // fourth tab item.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);

        // Top row: name, order price rounded to three decimals, order quantity, side text. Bottom
        // row: order time, deal price rounded to three decimals, deal quantity, status. Index 3
        // below is the column built from mMmsm and mWtzt.
        List<SimpleTabLayout.TabItem> tabsData = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{entrust.mZqmc, DecimalMath.roundScale(entrust.mWtjg, 3), entrust.mWtsl, entrust.mMmsm},
                new String[]{entrust.mWtsj, DecimalMath.roundScale(entrust.mCjjg, 3), entrust.mCjsl, entrust.mWtzt}
        );
        styleTabs(tabsData);

        // The colour is set after styleTabs so it overrides the default styling. A side that is
        // neither B nor S keeps the styled colour.
        if (bs == TradeRule.BS.B) {
            tabsData.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            tabsData.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }
        holder.tabLayout.showData(tabsData);

        holder.revokeButton.setVisibility(View.VISIBLE);
        // Both listeners are replaced on every bind, so a recycled row reports the order it now
        // shows, not the one it was inflated for.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEntrustClick(entrust);
                }
            }
        });

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEntrustClick(entrust);
                }
            }
        });

        // The last row hides its divider. Every other row turns it back on, because a recycled
        // view may have been the last row before.
        if(position == items.size() -1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // The mWtqd test comes first, so an order that is both conditional and off-session shows
        // only the conditional badge.
        String wtqd = entrust.mWtqd;
        String fpzbz = entrust.mFpzbz;
        //a 表示条件单，1 表示非盘中
        if("a".equals(wtqd)) {
            holder.leftText.setText("条\n件\n单");
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.leftText.setTextColor(SkinColors.getSkinColor(R.color.trade_condition_text_color));
            holder.leftText.setBackgroundResource(R.drawable.shape_rectangle_red_stroke_1px);
            // This removes a dialog listener that a recycled view may still carry from an
            // off-session row.
            holder.leftContainer.setOnClickListener(null);
        } else if("1".equals(fpzbz)) {
            holder.leftText.setText("非\n盘\n中");
            holder.leftContainer.setVisibility(View.VISIBLE);
            holder.leftText.setTextColor(SkinColors.getSkinColor(R.color.trade_fpz_text_color));
            holder.leftText.setBackgroundResource(R.drawable.shape_rectangle_orange_stroke);
            holder.leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        return;
                    }
                    // The badge is also blocked for 500 ms so a fast double tap cannot start a
                    // second build.
                    ViewClickUtil.disableClickTemporarily(v,500);
                    // The adapter's context must be an Activity here; any other context makes this
                    // cast throw ClassCastException.
                    Activity a = (Activity)context;
                    AlertDialog.Builder builder = new AlertDialog.Builder(a);
                    builder.setTitle("非盘中委托").setView(buildTipsView())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The field is cleared both here and in the dismiss listener,
                                    // so the badge guard opens again however the dialog closes.
                                    DailyEntrustAdapter.this.dialog = null;
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    DailyEntrustAdapter.this.dialog = null;
                                }
                            });
                    // The dialog is stored before it is shown so that the badge guard and the link
                    // handler in buildTipsView can both see it.
                    dialog = builder.create();
                    DialogUtils.showDialogSafely(a, dialog);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the badge's layout space, so the row's content
            // stays at the same offset as rows that show a badge.
            holder.leftContainer.setVisibility(View.INVISIBLE);
        }

        return layoutView;
    }

    /**
     * Inflates the shared tips layout, hides its title and shows the off-session tips string. The
     * string's last five characters become a blue link without underline. The string must be at
     * least five characters long; for a 40-character text the link covers characters 35 to 39.
     */
    private View buildTipsView() {
        View v = View.inflate(context, R.layout.dialog_trade_tips, null);
        SpannableString ss = new SpannableString(StringResUtil.getString3(R.string.trade_condition_off_plate_tips));
        int start = ss.length() - 5;
        int end = ss.length();
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ViewClickUtil.disableClickTemporarily(widget,500);
                // Hands a fixed in-app URL to CustomURL, then closes the open tips dialog and
                // clears the shared field so the badge can open a new one later.
                CustomURL.handle("dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FOthers%2FIntr24h_App&loginUrl=%2FOthers%2FIntr24h_App");
                if (dialog != null) {
                    DialogUtils.dismissDialogSafely((Activity)context, dialog);
                    dialog = null;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This drops the underline that ClickableSpan draws by default; the colour comes
                // from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xFF3381E3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = (TextView)v.findViewById(R.id.CustomDlgContentText);
        View tvTitle = v.findViewById(R.id.CustomDlgTitle);
        tvTitle.setVisibility(View.GONE);
        tvContent.setText(ss);
        tvContent.setLineSpacing(0, 1.2f);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setVisibility(View.VISIBLE);
        return v;
    }

    public class DailyEntrustViewHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
        public View divider;
        public TextView leftText;
        public FrameLayout leftContainer;
    }

    /**
     * Receives the order behind the tapped row or revoke button. Both taps deliver the same
     * object.
     */
    public interface DailyEntrustClickListener {
        void onEntrustClick(DailyEntrustC entrust);
    }
}
