/*
 * A stock-position row built on ListItemView. It adds three more value columns sized like the
 * others, a four-button action panel created during construction, and a three-button extra panel
 * inflated only when first shown. Both panels live in the bottom area: showing one hides the
 * other, and hideBottomLayout hides both. Button clicks reach the OnItemClickListener with an
 * index (0-3 for the action panel, -1 otherwise), the button text and the row's tag. HeadItemInfo
 * maps numbered column texts onto StockRowData's cells.
 */
package com.elveza.android.trade.widget.horzontalScrollListView;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;

public class ListItemViewForStock extends ListItemView implements View.OnClickListener {
    /**
     * Created by initViews on first use and reused afterwards. It is null until the extra panel is
     * first shown.
     */
    private View extraView;
    /**
     * This field, the bottom button fields and the column 4-6 fields are assigned by hooks that
     * run inside the base constructor. They have no initializers, so those assignments survive;
     * adding an initializer such as = null would wipe them.
     */
    private View bottomView;
    private View extraBtn0Layout, extraBtn1Layout, extraBtn2Layout;
    private TextView extraBtn0Tv, extraBtn1Tv, extraBtn2Tv;

    private TextView bottomBtn0Tv, bottomBtn1Tv, bottomBtn2Tv, bottomBtn3Tv;
    private View bottomLayout0, bottomLayout1, bottomLayout2, bottomLayout3;
    private TextView column4FirstTv;
    private TextView column4SecondTv;
    private TextView column5FirstTv;
    private TextView column5SecondTv;
    private TextView column6FirstTv;
    private TextView column6SecondTv;

    private View column4Layout;

    private View column5Layout;

    private View column6Layout;

    public ListItemViewForStock(Context context) {
        this(context, null);
    }

