package com.elveza.android.h5.base;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the open H5 pages in the order they were opened, each with a map of params. A page that
 * goes back writes into the params of the page below it (getPreviousPageParams), and that page
 * reads them when it is resumed (getCurrentPageParams).
 */
public class H5PageParamManager {

    private static final H5PageParamManager instance = new H5PageParamManager();

    H5PageParamManager() {
    }

    public static H5PageParamManager getInstance() {
        return instance;
    }

    private final LinkedHashMap<String, Map<String, String>> pages = new LinkedHashMap<>();

    private String currentPage;

    public void addPage(String pageId) {
        if (!pages.containsKey(pageId)) {
            pages.put(pageId, new HashMap<String, String>());
        }
    }

    public void removePage(String pageId) {
        pages.remove(pageId);
        if (pageId.equals(currentPage)) {
            currentPage = null;
        }
    }

    public void setCurrentPage(String pageId) {
        currentPage = pageId;
    }

    /**
     * @return the params of the page last resumed, or null when there is none
     */
    public Map<String, String> getCurrentPageParams() {
        return currentPage == null ? null : pages.get(currentPage);
    }

    /**
     * @return the params of the page opened just before the current one, where going back lands;
     * null when the current page is the first one
     */
    public Map<String, String> getPreviousPageParams() {
        String previous = null;
        for (String pageId : pages.keySet()) {
            if (pageId.equals(currentPage)) {
                return previous == null ? null : pages.get(previous);
            }
            previous = pageId;
        }
        return null;
    }
}
