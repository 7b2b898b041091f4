/*
 * Shows one settlement bill from a list passed in the fragment arguments as a grid of label and
 * value rows, with left and right buttons stepping to neighbouring bills. onCreate reads the list
 * and the starting index. onCreateView builds the title bar, grid, buttons and icons. onResume and
 * each button click rebuild the rows for the current index, refresh the adapter and reset the
 * button states. The index field is the shared state: buildDetailRows sets it to -1 when it falls
 * outside the list, and updateNavigationButtons then disables both buttons.
 */
package com.elveza.android.trade.fragment.ggt;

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
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.ggt.GGTBill;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;

import skin.lib.SkinManager;

public class GGTTradeBillDetailFragment extends TradeBaseFragment implements OnClickListener {

    private EMTitleBarWithSubTitle titleBar;

    private ArrayList<GGTBill> billList = null;
    /**
     * Index into billList of the bill on screen; -1 marks that no valid bill is shown. The
     * navigation buttons move it by one, and buildDetailRows resets it when it is out of range.
     */
    private int position = -1;

    private TextView leftButton;
    private TextView rightButton;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private Drawable disabledLeftIcon;
    private Drawable disabledRightIcon;
    private BillDetailAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        // The list must be stored as a Serializable ArrayList under this key; the cast is
        // unchecked, and a missing key gives null, which buildDetailRows treats as no bill.
        billList = (ArrayList<GGTBill>) extra.getSerializable("BUNDLE_KEY_POSITION_LIST");
        // With no index in the arguments, the first bill is shown.
        position = extra.getInt("BUNDLE_KEY_POSITION", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bill_detail, null);
        titleBar = (EMTitleBarWithSubTitle) v.findViewById(R.id.frame_titlebar_layout);
        // The subtitle is the logged-in user's display name after masking by TradeSettings; the
        // left control hands off to the host activity's back handling, and the right control is
        // hidden.
        titleBar.setTitleText("交割单明细")
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
                .setLeftCtvOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mActivity != null) {
                            mActivity.onBackPressed();
                        }
                    }
                }).hiddenRightCtv();
        TextView checkMoreView = (TextView) v.findViewById(R.id.check_more);
        checkMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog view is inflated on each tap, and its close text dismisses only
                // that dialog instance.
                View dialogView = inflater.inflate(R.layout.trade_bill_check_detail_dialog_ly, null);
                final Dialog dialog = new Dialog(mActivity, R.style.PopDialogStyle);
                dialog.setContentView(dialogView);
                TextView closeView = (TextView) dialogView.findViewById(R.id.bill_check_detail_close);
                closeView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        checkMoreView.setVisibility(View.GONE);

        GridView detailGridView = (GridView) v.findViewById(R.id.bill_detail_gv);
        // Starts with a placeholder table whose cells are all null; onResume swaps in the real
        // rows.
        adapter = new BillDetailAdapter(mActivity, new String[14][2]);
        detailGridView.setAdapter(adapter);

        leftButton = (TextView) v.findViewById(R.id.left_btn);
        rightButton = (TextView) v.findViewById(R.id.right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        disabledRightIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_right_disable);
        rightIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_right);
        disabledLeftIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_left_disable);
        leftIcon = mActivity.getResources().getDrawable(R.drawable.ic_bill_left);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon is sized once
        // here to its minimum width and height before updateNavigationButtons assigns them.
        disabledRightIcon.setBounds(0, 0, disabledRightIcon.getMinimumWidth(), disabledRightIcon.getMinimumHeight());
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        disabledLeftIcon.setBounds(0, 0, disabledLeftIcon.getMinimumWidth(), disabledLeftIcon.getMinimumHeight());
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the grid and buttons match the current index.
        updateNavigationButtons();
        String[][] rows = buildDetailRows();
        adapter.setData(rows);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new 20-by-2 table of label and display value for the bill at position. Amounts go
     * through prefixLeadingZero and then roundScale to 3 decimals. Every value except name and
     * code passes through formatValue, so placeholder dashes show as blank.
     */
    private String[][] buildDetailRows() {
        String[][] rows = new String[20][2];
        // A null list, or an index below zero or past the end, resets position to -1 and returns
        // the table with every cell null. For example, with 5 bills and a passed index of 7, all
        // rows stay empty and both buttons end up disabled.
        if (position <= -1 || billList == null || position >= billList.size()) {
            position = -1;
            return rows;
        }
        GGTBill bill = billList.get(position);
        // A null entry returns the empty table but leaves position unchanged, so navigation can
        // still move past it.
        if (bill == null) {
            return rows;
        }

        rows[0][0] = "成交日期";
        rows[0][1] = formatValue(TradeUtils.normalizeDate(bill.mQsrq32));

        rows[1][0] = "成交时间";
        rows[1][1] = formatValue(TradeUtils.formatTimeHms(bill.mCjsj32));

        rows[2][0] = "名称";
        rows[2][1] = bill.mZqmc17;

        rows[3][0] = "代码";
        rows[3][1] = bill.mZqdm17;

        rows[4][0] = "计算汇率";
        // A rate whose five-decimal form is 0.00000 is displayed as a plain 0 rather than with
        // five zeros; any other rate keeps its five-decimal form.
        String DEFAULT_HL = "0.00000";
        String hl = TradeUtils.prefixLeadingZero(bill.mJshl32);
        String roundedHl = DecimalMath.roundScale(hl, 5);
        hl = (roundedHl.equalsIgnoreCase(DEFAULT_HL)) ? "0" : roundedHl;
        rows[4][1] = formatValue(hl);

        rows[5][0] = "买卖类别";
        rows[5][1] = formatValue(bill.mYwsm17);

        rows[6][0] = "委托价(HK$)";
        rows[6][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mWtjg32), 3));

        rows[7][0] = "委托数量";
        rows[7][1] = formatValue(bill.mWtsl32);

        rows[8][0] = "成交价(￥)";
        rows[8][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mCjjg32), 3));

        rows[9][0] = "成交数量";
        rows[9][1] = formatValue(bill.mCjsl32);

        rows[10][0] = "成交额(￥)";
        rows[10][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mCjje32), 3));

        rows[11][0] = "佣金(￥)";
        rows[11][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mBzsxf32), 3));

        rows[12][0] = "印花税(￥)";
        rows[12][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mYhs32), 3));

        rows[13][0] = "交收费(￥)";
        rows[13][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mGfjsf32), 3));

        rows[14][0] = "交易费(￥)";
        rows[14][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mJyf32), 3));

        rows[15][0] = "交易征费(￥)";
        rows[15][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mZgf32), 3));

        rows[16][0] = "系统费用(￥)";
        rows[16][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mJsf32), 3));

        rows[17][0] = "其他费用(￥)";
        rows[17][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mQtf32), 3));

        rows[18][0] = "股份余额";
        rows[18][1] = formatValue(bill.mGfye32);

        rows[19][0] = "资金余额";
        rows[19][1] = formatValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.mZjye32), 3));

        return rows;
    }

    /**
     * Sets the enabled state, text colour and icon of both buttons from position. Both are off
     * when there is no valid bill, the index is past the end, or the list holds one bill. Only
     * left is off at the first bill, only right is off at the last, and both are on in between.
     * For example, 3 bills at index 2 leave left enabled and right disabled. The left icon sits
     * before its text and the right icon after its text. billList is read directly here.
     */
    private void updateNavigationButtons() {
        int enableTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_15_1);
        int disableTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_17);
        if (position == -1 || position >= billList.size() || billList.size() == 1) {
            leftButton.setTextColor(disableTextColor);
            rightButton.setTextColor(disableTextColor);
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            leftButton.setCompoundDrawables(disabledLeftIcon, null, null, null);
            rightButton.setCompoundDrawables(null, null, disabledRightIcon, null);
        } else {
            if (position == 0) {
                leftButton.setTextColor(disableTextColor);
                rightButton.setTextColor(enableTextColor);
                leftButton.setEnabled(false);
                rightButton.setEnabled(true);
                leftButton.setCompoundDrawables(disabledLeftIcon, null, null, null);
                rightButton.setCompoundDrawables(null, null, rightIcon, null);
            } else if (position == billList.size() - 1) {
                leftButton.setTextColor(enableTextColor);
                rightButton.setTextColor(disableTextColor);
                leftButton.setEnabled(true);
                rightButton.setEnabled(false);
                leftButton.setCompoundDrawables(leftIcon, null, null, null);
                rightButton.setCompoundDrawables(null, null, disabledRightIcon, null);
            } else {
                leftButton.setTextColor(enableTextColor);
                rightButton.setTextColor(enableTextColor);
                leftButton.setEnabled(true);
                rightButton.setEnabled(true);
                leftButton.setCompoundDrawables(leftIcon, null, null, null);
                rightButton.setCompoundDrawables(null, null, rightIcon, null);
            }
        }
    }

    /**
     * Returns an empty string for null, empty, "-" and "--", so placeholder dashes never reach the
     * grid; any other text is returned unchanged.
     */
    private String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")) {
            return "";
        }
        return value;
    }

    /**
     * Adapter over a table of [label, value] pairs; each pair becomes one item view with a title
     * and a value, in table order.
     */
    class BillDetailAdapter extends BaseAdapter {
        private Context context;

        private String[][] data;

        public BillDetailAdapter(Context context, String[][] data) {
            this.context = context;
            this.data = data;
        }

        public void setData(String[][] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null table gives an empty grid.
            if (data == null) {
                return 0;
            } else {
                return data.length;
            }
        }

        @Override
        public Object getItem(int i) {
            // Returns the whole pair for that row, without a bounds check.
            return data[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // View-holder reuse: an item view is inflated only when the grid offers none to
            // recycle, and its two text views are cached in the tag so later calls skip
            // findViewById.
            ItemViewHolder holder = null;
            if (view == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.fragment_bill_detail_item, null);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.valueView = (TextView) view.findViewById(R.id.value);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            // For an index outside the table, the recycled view is returned with the texts it
            // already held.
            if (data != null && i > -1 && i < data.length) {
                String[] row = data[i];
                String title = row[0];
                String value = row[1];

                // Both label and value pass through removeMatchesAndTrim before display.
                holder.titleView.setText(TradeUtils.removeMatchesAndTrim(title));
                holder.valueView.setText(TradeUtils.removeMatchesAndTrim(value));
            }

            return view;
        }

        class ItemViewHolder {
            TextView titleView;
            TextView valueView;
        }
    }

    /**
     * Left and right move position by one and rebuild the rows. The buttons are disabled at the
     * list ends, so steps from a valid index stay inside the list. updateNavigationButtons then
     * works out which steps remain.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            position--;
            String[][] data = buildDetailRows();
            if (data.length != 0) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
            updateNavigationButtons();
        } else if (v.getId() == R.id.right_btn) {
            position++;
            String[][] data = buildDetailRows();
            if (data.length != 0) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
            updateNavigationButtons();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().hide();
            return true;
        } else {
            return false;
        }
    }
}
