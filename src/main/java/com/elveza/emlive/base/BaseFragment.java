package com.elveza.emlive.base;

import android.os.Bundle;
import android.view.View;
import com.elveza.emlive.live.widget.CheckableImageView;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.near.model.NearChannelEntity;
import com.elveza.emlive.sdk.near.model.NearPersonEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;
import com.elveza.haitunlive.push.sdk.model.UserInfo;
import com.elveza.haitunlive.push.sdk.model.UserSetting;
import java.util.List;
import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.app.Fragment;
public abstract class BaseFragment extends Fragment {

    public BaseFragment(Context context) {
        super(context);
    }

    public BaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(String error) {
    }

    public void showNetworkError() {
    }

    public void onUploadSucceed() {
    }

    public void onErrorMessage(String msg) {
    }

    public void logNetworkError() {
    }

    public void onUserListLoaded(List<UserSimple> userList, String msg) {
    }

    public void onLoadError(String error) {
    }

    public void onNotice(String msg) {
    }

    public void onRemoveSucceeded(String msg) {
    }

    public void onRemoveFailed(String msg) {
    }

    public void onRemoveError(String msg) {
    }

    public void onNetworkError() {
    }

    public void onLoadFailed() {
    }

    public void onGetUserInfoSucceed(User user) {
    }

    public void onGetUserInfoFailed() {
    }

    public void onUserSimpleListLoaded(List<UserSimple> userSimpleList, String errorMsg) {
    }

    public void onVideosLoaded(List<RecordEntity> videoEntityList, String errorMsg) {
    }

    public void onVideosFailed(String errorMsg) {
    }

    public void onVideosNetworkError() {
    }

    public void onTotalCountLoaded(int count) {
    }

    public void onLoadFailed(String message, int code) {
    }

    public void removeLoadingView() {
    }

