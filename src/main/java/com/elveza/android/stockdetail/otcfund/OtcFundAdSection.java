/*
 * Drives the middle ad area of a stock detail page: a text theme ad, an image carousel ad and up
 * to five notice lines, with dividers between them. bindViews must run first to look up the views.
 * setStock then resets visibility for the stock type, and showAds loads each ad through the base
 * class, binds it, and sets the dividers from which of the three groups showed. Close buttons
 * record the closed code and call showAds again with the same positions, so the closed group hides
 * and the dividers are recomputed. Any view may be null, and the step that uses it is then
 * skipped.
 */
package com.elveza.android.stockdetail.otcfund;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.AdItemWrapper;
import com.elveza.android.ui.span.GradientBackgroundSpan;
import com.elveza.android.ui.span.RouterLinkSpan;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class OtcFundAdSection extends AdSectionBase{

    private View otcExtendLayout;
    private View otcNoticeTopDivider;
    private View otcNoticeBottomDivider;
    private View themeAdTopDivider;
    private View themeAdBottomDivider;
    private View imgAdBottomDivider;
    private View themeAdGroup;
    private TextView themeAdTitle;
    private TextView themeAdContent;
    private View themeAdClose;
    private View imgAdGroup;
    private CarouseAdView imgAdCarousel;
    private View imgAdClose;
    private View noticeAdGroup;
    /**
     * These are slots for notice lines, and bindNoticeAd fills slot i from the i-th notice, so
     * notices past the fifth are not shown.
     */
    private TextView[] noticeAdTexts = new TextView[5];

    /**
     * A lookup that finds no view leaves its field null. Later methods check each field before
     * use, so a layout lacking a group simply never shows it.
     */
    public void bindViews(View rootView){
        if (rootView==null){
            return;
        }
        otcExtendLayout = rootView.findViewById(R.id.ll_otc_extend);
        otcNoticeTopDivider = rootView.findViewById(R.id.otc_fund_notice_ad_top_divider);
        otcNoticeBottomDivider = rootView.findViewById(R.id.otc_fund_notice_ad_bottom_divider);
        themeAdTopDivider = rootView.findViewById(R.id.theme_ad_group_top_divider);
        themeAdBottomDivider = rootView.findViewById(R.id.theme_ad_group_bottom_divider);
        imgAdBottomDivider = rootView.findViewById(R.id.img_ad_group_bottom_divider);
        themeAdGroup = rootView.findViewById(R.id.theme_ad_group);
        themeAdTitle = (TextView) rootView.findViewById(R.id.otc_fund_theme_ad_title);
        themeAdContent = (TextView) rootView.findViewById(R.id.otc_fund_theme_ad_content);
        themeAdClose = rootView.findViewById(R.id.otc_fund_theme_ad_close);
        imgAdGroup = rootView.findViewById(R.id.img_ad_group);
        imgAdCarousel = (CarouseAdView) rootView.findViewById(R.id.otc_fund_img_ad);
        imgAdClose = rootView.findViewById(R.id.otc_fund_img_ad_close);
        noticeAdGroup = rootView.findViewById(R.id.otc_fund_notice_ad_group);
        noticeAdTexts[0] = (TextView) rootView.findViewById(R.id.otc_fund_notice_ad_text_1);
        noticeAdTexts[1] = (TextView) rootView.findViewById(R.id.otc_fund_notice_ad_text_2);
        noticeAdTexts[2] = (TextView) rootView.findViewById(R.id.otc_fund_notice_ad_text_3);
        noticeAdTexts[3] = (TextView) rootView.findViewById(R.id.otc_fund_notice_ad_text_4);
        noticeAdTexts[4] = (TextView) rootView.findViewById(R.id.otc_fund_notice_ad_text_5);

    }

    /**
     * For an OTC fund, keeps the outer layout visible but hides every group and divider until
     * showAds decides what to show. For any other stock, or for null, hides the whole area.
     */
    @Override
    public void setStock(Stock stock){
        super.setStock(stock);
        if (stock != null && stock.isOtcFund()){
            setViewVisibility(otcExtendLayout, View.VISIBLE);
            setViewVisibility(imgAdGroup, View.GONE);
            setViewVisibility(themeAdGroup, View.GONE);
            setViewVisibility(noticeAdGroup, View.GONE);
            setViewVisibility(imgAdBottomDivider, View.GONE);
            setViewVisibility(themeAdBottomDivider, View.GONE);
            setViewVisibility(themeAdTopDivider, View.GONE);
            setViewVisibility(otcNoticeBottomDivider, View.GONE);
            setViewVisibility(otcNoticeTopDivider, View.GONE);
        } else {
            setAdVisible(false);
        }

    }

    /**
     * Does nothing until setStock has supplied a stock. Close listeners also capture the positions
     * array and reuse it on each reload.
     */
    public void showAds(ADPosition[] adPositions) {
        Stock stock = getStock();
        if (stock ==  null){
            return;
        }
        // Notices are looked up only for OTC funds. For other stocks the list stays null, so
        // bindNoticeAd hides the notice group and reports false.
        ArrayList<ADItem> notices = stock.isOtcFund() ? new ArrayList<>(AdManager.findItems(adPositions, "fundmk_notice")) : null;
        // The outer layout is made visible before binding so that each group's own visibility
        // decides what appears. The final check hides it again if a non-OTC stock ends up with
        // nothing.
        setAdVisible(true);
        boolean showTheme = bindThemeAd(stock, adPositions);
        boolean showImg = bindImgAd(stock, adPositions);
        boolean showNotice = bindNoticeAd(notices);
        // The notice top divider follows showNotice. The divider below the notices needs notices
        // plus a theme or image ad. The theme top and image bottom dividers follow either the
        // theme or the image ad, and the theme bottom divider needs both. Example: with notices
        // and image shown and no theme ad, the notice top, notice bottom, theme top and image
        // bottom dividers are visible and the theme bottom divider is gone.
        if (otcNoticeTopDivider != null) {
            if (showNotice) {
                otcNoticeTopDivider.setVisibility(View.VISIBLE);
            } else {
                otcNoticeTopDivider.setVisibility(View.GONE);
            }
        }
        if (otcNoticeBottomDivider != null) {
            if (showNotice && (showImg || showTheme)) {
                otcNoticeBottomDivider.setVisibility(View.VISIBLE);
            } else {
                otcNoticeBottomDivider.setVisibility(View.GONE);
            }
        }
        if (themeAdTopDivider != null) {
            if (showImg || showTheme) {
                themeAdTopDivider.setVisibility(View.VISIBLE);
            } else {
                themeAdTopDivider.setVisibility(View.GONE);
            }
        }
        if (themeAdBottomDivider != null) {
            if (showImg && showTheme) {
                themeAdBottomDivider.setVisibility(View.VISIBLE);
            } else {
                themeAdBottomDivider.setVisibility(View.GONE);
            }
        }
        if (imgAdBottomDivider != null) {
            if (showImg || showTheme) {
                imgAdBottomDivider.setVisibility(View.VISIBLE);
            } else {
                imgAdBottomDivider.setVisibility(View.GONE);
            }
        }
        // An OTC fund keeps the outer layout visible even with no ads, matching setStock. Other
        // stocks collapse the whole area when nothing was bound.
        if (!stock.isOtcFund() && !showNotice && !showImg && !showTheme) {
            setAdVisible(false);
        }
    }

    /**
     * Picks the position code by stock type and loads it through loadAd, which gives null when the
     * ad is closed or absent. Returns true only when the group was shown. An item without a title
     * counts as absent and hides the group.
     */
    private boolean bindThemeAd(Stock stock, ADPosition[] adPositions) {
        ADItem adItem;
        String key;
        if (stock.isOtcFund()) {
            key = "fundmk_mid_text";
        } else {
            key = "gg_mid_text";
        }
        adItem = loadAd(adPositions, key);
        ADItem themeAdItem = adItem;

        if (themeAdGroup == null || themeAdTitle == null || themeAdContent == null || themeAdClose == null) {
            return false;
        }
        if (themeAdItem != null && !TextUtils.isEmpty(themeAdItem.title)) {
            String label;
            if (themeAdItem.label == null) {
                label = "";
            } else {
                label = themeAdItem.label;
            }
            themeAdGroup.setVisibility(View.VISIBLE);
            // The label goes in the title view with a gradient background span in the skin color.
            // A null or empty label sets empty text with no span.
            SpannableString labelSpan = new SpannableString(label);
            if (label.length() > 0) {
                labelSpan.setSpan(new GradientBackgroundSpan(SkinColors.getSkinColor(R.color.em_skin_color_15)), 0, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            themeAdTitle.setText(labelSpan, TextView.BufferType.SPANNABLE);
            String jumpUrl;
            if (themeAdItem.jumpurl == null){
                jumpUrl = "";
            }else{
                jumpUrl = themeAdItem.jumpurl.trim();
            }
            // A jump URL that is not blank after trimming appends " >" to the content and makes
            // the whole group route to that URL. For example, title Fund A with jumpurl " x "
            // shows "Fund A >" and navigates to "x". A blank URL clears any listener left from an
            // earlier bind.
            themeAdContent.setText(TextUtils.isEmpty(jumpUrl) ? themeAdItem.title : (themeAdItem.title + " >"));
            if (TextUtils.isEmpty(jumpUrl)) {
                themeAdGroup.setOnClickListener(null);
            } else {
                String url = jumpUrl;
                themeAdGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.newBuilderByUrl(url).navigate(v.getContext());
                    }
                });
            }
            final ADItem adItem2 = themeAdItem;
            final String key2 = key;
            // Closing reruns showAds. The code is now in the closed set, so loadAd returns null,
            // the group hides and the dividers are recomputed. If close() fails, nothing changes.
            themeAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeAd(adItem2, key2)){
                        showAds(adPositions);
                    }
                }
            });
        } else {
            themeAdGroup.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * Follows the same flow as the theme ad but has no title check: any loaded item shows the
     * group and is handed to the carousel as a single wrapped entry.
     */
    private boolean bindImgAd(Stock stock, ADPosition[] adPositions) {
        ADItem imgAdItem;
        String key;
        if (stock.isOtcFund()) {
            key = "fundmk_mid_ad";
        } else {
            key = "gg_mid_ad";
        }

        imgAdItem = loadAd(adPositions, key);
        if (imgAdGroup == null || imgAdCarousel == null || imgAdClose == null) {
            return false;
        }


        if (imgAdItem == null) {
            imgAdGroup.setVisibility(View.GONE);
            return false;
        }

        imgAdGroup.setVisibility(View.VISIBLE);
        List<AdEntry> entryList = new ArrayList<>();
        entryList.add(new AdItemWrapper(imgAdItem));
        imgAdCarousel.setData(entryList);
        final ADItem adItem = imgAdItem;
        final String adKey = key;
        imgAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeAd(adItem, adKey)) {
                    showAds(adPositions);
                }
            }
        });
        return true;
    }

    /**
     * With the group present, returns true for any non-empty list, even if every item lacks a
     * title and all slots end up hidden. Example: three notices whose second title is empty show
     * slots 0 and 2 and hide slots 1, 3 and 4.
     */
    private boolean bindNoticeAd(ArrayList<ADItem> notices) {
        if (noticeAdGroup == null) {
            return false;
        }
        if (notices == null || notices.size() == 0) {
            noticeAdGroup.setVisibility(View.GONE);
            return false;
        } else {
            noticeAdGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                if (noticeAdTexts[i] != null) {
                    if (i < notices.size()) {
                        final ADItem item = notices.get(i);
                        // A notice without a title hides its own slot, and later notices are not
                        // shifted into it.
                        if (TextUtils.isEmpty(item.title)){
                            noticeAdTexts[i].setVisibility(View.GONE);
                            continue;
                        }
                        String jumpUrl;
                        if (item.jumpurl == null){
                            jumpUrl = "";
                        }else{
                            jumpUrl = item.jumpurl.trim();
                        }
                        if (TextUtils.isEmpty(jumpUrl)) {
                            noticeAdTexts[i].setText(item.title);
                        } else {
                            // Appends a four-character link suffix and spans exactly those last
                            // four characters with a RouterLinkSpan, so only the suffix is
                            // tappable. LinkMovementMethod is what lets the TextView pass clicks
                            // to that span.
                            SpannableString spannableString = new SpannableString(String.format("%s %s", item.title, "详情 >"));
                            RouterLinkSpan urlSpan = new RouterLinkSpan(jumpUrl);
                            spannableString.setSpan(urlSpan, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            noticeAdTexts[i].setText(spannableString);
                            noticeAdTexts[i].setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        noticeAdTexts[i].setVisibility(View.VISIBLE);
                    } else {
                        noticeAdTexts[i].setVisibility(View.GONE);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Showing only reveals the outer layout and leaves each group to its binder. Hiding also
     * collapses every group and divider, so nothing stale remains when the layout is shown again.
     */
    public void setAdVisible(boolean visible) {
        if (visible) {
            setViewVisibility(otcExtendLayout, View.VISIBLE);
        } else {
            setViewVisibility(otcExtendLayout, View.GONE);
            setViewVisibility(imgAdGroup, View.GONE);
            setViewVisibility(themeAdGroup, View.GONE);
            setViewVisibility(noticeAdGroup, View.GONE);
            setViewVisibility(imgAdBottomDivider, View.GONE);
            setViewVisibility(themeAdBottomDivider, View.GONE);
            setViewVisibility(themeAdTopDivider, View.GONE);
            setViewVisibility(otcNoticeBottomDivider, View.GONE);
            setViewVisibility(otcNoticeTopDivider, View.GONE);
        }
    }
}
