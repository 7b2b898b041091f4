/*
 * Shows a market-style page: a holding-suggestion panel, a title, a text block, and style and
 * recommendation segments, all filled from a MarketStyleList request. loadData keys the request by
 * the style segment's period and sends it. It is called on resume, on pull-to-refresh, on a hint
 * tap, and every 30 seconds through a self-reposting task that onCustomPaused removes.
 * dataCallback takes every result and spreads the first data item across the views.
 * showShareDialog turns the page into a poster with a header and footer from an activity
 * implementing ShareViewProvider, then shares it by text, image or Weibo.
 */
package com.elveza.android.stockpick.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.list.MarketStyleList;
import com.elveza.android.stockpick.segment.market.style.MarketChanceSegment;
import com.elveza.android.stockpick.segment.market.style.MarketStyleSegment;
import com.elveza.android.stockpick.ui.PanelView;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.EMToast;
import com.elveza.service.bean.MarketStyle;
import com.elveza.service.bean.MarketStyleData;
import com.elveza.service.bean.MarketStyleRecommend;
import com.elveza.service.bean.MarketStyleTopText;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.util.List;

public class MarketStyleFragment extends ContentBaseFragment {
    /**
     * Created and registered in onActivityCreated; its results arrive in dataCallback.
     */
    private MarketStyleList styleRequest;
    private EMPtrLayout refreshLayout;
    private LoadingView loadingView;

    private PanelView holdPanel;
    private TextView titleText;
    private TextView contentText;
    private MarketStyleSegment styleSegment;
    private MarketChanceSegment chanceSegment;

    /**
     * Loads, then posts itself again, so after a resume at 0 s loads follow at 30 s, 60 s and so
     * on, until cancelAutoRefresh removes the pending post.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadData();
            scheduleAutoRefresh();
        }
    };

    private ModelCallback dataCallback = new ModelCallback() {
        @Override
        public void onNoData(String hintText) {
            // Each callback branch first ends an active pull-to-refresh animation.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            loadingView.hint(hintText);
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean isCache) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            loadingView.hide();
            // Only element 0 of the request's data list is displayed.
            MarketStyleData data = styleRequest.getDataList().get(0);
            MarketStyleTopText text = data.getTopText();
            // When the top text is missing, the panel and both text views keep whatever they
            // showed before.
            if (text != null) {
                holdPanel.setValue(text.getHoldPercentage()).show();
                titleText.setText(text.getTitle());
                contentText.setText(text.getConcreteContent());
            }
            List<MarketStyle> styles = data.getMarketStyleList();
            // The style segment receives the request's message together with the style list.
            styleSegment.showStyles(styleRequest.getMessage(), styles);
            List<MarketStyleRecommend> chances = data.getRecommendList();
            chanceSegment.setChanceList(chances);
        }

        @Override
        public void onError(int errorCode, String errorText, boolean isCache) {
            if (refreshLayout.isRefreshing()) {
                // The error branch ends the refresh with false, whereas the success and no-data
                // branches use the no-arg form.
                refreshLayout.refreshComplete(false);
            }
            // The error hint replaces the page only when nothing has been loaded, so a failed
            // refresh leaves earlier content on screen.
            if (styleRequest.isEmpty()) {
                loadingView.hint(errorText);
            }
        }
    };

    public static MarketStyleFragment newInstance() {
        return new MarketStyleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_market_style, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View container = getView();
        if (container == null) {
            return;
        }
        refreshLayout = (EMPtrLayout) container.findViewById(R.id.layout_ptr);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
        loadingView = (LoadingView) container.findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                // A tap on the hint returns the view to its loading state and retries.
                loadingView.load();
                loadData();
            }
        });
        loadingView.load();
        holdPanel = (PanelView) container.findViewById(R.id.pl_hold_suggestion);
        titleText = (TextView) container.findViewById(R.id.tv_suggestion_title);
        contentText = (TextView) container.findViewById(R.id.tv_suggestion_content);
        styleSegment = new MarketStyleSegment(this, container.findViewById(R.id.layout_market_style), getReqModelManager());
        chanceSegment = new MarketChanceSegment(this, container.findViewById(R.id.rv_recommend));
        // The request is created after the style segment because loadData reads the period from
        // that segment.
        styleRequest = new MarketStyleList(false, dataCallback);
        getReqModelManager().register(styleRequest);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Each resume loads at once and then starts the 30-second cycle.
        loadData();
        scheduleAutoRefresh();
    }

    private void scheduleAutoRefresh() {
        // 30000 ms is 30 seconds.
        runOnUiThreadDelayed(refreshTask, 30000L);
    }

    public void loadData() {
        // The code is copied from the segment's period on every load, so a changed period takes
        // effect on the next request.
        styleRequest.setCode(styleSegment.getPeriod());
        styleRequest.request();
    }

    private void cancelAutoRefresh() {
        // Removes any pending refreshTask post from uiThreadHandler, which ends the reposting
        // cycle.
        uiThreadHandler.removeCallbacks(refreshTask);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        cancelAutoRefresh();
    }

    public void showShareDialog() {
        int[] icons = {};
        // The chosen row index picks the channel: 0 is the system chooser with plain text, 1 and 2
        // call shareBitmapWithStock with the last flag false and true respectively, and 3 shares
        // to Weibo.
        ListDialogUtil.show(getContext(), icons, new DialogItemClickListener() {
            @Override
            public void onClick(int position) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Bitmap bitmap = captureScreenshot(activity);
                // Every option stops here when the poster cannot be captured, including the
                // text-only option 0.
                if (bitmap == null) {
                    return;
                }
                switch (position) {
                    case 0:
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // The shared text joins the title, the content, DateUtils.nowString() and
                        // the app name.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + titleText.getText() + "" +
                                contentText.getText() + "" + DateUtils.nowString() + "" +
                                getString(R.string.app_name));
                        activity.startActivity(Intent.createChooser(shareIntent, ""));
                        break;
                    case 1:
                        ShareUtils.shareBitmapWithStock(activity, bitmap, "", null, false);
                        break;
                    case 2:
                        ShareUtils.shareBitmapWithStock(activity, bitmap, "", null, true);
                        break;
                    case 3:
                        String shareText = "" + getString(R.string.app_name) + "" + titleText.getText() +
                                "" + contentText.getText();
                        EMToast.show(R.string.weibo_share_hint);
                        // The fragment's hashCode() is passed to SocialShareScene along with the
                        // text and the poster.
                        com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(activity, new SocialShareScene(hashCode(), shareText, bitmap));
                        break;
                }
            }
        });
    }

    private Bitmap captureScreenshot(Activity activity) {
        // Returns null when the fragment has no view or the activity does not implement
        // ShareViewProvider. Otherwise the activity's header and footer views, this fragment's
        // view and the style segment's share info go to ShareUtils.captureHotTopicPoster.
        View self = getView();
        if (self == null) {
            return null;
        }
        if (!(activity instanceof ShareViewProvider)) {
            return null;
        }
        ShareViewProvider provider = (ShareViewProvider) activity;
        return ShareUtils.captureHotTopicPoster(activity, provider.getHeaderView(), provider.getFooterView(), self, styleSegment.getShareInfo());
    }

    /**
     * Implemented by the host activity to supply the header and footer views used in the shared
     * poster.
     */
    public interface ShareViewProvider {
        View getHeaderView();

        View getFooterView();
    }
}
