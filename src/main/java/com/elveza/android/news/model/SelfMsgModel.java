/*
 * Loads the user's own messages page by page, using the same next-page counter as the other
 * page-number models. fillMsgItems records the server's page count and cuts the incoming list at
 * the message matching lastClearKey. It reports more only while a full page arrived and pageNum
 * has not passed the page count.
 */
package com.elveza.android.news.model;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgData;
import com.elveza.service.mynews.bean.selfmsg.SelfMsgItem;
import com.elveza.service.mynews.service.NewsColumnService;

import java.util.List;

public class SelfMsgModel extends ListRequest {

    private final int defaultPageSize = 20;
    private int pageSize = defaultPageSize;
    private final int firstPage = 1;
    private int pageNum = firstPage;
    private int pageCount;
    private String lastClearKey;
    public SelfMsgModel(boolean cancelOnInactive, ModelCallback callback) {
        super(cancelOnInactive, callback);
    }

    @Override
    protected EMRequest buildRequest() {
        return NewsColumnService.getInstance().getSelfMsg(firstPage, pageSize, true);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return NewsColumnService.getInstance().getSelfMsg(pageNum, pageSize, false);
    }

    @Override
    protected boolean fillListData(Object data, boolean refresh) {
        return fillMsgItems((SelfMsgData) data, refresh);
    }

    /**
     * pageCount is read before the refresh clear, so it reflects the newest response on both
     * paths.
     */
    protected boolean fillMsgItems(SelfMsgData data, boolean refresh) {
        pageCount = data.getPageCount();
        if (refresh) {
            dataList.clear();
        }
        List<SelfMsgItem> msgList = data.getMsgList();
        if (pageCount == 0 || msgList == null) {
            return false;
        }
        final int count = msgList.size();
        for (int i = 0; i < count; ++i) {
            SelfMsgItem msgItem = msgList.get(i);
            // Keys join the current UID and the message key with "|". At the first match the list
            // is cut, so only the messages before it are shown. Example: a match at index 3 keeps
            // items 0 to 2.
            String key = AccountManager.currentAccount.getUID() + "|" + msgItem.getKey();
            if (key.equals(lastClearKey)) {
                Logger2.log("News", "self msg last clear position : " + i);
                msgList = msgList.subList(0, i);
                break;
            }
        }
        dataList.addAll(msgList);
        // Example: with pageSize 20, receiving 20 items at pageNum 3 with pageCount 5 gives true,
        // while receiving 12 items gives false.
        return msgList.size() >= pageSize && pageNum <= pageCount;
    }

    @Override
    protected void onRequestSuccess(boolean refresh) {
        super.onRequestSuccess(refresh);
        if (refresh) {
            pageNum = firstPage + 1;
        } else {
            pageNum += 1;
        }
    }
}
