/*
 * Shows an account's total assets, daily profit and a grid of asset cells, with a toggle that
 * masks all figures and a collapsible area that hides every grid row after the first. Callers set
 * the currency with setAssetType and then pass a TotalAccountInfo to setAssetsData. refreshSummary
 * turns that info into TradeAssetsItem cells, and refreshView renders them, masked or not, through
 * refreshItemViews. refreshItemViews rebuilds the grid and its cover strip from scratch on each
 * call and reapplies the stored coverExpanded state, while the user's hidden state is persisted
 * through HkTradeLocalManager. The chained click setters are read only at click time, so they can
 * be set before or after data arrives.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.BottomPopDialog;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.DigitalFontHelper;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.bean.TotalAccountInfo;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public class TradeAssetsView extends LinearLayout implements View.OnClickListener, Skinnable {

    private static final int defaultPadding = DensityUtil.dip2px(AppContextHolder.getContext(), 9f);
    private View rootView;
    private TextView totalAssets;
    private TextView totalValue;
    private TextView dailyProfitView;
    private RelativeLayout bottomLayout;
    private LinearLayout lastRow;
    private RelativeLayout coverLayout;
    private View djzjView;
    private View szView;
    private ImageView arrowView;
    private String assetType;    //账户类型 港币，美元
    private BottomPopDialog.OnOptionSelectedListener bottomPopupListener;
    private ImageView eyeView;
    private TotalAccountInfo accountInfo;
    private View.OnClickListener zhgmlClickListener;
    private View.OnClickListener gmlClickListener;
    private View.OnClickListener djzjClickListener;
    private View.OnClickListener fxztClickListener;
    /**
     * Cell models for the grid, rebuilt by refreshSummary on every data update. There are six
     * cells in two rows of three for ordinary accounts, and nine cells in three rows when
     * isRzrqAccount is true.
     */
    private TradeAssetsItem[] items;
    /**
     * Grid rows after the first; these are the rows the collapse toggle shows or hides, and the
     * list is refilled each time refreshItemViews rebuilds the grid.
     */
    private List<LinearLayout> extraRows;
    /**
     * Raw total-asset string from the last setAssetsData; while it is empty the headline shows
     * "-".
     */
    private String totalAssetValue = "";
    /**
     * Mask forced by the caller: figures show the four-star text and the eye icon is hidden.
     */
    private boolean eyesInvisible = false;
    /**
     * Mask chosen by the user through the eye icon; it is persisted in HkTradeLocalManager and
     * read back in initView.
     */
    private boolean hiddenStatus = false;
    /**
     * True while the rows after the first are visible; it survives grid rebuilds because
     * addCoverLayout reapplies it to the new rows.
     */
    private boolean coverExpanded = false;
    private Context context;

    public TradeAssetsView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public TradeAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }


    public boolean ismIsHiddenStatus() {
        return hiddenStatus;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it swaps the eye icon, stores the
     * inverse as the persisted visibility (hide=true stores false) and redraws.
     */
    public void updateHiddenStatus(boolean hide) {
        if (this.hiddenStatus != hide) {
            this.hiddenStatus = hide;
            if (this.hiddenStatus) {
                eyeView.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_refuse_see_assets));
                HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, false);
            } else {
                eyeView.setImageResource(SkinManager.getInstance().getId(R.drawable.trade_allow_see_assets));
                HkTradeLocalManager.setDefaultTradeHomeAssetsVisibilty(context, true);
            }
            refreshView();
        }
    }

    public boolean ismCoverExpanded() {
        return coverExpanded;
    }

    /**
     * Delegates to animateConverLayout, which ignores the call when the state already matches or
     * when the arrow or row list is null.
     */
    public void updateCoverExpanded(boolean show) {
        animateConverLayout(show, arrowView, extraRows);
    }

    public String getmAssetsType() {
        return assetType;
    }

    /**
     * Only turning the mask on redraws at once; turning it off takes effect on the next
     * refreshView, for example from setAssetsData.
     */
    public void setmEyesInvisible(boolean invisible) {
        this.eyesInvisible = invisible;
        if (eyesInvisible) {
            refreshView();
        }
    }

    public void setmBottomPopupWindowListener(final BottomPopDialog.OnOptionSelectedListener listener) {
        this.bottomPopupListener = listener;
    }

    /**
     * 初始化视图并读取默认隐藏/显示状态
     */
    private void initView(Context context) {
        // With this view passed as root, the layout is attached here and the views found below are
        // its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.ui_hk_account_assets_view_smooth, this);
        totalAssets = (TextView) rootView.findViewById(R.id.title_all_asset);
        totalValue = (TextView) rootView.findViewById(R.id.value_all_asset);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottom_asset_layout);
        eyeView = (ImageView) rootView.findViewById(R.id.see_assets);
        eyeView.setOnClickListener(this);

        // The persisted flag is read before the first render, so the initial display already
        // honors the user's last choice.
        hiddenStatus = !HkTradeLocalManager.getDefaultTradeHomeAssetsVisibilty(this.context);
        dailyProfitView = (TextView) rootView.findViewById(R.id.value_reference_daily_profit);

        dailyProfitView.setText("-");
        totalValue.setText("-");
        // At this point accountInfo is null and assetType is unset, so the first build shows "-"
        // placeholders with the non-HKD titles.
        refreshAll();
    }

    /***
     * 刷新所有的数据和界面
     */
    private void refreshAll() {
        refreshSummary();
        refreshView();
    }

    /***
     * 刷新列表
     */
    private void refreshSummary() {
        // Any assetType other than the HKD label, including null, selects the US-dollar titles.
        boolean isHk = HkTradeRule.BZ.HKD.getLabel().equals(assetType);
        if (isRzrqAccount()) {
            items = new TradeAssetsItem[9];
            // Titles and values are parallel arrays: the title at index i labels the value at
            // index i, so reordering one needs the same reordering in the other.
            fillItems(new int[]{
                            isHk ? R.string.title_total_sz_hk : R.string.title_total_sz_us,
                            R.string.hk_max_buy_money,
                            R.string.trade_hk_risk_status,
                            R.string.title_holding_profit,
                            isHk ? R.string.title_hk_fz : R.string.title_usa_fz,
                            R.string.trade_hk_zjbzj,
                            R.string.title_total_djzj,
                            isHk ? R.string.title_available_hk : R.string.title_available_usa,
                            R.string.trade_hk_rzlx
                    },
                    accountInfo != null ? new String[]{
                            accountInfo.getSz(),
                            accountInfo.getZhgml(),
                            accountInfo.getFxxswz(),
                            DecimalMath.setScale2(accountInfo.getCcyk(), 2),
                            accountInfo.getFz(),
                            DecimalMath.setScale2(accountInfo.getZjbzj(), 2),
                            accountInfo.getDjje(),
                            accountInfo.getZjkq(),
                            accountInfo.getRzlx()
                    } : new String[]{"-", "-", "-", "-", "-", "-", "-", "-", "-"});
            // Only the holding-profit cell, at index 3 in both layouts, is colored by sign; every
            // other cell keeps color -1 and so the layout's default text color.
            if (accountInfo != null) {
                items[3].color = getValueColor(accountInfo.getCcyk());
            }
        } else {
            // Six cells fill exactly two rows of three; the last cell has the trade_hk_null title
            // and a blank value, which pads the second row.
            items = new TradeAssetsItem[6];
            fillItems(new int[]{
                            isHk ? R.string.title_total_sz_hk : R.string.title_total_sz_us,
                            R.string.hk_max_buy_money,
                            isHk ? R.string.title_available_hk : R.string.title_available_usa,
                            R.string.title_holding_profit,
                            R.string.title_total_djzj,
                            R.string.trade_hk_null
                    },
                    accountInfo != null ? new String[]{
                            accountInfo.getSz(),
                            accountInfo.getZhgml(),
                            accountInfo.getZjkq(),
                            DecimalMath.setScale2(accountInfo.getCcyk(), 2),
                            accountInfo.getDjje(),
                            " "
                    } : new String[]{"-", "-", "-", "-", "-", " "});
            if (accountInfo != null) {
                items[3].color = getValueColor(accountInfo.getCcyk());
            }
        }
    }

    /**
     * Creates fresh items on every call, so any icon, padding or listener set on earlier items is
     * dropped. titles and values must each hold at least items.length entries, and isRzrqAccount
     * must answer the same here as in refreshSummary for the indexes below to fit the array.
     */
    private void fillItems(int[] titles, String[] values) {
        for (int i = 0; i < items.length; i++) {
            TradeAssetsItem tadeAssetsItem = new TradeAssetsItem();
            items[i] = tadeAssetsItem;
            items[i].title = getResources().getString(titles[i]);
            items[i].value = values[i];
        }
        // Fixed indexes are used here, so both title arrays must keep at least five entries. The
        // cells at positions 1, 2 and 4 (6 in the nine-cell layout) must be the ones meant to carry
        // these listeners.
        items[1].leftIconRes = SkinManager.getInstance().getId(R.drawable.trade_dryk_why);
        // The icon stored in leftIconRes is drawn in the right-hand compound-drawable slot of the
        // title by refreshItemViews.
        items[1].leftIconPadding = DensityUtil2.dip2px(3f);
        items[1].titlePadding = DensityUtil2.dip2px(15f);
        // Each wrapper reads its listener field at click time, so a setter called after the grid
        // is built still takes effect without a rebuild.
        items[1].titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhgmlClickListener != null) {
                    zhgmlClickListener.onClick(v);
                }
            }
        };

        items[2].titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gmlClickListener != null) {
                    gmlClickListener.onClick(v);
                }
            }
        };
        // Only the nine-cell layout makes the value text of cell 2 clickable.
        if (isRzrqAccount()) {
            items[2].valueClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fxztClickListener != null) {
                        fxztClickListener.onClick(v);
                    }
                }
            };
        }
        // The title_total_djzj cell sits at index 6 in the nine-cell layout and at index 4 in the
        // six-cell one.
        items[isRzrqAccount() ? 6 : 4].titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (djzjClickListener != null) {
                    djzjClickListener.onClick(v);
                }
            }
        };
    }

    /**
     * Returns the positive color for values at or above zero and the negative color below zero;
     * for example "12.5" gives em_skin_color_20_1 and "-3" gives em_skin_color_19_2. Any string
     * that Float.parseFloat rejects, such as "-" or null, falls back to em_skin_color_45.
     */
    private int getValueColor(final String data) {
        int color = SkinManager.getInstance().getColor(R.color.em_skin_color_45);
        try {
            float dataValue = Float.parseFloat(data);
            if (dataValue >= 0) {
                color = SkinColors.getSkinColor(R.color.em_skin_color_20_1);
            } else if (dataValue < 0) {
                color = SkinColors.getSkinColor(R.color.em_skin_color_19_2);
            }
        } catch (Exception e) {
        }
        return color;
    }

    private boolean isRzrqAccount() {
        return HkTradeAccountManager.getInstance().isHkRzrqAccount();
    }

    /**
     * Rebuilds the whole grid: cell i goes to row i / 3, so nine cells land as 0-2, 3-5 and 6-8 in
     * rows 0, 1 and 2. When showStar is true, every value is replaced with the four-star text,
     * while titles, icons, listeners and colors are still applied.
     */
    private void refreshItemViews(final boolean showStar) {
        if (items == null || items.length == 0) {
            return;
        }
        // Clearing the parent first means getChildAt(rowIndex) is null for the first cell of each
        // row. Each row is therefore created once and then reused for its next two cells.
        bottomLayout.removeAllViews();
        if (extraRows == null) {
            extraRows = new ArrayList<>();
        } else {
            extraRows.clear();
        }
        for (int i = 0; i < items.length; i++) {
            LinearLayout row;
            int rowIndex = i / 3;
            if (bottomLayout.getChildAt(rowIndex) == null) {
                row = new LinearLayout(getContext());
                // Row ids are consecutive, so row n can be placed below row n - 1 by its id.
                int rowViewId = 0x00100000 + rowIndex;
                row.setId(rowViewId);
                RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = DensityUtil2.dip2px(10);

                if (rowIndex >= 1) {
                    rowParams.addRule(RelativeLayout.BELOW, rowViewId - 1);
                } else {
                    rowParams.addRule(RelativeLayout.BELOW, 10);
                }
                bottomLayout.addView(row, rowParams);
                // After the loop this holds the bottom row, under which addCoverLayout places the
                // cover strip.
                lastRow = row;
                // Row 0 stays out of extraRows, so collapsing always leaves the first three cells
                // visible.
                if (rowIndex != 0) {
                    extraRows.add(row);
                }
            } else {
                row = (LinearLayout) bottomLayout.getChildAt(rowIndex);
            }

            View item = inflate(getContext(), R.layout.view_hk_asset_item, null);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView value = (TextView) item.findViewById(R.id.value);
            TextView label = (TextView) item.findViewById(R.id.label_value);
            title.setText(items[i].title);
            if (!TextUtils.isEmpty(items[i].label)) {
                label.setText(items[i].label);
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }

            // Masking swaps only the value text; any color set below still applies to the star
            // text.
            if (showStar) {
                value.setText(R.string.trade_four_star);
            } else {
                String data = formatValue(items[i].value);
                value.setText(data);
            }
            title.setPadding(items[i].titlePadding, 0, 0, 0);
            if (items[i].leftIconRes != 0) {
                Drawable left = getResources().getDrawable(items[i].leftIconRes);
                left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
                title.setCompoundDrawables(null, null, left, null);
                title.setCompoundDrawablePadding(items[i].leftIconPadding);
            }
            if (items[i].rightIconRes != 0) {
                Drawable right = getResources().getDrawable(items[i].rightIconRes);
                right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
                value.setCompoundDrawables(null, null, right, null);
                value.setCompoundDrawablePadding(items[i].rightIconPadding);
            }
            if (items[i].titleClickListener != null) {
                title.setOnClickListener(items[i].titleClickListener);
            }
            if (items[i].valueClickListener != null) {
                value.setOnClickListener(items[i].valueClickListener);
            }
            if (items[i].rowClickListener != null) {
                item.setOnClickListener(items[i].rowClickListener);
            }
            // -1 means no color was chosen, so the layout's default is kept.
            if (items[i].color != -1) {
                value.setTextColor(items[i].color);
            }
            // Zero width with weight 1 gives the three cells of a row equal widths.
            LayoutParams itemParams = new LayoutParams(0,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemParams.weight = 1;
            row.addView(item, itemParams);
            // The title_total_djzj cell and the title_total_sz_hk or title_total_sz_us cell are
            // found by comparing their title text with the resource string. They are exposed
            // through getmDjzjView and getmSZView, and each rebuild replaces them with the new
            // views.
            if (StringResUtil.getString3(R.string.title_total_djzj).equals(items[i].title)) {
                djzjView = item;
            } else if (StringResUtil.getString3(
                    HkTradeRule.BZ.HKD.getLabel().equals(assetType) ? R.string.title_total_sz_hk : R.string.title_total_sz_us)
                    .equals(items[i].title)) {
                szView = item;
            }

        }

        // The cover strip is added after the rows so that its BELOW rule can point at the last
        // row's id.
        addCoverLayout(bottomLayout, lastRow);

        // Taps on the grid area and taps on the strip both toggle the expansion.
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateConverLayout(!coverExpanded, arrowView, extraRows);
            }
        });
        coverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateConverLayout(!coverExpanded, arrowView, extraRows);
            }
        });
    }

    /**
     * Creates a new strip and arrow on every call, so a reference obtained from getmCoverLayout no
     * longer matches the shown strip after a rebuild.
     */
    private void addCoverLayout(RelativeLayout parent, LinearLayout topView) {
        if (parent == null || topView == null) {
            return;
        }
        coverLayout = new RelativeLayout(getContext());
        arrowView = new ImageView(getContext());
        coverLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_44));
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        coverParams.topMargin = DensityUtil.dip2px(AppContextHolder.getContext(), 6);
        coverParams.bottomMargin = DensityUtil.dip2px(AppContextHolder.getContext(), 10);
        coverParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        coverParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        coverLayout.addView(arrowView, coverParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, topView.getId());
        // Applies the stored coverExpanded to the newly built rows and sets the matching arrow
        // image. The arrow image is set only when extraRows holds at least one non-null row.
        if (extraRows != null) {
            for (int i = 0; i < extraRows.size(); i++) {
                LinearLayout row = extraRows.get(i);
                if (row != null) {
                    if (coverExpanded) {
                        row.setVisibility(VISIBLE);
                        arrowView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_hk_login_assets_arrow_up));
                    } else {
                        row.setVisibility(GONE);
                        arrowView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_hk_login_assets_arrow));
                    }
                }
            }
        }
        parent.addView(coverLayout, layoutParams);
    }

    /**
     * Shows or hides every row in topView and swaps the arrow, then records the new state. It
     * returns early when either argument is null or the state already equals up, so repeated calls
     * with the same value do nothing.
     */
    public void animateConverLayout(final boolean up, final ImageView arrowIv,
                                    List<LinearLayout> topView) {
        if (arrowIv == null || topView == null) return;
        if (coverExpanded == up) return;
        for (int i = 0; i < topView.size(); i++) {
            LinearLayout row = topView.get(i);
            if (row == null) continue;
            if (up) {
                row.setVisibility(VISIBLE);
                arrowIv.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_hk_login_assets_arrow_up));
            } else {
                row.setVisibility(GONE);
                arrowIv.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.ic_hk_login_assets_arrow));
            }
        }
        // The flag changes even when the list is empty; in that case the arrow image is left as it
        // was.
        coverExpanded = up;
    }


    /**
     * Null or empty values show as "-".
     */
    private String formatValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "-";
        }
        return value;
    }

    /**
     * A tap on the eye icon flips the user mask through updateHiddenStatus, which also persists
     * it.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.see_assets) {
            updateHiddenStatus(!hiddenStatus);
        }
    }

    /**
     * Sets the headline title only for the HKD or USD labels, but stores any value. The cell
     * titles pick up the new currency only on the next refreshSummary, so call this before
     * setAssetsData.
     */
    public void setAssetType(String assetType) {
        if (HkTradeRule.BZ.HKD.getLabel().equals(assetType)) {
            totalAssets.setText(getResources().getString(R.string.hk_trade_total_asset, HkTradeRule.BZ.HKD.getLabel()));
        } else if (HkTradeRule.BZ.USD.getLabel().equals(assetType)) {
            totalAssets.setText(getResources().getString(R.string.us_trade_total_asset, HkTradeRule.BZ.USD.getLabel()));
        }
        this.assetType = assetType;
    }

    /***
     *刷新总资产View
     */
    private void refreshView() {
        // Either mask shows the four-star text in the headline, the daily profit and every cell.
        // The eye icon is hidden only for the caller-forced mask, so the user can still lift their
        // own mask.
        if (eyesInvisible || hiddenStatus) {
            totalValue.setText(R.string.trade_four_star);
            dailyProfitView.setText(R.string.trade_four_star);
            refreshItemViews(true);
            if (eyesInvisible) {
                eyeView.setVisibility(GONE);
            } else {
                eyeView.setVisibility(VISIBLE);
            }
        } else {
            eyeView.setVisibility(VISIBLE);
            // Without a total yet, "-" is shown and the digital font is not applied.
            if (TextUtils.isEmpty(totalAssetValue)) {
                totalValue.setText("-");
            } else {
                totalValue.setText(getHandledAssetTotalValue());
                DigitalFontHelper.applyDigitalFont(totalValue);
            }
            // Daily profit is scaled to two decimals and colored by the sign of the raw string.
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getDryk())) {
                dailyProfitView.setText(DecimalMath.setScale2(accountInfo.getDryk(), 2));
                dailyProfitView.setTextColor(getValueColor(accountInfo.getDryk()));
            } else {
                dailyProfitView.setText("-");
            }
            refreshItemViews(false);
        }
    }

    /**
     * Splits the scaled total at its first '.', drawing the integer part at 40dp and the dot and
     * decimals at 25dp. For "12345.67" the dot is at index 5, so "12345" is large and ".67" is
     * small. With no dot, or a dot at index 0, the text stays unstyled, and a null result from
     * setScale2 gives an empty string.
     */
    private SpannableString getHandledAssetTotalValue() {
        SpannableString scale = null;
        String s = DecimalMath.setScale2(totalAssetValue, 2);
        if (s != null) {
            StringBuilder stringBuilder = new StringBuilder(s);
            scale = new SpannableString(stringBuilder);
            int value = stringBuilder.indexOf(".");
            if (value > 0) {
                scale.setSpan(new AbsoluteSizeSpan(40, true), 0, value, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                scale.setSpan(new AbsoluteSizeSpan(25, true), value, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            scale = new SpannableString("");
        }
        return scale;
    }


    /**
     * A null argument clears the stored info without redrawing, so the previous figures stay on
     * screen until something else refreshes the view.
     */
    public void setAssetsData(TotalAccountInfo data) {
        this.accountInfo = data;
        if (accountInfo != null) {
            totalAssetValue = data.getZzc();
            refreshSummary();
            refreshView();
        }
    }

    public TextView getmTotalAssets() {
        return totalAssets;
    }

    /**
     * Returns the strip from the latest grid rebuild, which replaces it each time.
     */
    public RelativeLayout getmCoverLayout() {
        return coverLayout;
    }

    public View getmDjzjView() {
        return djzjView;
    }

    public View getmSZView() {
        return szView;
    }

    public TradeAssetsView setZhgmlClickListener(final View.OnClickListener clickListener) {
        this.zhgmlClickListener = clickListener;
        return this;
    }

    public TradeAssetsView setGmlClickListener(final View.OnClickListener clickListener) {
        this.gmlClickListener = clickListener;
        return this;
    }

    public TradeAssetsView setDjzjClickListener(final View.OnClickListener clickListener) {
        this.djzjClickListener = clickListener;
        return this;
    }

    public TradeAssetsView setFxztClickListener(final View.OnClickListener clickListener) {
        this.fxztClickListener = clickListener;
        return this;
    }

    /**
     * Only the cover background is recolored here; cell colors and icons are resolved again when
     * the grid is next rebuilt.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (coverLayout != null) {
            coverLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_44));
        }
    }

    /**
     * Plain model for one grid cell. The three listener fields are attached to the title, the
     * value text and the whole cell, and an icon resource of 0 means no icon.
     */
    private static class TradeAssetsItem {
        /**
         * -1 keeps the layout's default value color.
         */
        int color = -1;
        @DrawableRes
        int leftIconRes = 0;
        @DrawableRes
        int rightIconRes = 0;
        int titlePadding = 0;
        int extraPadding = 0;
        int leftIconPadding;
        int rightIconPadding;
        String title;
        OnClickListener titleClickListener;
        String value;
        OnClickListener valueClickListener;
        OnClickListener rowClickListener;
        String label;
    }
}
