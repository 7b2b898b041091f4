/*
 * Turns a list of OptionBankRecord objects into list rows, each drawn by a SimpleTabLayout with
 * four columns built from paired title and value strings. getView inflates a row only when no
 * recycled view is given, caches its tab layout and divider in a holder stored as the view tag,
 * and rebuilds the tab items from the record at that position on every call. Column styling is
 * applied in two passes: applyTabStyle sets alignment and the first column's colour, then getView
 * overrides the sizes and the status colour of the fourth column. A row click passes its record to
 * the listener set through setListener, if there is one.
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
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

public class BankRecordAdapter extends BaseAdapter {

    /**
     * Held by reference; a null list gives zero rows through getCount, so getView is only asked
     * for rows when the list is non-null.
     */
    private List<OptionBankRecord> records;
    private Context context;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnBankRecordClickListener listener;

    public BankRecordAdapter(List<OptionBankRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setListener(OnBankRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnBankRecordClickListener {
        void onBankRecordClick(OptionBankRecord optionBankRecord);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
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
        // The holder from a recycled view's tag is reused, so findViewById runs only when a new
        // row is inflated.
        BankRecordViewHolder holder;
        if (convertView == null) {
            holder = new BankRecordViewHolder();
            // Inflated without a parent root, so the layout params of the item XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_bank_day_account, null, false);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.divider = convertView.findViewById(R.id.top_divider);

            convertView.setTag(holder);
        } else {
            holder = (BankRecordViewHolder) convertView.getTag();
        }

        final OptionBankRecord record = records.get(position);
        // The formatted status is cut to its first four characters plus an ellipsis, so a
        // six-character status shows four characters followed by "..."; null or empty text passes
        // through unchanged.
        String yywzt = TradeRule.formatBankRecordStatus(record.yyywzt);
        String finalYywzt = yywzt;
        if (!TextUtils.isEmpty(yywzt) && yywzt.length() > 4) {
            finalYywzt = yywzt.substring(0, 4) + "...";
        }
        final String bankStatus = finalYywzt;
        String ywje = DecimalMath.roundScale(record.ywje, 2);
        String zjye = DecimalMath.roundScale(record.zjdqye, 2);
        final String bankDate = TradeUtils.normalizeDate(record.fsrq);
        final String bankFz = TradeRule.formatBankRecordDirection(record.yyywbs);

        // Titles form the top line of each column and values the second line: column 0 pairs date
        // with time, column 3 pairs direction with status, and the two amount columns have empty
        // second lines.
        String[] titles = new String[]{bankDate, ywje, zjye, bankFz};
        String fssj = record.fssj;
        // A timestamp of at least 19 characters is reduced to the characters at index 11 to 18, so
        // a "yyyy-MM-dd HH:mm:ss" layout gives "HH:mm:ss"; shorter strings are passed on as they
        // are.
        if (!TextUtils.isEmpty(fssj) && fssj.length() >= 19) {
            fssj = fssj.substring(11, 19).trim();
        }
        String[] values = new String[]{TradeUtils.formatTimeString(fssj), "", "", bankStatus};
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(titles, values);
        applyTabStyle(tabItems);
        // Every column is told to hide an empty second line, which matters for the two amount
        // columns.
        for (int i = 0; i < tabItems.size(); i++) {
            tabItems.get(i).hideEmptyText = true;
        }

        // A balance string longer than ten characters gets a smaller 11sp title so it fits its
        // column.
        if (zjye != null && zjye.length() > 10) {
            tabItems.get(2).titleTextSize = DensityUtil2.sp2px(11.0F);
        }
        // The status column gets a fixed 68dp by 18dp content box with 12sp text.
        tabItems.get(3).contentWidth = DensityUtil2.dp2px(68.0F);
        tabItems.get(3).contentHeight = DensityUtil2.dp2px(18.0F);
        tabItems.get(3).contentTextSize = DensityUtil2.sp2px(12.0F);
        // The colour is chosen from the raw yyywzt code, not the formatted text: codes 2, 5 and 7
        // share one colour, 3, 6 and 8 another, and any other value, null included, gets the
        // default colour.
        if ("2".equals(record.yyywzt) || "5".equals(record.yyywzt) || "7".equals(record.yyywzt)) {
            tabItems.get(3).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_23);
        } else if ("3".equals(record.yyywzt) || "6".equals(record.yyywzt) || "8".equals(record.yyywzt)) {
            tabItems.get(3).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            tabItems.get(3).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_13);
        }

        holder.tabLayout.showData(tabItems);
        // Only the first row shows the top divider; the else branch is needed because a recycled
        // view keeps the visibility set for its previous row.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled view reports the record it now shows,
        // captured in the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBankRecordClick(record);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once at inflation and stored as the row's tag.
     */
    static class BankRecordViewHolder {
        public SimpleTabLayout tabLayout;
        public View divider;
    }

    /**
     * Column 0 is aligned left and every other column right, and column 3 also right-aligns its
     * content; the first item's content colour is then set, so the list must not be empty.
     */
    protected void applyTabStyle(List<SimpleTabLayout.TabItem> tabDatas) {
        for (int i = 0; i < tabDatas.size(); i++) {
            SimpleTabLayout.TabItem item = tabDatas.get(i);
            if (i == 0) {
                item.gravity = Gravity.LEFT;
            } else if (i == 3) {
                item.gravity = Gravity.RIGHT;
                item.contentGravity = Gravity.RIGHT;
            } else {
                item.gravity = Gravity.RIGHT;
            }
        }
        tabDatas.get(0).contentTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_16);
    }
}
