/*
 * Binds the parts that recommend-flow cards share: the stock tag or tags and the meta line with
 * source, read count, comment count and time. A bind call with no payloads does a full bind
 * through bindContent. A bind call with payloads passes only the first one to bindPayload, where
 * "dynamic" rebinds the stock tags and, outside dynamic mode, the meta line. The meta line gets
 * the row width that remains after the mark, the stock tags, the close icon and any thumbnail are
 * measured. Tapping a stock tag looks the code up in the local stock database and opens the stock
 * screen. reSkin refreshes the tag background colour.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.ItemBinder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.module.launcher.internal.home.ui.VerticalCenterImageSpan;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.HomeConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.sdk.home.FlowInfoTypes;
import com.elveza.sdk.home.bean.AskDongMiItem;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

public abstract class FlowItemDelegate<T extends BaseFlowItem> extends CloseableRecommendItem implements Skinnable {

    /**
     * Tag background colour taken from the skin; it is reassigned in reSkin, so tags bound after a
     * theme switch pick up the new colour.
     */
    private int bgColor = SkinManager.getInstance().getColor(R.color.em_skin_color_6);

    /**
     * The three change colours come from fixed app resources, not the skin, so reSkin leaves them
     * as they are.
     */
    private int upColor = ContextCompat.getColor(AppContextHolder.get(), R.color.color_00a000);

    private int downColor = ContextCompat.getColor(AppContextHolder.get(), R.color.color_f22323);

    private int flatColor = ContextCompat.getColor(AppContextHolder.get(), R.color.color_666666);

    /**
     * Obtained once per delegate and used only to read the follow state of a Guba author for the
     * meta line.
     */
    private GubaActionHandler followService;

    public FlowItemDelegate(ItemBinder binder) {
        super(binder);

        followService = ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, Object o, List list) {
        // The item and the payload list arrive untyped from the adapter and are cast unchecked to
        // the card type.
        bindPayloads((ViewCacheHolder) vh, (T) o, list);
    }


    public void bindPayloads(ViewCacheHolder holder, T item, List<Object> payloads) {
        // With no payloads the whole card is bound; otherwise only the first payload is used and
        // the rest are ignored.
        if (payloads.isEmpty()) {
            bindContent(holder, item);
        } else {
            Object payload = payloads.get(0);
            bindPayload(holder, item, payload);
        }
    }

    /**
     * The part every flow card shares: the stock tag and, outside the dynamic list, the meta line.
     */
    protected void bindFlowItem(ViewCacheHolder holder, T item) {
        // Reuses the payload path with "dynamic" so a full bind and a partial refresh update the
        // stock tag and meta line the same way.
        bindPayload(holder, item, "dynamic");
    }

    public void bindPayload(ViewCacheHolder holder, T item, Object payload) {
        // Any exception while binding is printed and swallowed, so the card may stay partly bound
        // instead of failing the list bind.
        try {
            if ("dynamic".equals(payload)) {
                bindStock(holder, item);

                if (!isDynamicMode) {
                    bindMetaText(holder, item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindMetaText(ViewCacheHolder holder, T item) {

        // Starts from the screen width minus a 14dp margin on each side. For example, a 1080px
        // screen at density 3 gives 1080 - 2*42 = 996px, and a visible close icon takes another
        // 32dp (96px), leaving 900px.
        int tagAvailableWidth = ScreenMetrics.getScreenWidth() - ScreenUtils.dpToPx(14.0F) * 2;
        if(HomeConfig.showRecommendClose.get() && !item.isNeedHideDeleteIcon()) {
            tagAvailableWidth -= ScreenUtils.dpToPx(32.0F);
        }
        int briefAvailableWidth = tagAvailableWidth;
        // For 7x24 news the mark, up to two stock labels and their gaps are subtracted before the
        // meta text goes into the end view.
        if (item instanceof News7x24Item) {
            TextView mark = (TextView) holder.findView(R.id.mark);
            TextView stock1 = (TextView) holder.findView(R.id.tv_stock_first);
            TextView stock2 = (TextView) holder.findView(R.id.tv_stock_second);

            // The mark is made visible here only when it has text; an empty mark leaves its
            // visibility as it was.
            if (!TextUtils.isEmpty(item.getMark())) {
                mark.setVisibility(View.VISIBLE);
                briefAvailableWidth = (int) (briefAvailableWidth - mark.getPaint().measureText(item.getMark()))-ScreenUtils.dpToPx(15.0F);
            }


            News7x24Item news7x24Item = (News7x24Item) item;
            if (!CollectionUtils.isEmpty(news7x24Item.getSecurityList())) {
                List<News7x24Item.SecurityListBean> beans = news7x24Item.getSecurityList();

                News7x24Item.SecurityListBean bean1 = beans.get(0);

                // Measures the security name, two spaces and the formatted change, the layout
                // buildChangeText gives a priced tag, plus a 10dp gap. The same is done for the
                // second security when there is one.
                briefAvailableWidth = (int) (briefAvailableWidth - stock1.getPaint().measureText(bean1.getSecurityName() + "  " + formatChange(bean1.getParentChg(), 2)))-ScreenUtils.dpToPx(10.0F);
                if (beans.size() > 1) {
                    News7x24Item.SecurityListBean bean2 = beans.get(1);
                    briefAvailableWidth = (int) (briefAvailableWidth - stock2.getPaint().measureText(bean2.getSecurityName() + "  " + formatChange(bean2.getParentChg(), 2)))-ScreenUtils.dpToPx(10.0F);
                }
            }


            briefAvailableWidth = briefAvailableWidth - ScreenUtils.dpToPx(15.0F);
            TextView end = (TextView) holder.findView(R.id.end);
            end.setText(RecommendViewBinder.buildMetaText(end,news7x24Item.getSource(),news7x24Item.getReadCount(),news7x24Item.getCommentCount(),news7x24Item.getUpdateTime(),briefAvailableWidth,false));

        } else {
            // The mark, tag and brief views are looked up per item type, so the width sums below
            // measure the views this card type actually shows.
            TextView mark = RecommendItemViews.getFirstPositionView(holder, item);
            if (!TextUtils.isEmpty(item.getMark())) {
                briefAvailableWidth = (int) (briefAvailableWidth - mark.getPaint().measureText(item.getMark()))-ScreenUtils.dpToPx(15.0F);
            }

            TextView tag = RecommendItemViews.getTagView(holder, item);
            if (!TextUtils.isEmpty(item.getSecurityName())) {
                // A priced tag shows the name and the change text, so that width is subtracted. An
                // unpriced tag shows the name and the default stock icon, so the icon's intrinsic
                // width is subtracted instead. Either case also reserves 22dp of spacing.
                if (item.getLastPrice() > 0) {
                    briefAvailableWidth = (int) (briefAvailableWidth - tag.getPaint().measureText(item.getSecurityName() + " " + formatChange(item.getParentChg(), 2) + "%+"));

                } else {
                    Drawable dr = SkinManager.getInstance().getDrawable(R.drawable.ic_home_stock_default);

                    briefAvailableWidth = (int) (briefAvailableWidth -tag.getPaint().measureText(item.getSecurityName() + " ")) - dr.getIntrinsicWidth();
                }
                briefAvailableWidth -= ScreenUtils.dpToPx(22.0F);
            }

            TextView brief = RecommendItemViews.getBriefView(holder, item);
            // An announcement without data returns before the brief is set. Only info type 1401
            // writes a meta line, with an empty source and counts read from the one-to-one data.
            if (item instanceof GongGaoItem) {
                GongGaoItem.GongGaoData data = ((GongGaoItem) item).getData();
                if (data == null) {
                    return;
                }

                if(FlowInfoTypes.isInfoType1401(item.getInfoType())) {
                    GongGaoItem.OneToOne oneToOne = (GongGaoItem.OneToOne) data;
                    brief.setText(RecommendViewBinder.buildMetaText(brief,"", oneToOne.getReadCount(), oneToOne.getCommentCount(), data.getUpdateTime(), briefAvailableWidth, false));
                }
            } else if (item instanceof YanBaoStyleItem) {
                YanBaoStyleItem brokerItem = (YanBaoStyleItem) item;
                brief.setText(RecommendViewBinder.buildMetaText(brief,"",brokerItem.getReadCount(),brokerItem.getCommentCount(),brokerItem.getUpdateTime(),briefAvailableWidth,false));
            } else if (item instanceof AskDongMiItem) {
                AskDongMiItem askItem = (AskDongMiItem) item;
                brief.setText(RecommendViewBinder.buildMetaText(brief,"",askItem.getReadCount(),askItem.getCommentCount(),askItem.getAnswerTime(),briefAvailableWidth,false));
            } else if (item instanceof CFHStyleItem) {

                CFHStyleItem cfhItem = (CFHStyleItem) item;
                // Cards that carry a mark object subtract that mark's width as well. This comes on
                // top of any width already taken for the item's plain mark above.
                if (cfhItem.getMarkObject() != null && !TextUtils.isEmpty(cfhItem.getMarkObject().getMark())) {

                    briefAvailableWidth = (int) (briefAvailableWidth - mark.getPaint().measureText(cfhItem.getMarkObject().getMark()))-ScreenUtils.dpToPx(15.0F);

                }

                // Image type 1 with a title under three lines puts the thumbnail beside the meta
                // line, so the thumbnail width and 15dp are removed from the space left.
                if (cfhItem.imageType() == 1 && item.getLineCount() < 3) {
                    briefAvailableWidth = briefAvailableWidth - (int) AppContextHolder.get().getResources().getDimension(R.dimen.recommend_img_width)-ScreenUtils.dpToPx(15.0F);
                }

                // Elribex videos with an empty publisher source get the heat-degree meta line instead
                boolean showMetaText = !cfhItem.containElribexVideo || cfhItem.elribexVideo == null || !TextUtils.equals(cfhItem.elribexVideo.pubFrom,"");

                if(showMetaText){
                    brief.setText(RecommendViewBinder.buildMetaText(brief,cfhItem.getNickname(),cfhItem.getReadCount(),cfhItem.getCommentCount(),cfhItem.getUpdateTime(),briefAvailableWidth,cfhItem.isFollow()));
                } else {
                    // The heat degree is passed only when its switch is on and the value is
                    // positive; otherwise 0 is passed.
                    int heatDegree = 0;
                    if(cfhItem.elribexVideo.heatDegreeSwitch && cfhItem.elribexVideo.heatDegree > 0) {
                        heatDegree = cfhItem.elribexVideo.heatDegree;
                    }
                    brief.setText(RecommendViewBinder.buildMetaLine(cfhItem.getNickname(),heatDegree,cfhItem.isFollow()));
                }



            } else if (item instanceof GubaItem) {
                GubaItem gubaItem = (GubaItem) item;
                if (gubaItem.getMarkObject() != null && !TextUtils.isEmpty(gubaItem.getMarkObject().getMark())) {
                    briefAvailableWidth = (int) (briefAvailableWidth - mark.getPaint().measureText(gubaItem.getMarkObject().getMark()))-ScreenUtils.dpToPx(15.0F);
                }

                if (gubaItem.imageType() == 1 && item.getLineCount() < 3) {
                    briefAvailableWidth = briefAvailableWidth - (int) AppContextHolder.get().getResources().getDimension(R.dimen.recommend_img_width)-ScreenUtils.dpToPx(15.0F);
                }

                // The follow flag for Guba posts comes from the follow service by author uid, not
                // from the item.
                brief.setText(RecommendViewBinder.buildMetaText(brief,gubaItem.getAuthor(),gubaItem.getReadCount(),gubaItem.getCommentCount(),gubaItem.getUpdateTime(), briefAvailableWidth,followService.getFollowState(gubaItem.getUid())));

            } else if (item instanceof NewsStyleItem) {
                NewsStyleItem newsStyleItem = (NewsStyleItem) item;
                if (newsStyleItem.getMarkObject() != null && !TextUtils.isEmpty(newsStyleItem.getMarkObject().getMark())) {
                    briefAvailableWidth = (int)(briefAvailableWidth - mark.getPaint().measureText(newsStyleItem.getMarkObject().getMark()))-ScreenUtils.dpToPx(15.0F);
                }

                if (newsStyleItem.imageType() == 1 && item.getLineCount() < 3) {
                    briefAvailableWidth = briefAvailableWidth - (int) AppContextHolder.get().getResources().getDimension(R.dimen.recommend_img_width)-ScreenUtils.dpToPx(15.0F);
                }
                brief.setText(RecommendViewBinder.buildMetaText(brief,newsStyleItem.getSource(),newsStyleItem.getReadCount(),newsStyleItem.getCommentCount(),newsStyleItem.getUpdateTime(),briefAvailableWidth,false));

            }
        }
    }

    /**
     * Sets each stock view fully on every bind, showing or hiding it, because recycled views would
     * otherwise keep the previous card's tag.
     */
    private void bindStock(ViewCacheHolder holder, T item) {

        if (item instanceof News7x24Item) {

            List<News7x24Item.SecurityListBean> lists = ((News7x24Item) item).getSecurityList();

            TextView stock1 = (TextView) holder.findView(R.id.tv_stock_first);
            // Both 7x24 stock views are hidden first, and each is shown again only when its entry
            // has a non-blank code.
            stock1.setVisibility(View.GONE);


            TextView stock2 = (TextView) holder.findView(R.id.tv_stock_second);
            stock2.setVisibility(View.GONE);

            if (!CollectionUtils.isEmpty(lists)) {
                News7x24Item.SecurityListBean bean1 = lists.get(0);
                if (bean1 != null) {
                    if (StringUtil.isNotBlank(bean1.getSecurityCode())) {
                        stock1.setVisibility(View.VISIBLE);
                        bindSecurityStock(bean1, stock1);
                    }
                }

                if (lists.size() > 1) {
                    News7x24Item.SecurityListBean bean2 = lists.get(1);
                    if (bean2 != null) {
                        if (StringUtil.isNotBlank(bean2.getSecurityCode())) {
                            stock2.setVisibility(View.VISIBLE);
                            bindSecurityStock(bean2, stock2);
                        }
                    }
                }
            }

        } else if (item instanceof GongGaoItem) {
            TextView stock = RecommendItemViews.getTagView(holder, item);
            if (stock == null) {
                return;
            }

            final GongGaoItem.GongGaoData data = ((GongGaoItem) item).getData();
            if (data == null) {
                return;
            }

            // Announcements need both a code and a name. Without them the tag is hidden and its
            // text and background are cleared, so no stale content shows on a recycled view.
            if (StringUtil.isNotBlank(data.getSecurityCode()) && StringUtil.isNotBlank(data.getSecurityName())) {
                stock.setVisibility(View.VISIBLE);
                stock.setBackgroundColor(bgColor);
                bindGongGaoStock(data, stock);
            } else {
                stock.setVisibility(View.GONE);
                stock.setText("");
                stock.setBackgroundResource(0);
            }
        } else {
            TextView stock = RecommendItemViews.getTagView(holder, item);
            if (stock == null) {
                return;
            }
            if (StringUtil.isNotBlank(item.getSecurityCode())) {
                stock.setVisibility(View.VISIBLE);
                stock.setBackgroundColor(bgColor);
                bindItemStock(item, stock);
            } else {
                stock.setVisibility(View.GONE);
                stock.setText("");
                stock.setBackgroundResource(0);
            }
        }
    }

    private void bindGongGaoStock(final GongGaoItem.GongGaoData data, final TextView textView) {
        // Repeats the code and name check so the helper also hides the view when called on
        // incomplete data.
        if (StringUtil.isBlank(data.getSecurityCode()) || StringUtil.isBlank(data.getSecurityName())) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setText(buildChangeText(data.getParentChg(), data.getSecurityName(), data.getLastPrice()));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disables the view for 500ms so a double tap does not open the stock page twice.
                ViewClickUtil.disableClickTemporarily(v, 500);

                openStockPage(v, data.getMarket(), data.getSecurityCode());
            }
        });
    }

    private void bindSecurityStock(final News7x24Item.SecurityListBean bean, TextView textView) {
        if (StringUtil.isBlank(bean.getSecurityCode()) || StringUtil.isBlank(bean.getSecurityName())) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setText(buildChangeText(bean.getParentChg(), bean.getSecurityName(), bean.getLastPrice()));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);
                Tracking.newEvent("", v).send();


                openStockPage(v, bean.getMarket(), bean.getSecurityCode());
            }
        });
    }

    private void bindItemStock(final BaseFlowItem bean, TextView textView) {
        if (StringUtil.isBlank(bean.getSecurityCode()) || StringUtil.isBlank(bean.getSecurityName())) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setText(buildChangeText(bean.getParentChg(), bean.getSecurityName(), bean.getLastPrice()));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickUtil.disableClickTemporarily(v, 500);

                String over = "";
                // The tracking key depends on the item type; other types send no event here.
                if (bean instanceof YanBaoStyleItem) {
                    over = "dongtai.stock.yanbao";
                } else if (bean instanceof NewsStyleItem) {
                    over = "dongtai.stock.news";
                }

                if (StringUtil.isNotBlank(over)) {
                    Tracking.newEvent(over, v).send();
                }

                openStockPage(v, bean.getMarket(), bean.getSecurityCode());
            }
        });
    }

    private static String formatChange(double chg, int precision) {
        String text;
        // A zero change is shown through the formatter's zero display; other values are formatted
        // to the given precision. A percent sign is always added, so if the formatter returns
        // "1.23" the result is "1.23%".
        if (chg == 0) {
            text = DataFormatter.getDisplayZeroValue(precision);
        } else {
            text = DataFormatter.format(chg, precision);
        }

        return text + "%";
    }

    private SpannableStringBuilder buildChangeText(double change, String stockName, int lastPrice) {
        StringBuilder builder = new StringBuilder();
        // With a price, the text is the name, two spaces and the change, and a positive change
        // gets a "+" prefix. The colour is chosen by the sign of the change, with flatColor used
        // at zero.
        if (lastPrice > 0) {
            int color = flatColor;
            String change_text = formatChange(change, 2);
            if (change > 0) {
                change_text = "+" + change_text;
                color = downColor;
            } else if (change < 0) {
                color = upColor;
            }

            builder.append(stockName);
            builder.append(" ");
            builder.append(" ");
            builder.append(change_text);

            String str = builder.toString();
            SpannableStringBuilder text = new SpannableStringBuilder(str);

            // The name span runs one character past the name to cover the first space. For
            // example, for name "ABC" and change text "+1.50%", the string "ABC  +1.50%" gets the
            // skin colour on 0..4, the sign colour on 5..11 and the background on 0..11.
            int start = builder.indexOf(stockName);
            int end = start + stockName.length() + 1;
            text.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16))
                    , start
                    , end
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            start = builder.indexOf(change_text);
            end = start + change_text.length();
            text.setSpan(new ForegroundColorSpan(color),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            text.setSpan(new BackgroundColorSpan(bgColor),
                    0,
                    str.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            return text;
        } else {
            // Without a price, show the name followed by a default stock icon
            SpannableStringBuilder b = new SpannableStringBuilder(stockName + "  ");
            Drawable dr = SkinManager.getInstance().getDrawable(R.drawable.ic_home_stock_default);
            // The bounds are set to the intrinsic size so the image span has a size to draw with.
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());

            b.setSpan(new VerticalCenterImageSpan(dr),
                    b.length() - 1,
                    b.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            b.setSpan(new ForegroundColorSpan(SkinColors.getSkinColor(R.color.em_skin_color_16)),
                    0,
                    stockName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            b.setSpan(new BackgroundColorSpan(bgColor),
                    0,
                    b.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            return b;

        }
    }


    private void openStockPage(View view, int market, String securityCode) {
        Tracking.newEvent("", (View) null).send();
        // The market and code are combined into one lookup key. When the local database has no
        // match, a toast is shown and nothing opens.
        String stockCode = StockMarketUtil.buildCodeWithMarket(market, securityCode);

        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(stockCode);
        if (stock == null) {
            EMToast.show(R.string.unable_check_stock);
            return;
        }

        // The stock screen is started by class name with the stock as a Serializable extra and the
        // "fromGuba" flag set.
        Intent intent = new Intent();
        intent.setClassName(view.getContext(), "com.elveza.android.activity.StockActivity");
        intent.putExtra("stock", (Serializable) stock);
        intent.putExtra("fromGuba", true);
        view.getContext().startActivity(intent);
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        // Only the tag background follows the theme. Views bound earlier keep the old colour until
        // they are bound again.
        bgColor = SkinManager.getInstance().getColor(R.color.em_skin_color_6);
    }
}
