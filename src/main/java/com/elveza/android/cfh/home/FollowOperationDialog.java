/*
 * Shows a dialog of actions on one piece of content and its author: collect or uncollect the
 * content, open a report page, and follow or unfollow the author. The constructor builds the view,
 * sets its width from the screen, records the ids and seeds the shared follow and collect caches.
 * It also creates four request objects and registers them with the host fragment's request
 * manager. onClick picks a request or report URL from the content type, fires it and closes the
 * dialog. The callbacks later flip the local flags on success, write them back to the shared
 * caches and tell the OperationListener, and refreshState redraws the icons from those caches.
 */
package com.elveza.android.cfh.home;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.cfh.home.follow.FollowCollectStateCache;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.cfh.request.PostWriteRequest;
import com.elveza.android.cfh.request.QaRespRequest;
import com.elveza.android.cfh.request.UserFollowRequest;
import com.elveza.android.cfh.util.GuanzhuTracker;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.CFHConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.bean.qa.QARespData;
import com.google.gson.JsonObject;

import skin.lib.SkinManager;

@Deprecated
public class FollowOperationDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private ImageView collectIcon, followIcon;
    private TextView collectText, followText;
    private OperationListener listener;
    private UserFollowRequest qaCollectRequest;
    private PostWriteRequest collectRequest;
    private GubaFollowRequest followRequest;
    private QaRespRequest reportRequest;
    private String articleId, userId, type;
    private boolean collected;
    private boolean following;
    private String qaId, extraId = "";
    private String qaType;
    private String condition = "";

    /**
     * userId is assigned before initViews on purpose, because initViews compares it with the
     * logged-in UID to hide the report and follow rows. type must not be null, since it is
     * compared with equals here and in onClick.
     */
    public FollowOperationDialog(Activity context, ContentBaseFragment fragment, boolean following, final String userId, String articleId, boolean collected, String type) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_home_follow_operation, null, false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is the screen width minus a 13dp margin on each side; for example, a 1080px
        // screen at density 3 gives 1080 - 39 * 2 = 1002px.
        int width = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(13.0F) * 2;
        params.width = width;
        rootView.setLayoutParams(params);
        this.userId = userId;
        initViews(fragment);
        this.articleId = articleId;
        this.type = type;
        this.following = following;
        // Seed the follow state cache only when nothing is known yet
        String com = StateCacheUtils.getState("IS_FOLLOW_KEY", userId, "UNDEFINE_FOLLOW");
        if ("UNDEFINE_FOLLOW".equals(com)) {
            StateCacheUtils.saveState("IS_FOLLOW_KEY", userId, "" + following, false);
        }
        // Unlike the follow state, the collected flag passed in always overwrites whatever the
        // cache held for this article.
        FollowCollectStateCache.setCollected(this.articleId, collected);

        // For the three question and answer types the report row and its divider are hidden, even
        // if initViews left them visible.
        if (this.type.equals("type_direct_question")
                || this.type.equals("type_direct_answer")
                || this.type.equals("type_question")) {
            rootView.findViewById(R.id.ll_report).setVisibility(View.GONE);
            rootView.findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Each request keeps its callback for its whole life, and registering all four with the
     * fragment's request manager ties them to the fragment rather than to this dialog.
     */
    private void initViews(ContentBaseFragment fragment) {
        rootView.findViewById(R.id.ll_collect).setOnClickListener(this);
        // Users can neither report nor follow themselves
        if (AccountManager.accountInfo.getUID().equals(userId)) {
            rootView.findViewById(R.id.ll_report).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_follow).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.ll_report).setOnClickListener(this);
        rootView.findViewById(R.id.ll_follow).setOnClickListener(this);
        collectIcon = (ImageView) rootView.findViewById(R.id.iv_collect);
        collectText = (TextView) rootView.findViewById(R.id.tv_collect);
        followIcon = (ImageView) rootView.findViewById(R.id.iv_follow);
        followText = (TextView) rootView.findViewById(R.id.tv_follow);
        // Two of the fields are used by what they do rather than by their names: reportRequest
        // carries the collect action for the question types, and qaCollectRequest carries it for
        // the second branch of onClick.
        followRequest = new GubaFollowRequest(followCallback);
        collectRequest = new PostWriteRequest(collectCallback);
        reportRequest = new QaRespRequest(qaCollectCallback);
        qaCollectRequest = new UserFollowRequest(collectRequestCallback);
        fragment.getReqModelManager().add(collectRequest);
        fragment.getReqModelManager().add(followRequest);
        fragment.getReqModelManager().add(reportRequest);
        fragment.getReqModelManager().add(qaCollectRequest);
    }


    /**
     * Reads both flags back from the shared stores rather than trusting the fields, so changes
     * made elsewhere in the app show up the next time this is called. collectText and followText
     * are set in the same pass as the icons.
     */
    public void refreshState() {
        collected = FollowCollectStateCache.isCollected(articleId);
        following = FollowStateManager.getInstance().getStateByKey(
                new FollowStateManager.FollowBuilder(null, userId));
        collectText.setText(collected ? "" : "");
        collectIcon.setImageDrawable(collected ? SkinManager.getInstance().getDrawable(R.drawable.cfh_ic_cancel_collect) : SkinManager.getInstance().getDrawable(R.drawable.cfh_ic_add_collect));
        followText.setText(following ? "" : "");
        followIcon.setImageDrawable(following ? SkinManager.getInstance().getDrawable(R.drawable.cfh_ic_cancel_follow) : SkinManager.getInstance().getDrawable(R.drawable.cfh_ic_add_follow));
    }

    /**
     * condition is read only by the second branch of the collect and report cases in onClick, so
     * it has to be set before the dialog is clicked for that branch to send the right value.
     */
    public void setIds(String articleId, String condition) {
        this.articleId = articleId;
        this.condition = condition;
    }


    @Override
    public void onClick(View view) {

        // Blocking the tapped row for 500ms keeps a double tap from sending the same toggle
        // request twice.
        ViewClickUtil.disableClickTemporarily(view, 500);

        int id = view.getId();
        if (id == R.id.ll_collect) {
            GuanzhuTracker.trackScFollow(view, userId, extraId);
            if (type.equals("type_guba") || type.equals("type_article")) {
                // The current collected flag goes with the request; the local flag is changed only
                // later, by the callback, once the server reports success.
                collectRequest.setParams(articleId, String.valueOf(0), collected);
                collectRequest.request();
            } else if (type.equals("")) {
                qaCollectRequest.setParams(condition, collected);
                qaCollectRequest.request();
            } else {
                reportRequest.setParams(qaId, qaType, type, collected);
                reportRequest.request();
            }
        } else if (id == R.id.ll_report) {
            GuanzhuTracker.trackJbFollow(view, userId, extraId);
            if (type.equals("type_guba") || type.equals("type_article")) {
                // The report page URL is the configured report base plus the article id passed as
                // the uid parameter.
                String url = GubaConfig.reportH5Url.get().concat("?report_type=article&uid=").concat(articleId)
                        .concat("&systype=1");
                Router.newBuilder("", "").with("url", url)
                        .start(AppContextHolder.getContext());
            } else if (type.equals("")) {
                String url = CFHConfig.getCFHReportH5Url(condition, articleId);
                Router.newBuilder("", "").with("url", url)
                        .start(AppContextHolder.getContext());
            } else {
                String url = QAConfig.getQAReportH5Url(qaId, qaType);
                Router.newBuilder("", "").with("url", url)
                        .start(AppContextHolder.getContext());
            }
        } else if (id == R.id.ll_follow) {
            if (following) {
                GuanzhuTracker.trackQxgzFollow(view, userId, extraId);
            } else {
                GuanzhuTracker.trackGzFollow(view, userId, extraId);
            }
            // Like collecting, following is a toggle: the current flag is sent, and followCallback
            // flips it only when rc is 1.
            followRequest.setParams(userId, following);
            followRequest.request();
        }
        // The dialog closes after every tap. The registered requests still complete, and their
        // callbacks update the fields, caches and listener after it is gone.
        dismiss();
    }

    /**
     * Handles the collect result for the guba and article types. Only rc == 1 flips the flag, but
     * the server message is toasted and the listener is called either way, so on failure the
     * listener receives the unchanged value.
     */
    private RequestCallback<WriteRespData> collectCallback = new RequestCallback<WriteRespData>() {

        @Override
        public void onSuccess(WriteRespData data) {
            onCollectResult(data);
        }

        @Override
        public void onError(int code, String msg) {
            EMToast.fastShow(msg);
        }

        public void onCollectResult(WriteRespData data) {
            if (data.getRc() == 1) {
                collected = !collected;
                FollowCollectStateCache.setCollected(articleId, collected);
            }
            ToastUtil.showInCenter(data.getMe(), 1000L);

            if (listener != null) {
                listener.onCollectChanged(collected);
            }
        }
    };

    /**
     * On rc == 1 the new follow state is pushed through FollowStateManager, which refreshState
     * also reads from. The server message is shown in all cases, and onError shows only the error
     * text without calling the listener.
     */
    private RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {

        @Override
        public void onSuccess(SimpleResponse data) {
            onFollowResult(data);
        }

        @Override
        public void onError(int code, String msg) {
            EMToast.fastShow(msg);
        }

        public void onFollowResult(SimpleResponse data) {
            if (data.rc == 1) {
                following = !following;
                FollowStateManager.getInstance().updateAllDataByHybridModule(userId, following);
            }
            EMToast.fastShow(data.me);
            if (listener != null) {
                listener.onFollowChanged(following);
            }
        }


    };

    /**
     * Success needs two checks: the outer Status must be 0, and the inner Data, turned to a string
     * and parsed as JSON, must carry Code 0. Any other combination leaves the flag unchanged and
     * toasts the outer Msg.
     */
    private RequestCallback<QARespData> qaCollectCallback = new RequestCallback<QARespData>() {
        @Override
        public void onSuccess(QARespData data) {
            onQaCollectResult(data);
        }

        @Override
        public void onError(int code, String msg) {
            EMToast.fastShow(msg);
        }

        public void onQaCollectResult(QARespData data) {


            if (data.Status == 0) {
                JsonObject json = JsonUtil2.fromJson(data.Data.toString(), JsonObject.class);
                if (json != null && json.get("Code").getAsInt() == 0) {
                    collected = !collected;
                    FollowCollectStateCache.setCollected(articleId, collected);
                    if (collected) {
                        ToastUtil.showInCenter("", 1000L);
                    } else {
                        ToastUtil.showInCenter("\u53d6\u6d88\u6536\u85cf\u6210\u529f", 1000L);
                    }
                } else {
                    ToastUtil.showInCenter(data.Msg, 1000L);
                }
            } else {
                ToastUtil.showInCenter(data.Msg, 1000L);
            }
            if (listener != null) {
                listener.onCollectChanged(collected);
            }
        }
    };

    /**
     * A missing Message becomes an empty string and a missing Success becomes 0, so a response
     * that has neither counts as a failure. In every case the listener then receives the current
     * collected flag.
     */
    private RequestCallback<JsonObject> collectRequestCallback = new RequestCallback<JsonObject>() {

        @Override
        public void onSuccess(JsonObject data) {
            onCollectRequestResult(data);
        }

        @Override
        public void onError(int code, String msg) {
            EMToast.fastShow(msg);
        }


        public void onCollectRequestResult(JsonObject data) {
            String message = data.has("Message") ? data.get("Message").getAsString() : "";
            int success = data.has("Success") ? data.get("Success").getAsInt() : 0;
            // An "already collected" message is treated like a success
            if (success == 1 || TextUtils.equals(message, "\u6536\u85cf\u4fe1\u606f\u5df2\u5b58\u5728")) {
                collected = !collected;
                FollowCollectStateCache.setCollected(articleId, collected);

                if (collected) {
                    ToastUtil.showInCenter("", 1000L);
                } else {
                    ToastUtil.showInCenter("\u53d6\u6d88\u6536\u85cf\u6210\u529f", 1000L);
                }

            } else {
                ToastUtil.showInCenter("", 1000L);
            }
            if (listener != null) {
                listener.onCollectChanged(collected);
            }

        }
    };


    /**
     * Only one listener is held, and each call replaces it; null is allowed because every callback
     * checks for it.
     */
    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the flag value after each response that reaches a result handler, whether or not it
     * changed. Request errors never reach it.
     */
    public interface OperationListener {

        void onFollowChanged(boolean following);

        void onCollectChanged(boolean collected);
    }

}
