package com.elveza.android.h5.base;

import com.elveza.android.util.AppUtil2;

/**
 * 功能描述：h5积分工具类 用于记录用户执行某个操作时的事件信息
 */
public interface IH5IntegralManager {

    /**
     * Each constant's toString() returns its key string. HUAWEI_NEWS_COUNT's key is built once,
     * when the enum class is initialized.
     */
    enum TYPE {
        /**
         * 添加自选
         */
        ADD_STOCK("addstock"),

        /**
         * 打开新闻
         */
        OPEN_NEWS("opennews"),
        /**
         * 分享
         */
        SHARE("sharecount"),

        /**
         * 工具分享后打开用户行为
         */
        DOUGU_SHARE("dougu_share"),

        /**
         * 打开工具用户行为 operateName:打开的功能名称
         */
        DOUGU_OPEN("dougu_browse"),
        /**
         * 华为新闻次数用户行为，按大版本号区分
         */
        HUAWEI_NEWS_COUNT("huawei_news_count_" + getLargeVersionName());

        private String type;

        /**
         * The key is fixed per constant, so reporting code sees the same string for the life of
         * the process.
         */
        private TYPE(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return this.type;
        }

        //获取大版本号 e.x. 8.8
        private static String getLargeVersionName() {
            String versionName = AppUtil2.getVersionName();
            if (versionName != null) {
                // The dot is escaped because split takes a regex. Example: "8.8.1" splits into [8,
                // 8, 1] and gives "8.8".
                String[] res = versionName.split("\\.");
                if(res.length >= 2){
                    return res[0] + "." + res[1];
                }
            }
            // A null or dot-less version name returns null, and the concatenation then yields the
            // key "huawei_news_count_null".
            return null;
        }

    }

    /**
     * 记录用户在当前版本使用某功能
     * 
     * @param type
     *            功能类型
     */
    void reportAction(TYPE type);

    /**
     * 记录操作与操作的相关参数
     * 
     * @param type 事件
     * @param paramName 参数名称
     */
    void reportActionWithParam(TYPE type, String paramName);

    /**
     * 本次操作是否可以上传积分
     * 
     * @param type 事件
     * @return true 是，false 否
     */
    boolean isActionAvailable(TYPE type);

    /**
     * 获取本版本操作type的次数
     * 
     * @param type 事件
     * @return 此次数
     */
    int getActionCount(TYPE type);

    /**
     * 清楚此版本的所有记录
     */
    void clearActions();

    /**
     * 上传本次安装版本的所有参数
     */
    void flushActions();

    /**
     * Starts counting the user's shares (the home screen is up).
     */
    void start();

    /**
     * Stops counting shares (the home screen is gone).
     */
    void stop();
}
