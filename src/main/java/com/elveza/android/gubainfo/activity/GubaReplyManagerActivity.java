/*
 * Changes who may reply to an existing post and sends the change to the server when the screen
 * closes. onCreate reads the post's id, type, current reply value, code type and the caller's
 * limit permission from the Intent, then registers for EventBus. The switch and four rows update
 * chooseNow through setChooseOne. finish is overridden to show a loading dialog and call
 * sendRequest, which submits only a changed value for a non-empty post id and always ends through
 * realFinish. ResultPoster events are forwarded to the pending request model. Rows 0 to 3 map to
 * post values 0, 33, 34 and 32, and 3 means replies switched off.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.model.SetArticleReplyAuthorityModel;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置帖子回复权限的界面
 */

public class GubaReplyManagerActivity extends BaseActivity{

    //帖子回复权限
    private int postReplyAuthority;
    // 当前选中的回复权限值，初始为postReplyAuthority，与之不同时才提交
    private int chooseNow;
    //帖子的ID
    private String postId;
    //帖子类别
    private int postType;

    /**
     * Comes from the caller; when false the row container stays hidden, so only the switch can
     * change the value.
     */
    private boolean limitUserReplyAuth;

    private String infoCodeType;
    //选择发送的等级
    private int ALL_PEOPLE = 0;
    private int MY_FOLLOW  = 1;
    private int FOLLOW_ME  = 2;
    private int ONLY_ME    = 3;
    /**
     * Index 4 exists only in POST_REPLY_AUTHORITY_CONSTANT and gives 3, the switched-off value; it
     * has no row, image or tracking event.
     */
    private int SWITCH_CLOSE    = 4;

    private int[] imageViewId = {R.id.img_all_people,R.id.img_my_follow,R.id.img_follow_me,R.id.img_only_self};
    private int[] lineLayoutId = {R.id.ll_all_people,R.id.ll_my_follow,R.id.ll_follow_me,R.id.ll_only_self};
    //选中某项时的 统计代码 位置和上面的常量对其
    private String[] actionEvent = {"zhengwen.more.plgl.all",
            "zhengwen.more.plgl.guanzhu","zhengwen.more.plgl.fans","zhengwen.more.plgl.self"};
    //choose一变量，对应实际发帖时候传递的参数值，已经自动转换，位置和上面的常量对其
    private int[] POST_REPLY_AUTHORITY_CONSTANT = {0,33,34,32,3};

    /**
     * Null until sendRequest builds a request; onEvent ignores events before that.
     */
    private SetArticleReplyAuthorityModel model;

    /**
     * Extra properties attached to every tracking event on this screen: the post id and its code
     * type.
     */
    HashMap<String,Object> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        postReplyAuthority = intent.getIntExtra("post_reply_authority",0);
        // Starting equal means that closing without any change sends no request.
        chooseNow = postReplyAuthority;
        postId     = intent.getStringExtra("post_id");
        postType   = intent.getIntExtra("post_type",0);
        limitUserReplyAuth = intent.getBooleanExtra("key_set_authority_auth",false);
        infoCodeType = intent.getStringExtra("post_info_code_type");
        params = new HashMap<>();
        params.put("infoCode",postId);
        params.put("infoCodeType",infoCodeType);

        // Registered before the views are built and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.gb_reply_manager_activity);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private LinearLayout chooseUserLinearLayout;
    private void initView(){

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chooseUserLinearLayout = (LinearLayout)findViewById(R.id.ll_choose_user_container);

        final UISwitch uiSwitch = (UISwitch) findViewById(R.id.switch_reply_open);

        // 3 is the switched-off value, so the switch starts off and the rows stay hidden.
        if(postReplyAuthority == ONLY_ME){
            uiSwitch.setSwitchState(false);
            chooseUserLinearLayout.setVisibility(View.GONE);
        }else {
            uiSwitch.setSwitchState(true);
            if(limitUserReplyAuth)
                chooseUserLinearLayout.setVisibility(View.VISIBLE);
            else
                chooseUserLinearLayout.setVisibility(View.GONE);
        }



        // Maps post value to row: 0 to row 0, 33 to 1, 34 to 2, 32 to 3; any other value, such as
        // 3, checks no row and leaves chooseNow at postReplyAuthority.
        switch (postReplyAuthority){//选中添中的项目
            case    0: setChooseOne(ALL_PEOPLE,false); break;
            case   33: setChooseOne(MY_FOLLOW,false); break;
            case   34: setChooseOne(FOLLOW_ME,false); break;
            case   32: setChooseOne(ONLY_ME,false);   break;
        }

        for (int i = 0; i < lineLayoutId.length; i++) {
            final int finalI = i;
            findViewById(lineLayoutId[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseOne(finalI,true);
                }
            });
        }

        uiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                Tracking.trackViewSimple(null,"zhengwen.more.plgl.kg",params,"click",false);
                if(isChecked){
                    if(limitUserReplyAuth)
                        chooseUserLinearLayout.setVisibility(View.VISIBLE);
                    // Switching on resets chooseNow to 0; e.g. a post starting at 0 that is turned
                    // off and then on returns to 0, so closing sends no request.
                    setChooseOne(ALL_PEOPLE,false);
                }else {
                    chooseUserLinearLayout.setVisibility(View.GONE);
                    // Turning off stores 3; for a post starting at 0 this differs, so closing
                    // submits 3.
                    chooseNow=POST_REPLY_AUTHORITY_CONSTANT[SWITCH_CLOSE];
                }
            }
        });
    }

    /**
     * 点击不同的item中不同的操作
     * @param choose 要求进行操作的 操作类型
     * @param needTrack 是否需要跟踪
     */
    public void setChooseOne(int choose,boolean needTrack){

        if(needTrack){
            Tracking.trackViewSimple(null,actionEvent[choose],params,"click",false);
        }

        for (int i = 0; i < imageViewId.length; i++) {
            // Only the chosen row's check image stays visible.
            findViewById(i != choose ? imageViewId[i] : imageViewId[i]).setVisibility( (i != choose ? View.GONE : View.VISIBLE) );
        }
        // Stores the post value for the row, e.g. choose 1 gives 33.
        chooseNow = POST_REPLY_AUTHORITY_CONSTANT[choose];

    }

    /**
     * POSTING mode runs this on the thread that posts the event; each result is passed to the
     * current model's handleEvent.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(ResultPoster resultPoster) {
        if (null != model)
            model.handleEvent(resultPoster);
    }

    @Override
    public void finish() {
        DialogUtil.loadingDialogSpinnerStyle(GubaReplyManagerActivity.this, "加载中...");
        sendRequest();
    }

    /**
     * Closes the spinner, then performs the real finish; this is the only place that calls
     * super.finish.
     */
    public void realFinish(){
        DialogUtil.closeToastDialog(GubaReplyManagerActivity.this);
        super.finish();
    }

    public void sendRequest(){

            // Skips the server when the post id is empty or the value is unchanged, closing at
            // once without setting a result.
            if(!TextUtils.isEmpty(postId) && chooseNow != postReplyAuthority){
                model = new SetArticleReplyAuthorityModel(postId, postType,chooseNow, new RequestCallback<WriteRespData>() {
                    @Override
                    public void onSuccess(WriteRespData data) {
                        String me = data.getMe();
                        // rc 1 means the change was saved, and only then is RESULT_OK set.
                        // Otherwise the server message, or a fallback text, is shown for one
                        // second, and the screen closes in both cases.
                        if (data.getRc() == 1) {//设置成功
                            setReplyAuthorityResult();
                        } else {
                            ToastUtil.showInCenter(TextUtils.isEmpty(me) ? "操作失败" : me, 1000L);
                        }
                        realFinish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On a network failure the error text, or a fallback, is shown, then the
                        // screen closes without a result.
                        ToastUtil.showInCenter(TextUtils.isEmpty(s) ? "网络异常" : s, 1000L);
                        realFinish();
                    }
                });
                model.request();
            }else {
                realFinish();
            }

    }

    /**
     * Returns the post id and type; the new reply value is not part of the result.
     */
    public void setReplyAuthorityResult(){
        Intent intent=new Intent();
        intent.putExtra("post_id",postId);
        intent.putExtra("post_type",postType);
        setResult(RESULT_OK,intent);
    }
}