    public void showSwitchSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting) {
    }

    public void showUserSettings(List<UserSetting> settings, String emptyHint) {
    }

    public void showLoadError(String error) {
    }

    public void updateUserSetting(UserInfo user, boolean enable) {
    }

    public void onVideoSelectChanged(boolean isSelected, StockEntity stockInfo, int x, int y) {
    }

    public void onSearchResult(List<StockEntity> stocks, String emptyInfo) {
    }

    public void onSearchError(String errorMsg) {
    }

    public void onMoreResult(List<StockEntity> stocks, String emptyInfo, boolean isHasMore) {
    }

    public void onChannelsLoaded(List<NearChannelEntity> channels, String currentPage, boolean isRefresh, boolean isCityChanged) {
    }

    public void onLoadStart() {
    }

    public void onPersonsLoaded(List<NearPersonEntity> persons, String currentPage, boolean isRefresh) {
    }

    public void onMessage(String message) {
    }

    public void onFinish() {
    }

    public void onComplete() {
    }

    public void onUsersLoaded(List<UserSimple> userList) {
    }

    public void onAddFailed(String errorMessage, int reqId) {
    }

    public void onCancelFailed(String msg, int position) {
    }

    public void onNearPersonsLoaded(List<NearPersonEntity> personList, String text, boolean isSuccess) {
    }

    public void onNearPersonsFailed(String text) {
    }

    public void onNearChannelsLoaded(List<NearChannelEntity> channelEntities, String text, boolean isRefresh, boolean isSuccess) {
    }

    public void onNearChannelsFailed(String text) {
    }

    public void onNearPersonsLoadStart() {
    }

    public void onNearChannelsLoadStart() {
    }

    public void onNearChannelsNetworkError() {
    }

    public void onSearchResult(List<UserSimple> users, String emptyInfo) {
    }

    public void showManagerList(List<UserSimple> managers) {
    }

    public void onLoadFailed(String message) {
    }

    public void onAddSucceed(String msg, int reqId) {
    }

    public void onDelSucceed(String managerId, int reqId) {
    }

    public void onDelFailed(String errorMessage, int reqId) {
    }

    public void onRequestError(int requestErrorState) {
    }

    public void showCashInfo(CurrentCashInfo currentCashInfo) {
    }

    public void onExchangeSuccess() {
    }

    public void onExchangeFailed(String message) {
    }

    public void showExchangeItems(List<ExchangeItem> exchangeItems) {
    }

    public void onLoadDone() {
    }

    public void showCashHistory(List<GetCashHistoryItem> list, int histroyType) {
    }

    public void onCashHistoryFailed(String message) {
    }

    public void onHistoryFailed(int histroyType, String message) {
    }

    public void onHistoryDone() {
    }

    public void onPayAccountFailed(int type, String message) {
    }

    public void onPayAccount(GetUserPayAccountResponse getUserPayAccountResponse) {
    }

    public void onPayAccountError(String message) {
    }

    public void onAccountDone() {
    }

    public void onItemClick(View view, int position) {
    }

    public void onLoadMoreRequested() {
    }

    public void onChannelClick(Channel channel) {
    }

    public void onChannelAction(int channelId, int likeCount, int to, String topicId) {
    }

    public void onReceiveLike(int channelId) {
    }

    public void onReceiveCancelLike(int channelId) {
    }

    public void onRecordClick(View itemView, RecordEntity recordEntity) {
    }

    public void onRecordUpdated(RecordEntity entity) {
    }

    public void onRewardMoneySucceed(RewardInfo reward) {
    }

    public void onPlayEvent(int event, Bundle param) {
    }

    public void onNetStatus(Bundle statusBundle) {
    }

    public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
    }

    public void onGetSocialDetailSucceed(RecordEntity entity) {
    }

    public void onRequestFailed(String msg) {
    }

    public void onGetCommentListSucceed(List<CommentInfo> commentInfos, String nextPage, int count, boolean isRefresh) {
    }

    public void onGetCommentListFailed(String errMsg) {
    }

    public void onGetCommentNetworkErr() {
    }

    public void onTipDismiss() {
    }

    public void onTipSuccess(String msg) {
    }

    public void onTipError(String msg) {
    }

    public void onTipCancel() {
    }

    public void onRecordLoaded(RecordEntity entity) {
    }

    public void onCommentReplyClicked(CommentInfo info) {
    }

    public void onCommentDismissed() {
    }

    public void onCommentReport(String commetId, int fatherId) {
    }

    public void onCommentRemoveClicked(String commentId) {
    }

    public void onCommentViewChanged(int visibility) {
    }

    public void onRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh) {
    }

    public void onRecordsError(String moreAction) {
    }

    public void onTopicLoaded(TopicEntity topic, String moreAction, boolean isRefresh) {
    }

    public void onTopicError(String moreAction) {
    }

    public void onTopicEmpty() {
    }

    public void onStockRecordsLoaded(List<RecordEntity> entities, String moreAction, boolean isRefresh) {
    }

    public void onStockRecordsError(String moreAction) {
    }

    public void onStockError() {
    }

    public void onRecordsNetworkError() {
    }

    public void refreshIfSelected() {
    }

    public void onTabChanged(int prevTab, int currentTab) {
    }

    public void onSendSuccess(long localSendTime, String message) {
    }

    public void onSendFailed(long localSendTime, int error_code, String error_message) {
    }

    public void onSendNetworkError(long localSendTime) {
    }

    public void onReportSuccess() {
    }

    public void onReportError() {
    }

    public void onFollowSuccess() {
    }

    public void addMessage(DMMessage msg) {
    }

    public void onGiftSent(long sendTime, long coin) {
    }

    public void onGiftFailed(int errorCode, String errorMsg, long sendTime) {
    }

    public void onLoadComplete() {
    }

    public void onMessagesLoaded(List<DMMessage> messages) {
    }

    public void onUserBlocked(String errorMsg) {
    }

    public void onFollowFailed(String errorMsg) {
    }

    public void onUserInfoLoaded(UserResponse userResponse) {
    }

    public void onUserInfoFailed() {
    }

    public void onNewMessages(List<DMMessage> messages) {
    }

    public void requestGiftDownload(int giftId) {
    }

    public void onGiftsLoaded(List<GiftItem> gifts) {
    }

    public void onNeedBindPhone(String message) {
    }

    public void onForbidden(String message) {
    }

    public void onNeedVerify(String message) {
    }

    public void onNeedVerifyAndBind(String message) {
    }

    public void onLabelsLoaded(List<ChannelLabel> labelList) {
    }

    public void onLabelsFailed(String message) {
    }

    public void onLoadError() {
    }
}
