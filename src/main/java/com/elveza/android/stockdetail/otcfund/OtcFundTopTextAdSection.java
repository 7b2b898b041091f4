/*
 * Controls two stacked text ads at the top of an OTC fund detail page and the divider between
 * them. bindViews looks up the views. setStock shows the container with both ads hidden for an OTC
 * fund, or hides everything otherwise. showAds binds each slot through the base class's loadAd and
 * shows the divider only when both slots appear. A close button records that slot's code and
 * reruns showAds with the same positions, so the closed slot stays hidden until reset.
 */
package com.elveza.android.stockdetail.otcfund;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

public class OtcFundTopTextAdSection extends AdSectionBase{
    /**
     * 集成文本广告布局
     */
    private View topTextAdGroup;
    private View topText1Group;
    private TextView topText1Content;
    private View topText1Close;
    private View topText2Group;
    private TextView topText2Content;
    private View topText2Close;
    private View topDivider;

    /**
     * Views that are not found stay null and are checked before every use, so an absent slot
     * simply never shows.
     */
    public void bindViews(View rootView){
        if (rootView == null) {
            return;
        }
        topTextAdGroup = rootView.findViewById(R.id.otc_fund_top_text_ad);
        topText1Group = rootView.findViewById(R.id.otc_fund_top_text_ad_1_group);
        topText1Content = (TextView) rootView.findViewById(R.id.otc_fund_top_text_ad_1_content);
        topText1Close = rootView.findViewById(R.id.otc_fund_top_text_ad_1_close);
        topText2Group = rootView.findViewById(R.id.otc_fund_top_text_ad_2_group);
        topText2Content = (TextView) rootView.findViewById(R.id.otc_fund_top_text_ad_2_content);
        topText2Close = rootView.findViewById(R.id.otc_fund_top_text_ad_2_close);
        topDivider = rootView.findViewById(R.id.otc_fund_top_divide_1_2);
    }


    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        if (stock != null && stock.isOtcFund()){
            setViewVisibility(topTextAdGroup, View.VISIBLE);
            setViewVisibility(topText1Group, View.GONE);
            setViewVisibility(topText2Group, View.GONE);
            setViewVisibility(topDivider, View.GONE);
        } else {
            setAdVisible(false);
        }
    }

    /**
     * A missing stock or a non-OTC stock returns before touching any view, after logging whether
     * the stock was null. Visibility then stays as setStock left it.
     */
    public void showAds(final ADPosition[] adPositions) {
        final Stock stock = getStock();
        if (stock == null || !stock.isOtcFund()){
            Logger3.log("OTCFundTopADGroup", String.format("[tryShowADs]return[stock:%s]", stock == null));
            return;
        }
        // Makes the container visible first; each binder then shows or hides its own slot.
        setAdVisible(true);
        boolean showTopText1AD = bindTopText1Ad(adPositions);
        boolean showTopText2AD = bindTopText2Ad(adPositions);
        Logger3.log("OTCFundTopADGroup",
                String.format("[tryShowADs][stock:%s][positions size:%s][showTopText1AD:%s][showTopText2AD:%s]",
                stock.getStockCodeWithMarket(),
                adPositions == null ? "null" : adPositions.length,
                showTopText1AD,
                showTopText2AD));
        // The divider appears only between two visible slots. One slot alone, or none, hides it.
        if (topDivider != null){
            if (showTopText1AD && showTopText2AD){
                topDivider.setVisibility(View.VISIBLE);
            } else {
                topDivider.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Mirrors bindTopText1Ad for the second slot and its own position code. A null positions array
     * returns false before any view is touched, leaving the slot's visibility unchanged.
     */
    private boolean bindTopText2Ad(ADPosition[] adPositions) {
        if (adPositions == null){
            return false;
        }
        final ADItem adItem = loadAd(adPositions, "fundmk_top_text2");
        View adGroup = topText2Group;
        TextView adContent = topText2Content;
        View adCloseBtn = topText2Close;
        if (adContent == null || adGroup == null || adCloseBtn == null) {
            return false;
        }
        if (adItem == null || TextUtils.isEmpty(adItem.title)) {
            adGroup.setVisibility(View.GONE);
            return false;
        }
        adGroup.setVisibility(View.VISIBLE);
        adContent.setText(adItem.title);
        String jumpUrl;
        if (adItem.jumpurl == null) {
            jumpUrl = "";
        } else {
            jumpUrl = adItem.jumpurl.trim();
        }

        if (TextUtils.isEmpty(jumpUrl)) {
            adGroup.setOnClickListener(null);
        } else {
            String url = jumpUrl;
            adGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilderByUrl(url).navigate(v.getContext());
                }
            });
        }
        adCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeAd(adItem, "fundmk_top_text2")){
                    showAds(adPositions);
                }
            }
        });
        return true;
    }

    /**
     * Loads the first slot's ad, shows its title, and makes the group route to the trimmed jump
     * URL when there is one, clearing any earlier listener otherwise. Then wires the close button.
     * Returns true only when the slot is shown; a missing item or an empty title hides it.
     */
    private boolean bindTopText1Ad(ADPosition[] adPositions) {
        if (adPositions == null){
            return false;
        }
        final ADItem adItem = loadAd(adPositions, "fundmk_top_text1");
        View adGroup = topText1Group;
        TextView adContent = topText1Content;
        View adCloseBtn = topText1Close;
        if (adGroup == null || adContent == null || adCloseBtn == null) {
            return false;
        }
        if (adItem == null || TextUtils.isEmpty(adItem.title)) {
            adGroup.setVisibility(View.GONE);
            return false;
        }
        adGroup.setVisibility(View.VISIBLE);
        adContent.setText(adItem.title);
        String jumpUrl;
        if (adItem.jumpurl == null) {
            jumpUrl = "";
        } else {
            jumpUrl = adItem.jumpurl.trim();
        }

        if (TextUtils.isEmpty(jumpUrl)) {
            adGroup.setOnClickListener(null);
        } else {
            String url = jumpUrl;
            adGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilderByUrl(url).navigate(v.getContext());
                }
            });
        }
        // The listener captures this item and the same positions array. After a successful close,
        // the rerun finds the code closed, hides this slot and recomputes the divider.
        adCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeAd(adItem, "fundmk_top_text1")){
                    showAds(adPositions);
                }
            }
        });
        return true;
    }

    /**
     * Hiding collapses both slots and the divider too, so a later show starts with nothing visible
     * until the binders run.
     */
    public void setAdVisible(boolean visible){
        if (visible) {
            setViewVisibility(topTextAdGroup, View.VISIBLE);
        } else {
            setViewVisibility(topTextAdGroup, View.GONE);
            setViewVisibility(topText1Group, View.GONE);
            setViewVisibility(topText2Group, View.GONE);
            setViewVisibility(topDivider, View.GONE);
        }
    }
}
