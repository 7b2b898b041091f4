/*
 * Loads a paged list of posts for one code and turns each network page into display items through
 * the PostDataAdapter. A first-page response is saved to a cache keyed by code, type and sort. One
 * select post and one topic post are spliced into it at random preset slots, and it becomes the
 * reference batch. Each later page is filtered against the tail of the previous batch to drop
 * repeated posts. loadCache shows the saved first page only while no network result has been
 * stored.
 */
package com.elveza.android.gubainfo.refactornew.model;

import com.elveza.android.display.model.BaseListModel;
import com.elveza.android.display.model.CacheLoader;
import com.elveza.android.display.model.callback.CacheLoadCallback;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRet;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.bean.SelectTopic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GubaHotPostListModel extends BaseListModel<PostList, Object, List<Object>> {

    protected String mCode;
    /**
     * The constructor leaves this at -1. It is sent in every request and forms part of the cache
     * key.
     */
    protected int mType = -1;
    protected int sorttype = 0;
    private int pageNo = 1;
    private final static int PAGE_COUNT = 20;
    private PostList mLastData;
    /**
     * Previous batch of articles, used to filter duplicates out of the next page. It is replaced
     * after each page is processed.
     */
    private List<PostArticle> handleredLastArticleList = new ArrayList<PostArticle>();

    private PostDataAdapter postDataAdapter;

    private final static int CACHE_VERSION = 1;
    private static final String CACHE_KEY = "GubaHotPostListModel";

    /**
     * Total count from the latest first-page response. It keeps its old value when that count is
     * not a number.
     */
    private int postCount;

    public GubaHotPostListModel(String code, int sort, boolean useListModelCache, PostDataAdapter adapter,
                                 ListCallback callback) {
        super(useListModelCache, callback);
        mCode = code;
        sorttype = sort;
        postDataAdapter = adapter;
    }

    @Override
    protected int buildRequest() {
        pageNo = 1;
        return getRequest();
    }

    @Override
    protected int buildMoreRequest() {
        // Moved before the request, so onModelReqError undoes it if this page fails.
        pageNo++;
        return getRequest();
    }

    private int getRequest() {
        // Returns only the id of the new request, since the build methods return an int.
        return GubaRequestManager.instance()
                .postListRequest(mCode, mType, PAGE_COUNT, pageNo, sorttype)
                .requestId;
    }

    @Override
    protected void onModelReqError(boolean firstPageReq) {
        super.onModelReqError(firstPageReq);
        // Example: a failed request for page 3 sets pageNo back to 2, so the next load-more asks
        // for page 3 again. A failed refresh keeps page 1.
        if (!firstPageReq) {
            // 非首页请求失败时页码减1
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(List<Object> baseData, boolean firstPageReq) {
        boolean isSuccess = false;
        // A null result leaves dataList untouched even on a first page. An empty list still clears
        // it on a first page and returns false.
        if (null != baseData) {
            if (firstPageReq) {
                dataList.clear();
            }
            dataList.addAll(baseData);
            if (baseData.size() > 0) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    protected List<Object> onAsyncHandleData(PostList result, boolean refresh) {
        mLastData = result;
        List<Object> dataList = null;
        if (refresh) {
            // Only refresh results are saved, so the cache holds a first page.
            CacheDb.of(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION)
                    .save(result);
        }
        if (refresh && result != null && result.getCount() != null) {
            try {
                // Parsed only on refresh. A non-numeric count is logged and the previous postCount
                // is kept.
                postCount = Integer.parseInt(result.getCount());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (result != null && result.getRe() != null) {
            List<PostArticle> lastData = result.getRe();
            dataList = new ArrayList<>();
            if (refresh) {
                // This is the same list object that insertTopic and insertAd then change, so the
                // reference for the next page's filter includes the spliced-in items.
                this.handleredLastArticleList = lastData;
                insertTopic(result, lastData);

                if (canInsertItemAd()) {
                    insertAd(lastData);
                }
            } else if (lastData != null) {
                //加载更多时，过滤掉与上一批末尾（最多30条）重复的帖子
                List<PostArticle> finalArticleList = new ArrayList<>();
                List<PostArticle> tempLastArticleList = new ArrayList<>();
                tempLastArticleList.addAll(this.handleredLastArticleList);

                // Worked example: with 45 posts in the previous batch, limitNumberList is 30, and
                // each new post is compared with indices 44 down to 15. A batch of 12 is compared
                // in full.
                int lastDataSize = tempLastArticleList.size();
                int limitNumberList = lastDataSize > 30 ? 30 : lastDataSize;

                boolean removeItem = false;
                for (PostArticle post : lastData) {
                    for (int i = 0; i < limitNumberList; i++) {
                        // Posts with a null id never count as duplicates and are always kept.
                        if (post.getPost_id() != null
                                && post.getPost_id().equals(
                                tempLastArticleList.get(lastDataSize - i - 1).getPost_id())) {
                            removeItem = true;
                            break;
                        }
                    }

                    if (!removeItem) {
                        finalArticleList.add(post);
                    } else {
                        // Reset after each dropped post so the flag covers only the post just
                        // checked.
                        removeItem = false;
                    }
                }
                // The filtered page, not the raw one, becomes the reference for the next
                // load-more.
                this.handleredLastArticleList = finalArticleList;
                lastData = finalArticleList;
            }

            // Each article, spliced-in topic and ad entries included, is converted by the adapter
            // one at a time.
            for (int i = 0; i < lastData.size(); i++) {
                Object item = postDataAdapter.changeDataType(lastData.get(i));
                dataList.add(item);
            }
        }
        return dataList;
    }

    public boolean canInsertItemAd() {
        // Returns false here, so insertAd runs only if a subclass overrides this.
        return false;
    }

    private String getCacheKey() {
        // String concatenation: code "abc", type -1 and sort 0 give "abc-10".
        return mCode + mType + sorttype;
    }

    public PostList getLastData() {
        return mLastData;
    }

    public int getPostCount() {
        return postCount;
    }

    public void loadCache() {
        new CacheModel(getCacheKey(), new CacheModelCallback(this))
                .loadCache();
    }

    private class CacheModelCallback implements CacheLoadCallback<PostList> {

        WeakReference<GubaHotPostListModel> modelRef;

        public CacheModelCallback(GubaHotPostListModel model) {
            modelRef = new WeakReference<GubaHotPostListModel>(model);
        }

        @Override
        public void onCacheLoadSuccess(PostList list) {
            GubaHotPostListModel model = modelRef.get();
            // The cached page is applied only if the model still exists, no network result is in
            // getLastData yet, a callback is set and the cached list has at least one post.
            if (model != null
                    && model.getLastData() == null
                    && model.callback != null
                    && list != null && list.getRe() != null
                    && list.getRe().size() > 0) {
                model.dataList.clear();
                // Handled as a refresh, which also writes the list back to the cache, makes it the
                // duplicate-filter reference and splices the topic entries in again.
                List<Object> dataList = onAsyncHandleData(list, true);
                model.dataList.addAll(dataList);
                model.callback.onSuccess(true, true, true);
            }
        }
    }

    private static class CacheModel extends CacheLoader<PostList> {

        String cacheKey;

        public CacheModel(String key, CacheLoadCallback<PostList> callback) {
            super(callback);
            cacheKey = key;
        }

        @Override
        protected PostList onGetCache() {
            // Store name, key and version must match the save in onAsyncHandleData.
            return CacheDb
                    .of(CACHE_KEY)
                    .key(cacheKey)
                    .version(CACHE_VERSION)
                    .load(PostList.class);
        }

    }

    private void insertAd(List<PostArticle> lastData) {
        PostListBannerManager postListBannerManager = new PostListBannerManager(mCode);
        GubaComplexAd.ItemAd adData = postListBannerManager.getData();
        if (adData != null) {

            // An index below zero or past the end falls back to appending: index 25 on a 20-item
            // list becomes 20.
            int index = PostListBannerManager.getAdIndex(adData);
            if (index < 0 || index > lastData.size()) {
                index = lastData.size();
            }

            PostArticle articleAd = new PostArticle();
            articleAd.setItemAd(adData);
            lastData.add(index, articleAd);
        }
    }

    private void insertTopic(PostList result, List<PostArticle> lastData) {
        ArrayList<PostRet> listRet = result.getRet();
        if (listRet != null && listRet.size() > 0) {

            int retSize = listRet.size();
            boolean isSelectPostAdded = false;
            boolean isSelectTopicAdded = false;
            for (int i = 0; i < retSize; i++) {
                PostRet ret = listRet.get(i);
                if (ret == null) {
                    continue;
                }

                int postType = ret.getPostType();

                // Only the first usable entry of each post type is applied. The flags skip later
                // entries of the same type.
                if (postType == 0 && !isSelectPostAdded) {    //精选帖
                    //将列表中重复的精选帖删除
                    ArrayList<SelectPost> selectPost = ret.getSelectPost();
                    if (selectPost != null && selectPost.size() > 0) {
                        SelectPost post = selectPost.get(0);
                        if (post != null) {
                            post.setSelectPost(post);
                            // Removes at most one article with the select post's id, so the post
                            // is not shown twice once inserted.
                            for (int j = 0; j < lastData.size(); j++) {
                                PostArticle postArticle = lastData.get(j);
                                if (postArticle == null) {
                                    continue;
                                }
                                String postId = postArticle.getPost_id();
                                if (postId != null && postId.equals(post.getPost_id())) {
                                    lastData.remove(j);
                                    break;
                                }
                            }

                            //从预设位置中随机选取一个插入精选帖
                            Random random = new Random();
                            // nextInt(3) yields 0, 1 or 2 and so picks one of three slots. On a
                            // short list the slot is clamped: slot 12 on an 8-item list becomes 8,
                            // and the post is appended.
                            int rInt = random.nextInt(3);
                            int[] insterPosition = new int[]{5, 10, 12};
                            int position = insterPosition[rInt];
                            if (position > lastData.size()) {
                                position = lastData.size();
                            }

                            //在该位置添加精选帖
                            lastData.add(position, post);

                            isSelectPostAdded = true;
                        }
                    }
                } else if (postType == 1 && !isSelectTopicAdded) {      //专题帖
                    ArrayList<SelectTopic> selectTopic = ret.getSelectTopic();
                    if (selectTopic != null && selectTopic.size() > 0) {
                        SelectTopic topic = selectTopic.get(0);
                        if (topic != null) {
                            PostArticle article = new PostArticle();
                            article.setSelectTopic(topic);

                            //从预设位置中随机选取一个插入专题帖
                            Random random = new Random();
                            // Slots 3, 8 and 16 are clamped the same way. This insert works on the
                            // list as already changed, so the two inserts can shift each other's
                            // positions depending on the order of entries in getRet.
                            int rInt = random.nextInt(3);
                            int[] insterPosition = new int[]{3, 8, 16};
                            int position = insterPosition[rInt];
                            if (position > lastData.size()) {
                                position = lastData.size();
                            }

                            lastData.add(position, article);

                            isSelectTopicAdded = true;
                        }
                    }
                }

                // Stops scanning once both kinds have been inserted.
                if (isSelectPostAdded && isSelectTopicAdded) {
                    break;
                }
            }
        }
    }


}
