/*
 * Singleton that keeps a HashMap from view hash code to PageSession, plus static counters shared
 * with the service: previous page key, page order and last page write time. pushPage records a
 * page and registers its hash code with each already-tracked active parent. removePage takes a
 * page out together with the pages registered under it, and hands back the session only if it was
 * active. getTopPageKey turns the first tracked hash code of a list into a page key. The map is
 * unsynchronized and is used from the service's handler thread.
 */
package com.elveza.android.logevent.session;

import com.elveza.android.logevent.EventConfig;
import com.elveza.android.logevent.LogEventLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

class PageSessionManager {

    /**
     * Starts null until resetSession sets it to "".
     */
    public static String prePageKey;

    private static PageSessionManager instance = new PageSessionManager();

    // 页面的顺序
    public static int pageOrder = 1;

    // 最后一次Page发生的时间
    public static Long lastPageTime = 0L;

    private HashMap<Integer,PageSession> pageSessions = new HashMap <Integer,PageSession>();

    private PageSessionManager() {

    }

    public static PageSessionManager getInstance() {
        return instance;
    }

    /**
     * A page pushed again with the same hash code replaces the earlier session and its start time.
     * Parents that are not tracked are skipped.
     */
    public void pushPage(boolean isActive,int viewHashCode,String pageName,String parentPageName,Set<Integer> parentHashCodes) {
        LogEventLogger.logError(EventConfig.logTag, "PageEvent PageSessionManager pushPage isActive:"+isActive+" viewHashCode:"+viewHashCode+" name:" + pageName);

        PageSession pageSession = new PageSession();
        pageSession.setPageName(pageName);
        pageSession.setParentPageName(parentPageName);
        pageSession.setStartTime(System.currentTimeMillis());
        pageSession.setActive(isActive);

        //压入PageSession
        pageSessions.put(viewHashCode, pageSession);

        //保存子页面viewcode到父页面
        if(parentHashCodes != null) {
            for(Integer p:parentHashCodes){
                if(pageSessions.keySet().contains(p)){
                    PageSession parentPageSession = pageSessions.get(p);
                    // If a tracked parent is inactive, the new page is dropped and the loop stops.
                    // Parents already visited keep its hash code in their sets.
                    if(parentPageSession.isActive()) {
                        parentPageSession.addParentHashCode(viewHashCode);
                    }
                    else{
                        //父页面不是激活的就删除当前页面
                        pageSessions.remove(viewHashCode);
                        LogEventLogger.logError(EventConfig.logTag, "PageEvent removePage name:" + pageName+" parent "+parentPageSession.getPageName()+" isUnActive");
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除PageSession返回结果
     * @param viewHashCode
     * @return
     */
    public PageSession removePage(boolean isActivity,int viewHashCode) {

        PageSession pSession = pageSessions.get(viewHashCode);
        PageSession result = pSession;
        if(pSession != null){
            LogEventLogger.logError(EventConfig.logTag, "PageEvent PageSessionManager removePage name:" + pSession.getPageName()+" viewHashCode:"+viewHashCode);

            //移除page
            pageSessions.remove(viewHashCode);

            //移除子页面
            Set<Integer> parentHashCodes = pSession.getParentHashCodes();
            if(parentHashCodes != null) {
                for(Integer p:parentHashCodes){
                    if(pageSessions.keySet().contains(p)) {
                        PageSession ps = pageSessions.get(p);
                        if(ps != null) {
                            LogEventLogger.logError(EventConfig.logTag, "PageEvent PageSessionManager removePage name:" + ps.getPageName() + " viewHashCode:" + p + " parent:" + viewHashCode);
                            pageSessions.remove(p);
                        }
                    }
                }
            }

            // 若当前Page不是Active则不做相应
            if(!pSession.isActive()){
                result = null;
            }
        }

        return result;
    }

    /**
     * Checks hash codes in list order, and the first tracked one wins. The key has the same form
     * as in writePageData: parent "Main" with page "Tab" gives "Main_Tab". Returns null if nothing
     * is tracked.
     */
    public String getTopPageKey(List<Integer> hashCodes) {
        String pageKey = null;
        for (Integer hashCode : hashCodes) {
            if (pageSessions.keySet().contains(hashCode)) {

                PageSession pageSession = pageSessions.get(hashCode);
                String parentPageName = pageSession.getParentPageName();
                String pageName = pageSession.getPageName();

                // 页面名与父页面名相同则只取父页面名
                if(pageName.equals(parentPageName)){
                    pageKey = pageSession.getParentPageName();
                }
                else {
                    pageKey = pageSession.getParentPageName() + "_" + pageSession.getPageName();
                }

                break;
            }
        }
        return pageKey;
    }
}
