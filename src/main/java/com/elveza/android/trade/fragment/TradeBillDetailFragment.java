/*
 * Shows one trade settlement bill at a time as title/value rows in a grid, with left and right
 * buttons that step through a list of bills passed in the fragment arguments. The position field
 * is the shared cursor: onClick moves it, buildDetailRows reads it to produce 18 rows (or resets
 * it to -1 when it is out of range), and updateArrowButtons enables or disables the arrows based
 * on it. onResume refreshes both the arrows and the rows, and BillDetailAdapter renders whatever
 * row array it was last given. A separate dialog explains the details when the check-more link is
 * tapped.
 */
package com.elveza.android.trade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.TradeBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * @describe 交割单详情
 */
public class TradeBillDetailFragment extends TradeBaseFragment implements OnClickListener {

    /**
     * 交割单列表
     */
    private ArrayList<TradeBill> bills = null;

    /**
     * 交割单位置
     */
    private int position = -1;

    private EMTitleBarWithSubTitle titleBar;
    private BillDetailAdapter adapter;

    /**
     * The four arrow drawables are loaded once in onCreateView and swapped by updateArrowButtons
     * depending on the position.
     */
    private Drawable rightDisabledIcon;
    private Drawable rightIcon;
    private Drawable leftDisabledIcon;
    private Drawable leftIcon;

    private TextView leftButton;
    private TextView rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An unchecked cast: the serialized value is assumed to be an ArrayList of TradeBill.
            bills = (ArrayList<TradeBill>) bundle.getSerializable("BUNDLE_KEY_POSITION_LIST");
            position = bundle.getInt("BUNDLE_KEY_POSITION", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_detail, null);