    public ListItemViewForStock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListItemViewForStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        // Read by the base constructor, so this layout must provide both the base ids and the
        // column 4-6 ids.
        return R.layout.list_item_layout_positon_stock;
    }

    /**
     * Base initViews calls this before initColumnWidths, so the column 4-6 layouts are found
     * before the overridden setColumnW sizes them.
     */
    @Override
    protected void initSubViews() {
        column4FirstTv = (TextView) findViewById(R.id.column4_first_Tv);
        column4SecondTv = (TextView) findViewById(R.id.column4_second_Tv);

        column5FirstTv = (TextView) findViewById(R.id.column5_first_Tv);
        column5SecondTv = (TextView) findViewById(R.id.column5_second_Tv);

        column6FirstTv = (TextView) findViewById(R.id.column6_first_Tv);
        column6SecondTv = (TextView) findViewById(R.id.column6_second_Tv);
        column4Layout = findViewById(R.id.column_4_layout);
        column5Layout = findViewById(R.id.column_5_layout);
        column6Layout = findViewById(R.id.column_6_layout);
    }

    /**
     * Columns 4-6 take the same width as columns 1-3. With 244 px columns, the six value columns
     * come to 1464 px in all.
     */
    @Override
    public void setColumnW(int w1, int w2) {
        super.setColumnW(w1, w2);
        column4Layout.getLayoutParams().width = w1;
        column5Layout.getLayoutParams().width = w1;
        column6Layout.getLayoutParams().width = w1;
    }

    /**
     * Adds columns 4-6 to RowData. Column 5's and column 6's second texts and colors have no
     * setters here and are written only by package code, as HeadItemInfo.setColumn11 does.
     */
    public static class StockRowData extends ListItemView.RowData {
        int column4FirstColor = defaultColor;
        int column4SecondColor = defaultColor;
        int column5FirstColor = defaultColor;
        int column5SecondColor = defaultColor;
        int column6FirstColor = defaultColor;
        int column6SecondColor = defaultColor;

        String column4FirstText;
        String column4SecondText;
        String column5FirstText;
        String column5SecondText;
        String column6FirstText;
        String column6SecondText;
        /**
         * Free-form text. HeadItemInfo stores its category here and reads it back through
         * getCategory.
         */
        String stockExtra;

        public String getStockExtra() {
            return stockExtra;
        }

        public void setStockExtra(String stockExtra) {
            this.stockExtra = stockExtra;
        }

        public String getColumn4FirstText() {
            return column4FirstText;
        }

        public StockRowData setColumn4FirstText(String column4FirstText) {
            this.column4FirstText = column4FirstText;
            return this;
        }

        public String getColumn4SecondText() {
            return column4SecondText;
        }

        public StockRowData setColumn4SecondText(String column4SecondText) {
            this.column4SecondText = column4SecondText;
            return this;
        }

        public String getColumn5FirstText() {
            return column5FirstText;
        }

        public StockRowData setColumn5FirstText(String column5FirstText) {
            this.column5FirstText = column5FirstText;
            return this;
        }

        public String getColumn5SecondText() {
            return column5SecondText;
        }

        public String getColumn6FirstText() {
            return column6FirstText;
        }

        public void setColumn6FirstText(String column6FirstText) {
            this.column6FirstText = column6FirstText;
        }

        public String getColumn6SecondText() {
            return column6SecondText;
        }

        public int getColumn4FirstColor() {
            return column4FirstColor;
        }

        public void setColumn4FirstColor(int column4FirstColor) {
            this.column4FirstColor = column4FirstColor;
        }

        public int getColumn4SecondColor() {
            return column4SecondColor;
        }

        public void setColumn4SecondColor(int column4SecondColor) {
            this.column4SecondColor = column4SecondColor;
        }

        public int getColumn5FirstColor() {
            return column5FirstColor;
        }

        public int getColumn5SecondColor() {
            return column5SecondColor;
        }

        public int getColumn6FirstColor() {
            return column6FirstColor;
        }

        public int getColumn6SecondColor() {
            return column6SecondColor;
        }

    }

    /**
     * Only StockRowData rows touch columns 4-6. For a plain RowData, those views keep whatever a
     * previous bind left in them.
     */
    @Override
    protected void bindRow(ListItemView.RowData line) {
        if (line instanceof StockRowData) {
            StockRowData data = (StockRowData) line;
            // Column 4 is bound unconditionally, and its layout's visibility is never changed
            // here.
            setRowData(column4FirstTv, data.getColumn4FirstText(), column4SecondTv, data.getColumn4SecondText(),
                    data.getColumn4FirstColor(), data.getColumn4SecondColor());
            // An empty first text hides the whole column with GONE and skips binding, so its
            // second text is not updated either. A later row with a non-empty first text makes the
            // column visible again.
            if (!TextUtils.isEmpty(data.getColumn5FirstText())) {
                column5Layout.setVisibility(View.VISIBLE);
                setRowData(column5FirstTv, data.getColumn5FirstText(), column5SecondTv, data.getColumn5SecondText(),
                        data.getColumn5FirstColor(), data.getColumn5SecondColor());

            } else {
                column5Layout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getColumn6FirstText())) {
                column6Layout.setVisibility(View.VISIBLE);
                setRowData(column6FirstTv, data.getColumn6FirstText(), column6SecondTv, data.getColumn6SecondText(),
                        data.getColumn6FirstColor(), data.getColumn6SecondColor());
            } else {
                column6Layout.setVisibility(View.GONE);
            }

            if (tipsTv.getVisibility() == View.VISIBLE) {
                String tips = tipsTv.getText().toString();
                if (!TextUtils.isEmpty(tips)) {

                }
            }
        }
    }

    /**
     * Closes the bottom area when the extra panel exists and is visible; otherwise it swaps the
     * extra panel in for the action panel. An open action panel does not count as visible here, so
     * a call in that state switches panels rather than closing.
     */
    public void showOrHideColumn0TipsBottom() {
        if (extraView != null && extraView.getVisibility() == View.VISIBLE
                ) {
            hideBottomLayout();
        } else {
            showTipsView();
        }
    }

    /**
     * Shows the action panel and, through the private initColumnWidths, hides the extra panel.
     */
    @Override
    public void showBottomLayout() {
        super.showBottomLayout();
        if (bottomView != null)
            bottomView.setVisibility(View.VISIBLE);
        initColumnWidths();
    }

    /**
     * Hides both panels along with the area, so the next show call decides alone which panel
     * appears.
     */
    @Override
    public void hideBottomLayout() {
        super.hideBottomLayout();
        if (extraView != null)
            extraView.setVisibility(View.GONE);
        if (bottomView != null)
            bottomView.setVisibility(View.GONE);
    }

    /**
     * Because it is private, this does not override ListItemView's private method of the same
     * name, and it sets no widths. It only hides the extra panel.
     */
    private void initColumnWidths() {
        if (extraView != null)
            extraView.setVisibility(View.GONE);
    }

    /**
     * Calls super.showBottomLayout rather than the override, because the override would hide the
     * extra panel that this method is about to show.
     */
    private void showTipsView() {
        super.showBottomLayout();
        if (bottomView != null)
            bottomView.setVisibility(View.GONE);
        View tipView = initViews();
        // The first call attaches the panel through addContentView, which sizes it to fill the
        // bottom area. Later calls find it already parented and only make it visible.
        if (tipView.getParent() == null) {
            addContentView(tipView);
            tipView.setVisibility(View.VISIBLE);
        } else
            tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Called once from the base constructor, before this class's constructor body runs. It builds
     * the action panel, wires its four buttons to onClick and keeps the root in bottomView so that
     * later show and hide calls can reach it.
     */
    @Override
    protected View createExtraView() {
        View view = View.inflate(getContext(), R.layout.listview_item_trade_stock_positon_bottom_hide, null);
        bottomLayout0 = view.findViewById(R.id.bottom0_layout);
        bottomLayout1 = view.findViewById(R.id.bottom1_layout);
        bottomLayout2 = view.findViewById(R.id.bottom2_layout);
        bottomLayout3 = view.findViewById(R.id.bottom3_layout);
        bottomBtn0Tv = (TextView) view.findViewById(R.id.btn0_tv);
        bottomBtn1Tv = (TextView) view.findViewById(R.id.btn1_tv);
        bottomBtn2Tv = (TextView) view.findViewById(R.id.btn2_tv);
        bottomBtn3Tv = (TextView) view.findViewById(R.id.btn3_tv);

        bottomLayout0.setOnClickListener(this);
        bottomLayout1.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);
        bottomLayout3.setOnClickListener(this);

        bottomView = view;
        return view;
    }

    /**
     * Unrelated to the base class's private initViews. It inflates the extra panel and wires its
     * three buttons on the first call only, then returns the same instance on later calls.
     */
    protected View initViews() {
        if (extraView == null) {
            View view = View.inflate(getContext(), R.layout.listview_item_trade_stock_extral, null);
            extraBtn0Layout = view.findViewById(R.id.btn0_layout);
            extraBtn1Layout = view.findViewById(R.id.btn1_layout);
            extraBtn2Layout = view.findViewById(R.id.btn2_layout);
            extraBtn0Tv = (TextView) view.findViewById(R.id.btn0_tv);
            extraBtn1Tv = (TextView) view.findViewById(R.id.btn1_tv);
            extraBtn2Tv = (TextView) view.findViewById(R.id.btn2_tv);
            extraBtn0Layout.setOnClickListener(this);
            extraBtn1Layout.setOnClickListener(this);
            extraBtn2Layout.setOnClickListener(this);
            this.extraView = view;
        }
        return extraView;
    }

    /**
     * Answers true for every direction, regardless of content, so anything asking this view
     * whether it can scroll horizontally always gets yes.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    /**
     * Matches the clicked view by identity. Action-panel buttons report their index 0-3, while
     * extra-panel buttons and the tips label all report -1, so the listener tells those apart by
     * the text. With no listener set, a click does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == bottomLayout0) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0, bottomBtn0Tv.getText().toString(), getTag(), this);
            }
        } else if (v == bottomLayout1) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(1, bottomBtn1Tv.getText().toString(), getTag(), this);
            }
        } else if (v == bottomLayout2) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(2, bottomBtn2Tv.getText().toString(), getTag(), this);
            }
        } else if (v == bottomLayout3) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(3, bottomBtn3Tv.getText().toString(), getTag(), this);
            }
        } else if (v == extraBtn0Layout) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(-1, extraBtn0Tv.getText().toString(), getTag(), this);
            }
        } else if (v == extraBtn1Layout) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(-1, extraBtn1Tv.getText().toString(), getTag(), this);
            }
        } else if (v == extraBtn2Layout) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(-1, extraBtn2Tv.getText().toString(), getTag(), this);
            }
        } else if (v == tipsTv) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(-1, tipsTv.getText().toString(), getTag(), this);
            }
        }
    }

    /**
     * 持仓列表(A股, V2)的一行: 类型、序号和证券信息, 加上按列给出的显示文字. 各列依次排入 StockRowData 的格子:
     * 名称在第 0 列上, 第 1 列在第 0 列下, 其后每两列占一格(上、下), 第 6 至 9 列带颜色.
     */
    public static class HeadItemInfo extends StockRowData {
        /**
         * Set this before setExtraText, which reads it.
         */
        private int type;
        private int index;
        private String stockCode;
        private String stockName;
        private String market;
        private String secuid;
        private String preStkType;

        /** 行类型, 也是列表的 extraFlag(1 为持仓行, 其余为表头、分组和表尾) */
        public int getType() {
            return type;
        }

        /**
         * Also copied into extraFlag, so code that reads RowData's extra flag sees the row type.
         */
        public void setType(int type) {
            this.type = type;
            setExtraFlag(type);
        }

        /** 持仓行在其持仓列表中的序号 */
        public int getIndex() {
            return index;
        }

        /**
         * Also copied into position, which otherwise keeps its default of -1.
         */
        public void setIndex(int index) {
            this.index = index;
            setPosition(index);
        }

        public String getStockCode() {
            return stockCode;
        }

        /**
         * The identity setters each copy into one generic slot: code into the first, name into the
         * second, secuid into the third and market into the fourth.
         */
        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
            setExtraFirst(stockCode);
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
            setExtraSecond(stockName);
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
            setExtraFourth(market);
        }

        public String getSecuid() {
            return secuid;
        }

        public void setSecuid(String secuid) {
            this.secuid = secuid;
            setExtraThird(secuid);
        }

        public String getPreStkType() {
            return preStkType;
        }

        public void setPreStkType(String preStkType) {
            this.preStkType = preStkType;
        }

        /** 新股/新债标签(ipoLabel), 即证券类别: "BOND" 为债券; 无数据行(类型 6)上为其提示文字 */
        public void setExtraText(String extraText) {
            // Writes stockExtra, not the inherited extraText field, so getExtraText keeps
            // returning that field; read this value back with getCategory. The type-6 copy into
            // subtitle depends on the type already set.
            setStockExtra(extraText);
            if (type == 6) {
                setSubtitle(extraText);
            }
        }

        public String getCategory() {
            return getStockExtra();
        }

        /**
         * Shares subtitle with setExtraText's type-6 case, and whichever call runs last wins.
         */
        public void setLabelText(String labelText) {
            setSubtitle(labelText);
        }

        /**
         * For example, column 8 lands in column 4's first text and column 11 in column 5's second
         * text.
         */
        public void setNameText(CharSequence nameText) {
            setColumn0FirstText(nameText);
        }

        public void setColumn1(String text) {
            setColumn0SecondText(text);
        }

        public void setColumn2(String text) {
            setColumn1FirstText(text);
        }

        public void setColumn3(String text) {
            setColumn1SecondText(text);
        }

        public void setColumn4(String text) {
            setColumn2FirstText(text);
        }

        public void setColumn5(String text) {
            setColumn2SecondText(text);
        }

        public void setColumn6(String text) {
            setColumn3FirstText(text);
        }

        public void setColumn6Color(int color) {
            setColumn3FirstColor(color);
        }

        public void setColumn7(String text) {
            setColumn3SecondText(text);
        }

        public void setColumn7Color(int color) {
            setColumn3SecondColor(color);
        }

        public void setColumn8(String text) {
            setColumn4FirstText(text);
        }

        public void setColumn8Color(int color) {
            setColumn4FirstColor(color);
        }

        public void setColumn9(String text) {
            setColumn4SecondText(text);
        }

        public void setColumn9Color(int color) {
            setColumn4SecondColor(color);
        }

        public void setColumn10(String text) {
            setColumn5FirstText(text);
        }

        /**
         * Assigns the field directly because StockRowData has no setter for it. The text shows
         * only when column 10 is non-empty, since bindRow otherwise hides column 5.
         */
        public void setColumn11(String text) {
            column5SecondText = text;
        }
    }
}
