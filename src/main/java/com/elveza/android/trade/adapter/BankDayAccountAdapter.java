/*
 * Renders each bank-securities transfer record as one row of a SimpleTabLayout with four columns,
 * each a top/bottom pair: date over time, amount, balance, and business name over a status badge.
 * getView reuses the inflated row through a tag holder and builds the two string arrays. It turns
 * them into TabItems, applies the shared column styles and then the per-row tweaks, and hands them
 * to the layout. Row clicks go to an optional OnAccountClickListener with that row's record. The
 * list is stored by reference, so callers that change it must call notifyDataSetChanged.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.bean.BankDayAccount;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 账户流水-银证转账订单adapter
 */
public class BankDayAccountAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports zero, so getView is never asked for a row.
     */
    private List<BankDayAccount> accounts;
    private Context context;
    /**
     * Optional and replaceable at any time, because the click handler reads this field when the
     * click happens, not when the row is bound.
     */
    private OnAccountClickListener listener;

    public BankDayAccountAdapter(List<BankDayAccount> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
    }

    public void setListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.accounts == null ? 0 : this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankDayAccountHolder holder;
        if (convertView == null) {
            holder = new BankDayAccountHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_day_account, null, false);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerView = convertView.findViewById(R.id.top_divider);
            // The holder is kept as the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (BankDayAccountHolder) convertView.getTag();
        }

        final BankDayAccount account = accounts.get(position);

        String jyztsm = account.getJyztsm(); // 交易状态说明
        if (!TextUtils.isEmpty(jyztsm)) {
            // Status text longer than four characters is cut to its first four characters plus
            // "...", so a six-character status shows four characters and then "...". Null or empty
            // text passes through unchanged.
            if (jyztsm.length() > 4) {
                jyztsm = jyztsm.substring(0, 4) + "...";
            }
        }

        // Both values are rounded to two-decimal strings here; zjye is measured further down to
        // decide its font size.
        String fsje = DecimalMath.roundScale(account.getFsje(), 2); // 发生金额
        String zjye = DecimalMath.roundScale(account.getZjye(), 2); // 资金余额

        String[] tabTop = {
                TradeUtils.normalizeDate(account.getFsrq()),
                fsje, // 发生金额
                zjye, // 资金余额
                account.getYwmc() // 业务名称
        };
        // The amount and balance columns have empty bottom text, which the hideEmptyText flag set
        // below hides.
        String[] tabBottom = {
                TradeUtils.formatTimeString(account.getFssj()),
                "",
                "",
                jyztsm // 交易状态说明
        };

        // createTabItems pairs tabTop[i] with tabBottom[i]; the code below indexes items 0 to 3,
        // so both arrays must keep four entries.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabDataFactory.createTabItems(tabTop, tabBottom);
        // Shared column styles are applied first and the per-row settings below come after, so the
        // later assignments win.
        applyColumnStyles(items);

        for (int i = 0; i < items.size(); i++) {
            items.get(i).hideEmptyText = true;
        }

        // For example, "12345678.90" has 11 characters and gets an 11sp title in the balance
        // column, while "1234567.89" has 10 and keeps the default size.
        if (zjye != null && zjye.length() > 10) {
            //字数过长时调整字体大小
            items.get(2).titleTextSize = DensityUtil2.spToPx(11.0f);
        }

        // The status cell gets a fixed 68dp by 18dp content box with 12sp text, so its badge
        // drawable keeps the same size on every row.
        items.get(3).contentWidth = DensityUtil2.dipToPx(68);
        items.get(3).contentHeight = DensityUtil2.dipToPx(18);
        items.get(3).contentTextSize = DensityUtil2.spToPx(12.0f);

        // Codes "2" or "7" select the blue badge with color 23, and "3" or "8" select the red
        // badge with color 20. Any other value, null included, falls to the default color 13 with
        // the arrow drawable.
        String jyztDm = account.getJyzt(); // 交易状态代码

        //根据转账状态加上背景色
        if ("2".equals(jyztDm) || "7".equals(jyztDm)) {
            items.get(3).contentTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_23);
            items.get(3).contentDrawableRes = R.drawable.trade_bank_trans_blue;
        } else if ("3".equals(jyztDm) || "8".equals(jyztDm)) {
            items.get(3).contentTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
            items.get(3).contentDrawableRes = R.drawable.trade_bank_trans_red;
        } else {
            items.get(3).contentTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_13);
            items.get(3).contentDrawableRes = R.drawable.jiaogedan_jiantou_blackmode;
        }

        holder.tabLayout.showData(items);

        // Only the first row shows the top divider; the else branch is needed because a recycled
        // view may still have it visible.
        if (position == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        // A fresh listener is set on every bind so the captured account matches this position even
        // when the view is recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountClick(account);
                }
            }
        });

        return convertView;
    }

    /**
     * Column 0 is left-aligned, column 3 is right-aligned with centered content, and the others
     * are right-aligned; column 0 content is then colored em_skin_color_16. Expects at least one
     * item because of get(0).
     */
    protected void applyColumnStyles(List<SimpleTabLayout.TabItem> items) {
        for (int i = 0; i < items.size(); i++) {
            SimpleTabLayout.TabItem tab = items.get(i);
            if (i == 0) {
                tab.gravity = Gravity.LEFT;
            } else if (i == 3) {
                tab.gravity = Gravity.RIGHT;
                tab.contentGravity = Gravity.CENTER;
            } else {
                tab.gravity = Gravity.RIGHT;
            }
        }

        int titleColor = SkinManager.getInstance().getColor(R.color.em_skin_color_16);
        items.get(0).contentTextColor = titleColor;
    }

    static class BankDayAccountHolder {
        public SimpleTabLayout tabLayout;
        public View dividerView;
    }

    public interface OnAccountClickListener {
        void onAccountClick(BankDayAccount account);
    }
}
