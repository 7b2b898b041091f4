package com.elveza.android.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.home.bean.NewsColumnsConfigV2;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.news.bean.NewsListItemBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news list and detail rules: the comment/read counts the rows show (in 万 from 10000 up),
 * the detail screens' H5 addresses, the paging merge that drops items already shown, the search
 * result's channel labels, the tab a column link opens, the topic (special) rows and the sizing
 * of the one-image and three-image rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
    }

    private static NewsListItemBean news(String json) {
        return new Gson().fromJson(json, NewsListItemBean.class);
    }

    private static List<NewsListItemBean> newsWithCodes(String... codes) {
        List<NewsListItemBean> list = new ArrayList<>();
        for (String code : codes) {
            list.add(news(code == null ? "{}" : "{\"code\":\"" + code + "\"}"));
        }
        return list;
    }

    private static List<String> codesOf(List<NewsListItemBean> list) {
        List<String> codes = new ArrayList<>();
        for (NewsListItemBean item : list) {
            codes.add(item.getCode());
        }
        return codes;
    }

    private static HomeNewsOutItemBean home(String infoCode) {
        HomeNewsOutItemBean bean = new HomeNewsOutItemBean();
        bean.setInfoCode(infoCode);
        return bean;
    }

    @Test
    public void countsFromTenThousandAreShownInWanWithOneDecimal() {
        assertEquals("0", NewsUtils.formatWanCount(0));
        assertEquals("9999", NewsUtils.formatWanCount(9999));
        assertEquals("1.0万", NewsUtils.formatWanCount(10000));
        assertEquals("1.2万", NewsUtils.formatWanCount(12345));
        assertEquals("123.5万", NewsUtils.formatWanCount(1234600));
        assertEquals("-20000", NewsUtils.formatWanCount(-20000));          // negatives stay plain
        // the read count arrives as text: a number is formatted, anything else is shown as sent
        assertEquals("2.5万", NewsUtils.formatCountText("25000"));
        assertEquals("812", NewsUtils.formatCountText("812"));
        assertEquals("3000000000", NewsUtils.formatCountText("3000000000")); // beyond int
        assertEquals("1.2k", NewsUtils.formatCountText("1.2k"));
        assertEquals("", NewsUtils.formatCountText(""));
        assertNull(NewsUtils.formatCountText(null));
    }

    @Test
    public void detailAddressesJoinTheirParametersOnce() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("postid", "123");
        params.put("type", 1);
        params.put("isfake", false);
        assertEquals("https://host/detail?postid=123&type=1&isfake=false",
                NewsUtils.buildUrlWithParams("https://host/detail", params));
        assertEquals("https://host/detail",
                NewsUtils.buildUrlWithParams("https://host/detail", new LinkedHashMap<String, Object>()));

        long before = System.currentTimeMillis();
        String url = NewsUtils.appendVersionParam(true, "https://host/a?id=1");
        long after = System.currentTimeMillis();
        assertTrue(url, url.startsWith("https://host/a?id=1&version="));
        long version = Long.parseLong(url.substring("https://host/a?id=1&version=".length()));
        assertTrue(version >= before && version <= after);
        String timed = NewsUtils.appendVersionParam(false, "https://host/a?id=1");
        assertTrue(timed, timed.matches("https://host/a\\?id=1&version=\\d+"));
    }

    @Test
    public void nextPageDropsItemsAmongTheLastTwentyShown() {
        List<NewsListItemBean> shown = new ArrayList<>();
        NewsUtils.appendUniqueNewsItems(shown, null);
        NewsUtils.appendUniqueNewsItems(shown, new ArrayList<NewsListItemBean>());
        assertTrue(shown.isEmpty());

        // the first page goes in as sent
        NewsUtils.appendUniqueNewsItems(shown, newsWithCodes("a", "a"));
        assertEquals(Arrays.asList("a", "a"), codesOf(shown));

        // a repeated code is dropped; items without a code always go in
        NewsUtils.appendUniqueNewsItems(shown, newsWithCodes("a", "b", null, null));
        assertEquals(Arrays.asList("a", "a", "b", null, null), codesOf(shown));

        // only the last twenty shown are compared: c0 and c1 are older than that
        List<NewsListItemBean> page = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            page.add(news("{\"code\":\"c" + i + "\"}"));
        }
        List<NewsListItemBean> list = new ArrayList<>(page);
        NewsUtils.appendUniqueNewsItems(list, newsWithCodes("c0", "c1", "c2", "c21", "d"));
        assertEquals(Arrays.asList("c0", "c1", "d"), codesOf(list).subList(22, list.size()));

        // the home list follows the same rule on the info code
        List<HomeNewsOutItemBean> homeList = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            homeList.add(home("h" + i));
        }
        NewsUtils.appendUniqueHomeNewsItems(homeList,
                Arrays.asList(home("h0"), home("h1"), home("h20"), home(""), home("x")));
        assertEquals(24, homeList.size());
        assertEquals("h0", homeList.get(21).getInfoCode());
        assertEquals("", homeList.get(22).getInfoCode());
        assertEquals("x", homeList.get(23).getInfoCode());
    }

    @Test
    public void searchResultsNameTheirChannel() {
        assertEquals(app.getString(R.string.all), NewsUtils.getChannelName(0));
        assertEquals(app.getString(R.string.news), NewsUtils.getChannelName(1));
        assertEquals(app.getString(R.string.notice), NewsUtils.getChannelName(2));
        assertEquals(app.getString(R.string.news_cfh), NewsUtils.getChannelName(3));
        assertEquals(app.getString(R.string.news_guba), NewsUtils.getChannelName(4));
        assertEquals(app.getString(R.string.news_qa), NewsUtils.getChannelName(7));
        assertEquals(app.getString(R.string.report), NewsUtils.getChannelName(16));
        assertEquals(app.getString(R.string.news_blog), NewsUtils.getChannelName(22));
        assertEquals(app.getString(R.string.news_ask_dm), NewsUtils.getChannelName(9));
        assertEquals(app.getString(R.string.news_ask_dm), NewsUtils.getChannelName(21));
        assertNotEquals("", NewsUtils.getChannelName(22));
        assertEquals("", NewsUtils.getChannelName(5));
        assertEquals("", NewsUtils.getChannelName(-1));
    }

    @Test
    public void aPostNamesItsStockOnlyWhenItsBarQuotesOne() {
        assertEquals("", NewsUtils.getGubaStockCode(null));
        Guba bar = new Guba();
        bar.setStockbar_quote("0");
        assertEquals("", NewsUtils.getGubaStockCode(bar));
        bar.setStockbar_quote(null);
        assertEquals("", NewsUtils.getGubaStockCode(bar));
    }

    @Test
    public void onlyAVoteSpecialWithANameOpensAsATopic() {
        assertNull(NewsSpecialUtil.getFirstSpecial(null));
        assertNull(NewsSpecialUtil.getFirstSpecial(news("{\"code\":\"a\"}")));
        assertNull(NewsSpecialUtil.getFirstSpecial(news("{\"appSpecial\":[]}")));
        assertFalse(NewsSpecialUtil.isSpecialJump(news("{\"appSpecial\":[]}")));
        assertNull(NewsSpecialUtil.getSpecialName(news("{\"appSpecial\":[]}")));

        NewsListItemBean vote = news("{\"appSpecial\":[{\"name\":\"v\",\"clazz\":\"10\"},"
                + "{\"name\":\"w\",\"clazz\":\"1\"}]}");
        assertEquals("v", NewsSpecialUtil.getSpecialName(vote));   // the first special counts
        assertTrue(NewsSpecialUtil.isSpecialJump(vote));
        assertTrue(NewsSpecialUtil.isSpecialJump(news("{\"appSpecial\":[{\"name\":\"v\",\"clazz\":\"11\"}]}")));
        assertFalse(NewsSpecialUtil.isSpecialJump(news("{\"appSpecial\":[{\"name\":\"w\",\"clazz\":\"1\"},"
                + "{\"name\":\"v\",\"clazz\":\"10\"}]}")));
        assertFalse(NewsSpecialUtil.isSpecialJump(news("{\"appSpecial\":[{\"name\":\"\",\"clazz\":\"10\"}]}")));
    }

    @Test
    public void aSingleAdIsShownWithoutDrawingLots() {
        ImageAdData ad = new ImageAdData();
        assertSame(ad, NewsItemUtil.pickRandomAd(Collections.singletonList(ad)));
        assertNull(NewsItemUtil.pickRandomAd(new ArrayList<ImageAdData>()));
        assertNull(NewsItemUtil.pickRandomAd(null));
    }

    private CachedViewHolder row(int width) {
        // the three-image row and the one-image row of the news lists, as the item layouts hold them
        RelativeLayout itemView = new RelativeLayout(app);
        LinearLayout group = new LinearLayout(app);
        group.setId(R.id.img_group);
        for (int id : new int[]{R.id.img_first, R.id.img_second, R.id.img_third}) {
            RoundedImageView image = new RoundedImageView(app);
            image.setId(id);
            group.addView(image, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RelativeLayout single = new RelativeLayout(app);
        single.setId(R.id.news_img_layout);
        ImageView head = new ImageView(app);
        head.setId(R.id.img_news_head);
        single.addView(head);
        TextView title = new TextView(app);
        title.setId(R.id.tv_news_title);
        itemView.addView(title);
        itemView.addView(single, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.addView(group);
        itemView.layout(0, 0, width, 200);
        return new CachedViewHolder(itemView);
    }

    private static ViewGroup.LayoutParams lp(CachedViewHolder holder, int id) {
        return holder.findViewCached(id).getLayoutParams();
    }

    @Test
    public void imageRowsUseThePresetSizeWhenItFitsElseShareTheWidth() {
        int preset = (int) app.getResources().getDimension(R.dimen.news_common_item_image_width);
        int presetHeight = (int) app.getResources().getDimension(R.dimen.news_common_item_image_height);
        int padding = (int) (app.getResources().getDimension(R.dimen.news_common_item_padding) * 2);
        int gap = 5 * ScreenUtils.dpToPx(1);

        // too narrow for three preset images: three equal images with two 5dp gaps
        int narrowWidth = padding + 3 * preset;
        int shared = (3 * preset - 2 * gap) / 3;
        CachedViewHolder narrow = row(narrowWidth);
        NewsItemUtil.adjustMultiImageParams(narrow);
        assertEquals(shared, lp(narrow, R.id.img_first).width);
        assertEquals((int) (shared * 0.6106195F), lp(narrow, R.id.img_first).height);
        assertEquals(0, ((LinearLayout.LayoutParams) lp(narrow, R.id.img_first)).leftMargin);
        assertEquals(gap, ((LinearLayout.LayoutParams) lp(narrow, R.id.img_second)).leftMargin);
        assertEquals(gap, ((LinearLayout.LayoutParams) lp(narrow, R.id.img_third)).leftMargin);
        assertEquals(shared, lp(narrow, R.id.img_third).width);

        // wide enough: preset images, the room left over split into the two gaps
        int wideWidth = padding + 3 * preset + 100;
        CachedViewHolder wide = row(wideWidth);
        NewsItemUtil.adjustMultiImageParams(wide);
        assertEquals(50, ((LinearLayout.LayoutParams) lp(wide, R.id.img_second)).leftMargin);
        assertEquals(50, ((LinearLayout.LayoutParams) lp(wide, R.id.img_third)).leftMargin);
        assertEquals(preset, lp(wide, R.id.img_first).width);
        assertEquals(presetHeight, lp(wide, R.id.img_first).height);
        assertEquals(preset, lp(wide, R.id.img_second).width);

        // the one-image row: the same two cases
        CachedViewHolder narrowSingle = row(narrowWidth);
        NewsItemUtil.adjustSingleImageParams(narrowSingle);
        assertEquals(shared, lp(narrowSingle, R.id.news_img_layout).width);
        CachedViewHolder wideSingle = row(wideWidth);
        NewsItemUtil.adjustSingleImageParams(wideSingle);
        assertEquals(preset, lp(wideSingle, R.id.news_img_layout).width);
        assertEquals(presetHeight, lp(wideSingle, R.id.news_img_layout).height);
    }

    @Test
    public void aRowShowsThreeImagesOneImageOrNone() {
        CachedViewHolder holder = row(400);
        View single = holder.findViewCached(R.id.news_img_layout);
        View group = holder.findViewCached(R.id.img_group);
        NewsItemUtil.bindCommonItem(holder, "t", "img", Arrays.asList("1", "2", "3", "4"));
        assertEquals("t", ((TextView) holder.findViewCached(R.id.tv_news_title)).getText().toString());
        assertEquals(View.GONE, single.getVisibility());
        assertEquals(View.VISIBLE, group.getVisibility());
        NewsItemUtil.bindCommonItem(holder, "t", "img", Arrays.asList("1", "2"));
        assertEquals(View.VISIBLE, single.getVisibility());
        assertEquals(View.GONE, group.getVisibility());
        NewsItemUtil.bindCommonItem(holder, "t", " ", null);
        assertEquals(View.GONE, single.getVisibility());
        assertEquals(View.GONE, group.getVisibility());
    }

    @Test
    public void aColumnLinkFindsItsTabAndItsSubTab() {
        List<NewsColumnsConfigV2> columns = NewsColumnManager.getInstance().getColumns();
        List<NewsColumnsConfigV2> saved = new ArrayList<>(columns);
        try {
            columns.clear();
            Map<String, Integer> none = NewsColumnManager.getInstance().findColumnIndex("001");
            assertEquals(Integer.valueOf(-1), none.get("index"));
            assertEquals(Integer.valueOf(-1), none.get("sonIndex"));

            NewsColumnsConfigV2 first = new NewsColumnsConfigV2();
            first.setCode("001");
            NewsColumnsConfigV2 second = new NewsColumnsConfigV2();
            second.setCode("100");
            second.setNewsColumnL3List(Arrays.asList(
                    new NewsColumnsConfigV2.NewsChildColumnConfig("101", "a", "", "", "0"),
                    new NewsColumnsConfigV2.NewsChildColumnConfig("102", "b", "", "", "0")));
            NewsColumnsConfigV2 third = new NewsColumnsConfigV2();
            third.setCode("102");
            columns.addAll(Arrays.asList(null, first, second, third));

            Map<String, Integer> top = NewsColumnManager.getInstance().findColumnIndex("001");
            assertEquals(Integer.valueOf(1), top.get("index"));
            assertEquals(Integer.valueOf(-1), top.get("sonIndex"));
            // a sub-column: the tab that holds it and its place there; the first match in tab order wins
            Map<String, Integer> child = NewsColumnManager.getInstance().findColumnIndex("102");
            assertEquals(Integer.valueOf(2), child.get("index"));
            assertEquals(Integer.valueOf(1), child.get("sonIndex"));
            Map<String, Integer> missing = NewsColumnManager.getInstance().findColumnIndex("999");
            assertEquals(Integer.valueOf(-1), missing.get("index"));
            assertEquals(Integer.valueOf(-1), missing.get("sonIndex"));
        } finally {
            columns.clear();
            columns.addAll(saved);
        }
    }
}
