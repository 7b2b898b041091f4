/*
 * Pages through portfolio messages from NewsColumnService as a ListRequest. A refresh always asks
 * for page 1, while load-more asks for nextPage. nextPage is reset or advanced in
 * onRequestSuccess. fillListData passes each response to handleResult, which fills the shared
 * dataList and reports whether more pages remain. The isVirtual flag is passed unchanged to every
 * request.
 */
package com.elveza.android.msg.list.portfolio;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.mynews.service.NewsColumnService;
import com.elveza.service.news.bean.PortfolioResult;

public class PortfolioDataLoader extends ListRequest {

    private final int initialPageSize = 20;
    private int pageSize = initialPageSize;
    private final int firstPage = 1;
    private int nextPage = 1;
    /**
     * Taken from the latest response and compared with nextPage to decide whether load-more
     * continues.
     */
    private int pageCount;
    private boolean isVirtual;

    public PortfolioDataLoader(boolean reload, ModelCallback modelCallback, boolean isVirtual) {
        super(reload, modelCallback);
        this.isVirtual = isVirtual;
    }

    @Override
    protected EMRequest buildRequest() {
        // A refresh always starts from firstPage with the current page size.
        return NewsColumnService.getInstance().getPortfolio(firstPage, pageSize, true, isVirtual);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return NewsColumnService.getInstance().getPortfolio(nextPage, pageSize, false, isVirtual);
    }

    @Override
    protected void onRequestSuccess(boolean isInitRefresh) {
        super.onRequestSuccess(isInitRefresh);
        // After a refresh the next page is 2; each successful load-more moves one page forward.
        if (isInitRefresh) {
            nextPage = firstPage + 1;
        } else {
            nextPage++;
        }
    }

    /**
     * A refresh clears the list first, so a refresh whose response has null datas returns false
     * with an empty list.
     */
    protected boolean handleResult(PortfolioResult newData, boolean isInitRefresh) {
        if (isInitRefresh) {
            dataList.clear();
        }
        if (newData.getDatas() == null)
            return false;

        pageCount = newData.getPageCount();

        dataList.addAll(newData.getDatas());

        // There are more pages only if a full page came back and nextPage is not past pageCount.
        // For example, 20 items with nextPage 2 and pageCount 3 gives true, while 15 items gives
        // false.
        return newData.getDatas().size()>= pageSize&&nextPage<=pageCount;
    }

    @Override
    protected boolean fillListData(Object data, boolean isInitRefresh) {
        return handleResult((PortfolioResult)data, isInitRefresh);
    }


}