        titleBar = (EMTitleBarWithSubTitle) v.findViewById(R.id.frame_titlebar_layout);
        // The subtitle shows the current user's display name after it passes through the privacy
        // mask.
        titleBar.setTitleText("交割单明细").setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .setLeftCtvOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mActivity.onBackPressed();
                        }
                    }
                })
                .hiddenRightCtv();

        TextView checkMore = (TextView) v.findViewById(R.id.check_more);
        checkMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = inflater.inflate(R.layout.trade_bill_check_detail_dialog_ly, null);
                final Dialog dialog = new Dialog(mActivity, R.style.PopDialogStyle);
                dialog.setContentView(view);

                TextView closeBtn = (TextView) view.findViewById(R.id.bill_check_detail_close);
                closeBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        GridView gv = (GridView) v.findViewById(R.id.bill_detail_gv);
        // Starts with 14 empty rows as placeholders; onResume replaces them with the 18 real rows.
        adapter = new BillDetailAdapter(mActivity, new String[14][2]);
        gv.setAdapter(adapter);

        leftButton = (TextView) v.findViewById(R.id.left_btn);
        rightButton = (TextView) v.findViewById(R.id.right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        rightDisabledIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_right_disable);
        rightIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_right);

        leftDisabledIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_left_disable);
        leftIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_left);

        // Bounds must be set because setCompoundDrawables draws using each drawable's own bounds;
        // without them the icons would not appear.
        rightDisabledIcon.setBounds(0, 0, rightDisabledIcon.getMinimumWidth(), rightDisabledIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());

        leftDisabledIcon.setBounds(0, 0, leftDisabledIcon.getMinimumWidth(), leftDisabledIcon.getMinimumHeight());
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the arrows and rows on every resume, so returning to the fragment shows the bill
        // at the current position.
        updateArrowButtons();
        adapter.setRows(buildDetailRows());
        adapter.notifyDataSetChanged();
    }

    /**
     * 生成当前交割单的标题/值行；位置无效时重置为-1
     */
    private String[][] buildDetailRows() {
        // Always 18 rows. When the position is invalid or the bill is null, every cell stays null.
        String[][] rows = new String[18][2];

        // For example, with 3 bills, positions 0 through 2 fill the rows, while 3 or -1 take the
        // else branch.
        if (position > -1 && bills != null && position < bills.size()) {

            TradeBill bill = bills.get(position);
            if (bill != null) {
                rows[0][0] = "发生日期";
                rows[0][1] = formatValue(TradeUtils.normalizeDate(bill.mFsrq));//发生日期
                rows[1][0] = "发生时间";
                rows[1][1] = formatValue(TradeUtils.formatTimeHms(bill.mFssj));//发生时间
                rows[2][0] = "名称";
                rows[2][1] = formatValue(bill.mZqmc);//证券名称
                rows[3][0] = "代码";
                rows[3][1] = formatValue(bill.mZqdm);//证券代码
                rows[4][0] = "币种";
                rows[4][1] = formatValue(TradeRule.getCurrency(bill.mHbdm));//币种
                rows[5][0] = "买卖类别";
                rows[5][1] = formatValue(bill.mYwsm);//买卖类别
                rows[6][0] = "发生金额";
                // Amounts get a leading zero prefixed and are then rounded to 3 decimal places
                // before the dash check in formatValue.
                rows[6][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mFsje), 3));//发生金额
                rows[7][0] = "成交金额";
                rows[7][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mCjje), 3));//成交金额
                rows[8][0] = "成交数量";
                rows[8][1] = formatValue(bill.mCjsl);//成交数量
                rows[9][0] = "成交价格";
                rows[9][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mCjjg), 3));//成交价格
                rows[10][0] = "印花税";
                rows[10][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mYhs), 3));//印花税
                rows[11][0] = "过户费";
                rows[11][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mGhf), 3));//过户费
                rows[12][0] = "佣金";
                rows[12][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mJsxf), 3));//佣金
                rows[13][0] = "其他费用";
                rows[13][1] = formatValue(calcOtherFee(bill));//其他费用
                rows[14][0] = "流水号";
                rows[14][1] = formatValue(bill.mHtbh);//合同编号
                rows[15][0] = "股东账号";
                rows[15][1] = formatValue(bill.mGddm);//股东代码
                rows[16][0] = "股份余额";
                rows[16][1] = formatValue(bill.mGfye);//股份余额
                rows[17][0] = "资金余额";
                rows[17][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mZjye), 3));//资金余额
            }
        } else {
            // Marks the cursor as invalid so updateArrowButtons disables both arrows.
            position = -1;
        }
        return rows;
    }

    private void updateArrowButtons() {
        int color1 = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
        int color2 = SkinManager.getInstance().getColor(R.color.em_skin_color_17);
        // Both arrows are disabled when the position is invalid or only one bill exists. The
        // checks after this one can assume 0 ≤ position < size with size ≥ 2.
        if (position == -1 || bills == null || position >= bills.size() || bills.size() == 1) {
            leftButton.setTextColor(color2);
            rightButton.setTextColor(color2);

            leftButton.setEnabled(false);
            rightButton.setEnabled(false);

            leftButton.setCompoundDrawables(leftDisabledIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightDisabledIcon, null);
        } else if (position == 0) {
            leftButton.setTextColor(color2);
            rightButton.setTextColor(color1);

            leftButton.setEnabled(false);
            rightButton.setEnabled(true);

            leftButton.setCompoundDrawables(leftDisabledIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightIcon, null);
        } else if (position == bills.size() - 1) {
            leftButton.setTextColor(color1);
            rightButton.setTextColor(color2);

            leftButton.setEnabled(true);
            rightButton.setEnabled(false);

            leftButton.setCompoundDrawables(leftIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightDisabledIcon, null);
        } else {
            leftButton.setTextColor(color1);
            rightButton.setTextColor(color1);

            leftButton.setEnabled(true);
            rightButton.setEnabled(true);

            leftButton.setCompoundDrawables(leftIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, rightIcon, null);
        }
    }

    /*
        计算其他费用 其他费用 = 全部费用 - 佣金
     */
    private String calcOtherFee(TradeBill bill) {
        String result = "";
        try {
            BigDecimal jsxf = new BigDecimal(TradeUtils.prefixLeadingZero(bill.mJsxf));
            BigDecimal sxf = new BigDecimal(TradeUtils.prefixLeadingZero(bill.mSxf));
            BigDecimal subtract = sxf.subtract(jsxf);
            result = DecimalMath.roundScale(subtract.toString(), 3);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Turns null, empty, "-" and "--" into an empty string so placeholder dashes don't show in the
     * detail grid.
     */
    private String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            if (value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")) {
                return "";
            } else {
                return value;
            }
        }
    }

    /**
     * Renders each row as a title cell and a value cell. setRows only swaps the array, so callers
     * must call notifyDataSetChanged afterwards.
     */
    class BillDetailAdapter extends BaseAdapter {
        private Context context;
        private String[][] rows;

        public BillDetailAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        public void setRows(String[][] rows) {
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // Returns 14 before the first refresh and 18 after it.
            return rows == null ? 0 : rows.length;
        }

        @Override
        public Object getItem(int position) {
            return rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 holder;
            View v = convertView;
            // Inflates a new view only when there is no recycled one, and keeps the two TextViews
            // in a tag holder so recycled views skip findViewById.
            if (v == null) {
                holder = new ViewHolder2();
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.fragment_bill_detail_item, null);

                holder.titleView = (TextView) v.findViewById(R.id.title);
                holder.valueView = (TextView) v.findViewById(R.id.value);

                v.setTag(holder);
            } else {
                holder = (ViewHolder2) v.getTag();
            }

            // An index outside the row array leaves the recycled view's old text in place.
            if (rows != null && position > -1 && position < rows.length) {
                String[] cell = rows[position];
                holder.titleView.setText(TradeUtils.removeMatchesAndTrim(cell[0]));
                holder.valueView.setText(TradeUtils.removeMatchesAndTrim(cell[1]));
            }

            return v;
        }

        class ViewHolder2 {
            TextView titleView;
            TextView valueView;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {//取前一条交割单的信息
            // The left arrow is disabled at position 0, so taps through the buttons don't move the
            // cursor below 0.
            position--;
            // buildDetailRows always returns 18 rows, so this check always passes.
            String[][] r = buildDetailRows();
            if (r.length != 0) {
                adapter.setRows(r);
                adapter.notifyDataSetChanged();
            }
            // Runs after buildDetailRows, which may have reset the position to -1, so the arrows
            // reflect the final cursor.
            updateArrowButtons();
        } else if (v.getId() == R.id.right_btn) {//取后一条交割单的信息
            position++;
            String[][] r = buildDetailRows();
            if (r.length != 0) {
                adapter.setRows(r);
                adapter.notifyDataSetChanged();
            }
            updateArrowButtons();
        }

    }

    @Override
    public boolean onBackPressed() {
        // When the custom keyboard is showing, back only hides it and consumes the event.
        // Otherwise it returns false so the default back handling runs.
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().hide();
            return true;
        }
        return false;
    }
}
