/*
 * Renders a post item as a swipeable set of at most two ranking tables. Each table lists up to
 * five seats with their buy and sell amounts, plus a totals row. onBindData takes an LhbAbstract
 * array from the post's extend object and builds one page per entry through createView. It then
 * restores the chosen page and each page's buy/sell tab from the int array returned by
 * PostArticleVo.getCurrentSelect. Slots 0 and 1 of that array hold the tab for the first and
 * second page and slot 2 holds the selected pager page, and the click and page-change listeners
 * write back into the same slots.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.adapter.item.DragonTigerTableViewPagerAdapter;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.ui.WrapContentViewPager;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.bean.GbNews;
import com.elveza.service.guba.bean.LhbAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 龙虎榜 龙虎榜表格 item
 */
public class DragonTigerTableSlice extends ItemViewSlice<PostArticleVo> {

    private final static String TAG = "DragonTigerTableSlice";

    /**
     * These values are what the per-page slots of the selection array store; setChoosePage applies
     * no tab styling and loads no table for any other value.
     */
    private final static int BUY_TABLE = 0;
    private final static int SALES_TABLE = 1;

    /**
     * Slot indices into the selection array for the buy/sell choice of the first and second page;
     * they also match the indices passed to createView, so a tab click at page index writes slot
     * index.
     */
    private final static int FISTE_PAGE_TABLE_CACHE_INDEX = 0;
    private final static int SECOND_PAGE_TABLE_CACHE_INDEX = 1;

    /**
     * Slot of the selection array that holds the current pager page; onPageSelected writes it and
     * every bind reads it back.
     */
    private final static int PAGE_CACHE_INDEX = 2;

    /**
     * One reusable page view per pager slot, indexed like the first two selection slots.
     * createView fills an empty slot on first use, and later binds rebind the same views instead
     * of inflating new ones.
     */
    private View[] viewCache = new View[2];

    /**
     * Row ids for the five table rows, which switchData walks in rank order; this array,
     * RANK_NUMBER_IMG and switchData's loop bound of five all have to stay the same length.
     */
    private final int[] rankRowIds = {R.id.first, R.id.second, R.id.third, R.id.forth, R.id.fifth};

    /**
     * Rank badges, matched index by index with rankRowIds and loaded while the slice is
     * constructed.
     */
    private final Drawable[] RANK_NUMBER_IMG = {
            getResources().getDrawable(R.drawable.gb_dragon_tiger_table_first),
            getResources().getDrawable(R.drawable.gb_dragon_tiger_table_second),
            getResources().getDrawable(R.drawable.gb_dragon_tiger_table_third),
            getResources().getDrawable(R.drawable.gb_dragon_tiger_table_forth),
            getResources().getDrawable(R.drawable.gb_dragon_tiger_table_fifth),
    };

    WrapContentViewPager viewPager;

    /**
     * Indicator bar widths in pixels: the selected bar is 15 dp wide and the unselected one is 10
     * dp.
     */
    private int selectedTagWidth = ScreenUtils.dpToPx(15);
    private int unSelectedTagWidth = ScreenUtils.dpToPx(10);

    /**
     * The adapter is given this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged changes the pages shown.
     */
    List<View> viewList = new ArrayList<>();
    DragonTigerTableViewPagerAdapter adapter = new DragonTigerTableViewPagerAdapter(viewList);

    public DragonTigerTableSlice(Context context) {
        super(context);
    }

