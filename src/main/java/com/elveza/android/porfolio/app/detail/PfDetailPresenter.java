/*
 * Drives the portfolio detail page. The constructor registers this presenter as listener for the
 * title bar, the trend and pie segments and the bottom bar, then builds one loader per data area
 * and sends each. The main detail load is the hub. Its success stores the detail bean and owner
 * id, publishes the owner id and share info into the activity's ContentRegistry data, and re-sends
 * the hold-list, industry-pie and holding-pie loaders. It then reloads the trend chart, sets
 * follow state and finally asks for basic info, whose success opens the page and hides the loading
 * view. The detailInfo field stays null until that first success, and several paths branch on it.
 */
package com.elveza.android.porfolio.app.detail;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.base.NewsConstants;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.app.detail.base.PfDetailBasePresenter;
import com.elveza.android.porfolio.app.detail.base.PfDetailPageHost;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.app.fragment.PfDetailFragment;
import com.elveza.android.porfolio.app.segment.PfDetailPieSegment;
import com.elveza.android.porfolio.app.segment.PfDetailTrendSegment;
import com.elveza.android.porfolio.delete.CancelFollowRequest;
import com.elveza.android.porfolio.request.PfAdjustItemListLoader;
import com.elveza.android.porfolio.request.PfDetailInfoListLoader;
import com.elveza.android.porfolio.request.PfPieListLoader;
import com.elveza.android.porfolio.request.PfHoldListLoader;
import com.elveza.android.porfolio.request.LabelListLoader;
import com.elveza.android.porfolio.request.TrendLoader;
import com.elveza.android.porfolio.request.ItemStatusLoader;
import com.elveza.android.porfolio.request.BasicInfoLoader;
import com.elveza.android.porfolio.request.FollowLoader;
import com.elveza.android.porfolio.ui.PfDetailBottomView;
import com.elveza.android.porfolio.util.LocalPortfolioStore;
import com.elveza.android.porfolio.util.PfDialogBuilder;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PortfolioDialogs;
import com.elveza.android.porfolio.util.PortfolioIntents;
import com.elveza.android.porfolio.util.PortfolioShareHelper;
import com.elveza.android.util.EMToast;
import com.elveza.bus.key.DataKeys;
import com.elveza.config.ShareConfig;
import com.elveza.service.portfolio.bean.IPfPieInfo;
import com.elveza.service.portfolio.bean.PfBasicInfo;
import com.elveza.service.portfolio.bean.PfCancelFollow;
import com.elveza.service.portfolio.bean.PfFollow;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.PfPieInfo;
import com.elveza.service.portfolio.bean.PfTrendInfo;
import com.elveza.service.portfolio.bean.VPfDetailInfo;
import com.elveza.service.portfolio.bean.VPfHoldItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the title bar's right control, pie-detail clicks and trend actions; follow, share and
 * the other bottom-bar actions go through the inner BottomActionListener.
 */
