package com.elveza.guba.collect;

/**
 * 收藏、取消收藏和举报一篇文章；init 之后才会收到结果
 */
public interface ICollectManager {

    void init(CollectListener collectListener);

    void setNewsId(String newsId);

    void setGubaType(String gubaType);

    void doCollect();

    void cancelCollect();

    void doReport();

    void destroy();

    interface CollectListener {

        void onCollectResult(boolean success, String message);

        void onCollectError();

        void onCancelCollectResult(boolean success, String message);

        void onCancelCollectError();
    }
}
