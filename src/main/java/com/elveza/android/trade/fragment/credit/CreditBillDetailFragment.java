/*
 * Shows one credit bill at a time as an 18-row label/value grid, and lets the user step to the
 * previous or next bill in the list passed in the arguments. onCreate reads the list and the
 * starting index, and onCreateView builds the views and arrow drawables. onResume and each arrow
 * click rebuild the rows and refresh the arrow states. buildDetailRows resets the shared index
 * field to -1 when it falls outside the list, and updateButtonState reads that field to decide
 * which arrows stay enabled.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

import skin.lib.SkinManager;

/**
 * 信用交割单明细
 *
 */
public class CreditBillDetailFragment extends TradeBaseFragment implements View.OnClickListener {

  private EMTitleBarWithSubTitle titleBar;

  /**
   * These hold the bills handed over by the list screen and the index of the bill shown. An index
   * of -1 means there is no valid bill, which blanks the grid and disables both arrows.
   */
  private ArrayList<CreditBill> bills = null;
  private int position = -1;

  private BillDetailAdapter adapter;

  private TextView leftBtn;
  private TextView rightBtn;

  private Drawable leftDrawable;
  private Drawable rightDrawable;
  private Drawable leftDisabledDrawable;
  private Drawable rightDisabledDrawable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // Without arguments both fields keep their defaults, so the screen shows an empty grid with
      // both arrows disabled.
      bills = (ArrayList<CreditBill>) args.getSerializable("BUNDLE_KEY_POSITION_LIST");
      position = args.getInt("BUNDLE_KEY_POSITION", 0);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_bill_detail, null);
    titleBar = view.findViewById(R.id.frame_titlebar_layout);
    titleBar.setTitleText("交割单明细").setSubTitleText(TradeSettings
        .maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))
        .setLeftCtvOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            if (null != mActivity) {
              mActivity.onBackPressed();
            }
          }
        }).hiddenRightCtv();

    TextView checkMoreView = view.findViewById(R.id.check_more);
    checkMoreView.setVisibility(View.GONE);

    GridView gridView = view.findViewById(R.id.bill_detail_gv);
    // These placeholder rows only give the grid something to hold until onResume supplies the real
    // 18-row array.
    adapter = new BillDetailAdapter(mActivity, new String[14][2]);
    gridView.setAdapter(adapter);

    leftBtn = view.findViewById(R.id.left_btn);
    rightBtn = view.findViewById(R.id.right_btn);

    leftBtn.setOnClickListener(this);
    rightBtn.setOnClickListener(this);

    rightDisabledDrawable = mActivity.getResources().getDrawable(R.drawable.ic_bill_right_disable);
    rightDrawable = mActivity.getResources().getDrawable(R.drawable.ic_bill_right);
    leftDisabledDrawable = mActivity.getResources().getDrawable(R.drawable.ic_bill_left_disable);
    leftDrawable = mActivity.getResources().getDrawable(R.drawable.ic_bill_left);

    // setCompoundDrawables draws each drawable within its own bounds, so every arrow icon gets
    // bounds at its minimum size here. Without this step the icons would have empty bounds and
    // would not appear.
    rightDisabledDrawable
        .setBounds(0, 0, rightDisabledDrawable.getMinimumWidth(),

            rightDisabledDrawable.getMinimumHeight());
    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
    leftDisabledDrawable
        .setBounds(0, 0, leftDisabledDrawable.getMinimumWidth(),

            leftDisabledDrawable.getMinimumHeight());
    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

    updateButtonState();

    // 更新数据.
    String[][] rows = buildDetailRows();
    adapter.setRows(rows);
    adapter.notifyDataSetChanged();
  }

  private String[][] buildDetailRows() {
    // The array always has 18 rows and every entry starts as null, so an out-of-range index or a
    // null bill gives a blank grid rather than an error.
    String[][] rows = new String[18][2];

    // An index outside the list is set back to -1 so that updateButtonState handles it as the
    // no-bill case.
    if (position <= -1 || bills == null || position >= bills.size()) {
      position = -1;
      return rows;
    }

    CreditBill bill = bills.get(position);
    if (bill != null) {

      rows[0][0] = "发生日期";
      rows[0][1] = toDisplayValue(TradeUtils.normalizeDate(bill.wtrq));

      rows[1][0] = "发生时间";
      rows[1][1] = toDisplayValue(TradeUtils.formatTimeHms(bill.cjsj));

      rows[2][0] = "名称";
      rows[2][1] = toDisplayValue(bill.zqmc);

      rows[3][0] = "代码";
      rows[3][1] = toDisplayValue(bill.zqdm);

      rows[4][0] = "币种";
      rows[4][1] = toDisplayValue(TradeRule.getCurrency(bill.hbdm));

      rows[5][0] = "买卖类别";
      rows[5][1] = toDisplayValue(bill.ywsm);

      rows[6][0] = "发生金额";
      // Money fields first get a leading zero from prefixLeadingZero and are then rounded to 3
      // decimal places. The quantity and share-balance rows are shown as received.
      rows[6][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.fsje), 3));

      rows[7][0] = "成交金额";
      rows[7][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.cjje), 3));

      rows[8][0] = "成交数量";
      rows[8][1] =toDisplayValue(bill.cjsl);

      rows[9][0] = "成交价格";
      rows[9][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.cjjg), 3));

      rows[10][0] = "印花税";
      rows[10][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.yhs), 3));

      rows[11][0] = "过户费";
      rows[11][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.ghf), 3));

      rows[12][0] = "佣金";
      rows[12][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.jsxf), 3));

      rows[13][0] = "交易规费";
      // This row is not read from the bill; calcFeeDifference computes it from two other fields.
      rows[13][1] = toDisplayValue(calcFeeDifference(bill));

      rows[14][0] = "流水号";
      rows[14][1] = toDisplayValue(bill.htbh);

      rows[15][0] = "股东账号";
      rows[15][1] = toDisplayValue(bill.gddm);

      rows[16][0] = "股份余额";
      rows[16][1] = toDisplayValue(bill.gfye);

      rows[17][0] = "资金余额";
      rows[17][1] = toDisplayValue(DecimalMath.roundScale(TradeUtils.prefixLeadingZero(bill.zjye), 3));
    }
    return rows;
  }

  private void updateButtonState() {
    int textRightColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
    int textWrongColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
    // Both arrows are disabled when there is no valid bill or when the list holds only one bill.
    // Otherwise, being at the first or last index disables one side. With 5 bills, index 0 enables
    // only the right arrow, index 4 only the left arrow, and indexes 1 to 3 enable both.
    if (position == -1 || bills == null || position >= bills.size() || bills.size() == 1) {
      leftBtn.setTextColor(textWrongColor);
      rightBtn.setTextColor(textWrongColor);

      leftBtn.setEnabled(false);
      rightBtn.setEnabled(false);

      leftBtn.setCompoundDrawables(leftDisabledDrawable, null, null, null);
      rightBtn.setCompoundDrawables(null, null, rightDisabledDrawable, null);
    } else if (position == 0) {
      leftBtn.setTextColor(textWrongColor);
      rightBtn.setTextColor(textRightColor);

      leftBtn.setEnabled(false);
      rightBtn.setEnabled(true);

      leftBtn.setCompoundDrawables(leftDisabledDrawable, null, null, null);
      rightBtn.setCompoundDrawables(null, null, rightDrawable, null);
    } else if (position == bills.size() - 1) {
      leftBtn.setTextColor(textRightColor);
      rightBtn.setTextColor(textWrongColor);
      leftBtn.setEnabled(true);
      rightBtn.setEnabled(false);

      leftBtn.setCompoundDrawables(leftDrawable, null, null, null);
      rightBtn.setCompoundDrawables(null, null, rightDisabledDrawable, null);
    } else {
      leftBtn.setTextColor(textRightColor);
      rightBtn.setTextColor(textRightColor);
      leftBtn.setEnabled(true);
      rightBtn.setEnabled(true);

      leftBtn.setCompoundDrawables(leftDrawable, null, null, null);
      rightBtn.setCompoundDrawables(null, null, rightDrawable, null);
    }
  }

  // 交易规费 = 手续费 - 佣金
  private String calcFeeDifference(CreditBill bill) {
    // The value is jsxf subtracted from sxf as BigDecimal, rounded to 3 places. For sxf "5.00" and
    // jsxf "3.2", the difference is 1.80 before rounding. Any exception, such as a value that is
    // not a number, leaves the result as the empty string.
    String difference = "";
    try {
      BigDecimal sxf = new BigDecimal(TradeUtils.prefixLeadingZero(bill.sxf));
      BigDecimal jsxf = new BigDecimal(TradeUtils.prefixLeadingZero(bill.jsxf));
      BigDecimal result = sxf.subtract(jsxf);
      difference = DecimalMath.roundScale(result.toString(), 3);
    } catch (Exception e) {
    }
    return difference;
  }

  /**
   * Null, empty, "-" and "--" all count as no value and show as an empty string; any other input
   * is returned unchanged.
   */
  private String toDisplayValue(String str) {
      if (TextUtils.isEmpty(str)){
          return "";
      }
    if (str.equalsIgnoreCase("-") || str.equalsIgnoreCase("--")) {
      return "";
    }
    return str;
  }


  /**
   * Feeds the grid one two-element row per cell, with index 0 as the label and index 1 as the
   * value. setRows only swaps the array, so the caller must call notifyDataSetChanged afterwards.
   */
  class BillDetailAdapter extends BaseAdapter {

    private String[][] rows;
    private Context context;

    public BillDetailAdapter(Context context, String[][] rows) {
      this.context = context;
      this.rows = rows;
    }

    public void setRows(String[][] rows) {
      this.rows = rows;
    }

    @Override
    public int getCount() {
      // A null rows array gives an empty grid instead of a NullPointerException.
      if (null == rows) {
        return 0;
      }
      return rows.length;
    }

    @Override
    public Object getItem(int i) {
      return rows[i];
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
      ViewHolder2 holder;
      // Recycled cells reuse the ViewHolder2 stored in the view tag, so findViewById runs only
      // when a cell is first inflated.
      if (view == null) {
        holder = new ViewHolder2();

        view = LayoutInflater.from(context).inflate(R.layout.fragment_bill_detail_item, null);
        holder.titleView = view.findViewById(R.id.title);
        holder.valueView = view.findViewById(R.id.value);

        view.setTag(holder);
      } else {
        holder = (ViewHolder2) view.getTag();
      }

      // This check guards against an index past the end of the current array, for example after
      // the rows were swapped for a shorter array.
      if (rows != null && i > -1 && i < rows.length) {
        String[] rowData = rows[i];

        holder.titleView.setText(TradeUtils.removeMatchesAndTrim(rowData[0]));
        holder.valueView.setText(TradeUtils.removeMatchesAndTrim(rowData[1]));
      }

      return view;
    }

    class ViewHolder2 {

      TextView titleView;
      TextView valueView;
    }

  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.left_btn) {
      // The arrows are disabled at the ends of the list, so a step normally stays in range. If it
      // does not, buildDetailRows blanks the grid and resets the index to -1.
      position--;
      String[][] rows = buildDetailRows();
      if (rows.length != 0) {
        adapter.setRows(rows);
        adapter.notifyDataSetChanged();
      }
      // This runs after buildDetailRows so that it sees any reset of the index to -1.
      updateButtonState();
    } else if (view.getId() == R.id.right_btn) {
      position++;
      String[][] rows = buildDetailRows();
      if (rows.length != 0) {
        adapter.setRows(rows);
        adapter.notifyDataSetChanged();
      }
      updateButtonState();
    }
  }
}
