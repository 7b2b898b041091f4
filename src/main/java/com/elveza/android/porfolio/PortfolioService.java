/*
 * Provides portfolio search for the shared search API. It builds the search result and panel
 * views, builds an Intent that opens portfolio settings for a given id, and fills the rate and
 * value text of one search row. Row binding fires asynchronous requests through the hosting
 * activity's request manager, and their callbacks write into the two TextViews when results
 * arrive. The module name and title come from DefaultPriceCache for the application context.
 */
package com.elveza.android.porfolio;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.porfolio.app.activity.PfSettingActivity;
import com.elveza.android.porfolio.app.segment.PfDetailTopBaseSegment;
import com.elveza.android.porfolio.request.PfDetailInfoListLoader;
import com.elveza.android.porfolio.request.PfDetailRequest;
import com.elveza.android.porfolio.request.BasicInfoLoader;
import com.elveza.android.porfolio.search.NewPortfolioSearchHelper;
import com.elveza.android.porfolio.search.PortfolioSearchHelper;
import com.elveza.android.porfolio.util.DefaultPriceCache;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchPanel;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.base.PfDR;

/**
 * Search integration for portfolios. It keeps the most recent type-0 list loader in a field; each
 * loader's callback reads the rows of its own loader.
 */
public class PortfolioService implements SearchModuleApi {

    /**
     * Replaced on every type-0 bind. Callbacks never read this field, so overwriting it does not
     * change which loader an earlier callback reads.
     */
    private PfDetailInfoListLoader listRequest;

    @Override
    public SearchCallback createResultView(@NonNull SearchBar searchBar) {
        return new PortfolioSearchHelper(searchBar);
    }

    @Override
    public SearchPanel createSearchView(@NonNull SearchContainer container) {
        return new NewPortfolioSearchHelper(container);
    }

    @Override
    public Intent buildIntent(Activity activity, String uniqueKey) {
        Intent intent = new Intent(activity, PfSettingActivity.class);
        // The unique key from the search item becomes the "zjzh" extra.
        intent.putExtra("zjzh", uniqueKey);
        return intent;
    }

    @Override
    public String getModuleName() {
        return DefaultPriceCache.getHkDefaultBuyPrice(AppContextHolder.get());
    }

    @Override
    public String getModuleTitle() {
        return DefaultPriceCache.getHkDefaultSellPrice(AppContextHolder.get());
    }

    @Override
    public void bindSearchItem(final Activity activity, final TextView rateView, final TextView valueView, int type, String uniqueKey) {
        // Requests need the activity's RequestManager, so rows in any other kind of activity are
        // left unbound.
        if (!(activity instanceof ContentBaseActivity)) {
            return;
        }
        RequestManager manager = ((ContentBaseActivity) activity).getReqModelManager();
        // Type 1 fetches one portfolio detail that supplies both the rate and the net value. Type
        // 0 uses two separate loaders. Any other type binds nothing.
        if (type == 1) {

            PfDetailRequest pfDetailRequest = new PfDetailRequest(new RequestCallback() {

                @Override
                public void onSuccess(Object data) {
                    // The result is cast to PfDR<RPfDetail> without a check, so the request must
                    // deliver that type.
                    bindDetail((PfDR<RPfDetail>) data);
                }

                @Override
                public void onError(int code, String msg) {
                    EMToast.show(msg);
                }

                public void bindDetail(PfDR<RPfDetail> dr) {
                    RPfDetail data = dr.getData();
                    rateView.setText(formatRate(data.getDetail().getRate()));
                    valueView.setText(data.getDetail().getJZ());
                }
            });
            pfDetailRequest.setPortfolioId(uniqueKey);
            // The request is registered with the activity's manager before it is started.
            manager.addListener(pfDetailRequest);
            pfDetailRequest.request();
        } else if(type == 0) {

            // A one-element array lets the anonymous callback, which is created before the loader
            // exists, reach the loader it belongs to. The array is filled before request() is
            // called.
            final PfDetailInfoListLoader[] loaderHolder = new PfDetailInfoListLoader[1];
            listRequest = new PfDetailInfoListLoader(uniqueKey, new ModelCallback() {
                @Override
                public void onSuccess(boolean hasContent, boolean isHeader, boolean canLoadMore) {
                    // The net value is taken from the first row of the list this loader loaded.
                    VPfDetailInfo detail = (VPfDetailInfo) loaderHolder[0].getDataList().get(0);
                    valueView.setText(detail.getJZ());
                }

                @Override
                public void onError(int category, String message, boolean isClientError) {
                    EMToast.show(message);
                }

                @Override
                public void onNoData(String localMessage) {

                }

            });

            // For type 0 the rate comes from a second request, the portfolio's basic info, whose
            // total profit rate fills rateView.
            BasicInfoLoader basicInfoRequest = new BasicInfoLoader(uniqueKey, new RequestCallback() {

                @Override
                public void onSuccess(Object data) {
                    bindBasicInfo((PfDR<PfBasicInfo>) data);
                }

                @Override
                public void onError(int code, String msg) {
                    EMToast.show(code);
                }

                public void bindBasicInfo(PfDR<PfBasicInfo> dr) {
                    PfBasicInfo data = dr.getData();
                    rateView.setText(formatRate(data.getTotalProfitRate()));
                }
            });

            loaderHolder[0] = listRequest;
            manager.addListener(listRequest);
            manager.addListener(basicInfoRequest);
            // The two requests run independently, so either view may be filled first, or only one
            // may be filled if the other request fails.
            listRequest.request();
            basicInfoRequest.request();
        }
    }

    // Formats the rate as a percentage, coloured by its sign
    private CharSequence formatRate(String rateText) {
        // nonEmptyRate normalises the input before the colour is chosen from it, so the colour and
        // the displayed text come from the same string.
        String rateText1 = PfDetailTopBaseSegment.nonEmptyRate(rateText);
        int color = PfTextHelper.colorForValue(rateText1);
        // For example, if nonEmptyRate yields "1.25", the text becomes "1.25%" and the span covers
        // indices 0 to 5. The sign, digits and percent sign are all coloured alike.
        String text = rateText1 + "%";
        SpannableString spannableString = new SpannableString(text);
        int len = text.length();
        spannableString.setSpan(new ForegroundColorSpan(color), 0,
                len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


}
