package com.elveza.home.config;

import com.elveza.my.TradeEntryCommonItem;

import java.util.List;

/**
 * 交易首页配置条目的过滤与加工（实现：交易菜单处理器）。
 * filterEntries / filterGridItems / filterListGroups / parseGridItems / parseListItems 是其他版本代码里的调用名。
 */
public interface ConfigParser {

    /**
     * 条目过滤：返回 true 的条目被滤掉
     */
    interface ItemFilter {
        boolean matches(TradeEntryCommonItem item);
    }

    List<? extends List<? extends TradeEntryCommonItem>> filterGroups(List<? extends List<? extends TradeEntryCommonItem>> source, boolean mutate);

    List<? extends TradeEntryCommonItem> filterItems(List<? extends TradeEntryCommonItem> source, boolean mutate);

    ConfigParser addFilter(ItemFilter itemFilter);

    @SuppressWarnings("unchecked")
    default <T extends TradeEntryCommonItem> List<T> filterEntries(List<T> source, boolean mutate) {
        return (List<T>) filterItems(source, mutate);
    }

    default <T extends TradeEntryCommonItem> List<T> filterGridItems(List<T> source, boolean mutate) {
        return filterEntries(source, mutate);
    }

    default List<? extends List<? extends TradeEntryCommonItem>> filterListGroups(List<? extends List<? extends TradeEntryCommonItem>> source, boolean mutate) {
        return filterGroups(source, mutate);
    }

    default <T extends TradeEntryCommonItem> List<T> parseGridItems(List<T> source, boolean mutate) {
        return filterEntries(source, mutate);
    }

    default List<? extends List<? extends TradeEntryCommonItem>> parseListItems(List<? extends List<? extends TradeEntryCommonItem>> source, boolean mutate) {
        return filterGroups(source, mutate);
    }
}
