/*
 * Shows one topic page: the topic name comes from the launching intent, and the topic data is
 * fetched over the network. httpCompleted only checks that the JSON reply has rc equal to 1 and
 * passes the raw text to the handler. The handler parses it into a TopicInfo, fills the header and
 * the list, and hides the loading tip. A failure shows the tip's error state, but only while no
 * topic list is on screen; tapping the tip in that state retries. Read ids from InfoReadRecord are
 * loaded at start and reloaded on resume, so the adapter can mark items already opened.
 */
package com.elveza.android.info.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.info.adapter.TopicListAdapter;
import com.elveza.android.info.bean.topic.TopicInfo;
import com.elveza.android.info.util.InfoReadRecord;
import com.elveza.android.info.util.TopicApi;
import com.elveza.android.info.ui.NewsOnScrollListView;
import com.elveza.android.info.ui.TopicHeaderView;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtils;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 专题页面<br/>
 */
public class InfoNewsTopicActivity extends HttpListenerActivity {

    private ProgressBar progressBar;
    private TextView tipLogo;
    TextView failText;
    private LinearLayout tipLayout;

    private String topicName;//专题名
    TopicInfo topicInfo;
    private TopicHeaderView topicHeader;
    NewsOnScrollListView newsList;

    /**
     * Each value is used twice: as the network request id and as the handler message code, so a
     * successful reply and its UI message share the value 1000.
     */
    private final int loadedWhat = 1000;//完成数据加载与解析
    private final int failedWhat = 1002;//数据出错
    private TopicListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_news_topic);
        // When the check fails, the activity is already finishing, and the early return means no
        // views are set up and no request is sent with a null name.
        if (!checkTopicName()) {
            return;
        }
        initTitleBar();
        initTipViews();
        initListView();
        // 先发送请求
        showLoading();
        requestTopic();
        // The read ids are loaded here before any adapter exists; onResume reloads them only once
        // the adapter has been created.
        InfoReadRecord.markTopicRead(this.topicName);
        loadReadIds();
    }

    /**
     * Returns false and finishes the activity when the intent has no "topicName" extra; an empty
     * string still passes.
     */
    private boolean checkTopicName() {
        boolean checkFlag = true;
        Intent data = this.getIntent();
        if (data != null) {
            topicName = data.getStringExtra("topicName");
        }
        if (topicName == null) {
            Toast.makeText(this, "要访问的专题不存在！", Toast.LENGTH_SHORT).show();
            finish();
            checkFlag = false;
        }
        return checkFlag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // newsList stays null when onCreate returned early after a failed name check, yet onPause
        // still runs on the way out, hence the null check.
        if (newsList != null) {
            newsList.onRefreshComplete();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        titleBar.applyDefaultStyle();
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.goBack(InfoNewsTopicActivity.this);
            }
        });
    }

    /**
     * 加载提示视图
     */
    private void initTipViews() {
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        progressBar = (ProgressBar) findViewById(R.id.pb_tip_progress);
        tipLogo = (TextView) findViewById(R.id.txt_tip_logo);
        failText = (TextView) findViewById(R.id.txt_tip_fail);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps only act in the error state; while loading, failText is GONE, so taps
                // cannot start a second request.
                if (failText.getVisibility() == View.VISIBLE) {
                    requestTopic();  // 重新请求
                    showLoading();   // 显示加载
                }
            }
        });
    }

    final void showLoading() {
        tipLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tipLogo.setVisibility(View.VISIBLE);
        failText.setVisibility(View.GONE);
    }

    final void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    final void showError() {
        tipLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tipLogo.setVisibility(View.VISIBLE);
        failText.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        newsList = (NewsOnScrollListView) this.findViewById(R.id.topicListView);
        // Loading more pages is off, so onGetMore is empty, and pull-to-refresh simply repeats the
        // whole topic request.
        newsList.setGetMoreEnabled(false);
        newsList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTopic();
            }

            @Override
            public void onGetMore() {
            }
        });
        // The header is added here, before showTopic calls setAdapter, because older ListView
        // versions accept header views only before an adapter is set.
        topicHeader = new TopicHeaderView(this);
        topicHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        newsList.addHeaderView(topicHeader);
        newsList.setDivider(null);
    }

    /**
     * 网络请求获取专题数据
     */
    public void requestTopic() {
        String netUrl = TopicApi.getTopicUrl(topicName);
        NetworkRequest request = new NetworkRequest(netUrl);
        // httpCompleted switches on this id; a reply carrying any other id is ignored without a
        // message.
        request.requestId = loadedWhat;
        NetworkManager.getInstance().send(request, true, this);
    }

    /**
     * 专题详情数据
     */
    @Override
    public synchronized void httpCompleted(HttpResponse3 result) {
        if (null == result || !(result instanceof StringResponse)) {
            handler.sendEmptyMessage(failedWhat);
            return;
        }

        StringResponse response = (StringResponse) result;
        JSONObject jsonData = null;
        String data = null;
        switch (response.requestId) {
            case loadedWhat:
                // 解析
                try {
                    data = response.content;
                    jsonData = new JSONObject(data);
                    if(jsonData.has("rc")) {
                        if( jsonData.getInt("rc") == 1 ) {
                        	Message message = new Message();
                        	message.what = loadedWhat;
                        	message.obj = response.content;
                        	handler.sendMessage(message);
                        } else {
                        	handler.sendEmptyMessage(failedWhat);
                        }
                    } else {
                    	handler.sendEmptyMessage(failedWhat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(failedWhat);
                }
                break;
        }
    }

    /**
     * 根据专题数据显示专题页面主体信息
     *
     * @param info 专题数据
     */
    private void showTopic(final TopicInfo info) {

        ImageUtil.loadImageWithPlaceholders(info.getTopic_title_Image_path(), topicHeader.getTopicImg(), R.drawable.topic_head_default, R.drawable.topic_head_default);
        // Empty guidance clears the text; otherwise two full-width spaces are put in front as a
        // paragraph indent.
        if(StringUtils.isEmpty(info.getTopic_guidance())) {
            topicHeader.getTopicGuide().setText(null);
        } else {
            topicHeader.getTopicGuide().setText("　　" + info.getTopic_guidance());
        }
        // Each successful load builds a new adapter, so a refresh replaces the whole list. Its
        // read check is answered from this activity's readIds.
        adapter = new TopicListAdapter(this, info.getTopLists(), info.getTopic_module_count()) {
            @Override
            public boolean isRead(String code) {
                return InfoNewsTopicActivity.this.isRead(code);
            }
        };
        newsList.setAdapter(adapter);
        // The click listener gets the same list that backs the adapter, so positions line up.
        newsList.setOnItemClickListener(new TopicItemClickListener(this, info.getTopLists()));
    }

    @Override
    public void exception(Exception e, NetworkError error) {
    	handler.sendEmptyMessage(failedWhat);
    }

    /**
     * Created as a field initializer, this Handler binds to the looper of the thread that
     * constructs the activity, so parsing and view updates run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case loadedWhat:
                try {
                    // 解析
                	InfoNewsTopicActivity.this.topicInfo = TopicInfo.parse((String) msg.obj);
                    // 显示
                	InfoNewsTopicActivity.this.showTopic(topicInfo);
                    // 隐藏加载
                    hideTip();
                    newsList.onRefreshComplete();
                } catch (Exception e) {
                	showError();
                }
                break;
            case failedWhat:
            	// If a refresh fails while a non-empty list is already shown, the old content
            	// stays and only the refresh indicator is stopped. The error tip appears only when
            	// nothing has been shown yet.
            	if(InfoNewsTopicActivity.this.topicInfo != null && InfoNewsTopicActivity.this.topicInfo.getTopLists() != null
            			&& InfoNewsTopicActivity.this.topicInfo.getTopLists().size() != 0) {
            		newsList.onRefreshComplete();
            	} else {
            		showError();
            	}
            	break;
            }
        } 
     };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first successful load. Reloading the ids lets items opened
        // from this page show as read when the user comes back.
        if (adapter != null) {
            loadReadIds();
            adapter.notifyDataSetChanged();
        }
    }
    
    private HashSet<String> readIds;

    protected boolean isRead(String code) {
        // A null or empty code is never read, and nothing counts as read before the ids are
        // loaded.
        return StringUtils.isNotEmpty(code) && readIds != null && readIds.contains(code);
    }

    protected void loadReadIds() {
        readIds = InfoReadRecord.getReadIds();
    }
}