    public DragonTigerTableSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragonTigerTableSlice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dragon_tiger_table_view_pager;
    }

    /**
     * Returns early and keeps the previous content when the extend object is not a GbNews or its
     * abstract is not an LhbAbstract array. Pages are rebuilt only for a post that differs from
     * the pager's tag, but the tab and page restore at the end runs on every bind.
     */
    @Override
    protected void onBindData(ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        GbNews gbNews;
        Object object = data.getExtendObject();
        if (object instanceof GbNews) {
            gbNews = (GbNews) object;
        } else {
            return;
        }
        final Object ob = gbNews.getNewAbstract();
        if (ob instanceof LhbAbstract[]) {
        } else {
            return;
        }

        // The pager is looked up and given the adapter only once, on the first bind that gets past
        // the type checks.
        if (viewPager == null) {
            viewPager = (WrapContentViewPager) getView(R.id.view_pager);
            viewPager.setAdapter(adapter);
        }
        // The tag holds the last bound post and is compared by identity, so rebinding the same
        // object skips rebuilding the pages and listeners.
        if (data != viewPager.getTag()) {
            viewPager.clearOnPageChangeListeners();
            viewList.clear();
            // Only the first two entries become pages, which matches the two viewCache slots; an
            // array of three builds pages 0 and 1 and then stops. hasReason is true only when the
            // array has more than one entry.
            for (int i = 0; i < ((LhbAbstract[]) ob).length; i++) {
                if (i < 2) {
                    viewList.add(createView(((LhbAbstract[]) ob)[i], ((LhbAbstract[]) ob).length > 1, viewHolder, position, data, i));
                } else {
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            // The indicator and the page listener are set up only when there are two pages. With
            // one page the indicator is hidden, and the listeners cleared above stay cleared.
            if (viewList.size() > 1) {
                getView(R.id.has_two).setVisibility(View.VISIBLE);
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Updates the indicator and stores the page in slot 2, so the next bind
                        // returns to the same page.
                        SetChoosed(position);
                        data.setCurrentSelect(position, PAGE_CACHE_INDEX);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Starts the indicator on page 0; the restore step below then overrides it with
                // the stored page.
                SetChoosed(0);
            } else {
                getView(R.id.has_two).setVisibility(View.GONE);
            }
            viewPager.setTag(data);
        }

        // Reapplies each page's stored tab on every bind, which also reloads that page's rows. A
        // one-page item reads only slot 0.
        if (viewList.size() > 0) {
            setChoosePage(data.getCurrentSelect()[FISTE_PAGE_TABLE_CACHE_INDEX], viewList.get(0), ((LhbAbstract[]) ob)[0]);
        }
        if (viewList.size() == 2) {
            setChoosePage(data.getCurrentSelect()[SECOND_PAGE_TABLE_CACHE_INDEX], viewList.get(1), ((LhbAbstract[]) ob)[1]);
        }
        // Applies the stored page to both the indicator and the pager; any value other than 0
        // highlights the second bar.
        SetChoosed(data.getCurrentSelect()[PAGE_CACHE_INDEX]);
        viewPager.setCurrentItem(data.getCurrentSelect()[PAGE_CACHE_INDEX]);
    }

    /**
     * Any position other than 0 is treated as the second page.
     */
    private void SetChoosed(int position) {
        if (position == 0) {
            setChoosed(getView(R.id.choosed_first), true);
            setChoosed(getView(R.id.choosed_second), false);
        } else {
            setChoosed(getView(R.id.choosed_first), false);
            setChoosed(getView(R.id.choosed_second), true);
        }
    }

    /**
     * The selected bar gets skin color 21_1 and the wide width, and the unselected bar gets color
     * 18 and the narrow width. The layout params are set again so that the new width takes effect.
     */
    private void setChoosed(View view, boolean isChoose) {
        if (isChoose) {
            view.setBackgroundDrawable(
                    DrawableUtils.createRoundRect(2, SkinColors.getSkinColor(R.color.em_skin_color_21_1)));
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = selectedTagWidth;
            view.setLayoutParams(lp);
        } else {
            view.setBackgroundDrawable(
                    DrawableUtils.createRoundRect(2, SkinColors.getSkinColor(R.color.em_skin_color_18)));
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = unSelectedTagWidth;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Running totals kept as fields. switchData resets both at its start, so they only ever hold
     * the sums for the table it built most recently.
     */
    private double buySum = 0;
    private double saleSum = 0;

    /**
     * Builds or reuses the page view for slot index, fills it with the buy table, and wires its
     * buy/sell tabs, its reason banner and the whole-page click. The listeners are set again on
     * every call, so the closures on a reused view always use the latest data, view object and
     * position.
     */
    private View createView(final LhbAbstract data, boolean hasReason,
                            final ItemViewHolder viewHolder, final int position, final PostArticleVo dataVo, final int index) {

        // Reuses the cached view for this slot when there is one; otherwise it inflates a new one
        // with no parent and stores it in the slot.
        final View root = viewCache[index] != null ? viewCache[index]
                : inflate(getContext(), R.layout.item_gb_dragon_tiger_table_slice, null);
        viewCache[index] = root;

        setData(data, root);
        root.setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(4, SkinColors.getSkinColor(R.color.em_skin_color_5_1), 1,
                SkinColors.getSkinColor(R.color.em_skin_color_10_1)));

        // A tab click redraws this page's table and records the choice in the slot equal to index,
        // which is 0 or 1.
        root.findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChoosePage(BUY_TABLE, root, data);
                dataVo.setCurrentSelect(BUY_TABLE, index);
            }
        });

        root.findViewById(R.id.sales_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChoosePage(SALES_TABLE, root, data);
                dataVo.setCurrentSelect(SALES_TABLE, index);
            }
        });

        root.findViewById(R.id.sale_line).setBackgroundDrawable(
                DrawableUtils.createRoundRect(2, SkinColors.getSkinColor(R.color.em_skin_color_21_1)));
        root.findViewById(R.id.buy_line).setBackgroundDrawable(
                DrawableUtils.createRoundRect(2, SkinColors.getSkinColor(R.color.em_skin_color_21_1)));
        // 上榜理由
        if (hasReason) {
            // The reason banner shows only when there are two entries. Its text is "上榜理由:"
            // followed by the title, or empty when the title is null.
            root.findViewById(R.id.ll_reason).setBackgroundDrawable(
                    DrawableUtils.createCornerRoundRect(4, 0, 4, 0,
                            SkinColors.getSkinColor(R.color.em_skin_color_21_1_alpha_10)));
            root.findViewById(R.id.ll_reason).setVisibility(View.VISIBLE);
            // A null title clears the reason text.
            if (data.getTitle() != null) {
                ((TextView) root.findViewById(R.id.txt_reason)).setText("上榜理由:" + data.getTitle());
            } else {
                ((TextView) root.findViewById(R.id.txt_reason)).setText("");
            }
        } else {
            root.findViewById(R.id.ll_reason).setVisibility(View.GONE);
        }
        // A tap anywhere else on the page goes to the shared post-item click handling with this
        // holder and position.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemBindHelper.setItemClickListener(dataVo, viewHolder, position);
            }
        });
        return root;
    }

    /**
     * 初始化数据： 默认买入
     */
    private void setData(LhbAbstract data, View view) {
        // A null abstract leaves a reused view showing its earlier rows.
        if (data != null) {
            switchData(BUY_TABLE, view, data);
        }

    }

    /**
     * 切换显示买入、卖出
     */
    private void setChoosePage(int pageIndex, View view, LhbAbstract data) {
        // The chosen tab's label gets color 21_1 and its underline is shown; the other label goes
        // to color 15 and its underline is hidden.
        if (pageIndex == BUY_TABLE) {
            ((TextView) view.findViewById(R.id.buy_tag)).setTextColor(SkinColors
                    .getSkinColor(R.color.em_skin_color_21_1));
            ((TextView) view.findViewById(R.id.sale_tag)).setTextColor(SkinColors
                    .getSkinColor(R.color.em_skin_color_15));

            view.findViewById(R.id.buy_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sale_line).setVisibility(View.GONE);
        } else if (pageIndex == SALES_TABLE) {
            ((TextView) view.findViewById(R.id.sale_tag)).setTextColor(SkinColors
                    .getSkinColor(R.color.em_skin_color_21_1));
            ((TextView) view.findViewById(R.id.buy_tag)).setTextColor(SkinColors
                    .getSkinColor(R.color.em_skin_color_15));

            view.findViewById(R.id.sale_line).setVisibility(View.VISIBLE);
            view.findViewById(R.id.buy_line).setVisibility(View.GONE);
        }
        if (data != null) {
            switchData(pageIndex, view, data);
        }
    }

    /**
     * 设置表格数据
     */
    private void switchData(int pageIndex, View view, LhbAbstract data) {
        // The buy tab takes its rows from the getMr list and the sell tab from the getMc list; in
        // both cases each row shows that seat's buy and sell amounts. When a list is null or
        // shorter than five, each missing row shows "--" and no badge.
        buySum = 0;
        saleSum = 0;
        if (pageIndex == BUY_TABLE) {// 买入席位
            for (int i = 0; i < 5; i++) {
                if (data.getData().getMr() != null && i < data.getData().getMr().size()) {
                    // "<br>" is removed from seat names, and an empty or null name is shown as "".
                    String yh = TextUtils.isEmpty(data.getData().getMr().get(i).getName()) ? "" : data.getData()
                            .getMr().get(i).getName().replace("<br>", "");
                    setDragonTigerLineData(view.findViewById(rankRowIds[i]), RANK_NUMBER_IMG[i], yh, data.getData()
                                    .getMr().get(i).getMr(), data.getData().getMr().get(i).getMc());
                    // The amounts of each listed seat are added with EMNumberUtils.parseDouble and
                    // printed below with %.2f. For example, buy values "1.5" and "2.25" give a
                    // total shown as "3.75".
                    buySum += EMNumberUtils.parseDouble(data.getData().getMr().get(i).getMr());
                    saleSum += EMNumberUtils.parseDouble(data.getData().getMr().get(i).getMc());
                } else {
                    setDragonTigerLineData(view.findViewById(rankRowIds[i]), null, "--", "--", "--");
                }
            }
        } else if (pageIndex == SALES_TABLE) {// 卖出席位
            for (int i = 0; i < 5; i++) {
                if (data.getData().getMc() != null && i < data.getData().getMc().size()) {
                    String yh = TextUtils.isEmpty(data.getData().getMc().get(i).getName()) ? "" : data.getData()
                            .getMc().get(i).getName().replace("<br>", "");
                    setDragonTigerLineData(view.findViewById(rankRowIds[i]), RANK_NUMBER_IMG[i], yh, data.getData()
                                    .getMc().get(i).getMr(), data.getData().getMc().get(i).getMc());
                    buySum += EMNumberUtils.parseDouble(data.getData().getMc().get(i).getMr());
                    saleSum += EMNumberUtils.parseDouble(data.getData().getMc().get(i).getMc());
                } else {
                    setDragonTigerLineData(view.findViewById(rankRowIds[i]), null, "--", "--", "--");
                }
            }
        }
        // 设置总计
        setTextWidth(String.format("%.2f", buySum), SkinColors.getSkinColor(R.color.em_skin_color_15),
                (TextView) view.findViewById(R.id.buy_sum));
        setTextWidth(String.format("%.2f", saleSum), SkinColors.getSkinColor(R.color.em_skin_color_15),
                (TextView) view.findViewById(R.id.sale_sum));
        setTextWidth("总计", SkinColors.getSkinColor(R.color.em_skin_color_15), (TextView) view.findViewById(R.id.txt_sum));
    }

    /**
     * 单条数据设置
     */
    private void setDragonTigerLineData(View view, Drawable rankImg, String department, String amount, String amountLay) {
        ((TextView) view.findViewById(R.id.location)).setText(department);
        // The sell amount (amountLay) goes to sales_number and the buy amount to buy_number. A
        // null badge is hidden with INVISIBLE, so the row keeps its spacing.
        setTextWidth(amountLay, SkinColors.getSkinColor(R.color.em_skin_color_15), (TextView) view.findViewById(R.id.sales_number));
        setTextWidth(amount, SkinColors.getSkinColor(R.color.em_skin_color_15), (TextView) view.findViewById(R.id.buy_number));
        if (rankImg == null) {
            view.findViewById(R.id.img_rank_number).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.img_rank_number).setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.img_rank_number)).setImageDrawable(rankImg);
        }

    }

    /**
     * Wraps the whole text in a ColorStrokeSpan with the given color and a stroke of 0.3, then
     * hands it to BindDataUtils.setTextWithShowHide. s must not be null, because its length is
     * read.
     */
    private void setTextWidth(String s, int color, TextView view) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(s);
        strBuilder.setSpan(
                new ColorStrokeSpan(color, 0.3f),
                0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BindDataUtils.setTextWithShowHide(view, strBuilder);
    }
}
