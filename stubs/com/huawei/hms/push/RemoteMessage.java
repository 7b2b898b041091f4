// Stand-in for the Huawei push SDK's RemoteMessage (not served by any registry).
package com.huawei.hms.push;

import java.util.Collections;
import java.util.Map;


public class RemoteMessage {
    public static class Notification {
        public String getTitle() {
            return null;
        }

        public String getBody() {
            return null;
        }

        public String getSound() {
            return null;
        }

        public Integer getImportance() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public String getChannelId() {
            return null;
        }

        public String getIntentUri() {
            return null;
        }

        public int getNotifyId() {
            return 0;
        }
    }

    public String getCollapseKey() {
        return null;
    }

    public String getData() {
        return null;
    }

    public Map<String, String> getDataOfMap() {
        return Collections.emptyMap();
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return null;
    }

    public int getOriginalUrgency() {
        return 0;
    }

    public int getUrgency() {
        return 0;
    }

    public long getSentTime() {
        return 0;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 0;
    }

    public Notification getNotification() {
        return null;
    }
}
