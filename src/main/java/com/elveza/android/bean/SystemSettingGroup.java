package com.elveza.android.bean;

import java.util.List;

/**
 * One group of the system settings screen as the "systemconfig" array of the me-config JSON gives
 * it: a group name and its entries.
 */
public class SystemSettingGroup {
    private String groupname;
    private List<SettingItem> modulelist;

    public String getGroupname() {
        return groupname;
    }

    public List<SettingItem> getModulelist() {
        return modulelist;
    }

    /**
     * One entry: its title and subtitle, the URL it opens, whether that needs a login, the tracking
     * key of a click, and its red point. type is set by the screen for rows it adds itself (1 group
     * title, 2 spacer, 3 logout); changed and showRedAlways are the screen's own state.
     */
    public static class SettingItem {
        private String title;
        private String subtitle;
        private String jumpurl;
        private boolean needLogin;
        private String buriedpoint;
        private String redpoint;
        private int type;
        private transient boolean changed;
        private transient boolean showRedAlways;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getJumpurl() {
            return jumpurl;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }

        public String getBuriedpoint() {
            return buriedpoint;
        }

        public String getRedpoint() {
            return redpoint;
        }

        public void setRedpoint(String redpoint) {
            this.redpoint = redpoint;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public boolean isShowRedAlways() {
            return showRedAlways;
        }

        public void setShowRedAlways(boolean showRedAlways) {
            this.showRedAlways = showRedAlways;
        }
    }
}
