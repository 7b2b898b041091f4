/*
 * Shows one news topic, named by the "topicName" intent extra, as a pull-to-refresh list with a
 * header of banner image and guidance text, plus a share button in the title bar. onCreate checks
 * the extra, registers on the EventBus, builds the views and sends a request whose returned
 * requestId is stored. onEvent accepts only NewsEventPoster events of type 204 carrying that id,
 * and passes success or failure to methods that switch to the UI thread. The first load, a retry
 * and pull-to-refresh each overwrite requestId, so a reply carrying an older id is ignored.
 * NewsReadStatus is reloaded on resume so the adapter can mark articles already read.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.adapter.TopicItemAdapter;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.NewsReadStatus;
import com.elveza.android.news.ui.NewsTopicHeadView;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsVoteUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.TopicInfo;
import com.elveza.service.news.event.NewsEventPoster;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsTopicActivity extends BaseActivity {

    private String topicName;
    private EMTitleBar titleBar;
    private ListView topicListView;
    private TopicItemAdapter adapter;
    private NewsLoadingLayout loadingLayout;
    private NewsTopicHeadView headView;
    /**
     * Id of the latest request sent; onEvent drops any event whose id differs.
     */
    private int requestId;
    /**
     * Last successfully loaded topic, null until the first success; the share click reads it and
     * showLoadFailed uses it to choose between the full failure view and a toast.
     */
    private TopicInfo topicInfo;

    private EMPtrLayout ptrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_topic);
        // Without the extra the activity is already finishing, so it returns before registering on
        // the EventBus or building any views.
        if (!checkTopicName()) {
            return;
        }
        EventBus.getDefault().register(this);
        initTitleBar();
        initLoadingLayout();
        initListView();
        requestTopic();
        // Marks the topic name itself as read, then reloads the cached read ids that isReadArticle
        // consults.
        NewsReadStatus.markNewsRead(topicName);
        NewsReadStatus.loadReadNewsIds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a successful load, so before that there is nothing to
        // redraw.
        if (adapter != null) {
            NewsReadStatus.loadReadNewsIds();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // topicListView and ptrLayout are both set in initListView, so a non-null list means
        // ptrLayout can be used; this stops any running refresh indicator when leaving.
        if (topicListView != null) {
            ptrLayout.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the poster's thread, which may not be the main thread, so the show
     * methods wrap their work in runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(NewsEventPoster ev) {
        if (ev.requestId != requestId) {
            return;
        }
        if (ev.type == 204) {
            if (ev.success) {
                topicInfo = (TopicInfo) ev.data;
                showTopicData();
            } else {
                showLoadFailed();
            }
        }
    }

    private boolean checkTopicName() {
        Intent intent = getIntent();
        if (intent != null) {
            topicName = intent.getStringExtra("topicName");
        }
        if (topicName == null) {
            EMToast.show(StringResUtil.getString3(R.string.not_exist_topic));
            finish();
            return false;
        }
        return true;
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText(StringResUtil.getString3(R.string.news_topic));
        titleBar.setRightText(StringResUtil.getString3(R.string.share));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = NewsVoteUtil.getShareBitmap(NewsTopicActivity.this);
                // Share channel ids; the tracking switch below logs 1, 2, 3, 5 and 7, and 0 falls
                // to the default branch untracked.
                int[] items = new int[] { 1, 2, 3, 5, 7, 0 };

                // topicInfo is dereferenced without a check; the button stays hidden until
                // showTopicData succeeds and is hidden again when a load fails with no data.
                SocialShareScene scene = new SocialShareScene(topicInfo.getTopic_title(),
                        topicInfo.getTopic_intro(), topicInfo.getTopic_wap_url());
                scene.setTitleOrContentForWXPYQ(topicInfo.getTopic_title());
                scene.setShareBitmap(bitmap);
                scene.setQqThumbnailUrl(NewsConfig.URL_NEWS_SHARE_IMAGE);
                ShareHelper.shareWithListener(items, null, NewsTopicActivity.this, scene, new ShareHelper.ShareListener() {

                    @Override
                    public void onItemShared(int item) {
                        switch (item) {
                            case 1:
                                Tracking.newEvent("share.zx.weixin", (View) null).send();
                                break;
                            case 2:
                                Tracking.newEvent("share.zx.pengyouquan", (View) null).send();
                                break;
                            case 3:
                                Tracking.newEvent("share.zx.sina", (View) null).send();
                                break;
                            case 5:
                                Tracking.newEvent("share.zx.qq", (View) null).send();
                                break;
                            case 7:
                                Tracking.newEvent("share.zx.message", (View) null).send();
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });
        // Share stays hidden until topic data has been shown.
        titleBar.hiddenRightCtv();
    }

    private void initLoadingLayout() {
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // status 1: loading failed, retry on click
                if (loadingLayout.getStatus() == 1) {
                    requestTopic();
                }
            }
        });
    }

    private void initListView() {
        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        topicListView = (ListView) findViewById(R.id.topicListView);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull re-sends the same request and stores its new id; the indicator is stopped later
        // in showTopicData or showLoadFailed when the matching event arrives.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                requestId = NewsApiImpl.getInstance().requestComments(topicName).requestId;
            }
        });

        headView = new NewsTopicHeadView(this);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header is added here, before showTopic sets the adapter, which older Android
        // ListView versions require.
        topicListView.addHeaderView(headView);
        topicListView.setDivider(null);
    }

    private void requestTopic() {
        // The loading state is set again on every call, including a retry from the failure view.
        loadingLayout.setStatus(0);
        requestId = NewsApiImpl.getInstance().requestComments(topicName).requestId;
    }

    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no list already shown, a failure replaces the screen with the retry view
                // (status 1); with data on screen, for example a refresh failing after 5 items
                // were loaded, the list stays and only a toast appears.
                if (topicInfo == null || topicInfo.getTopLists() == null || topicInfo.getTopLists().size() == 0) {
                    loadingLayout.setStatus(1);
                    titleBar.hiddenRightCtv();
                } else {
                    ptrLayout.refreshComplete(false);
                    EMToast.show(StringResUtil.getString3(R.string.refresh_faild_check_net));
                }
            }
        });
    }

    private void showTopicData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator is stopped before binding so that it ends even if
                // showTopic throws.
                ptrLayout.refreshComplete();
                // If binding throws, the layout falls back to status 1 so the user can tap to
                // retry, and the share button stays hidden because showRightCtv is skipped.
                try {
                    showTopic(topicInfo);
                    titleBar.showRightCtv();
                    loadingLayout.setStatus(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingLayout.setStatus(1);
                }
            }
        });
    }

    /**
     * 展示topic的基本信息包括标题、描述、以及相关文章
     */
    private void showTopic(TopicInfo topicInfo) {
        // A blank path hides the banner; otherwise it is loaded with the default banner passed for
        // both drawable arguments.
        String imgPath = topicInfo.getTopic_title_Image_path();
        if (StringUtil.isBlank(imgPath)) {
            headView.getTopicImg().setVisibility(View.GONE);
        } else {
            headView.getTopicImg().setVisibility(View.VISIBLE);
            NewsImageLoader.loadImageSimple(imgPath,
                headView.getTopicImg(),
                R.drawable.news_topic_banner_default,
                R.drawable.news_topic_banner_default
            );
        }
        String guidance = topicInfo.getTopic_guidance();
        if (StringUtil.isBlank(guidance)) {
            headView.getTopicGuide().setVisibility(View.GONE);
        } else {
            headView.getTopicGuide().setVisibility(View.VISIBLE);
            // Two full-width spaces indent the first line of the guidance text.
            headView.getTopicGuide().setText("　　" + guidance);
        }

        // A new adapter is built on every successful load and replaces the previous one; read
        // marking comes from NewsReadStatus, whose cache onResume reloads before
        // notifyDataSetChanged.
        adapter = new TopicItemAdapter(this, topicInfo.getTopLists(), topicInfo.getTopic_module_count()) {
            @Override
            public boolean isReadArticle(String uniqueurl) {
                return NewsReadStatus.isNewsRead(uniqueurl);
            }
        };
        topicListView.setAdapter(adapter);
    }
}
