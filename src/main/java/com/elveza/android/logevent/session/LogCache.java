/*
 * Singleton in-memory buffer for click-event JSON strings and page-info records, plus shared
 * static counters that the service reads and updates while building click events. The service adds
 * an entry, compares the count with cacheLimit, and then flushes: it serializes with a get...Json
 * method, appends that text to a temporary file, and clears the list. Serialization has to happen
 * before the clear. It decides where commas go by checking whether the target file already exists,
 * so flushed chunks join into one comma-separated sequence inside that file.
 */
package com.elveza.android.logevent.session;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.bean.AppLogPageInfo;
import com.elveza.android.logevent.helper.LogFileHelper;

import java.util.ArrayList;

class LogCache {

    private static LogCache instance = new LogCache();

    /**
     * Flush threshold: once a list reaches this many entries, the service writes it to its
     * temporary file and empties it.
     */
    public static int cacheLimit = 10;

    // 上一个事件名称
    public static String preEventName = "";

    // 事件发生的次序
    public static int eventOrder = 1;

    private ArrayList<String> clickEvents;
    private ArrayList<AppLogPageInfo> pageInfos;
    private ArrayList<String> pendingNames;

    private LogCache() {
        clickEvents = new ArrayList<String>();
        pageInfos = new ArrayList<AppLogPageInfo>();
        pendingNames = new ArrayList<String>();
    }

    public static LogCache getInstance() {
        return instance;
    }

    public void addClickEvent(String clickEvent) {
        clickEvents.add(clickEvent);
    }

    public String getClickEventsJson() {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        if (clickEvents != null && !clickEvents.isEmpty()) {
            for (int i = 0; i < clickEvents.size(); i++) {
                // A comma goes before every entry except the first entry of a brand-new file. For
                // two events a and b with no event file yet, the output is a, separator, comma, b,
                // separator. If the file already exists, a also gets a leading comma.
                if (LogFileHelper.fileExists(LogFileHelper.eventFile) || sb.length() > 0) {
                    // 需要添加分隔符
                    sb.append(",");
                }
                sb.append(clickEvents.get(i) + EventConfig.lineSeparator);
            }
        }

        return sb.toString();
    }

    public int getClickEventCount() {
        if (clickEvents != null) {
            return clickEvents.size();
        }

        // Returns -1 only for a null list, which the private constructor never leaves.
        return -1;
    }

    public void clearClickEvents() {
        if (clickEvents != null && !clickEvents.isEmpty()) {
            clickEvents.clear();
        }
    }

    public void addPageInfo(AppLogPageInfo pageInfo) {
        pageInfos.add(pageInfo);
    }

    public String getPageInfosJson() {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        if (pageInfos != null && !pageInfos.isEmpty()) {
            for (int i = 0; i < pageInfos.size(); i++) {
                // Same comma rule as the click events, checked against the page file. Deleting
                // that file therefore makes the next flush start without a leading comma.
                if (LogFileHelper.fileExists(LogFileHelper.pageFile) || sb.length() > 0) {
                    // 需要添加分隔符
                    sb.append(",");
                }

                sb.append(pageInfos.get(i).toJson() + EventConfig.lineSeparator);
            }
        }

        return sb.toString();
    }

    public int getPageInfoCount() {
        if (pageInfos != null) {
            return pageInfos.size();
        }

        return -1;
    }

    public void clearPageInfos() {
        if (pageInfos != null && !pageInfos.isEmpty()) {
            pageInfos.clear();
        }
    }
}
