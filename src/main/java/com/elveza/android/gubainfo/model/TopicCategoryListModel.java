/*
 * Pages through topic categories and keeps two synthetic items around the server's items: one with
 * id -1 at the front and one with id -2 at the end. Because both sit in dataList, the next start
 * position and the has-more check subtract 2 from its size.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.TopicCategory;

import java.util.List;

public class TopicCategoryListModel extends ListRequest<TopicCategory, TopicCategory.Item> {
    private int offset;//分页大小
    private int start = 1;//起始位置
    private int defaultIndex;

    public TopicCategoryListModel(int offset, boolean autoRequest, int defaultIndex, ModelCallback callback) {
        super(autoRequest, callback);
        this.offset = offset;
        this.defaultIndex = defaultIndex;
    }

    @Override
    protected EMRequest buildRequest() {
        start = 1;
        return GubaApiImpl.getInstance().requestByIntPairFourteen(start, offset);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Example: the front item, 20 real items and the end item give a size of 22, so start is
        // 22 - 2 + 1 = 21.
        start = getDataList().size() - 2 + 1;
        return GubaApiImpl.getInstance().requestByIntPairFourteen(start, offset);
    }

    @Override
    protected boolean fillListData(TopicCategory topicCategory, boolean isFirstPage) {
        // When defaultIndex is 0, the front item is selected; any positive value selects the first
        // real item of the first page instead.
        if (isFirstPage) {
            dataList.clear();
            TopicCategory.Item item = new TopicCategory.Item();
            item.setId(-1);
            item.setName("推荐");
            item.setSelect(defaultIndex == 0);
            dataList.add(0, item);
        }
        // Removes the end item left by the previous page so it can be added again after the new
        // items.
        if (!isFirstPage && !dataList.isEmpty()) {
            dataList.remove(dataList.size() - 1);
        }
        List<TopicCategory.Item> itemList = topicCategory.getItemList();
        if (!CollectionUtils.isEmpty(itemList)) {
            if (isFirstPage && itemList.get(0) != null) {
                itemList.get(0).setSelect(defaultIndex > 0);
            }
            dataList.addAll(itemList);
        }
        TopicCategory.Item item = new TopicCategory.Item();
        // A synthetic "我的关注" item with id -2 is kept at the end of the list, after the latest page's items.
        item.setId(-2);
        item.setName("我的关注");
        item.setSelect(false);
        dataList.add(item);
        // Only real items are counted: with 22 entries and a count of 40, 20 < 40 returns true.
        // The end item is still added when a page comes back empty.
        return (dataList.size() - 2) < topicCategory.getCount();
    }
}