public class PfDetailPresenter extends PfDetailBasePresenter implements View.OnClickListener, PfDetailPieSegment.PieDetailListener,
        PfDetailTrendSegment.ActionListener {

    /**
     * Loads the main detail list; only its first element is read, as the page's VPfDetailInfo, and
     * refresh re-sends it.
     */
    private PfDetailInfoListLoader infoRequest;

    private LabelListLoader labelRequest;

    private BasicInfoLoader basicInfoRequest;

    private TrendLoader trendRequest;

    private ItemStatusLoader profileRequest;

    /**
     * Latest adjustment entries, shown by adjustSegment together with the portfolio name taken
     * from detailInfo.
     */
    private PfAdjustItemListLoader holdListRequest;

    private PfPieListLoader pieRequest;

    /**
     * Holdings list fed to the pie segment as stock entries, next to the industry breakdown from
     * pieRequest.
     */
    private PfHoldListLoader holdPieRequest;

    private FollowLoader followRequest;

    /**
     * Follow and unfollow each keep their own loader, so bottom-bar clicks can re-send them with
     * request().
     */
    private CancelFollowRequest cancelFollowRequest;

    /**
     * Null until the first detail success. refresh uses this to show full-page loading only before
     * any data arrived, and the detail-click, share and error paths check it.
     */
    private VPfDetailInfo detailInfo;

    /**
     * Copied from the detail bean on each detail success.
     */
    private String rate250Day;

    /**
     * Each loader is built with its callback and sent once here. Later updates reuse the same
     * objects through request(), so every field must be set here before a callback or click can
     * use it.
     */
    public PfDetailPresenter( PfDetailPageHost host, int pageType ) {

        super( host, pageType );

        titleBar.setRightCtvOnClickListener( this );

        trendSegment.showDefaultState( true );
        trendSegment.setActionListener( this );

        pieSegment.setDetailListener( this );

        bottomView.setOnOperateListener( new BottomActionListener() );

        infoRequest = new PfDetailInfoListLoader( portfolioCode, detailCallback );
        sendRequest( infoRequest );

        labelRequest = new LabelListLoader( portfolioCode, labelCallback );
        sendRequest( labelRequest );

        basicInfoRequest = new BasicInfoLoader( portfolioCode, basicInfoCallback );
        sendRequest( basicInfoRequest );

        trendRequest = new TrendLoader( trendCallback );
        trendRequest.setPortfolioCode( portfolioCode );
        sendRequest( trendRequest );

        profileRequest = new ItemStatusLoader( profileCallback );
        sendRequest( profileRequest );

        holdListRequest = new PfAdjustItemListLoader( portfolioCode, holdListCallback );
        // Limits the adjustment list to two entries per page for the adjustment segment.
        holdListRequest.setPageSize( 2 );
        sendRequest( holdListRequest );

        pieRequest = new PfPieListLoader( portfolioCode, pieCallback );
        sendRequest( pieRequest );

        holdPieRequest = new PfHoldListLoader( portfolioCode, holdPieCallback );
        sendRequest( holdPieRequest );

        followRequest = new FollowLoader( portfolioCode, followCallback );
        sendRequest( followRequest );

        cancelFollowRequest = new CancelFollowRequest( cancelFollowCallback );
        cancelFollowRequest.setPortfolioId( portfolioCode );
        sendRequest( cancelFollowRequest );
    }

    @Override
    public void onClick( View v ) {

        // The settings click is tracked for owner and visitor alike before branching.
        Tracking.newEvent( "zhxq.sz", v ).track();

        // The owner opens own-portfolio settings through the fragment. Others get the other-user
        // settings screen, with 2 passed as the same mode value the bottom push-setting button
        // uses.
        if ( isOwnUser( ownerUid ) ) {

            PfNavigator.openVPfSettings( pageHost.getFragment(), portfolioCode, ownerUid );
        } else {

            PfNavigator.openOthersPfSettings( getContext(), portfolioCode, 2 );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );

        // Result 3001 carries only a new intro text; it updates the header and the cached detail
        // bean so the two stay in step.
        if ( requestCode == 3001 && resultCode == Activity.RESULT_OK && data != null ) {

            String text = data.getStringExtra( "introduce_content" );

            //刷新简介
            topBaseSegment.setIntro( ownerUid, portfolioCode, 0, text );
            detailInfo.setComment( text );
        } else if ( requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null ) {

            // Result 1000 comes from the activity started by startIntroEdit and may carry a new
            // name, a new intro or both. Each extra is checked separately, so a missing one keeps
            // the current value.
            if ( data.hasExtra( "pf_name" ) ) {

                String name = data.getStringExtra( "pf_name" );
                topBaseSegment.setPfName( name );
                detailInfo.setZhuheName( name );
            }

            if ( data.hasExtra( "introduce_content" ) ) {

                String text = data.getStringExtra( "introduce_content" );

                //刷新简介
                topBaseSegment.setIntro( ownerUid, portfolioCode, 0, text );
                detailInfo.setComment( text );
            }
        }
    }

    @Override
    public void refresh() {

        // Before any detail has loaded, both the page and the trend chart show loading; after
        // that, a refresh updates in place.
        if ( detailInfo == null ) {

            pageHost.getLoadingView().load();

            trendSegment.getLoadingView().load();
        }

        // Only detail and labels are re-sent here; the detail success then re-triggers the hold,
        // pie, trend and basic-info requests itself.
        infoRequest.request();

        labelRequest.request();
    }

    @Override
    public void onTrendIndexChanged( int index ) {

        // Maps the selected chart tab index to a setting code and reloads the trend with the
        // current portfolioId.
        onSettingChanged( typeToCode( index ), portfolioId );
    }

    @Override
    public void onIndexClick( View v ) {

        showSwitchDialog();
    }

    @Override
    public void onReload() {

        // When no setting has been chosen yet, falls back to the code for index 2, the same
        // default used by the detail and profile callbacks.
        if ( TextUtils.isEmpty( settingKey ) ) {

            settingKey = typeToCode( 2 );
        }

        onSettingChanged( settingKey, portfolioId );
    }

    @Override
    protected void onSettingChanged( String endDate, String startDate ) {

        // The first argument becomes settingKey and the trend end date; the second becomes
        // portfolioId and the trend start date. For example, detail success passes the setting
        // code and the detail's index code.
        settingKey = endDate;

        setPortfolioId( startDate );

        // Shows the chart's loading view first; trendCallback later hides it or replaces it with
        // an error hint.
        trendSegment.getLoadingView().load();

        // The code is set again on every reload because the same loader is reused for each tab or
        // index change.
        trendRequest.setPortfolioCode( portfolioCode );
        trendRequest.setEndDate( endDate );
        trendRequest.setStartDate( startDate );
        trendRequest.request();
    }

    @Override
    protected void onCodeChanged( String code ) {

        // The new code is sent as the nickname of the item-status request. On success,
        // profileCallback makes it the portfolioId and reloads the trend; on error, the previous
        // index name is restored.
        trendSegment.getLoadingView().load();

        profileRequest.setPortfolioCode( portfolioCode );
        profileRequest.setNickName( code );
        profileRequest.request();
    }

    /***
     * 设置ContentKey
     */
    private void updateContentKey( String userId ) {

        // Stores the owner id under the shared content key in the hosting activity's registry
        // data; the cast requires the fragment to sit in a ContentBaseActivity.
        ContentRegistry.getData( ( ContentBaseActivity ) pageHost.getFragment().getActivity() )
                .put( NewsConstants.contentUserIdKey, userId );
    }

    private void sharePortfolio() {

        // The share link is the configured base URL with the portfolio code appended, and the
        // title is the app name; both go into registry data under the share-info key.
        String shareUrl = ShareConfig.getVPFShareUrl() + portfolioCode;

        String shareTitle = PortfolioShareHelper.getAppName( pageHost.getFragment().getActivity() );

        Map<String, String> shareInfo = new HashMap<>();
        shareInfo.put( "ShareInfo_Article_Url", shareUrl );
        shareInfo.put( "ShareInfo_Article_Title", shareTitle );

        ContentRegistry.getData( ( ContentBaseActivity ) pageHost.getFragment().getActivity() )
                .put( NewsConstants.shareInfoMapKey, shareInfo );
    }

    @Override
    public void onDetailClick( View v ) {

        // Ignored until the detail has loaded, since the holdings screen is given the portfolio
        // name from it.
        if ( detailInfo == null ) {

            return;
        }

        PfNavigator.openVPfHold( v.getContext(), portfolioCode, detailInfo.getZhuheName(), ownerUid );
    }

    /**
     * Bottom-bar actions; as an inner class it reads and changes presenter state directly.
     */
    private class BottomActionListener extends PfDetailBottomView.OnOperateListener {

        @Override
        public void onCreateClick( View v ) {

            PfNavigator.openCreatePf( v.getContext() );
        }

        @Override
        public void onOwnerCreateClick( View v ) {

            PfNavigator.openVPfSettings( pageHost.getFragment(), portfolioCode, ownerUid );
        }

        @Override
        public void onCommentClick( View v ) {

            Tracking.newEvent( "tzzh.pinglun", v ).track();

            startIntroEdit( portfolioCode );
        }

        @Override
        public void onShareClick( View v ) {

            Tracking.newEvent( "tzzh.share", v ).track();

            // Sharing is allowed only when the detail has loaded and its permit value is exactly
            // "0". Otherwise a toast is shown and the method stops.
            if ( detailInfo == null || !detailInfo.getPermit().equals( "0" ) ) {

                EMToast.show( "\u516c\u5f00\u7ec4\u5408\u72b6\u6001\u540e\u53ef\u5206\u4eab\u7ec4\u5408" );

                return;
            }

            // The current reply page is read from registry data and defaults to 0 when absent.
            Integer position = ContentRegistry.getData( ( ContentBaseActivity ) pageHost.getFragment().getActivity() )
                    .get( DataKeys.currentReplyPage );

            PortfolioShareHelper.shareVirtualPortfolio( pageHost.getFragment().getActivity(),
                    portfolioCode, detailInfo, position == null ? 0 : position );
        }

        @Override
        public void onFollowClick( View v ) {

            Tracking.newEvent( "tzzh.guanzhu", v )
                    .put( "iuserId", ownerUid ).track();

            // Logged-out users follow locally: the store marks the portfolio with "1" and the UI
            // updates at once, with no network call.
            if ( !AccountManager.isLogin() ) {

                LocalPortfolioStore localPortfolioStore = LocalPortfolioStore.getInstance();
                localPortfolioStore.setSelected( bottomView.getContext(), portfolioCode, "1" );
                updateSubscribe( true );

                return;
            }

            // Logged-in follow goes to the server; followCallback then updates or restores the
            // bottom bar.
            followRequest.request();
        }

        @Override
        public void onCancelFollowClick( View v ) {

            // Same local path for unfollow, storing "0" instead.
            if ( !AccountManager.isLogin() ) {

                LocalPortfolioStore localPortfolioStore = LocalPortfolioStore.getInstance();
                localPortfolioStore.setSelected( bottomView.getContext(), portfolioCode, "0" );
                updateSubscribe( false );

                return;
            }

            cancelFollowRequest.request();
        }

        @Override
        public void onPushSetClick( View v ) {

            PfNavigator.openOthersPfSettings( bottomView.getContext(), portfolioCode, 2 );
        }

        @Override
        public void onBuySellClick( View v ) {

            // Precondition: the detail must have loaded, since the portfolio name comes from
            // detailInfo. Opens the trade screen on its buy tab.
            PfNavigator.openVPfTrade( bottomView.getContext(), detailInfo.getZhuheName(), portfolioCode, null, VPfTradeActivity.TAB_BUY );
        }

    }

    /**
     * Central callback for the main detail load; everything below depends on detailInfo being set
     * first.
     */
    private ModelCallback detailCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            // Only the first element of the loaded list is used as the page's detail.
            detailInfo = ( VPfDetailInfo ) infoRequest.getDataList().get( 0 );

            ownerUid = detailInfo.getUserid();

            rate250Day = detailInfo.getRate250Day();

            topBaseSegment.onDetailInfoLoaded( detailInfo );

            // Publishes the owner id and share info into the activity's registry data for this
            // portfolio.
            updateContentKey( ownerUid );

            sharePortfolio();

            // Re-sent after each detail success so the adjustment, industry and holding views
            // follow the latest detail.
            holdListRequest.request();
            pieRequest.request();
            holdPieRequest.request();

            if ( TextUtils.isEmpty( settingKey ) ) {

                settingKey = typeToCode( 2 );
            }

            // Reloads the trend with the current setting code and the detail's index code, which
            // becomes portfolioId.
            onSettingChanged( settingKey, detailInfo.getIndexCode() );

            trendSegment.setIndexName( encodedPortfolioId );
            trendSegment.setWinRate( detailInfo.getPortfRat() );

            bottomView.update( ownerUid, 0 );

            // Logged-in follow state comes from the server field equal to "1"; logged-out users
            // use the local store instead. For example, server "1" while logged out and not stored
            // locally shows as not followed.
            boolean isFollowing = "1".equals( detailInfo.getIfConserned() );
            if ( !AccountManager.isLogin() ) {

                isFollowing = LocalPortfolioStore.getInstance().isSelected( getContext(), portfolioCode );
            }

            bottomView.setSubscribeState( isFollowing );

            updateRightButton( isFollowing );

            String uType = "";

            // Author type for tracking is "cj" when the owner is the logged-in account, else "gz"
            // when followed, else empty.
            if ( !TextUtils.isEmpty( ownerUid ) && ownerUid.equals( AccountManager.accountInfo.getUID() ) ) {

                uType = "cj";
            } else if ( isFollowing ) {

                uType = "gz";
            }

            Tracking.newEvent( "zh.info", ( View ) null )
                    .put( "portfolioID", portfolioCode )
                    .put( "portType", "hszh" )
                    .put( "portAuthor", uType )
                    .track();

            ( ( PfDetailFragment ) pageHost ).setNetValue( detailInfo.getJZ() );

            // Basic info is requested last; its success opens the page and hides the full-page
            // loading view.
            basicInfoRequest.request();
        }

        @Override
        public void onNoData( String message ) {

            pageHost.getLoadingView().hint( "\u6682\u65e0\u6570\u636e" );
        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

            // Before any success, the error replaces the page as a hint. Once data is shown, it
            // only toasts and keeps the old content.
            if ( detailInfo == null ) {

                pageHost.getLoadingView().hint( ResultPoster.getErrorMessage( errorCode, message ) );
            } else {

                EMToast.show( message );
            }
        }
    };

    private ModelCallback labelCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            // The array is sized to the list, so toArray fills it and returns it typed as
            // PfLabel[].
            PfLabel[] labelArray = new PfLabel[labelRequest.getDataList().size()];

            topBaseSegment.showLabels( (PfLabel[]) labelRequest.getDataList().toArray( labelArray ) );
        }

        @Override
        public void onNoData( String message ) {

            // No data and failure both pass null, so the header clears its labels either way.
            topBaseSegment.showLabels( ( PfLabel[] ) null );
        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

            topBaseSegment.showLabels( ( PfLabel[] ) null );
        }
    };

    private RequestCallback<PfDR<PfBasicInfo>> basicInfoCallback = new RequestCallback<PfDR<PfBasicInfo>>() {

        @Override
        public void onError( int errorCode, String message ) {

            // Any basic-info error replaces the page with a hint, even when the detail has already
            // loaded.
            pageHost.getLoadingView().hint( ResultPoster.getErrorMessage( errorCode, message ) );
        }

        @Override
        public void onSuccess( PfDR<PfBasicInfo> response ) {

            handleResult( response );
        }

        private void handleResult( PfDR<PfBasicInfo> response ) {

            PfBasicInfo info = response.getData();

            // An unsuccessful response or missing data returns early, so the page stays unopened
            // and the loading view is not hidden.
            if ( !response.isSuccess() || info == null ) {

                return;
            }

            topBaseSegment.setProfitRate( info.getTotalProfitRate() );

            ( ( PfDetailFragment ) pageHost ).setRecentProfit( info.getTotalProfitRate() );

            // Opening the page and hiding the full-page loading view happen only here.
            pageHost.openPage( ownerUid, portfolioCode, 0 );

            pageHost.getLoadingView().hide();
        }
    };

    private ModelCallback trendCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            PfTrendInfo[] trendArray = new PfTrendInfo[trendRequest.getDataList().size()];

            trendSegment.setTrendData( (PfTrendInfo[]) trendRequest.getDataList().toArray( trendArray ) );

            trendSegment.show();
            trendSegment.getLoadingView().hide();
        }

        @Override
        public void onNoData( String message ) {

            // No trend data hides the whole segment; an error keeps it visible with an error hint
            // in its loading view.
            trendSegment.hide();
        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

            trendSegment.show();
            trendSegment.getLoadingView().hint( ResultPoster.getErrorMessage( errorCode, message ) );
        }
    };

    /**
     * Result of a code change made through onCodeChanged.
     */
    private RequestCallback<PfDR> profileCallback = new RequestCallback<PfDR>() {

        @Override
        public void onError( int errorCode, String message ) {

            // On error the old portfolioId stays; the index name is restored and the chart's
            // loading view hidden before the message dialog.
            trendSegment.setIndexName( encodedPortfolioId );
            trendSegment.getLoadingView().hide();

            PfDialogBuilder.showMessage( getContext(), message );
        }

        @Override
        public void onSuccess( PfDR response ) {

            handleResult( response );
        }

        private void handleResult( PfDR response ) {

            // The nickname sent by onCodeChanged becomes the new portfolioId, then the trend
            // reloads with it.
            setPortfolioId( profileRequest.getNickName() );

            if ( TextUtils.isEmpty( settingKey ) ) {

                settingKey = typeToCode( 2 );
            }

            onSettingChanged( settingKey, portfolioId );
        }

    };

    private ModelCallback holdListCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            adjustSegment.show();

            adjustSegment.showAdjustList( holdListRequest.getDataList(), portfolioCode, detailInfo.getZhuheName(),
                    ownerUid );
        }

        @Override
        public void onNoData( String message ) {

            adjustSegment.hide();
        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

            adjustSegment.hide();
        }
    };

    private ModelCallback pieCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            List<IPfPieInfo> list = pieRequest.getDataList();

            PfPieInfo[] pieArray = new PfPieInfo[list.size()];

            pieSegment.setIndustryInfos( list.toArray( pieArray ) );
        }

        @Override
        public void onNoData( String message ) {

            // With no industry data, the pie shows one placeholder slice at rate 100.00.
            PfPieInfo info = new PfPieInfo();
            info.setBlkName( "现金" );
            info.setPieRate( "100.00" );

            pieSegment.setIndustryInfos( new PfPieInfo[]{info} );
        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

        }
    };

    private ModelCallback holdPieCallback = new ModelCallback() {

        @Override
        public void onSuccess( boolean noMore, boolean fromCache, boolean refresh ) {

            List<VPfHoldItem> list = holdPieRequest.getDataList();

            VPfHoldItem[] pieArray = new VPfHoldItem[list.size()];

            pieSegment.setStockInfos( list.toArray( pieArray ) );
        }

        @Override
        public void onNoData( String message ) {

        }

        @Override
        public void onError( int errorCode, String message, boolean fromCache ) {

        }
    };

    private RequestCallback<PfDR<PfFollow>> followCallback = new RequestCallback<PfDR<PfFollow>>() {

        @Override
        public void onError( int errorCode, String message ) {

            bottomView.resumeSubscribeState();

            PortfolioDialogs.showToast( getContext(), message );
        }

        @Override
        public void onSuccess( PfDR<PfFollow> response ) {

            handleResult( response );
        }

        private void handleResult( PfDR<PfFollow> response ) {

            // A response not marked successful restores the previous subscribe state without a
            // toast.
            if ( !response.isSuccess() ) {

                bottomView.resumeSubscribeState();

                return;
            }

            updateSubscribe( true );
        }
    };

    private RequestCallback<PfDR<PfCancelFollow>> cancelFollowCallback = new RequestCallback<PfDR<PfCancelFollow>>() {

        @Override
        public void onError( int errorCode, String message ) {

            bottomView.resumeSubscribeState();

            PortfolioDialogs.showToast( getContext(), message );
        }

        @Override
        public void onSuccess( PfDR<PfCancelFollow> response ) {

            handleResult( response );
        }

        private void handleResult( PfDR<PfCancelFollow> response ) {

            // Any response counts as success here, unlike follow, which checks isSuccess.
            updateSubscribe( false );
        }
    };

    /**
     * Shared by the local and server follow paths. Sets the bottom bar and the title-bar right
     * button, then toasts a success text matching the new state.
     */
    private void updateSubscribe( boolean isSubscribe ) {

        bottomView.setSubscribeState( isSubscribe );

        updateRightButton( isSubscribe );

        String message = isSubscribe ? "订阅成功" : "取消订阅成功";

        PortfolioDialogs.showToast( getContext(), message );
    }

    private void startIntroEdit( String contentId ) {

        Integer storedPage = ContentRegistry.getData( ( ContentBaseActivity ) pageHost.getFragment().getActivity() )
                .get( DataKeys.currentReplyPage );
        // A missing page value defaults to 0.
        int currentPage = storedPage == null ? 0 : storedPage;

        Intent it;

        // The owner gets the reply intent variant with a hint; others get the plain one.
        if ( isOwnUser( ownerUid ) ) {

            it = PortfolioIntents.createReplyIntentWithHint( contentId, false, false, currentPage );
        } else {

            it = PortfolioIntents.createReplyIntent( contentId, false, false, currentPage );
        }

        // Request code 1000 routes the result to onActivityResult, which applies the returned name
        // and intro.
        pageHost.getFragment().startActivityForResult( it, 1000 );
    }

}
