/*
 * Mutable record of one tracked page: its name and parent name, start time, active flag, and a set
 * of hash codes. Although the set is named for parents, PageSessionManager stores the hash codes
 * of pages pushed under this one in it, and removes them when this page is removed.
 */
package com.elveza.android.logevent.session;

import java.util.HashSet;

class PageSession {

    private String pageName;
    private String parentPageName;
    private HashSet<Integer> parentHashCodes;
    private Long startTime = 0L;
    private boolean isActive;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getParentPageName() {
        return parentPageName;
    }

    public void setParentPageName(String pageName) {
        this.parentPageName = pageName;
    }

    public HashSet<Integer> getParentHashCodes(){
        return parentHashCodes;
    }

    /**
     * The set is created on the first add. Until then the getter returns null, which callers
     * check.
     */
    public void addParentHashCode(int hashCode){
        if(parentHashCodes == null){
            parentHashCodes = new HashSet<>();
        }
        parentHashCodes.add(hashCode);
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public boolean isActive(){
        return isActive;
    }

    public void setActive(boolean isActive){
        this.isActive = isActive;
    }
}
