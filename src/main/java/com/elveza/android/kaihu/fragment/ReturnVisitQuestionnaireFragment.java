/*
 * Shows a return-visit questionnaire, restores any answers already saved on the server, checks
 * them and submits them before moving on in the account-opening flow. The question list is fetched
 * whenever the fragment is created or shown again, and its result arrives in complete() as event
 * 10015. loadQuestions() then rebuilds one ChooseItemView per question, and a request for saved
 * answers follows; its 11005 reply pre-selects those views. The top next button and an inline
 * bottom button both call submit(), which validates through checkAnswers() and sends one formatted
 * entry per view. A 10016 result opens the next fragment on success or shows a retry message
 * otherwise.
 */
package com.elveza.android.kaihu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuPaperActivity;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.ui.ChooseItemView;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.util.DensityUtil;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 回访问卷
 */
public class ReturnVisitQuestionnaireFragment extends KaihuBaseFragment {
    private LinearLayout containerLayout;
    /**
     * Holds the views in question order and is replaced on every loadQuestions() call; it stays
     * null until a question list has loaded, so submit() and the 11005 handler skip their work
     * before that.
     */
    private ArrayList<ChooseItemView> chooseItemViews;
    private String[] commitmentTexts = {"本次开户必须是您本人操作","本次开户您必须了解相关的风险","本次开户的账户密码必须由您本人设置","我司不允许工作人员出现代客理财、承诺保底收益的行为"};

    private boolean firstLoad = true;

    private KaihuScrollView scrollView;
    /**
     * Fixed bar outside the scroll view, hidden by the scroll listener once the inline copy of the
     * bottom buttons comes into view.
     */
    private View bottomBar;//底部栏
    private Button bottomNextButton;

    /**
     * Wired to the top next button; the id check keeps clicks from any other view from submitting.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_kaihu_next) {
                submit();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_return_visit_questionnaire;
    }

    @Override
    protected void initView() {
        setTitleBarText("回访问卷");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        containerLayout = (LinearLayout) mParentView.findViewById(R.id.container);
        scrollView=(KaihuScrollView) mParentView.findViewById(R.id.scroll_kaihu_rvq);
        bottomBar=mParentView.findViewById(R.id.btn_bottom);
        mNextButton.setEnabled(true); //页面初始化的时候，是否可以点击下一步
        mNextButton.setOnClickListener(nextClickListener);
        // Passes the cached questionnaire version; a 10015 event with null data falls back to the
        // cached question list in complete().
        mKaihuApi.fetchDetail(mBaseUrl, KaihuPrefs.loadRevisitVersion(mActivity));

    }

    @Override
    public boolean onBackPressed() {
        // Always returns to the risk assessment step and reports the back press as consumed.
        backToFragment(RiskAssessmentFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches again each time the fragment becomes visible; loadQuestions() clears the
        // container first, so repeat loads do not stack duplicate views.
        if (!hidden) {
            //请求问卷
            mKaihuApi.fetchDetail(mBaseUrl, KaihuPrefs.loadRevisitVersion(mActivity));
        }
    }

    @Override
    protected void complete(KaihuEvent event) {
        switch (event.type){
            case 10015:
                // New data is shown, then cached together with the version string from the event's
                // ext map. That version is sent with the next fetch.
                if(event.data != null){
                    loadQuestions((List<QAEntity>)event.data);
                    Map map = (Map<String,String>) event.ext;
                    KaihuPrefs.saveRevisitContent(mActivity,(List<QAEntity>) event.data);
                    KaihuPrefs.saveRevisitVersion(mActivity, (String) map.get("ver"));
                }
                else {
                    loadQuestions(KaihuPrefs.loadRevisitContent(mActivity));
                }

                //查询已保存的回访答案
                ArrayList<String> questionids = new ArrayList<>();
                questionids.add("review");

                // Asks for saved answers under the "review" key only after the question views
                // exist, because the 11005 handler needs chooseItemViews to map answers onto.
                mKaihuApi.uploadFileListPaged(mBaseUrl, questionids, 6);
                break;
            case 10016:
                printEvent(event);
                hideLoadingDialog();
                if(event.data != null){
                    boolean success = (boolean) event.data;
                    if(success){
                        Bundle bundle = new Bundle();
                        bundle.putString("k", "v");
                        openFragment(ThirdPartyDepositoryFragment.class, bundle);
                    }
                    else{
                        KaihuDialogs.showMessageDialog(mActivity, "上传失败，请稍后重试");
                    }
                }
                else{
                    KaihuDialogs.showMessageDialog(mActivity, "上传失败，请稍后重试");
                }
                break;
            case 11005:
                // 已保存的答案

                printEvent(event);
                hideLoadingDialog();
                // If answers arrive before any question list has loaded, they are ignored.
                if(event.data != null && chooseItemViews != null) {
                    String questionResults = (String)((Map<String,Object>)event.data).get("review");
                    if(TextUtils.isEmpty(questionResults)){
                        //未作答
                    }
                    else{
                        //答案格式如：0_1|1_2
                        String[] questions = questionResults.split("\\|");
                        // Pairs are read in order, but no more than there are views. Reading stops
                        // at the first malformed pair that lacks an underscore.
                        int size = Math.min(questions.length,chooseItemViews.size());

                        for(int i = 0;i < size;i++){
                            String[] results = questions[i].split("\\_");
                            if(results.length < 2){
                               break;
                            }

                            String questionId = results[0];
                            String answerId = results[1];


                            for(ChooseItemView view : chooseItemViews){

                                // Finds the matching view by question id. In "0_1|1_2", "0_1"
                                // selects question "0" with answer "1", and "1_2" selects question
                                // "1" with answer "2".
                                if(view.getData().getQuestionId().equals(questionId)){
                                    //得到答案集合
                                    List<AnswerEntity> answers = view.getData().getAnswers();
                                    // Questions with fewer than two answers cannot be mapped and
                                    // are skipped.
                                    if(answers.size() < 2){
                                        continue;
                                    }
                                    // Sorts the question's own answer list in place, so the saved
                                    // code picks by sorted position: "1" means the first sorted
                                    // answer's id, and any other code means the second.
                                    Collections.sort(answers);

                                    if("1".equals(answerId)){
                                        answerId = answers.get(0).getAnswerId();
                                    }
                                    else{
                                        answerId = answers.get(1).getAnswerId();
                                    }

                                    // setmValue() stores the chosen id and updateView() redraws
                                    // the view to show the restored selection.
                                    view.setmValue(answerId);
                                    view.updateView();
                                }

                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        super.error(event);
        switch (event.type){
            case 10016:
                printEvent(event);
                checkNetError(event);
                break;
        }
    }

    /**
     * Does nothing until questions are loaded or while any answer fails validation. On success it
     * sends the answers and shows a loading dialog, which the 10016 handler hides.
     */
    private void submit(){
        if(chooseItemViews == null){
            return;
        }
        if(!checkAnswers()){
            return;
        }

        List<String> answers = new ArrayList<>();

        for(ChooseItemView view : chooseItemViews){
            // Each view supplies one formatted entry, in display order.
            answers.add(view.formatContent());
        }

        mKaihuApi.deleteFileList(mBaseUrl, answers);
        showLoadingDialog();
    }

    /**
     * A null list leaves the current views untouched. Otherwise every question view is rebuilt,
     * followed by the inline button layout and the customer help view.
     */
    private void loadQuestions(List<QAEntity> qas){
        if(qas == null)
            return;
        chooseItemViews = new ArrayList<>();
        containerLayout.removeAllViews();

        for(int i = 0; i < qas.size(); i++){
            final QAEntity question = qas.get(i);
            // Type "0" marks a question with a suggested answer; picking anything else brings up
            // its error hint.
            final boolean isChoiceQuestion = "0".equals(question.getQuestionType());

            final ChooseItemView view = new ChooseItemView(mActivity)
                    .setData(question)
                    .setOnChooseChangeListener(new ChooseItemView.OnChooseChangeListener() {
                        @Override
                        public void onChoose(String vv) {
                            //判断是否选中了错误答案
                            if(isChoiceQuestion){
                                //可能出现多次弹窗
                                if(!vv.equals(question.getSuggestAnswerId())){
                                    // The alert appears on every wrong pick, so repeated wrong
                                    // picks open repeated dialogs.
                                    KaihuDialogs.showAlertDialog(mActivity, question.getErrorHint(), "我知道了", null);

                                }
                            }

                        }
                    });
            view.updateView();

            // A non-empty hint is treated as a protocol id and opens the matching protocol page.
            if(!TextUtils.isEmpty(question.getQuestionHint())){

                view.showHelpImage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<ProtocolInfo> list = KaihuPrefs.loadProtocolContent(mActivity);
                        // Defaults to position 0 when no protocol matches. If several match, the
                        // last one wins.
                        int p = 0;
                        if(!list.isEmpty()){
                            for(int i = 0; i < list.size(); i++){
                                ProtocolInfo info = list.get(i);
                                if(question.getQuestionHint().equals(info.getProtocolID())){
                                    p = i;
                                }
                            }
                        }
                        Intent intent = new Intent(mActivity, KaihuPaperActivity.class);
                        intent.putExtra("protocol_position", p);
                        startActivity(intent);
                    }
                });
            }

            containerLayout.addView(view);
            chooseItemViews.add(view);
            //设置item间间隔
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) view.getLayoutParams();
            // Applied after addView() so the layout params exist; each item gets a 3dp gap below
            // it.
            params.bottomMargin= DensityUtil.dip2px(mActivity,3.0F);
            view.setLayoutParams(params);
        }

        //添加底部按钮栏
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View bottomLayout = inflater.inflate(R.layout.layout_kaihu_bottom_btn, null);
        // The inline buttons, help view and scroll listener are added only when both the inflated
        // layout and the fixed bar exist.
        if(bottomLayout != null && bottomBar!=null) {
            bottomNextButton = (Button) bottomLayout.findViewById(R.id.button_kaihu_next);
            if(bottomNextButton != null) {
                bottomNextButton.setEnabled(true);
                bottomNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
            containerLayout.addView(bottomLayout);
            //添加客服信息
            containerLayout.addView(new KaihuCustomerHelpView(mActivity));

            //监听滑动到底部的时候，隐藏按钮
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // The viewport's bottom edge in content coordinates. For example, scrollY 800
                    // with height 1000 gives 1800, and if the inline layout ends at 1750 the fixed
                    // bar hides; scrolling back above 1750 shows it again.
                    float currentBottom=scrollY+scrollView.getHeight();
                    if(currentBottom>=bottomLayout.getBottom()&&KaihuDialogs.isVisible(bottomBar)){
                        //隐藏底部布局
                        bottomBar.setVisibility(View.GONE);
                    }else if(currentBottom<=bottomLayout.getBottom()&&!KaihuDialogs.isVisible(bottomBar)){
                        //显示底部布局
                        bottomBar.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    /**
     * Walks the questions in order and stops at the first failure, showing a dialog with the
     * 1-based question number.
     */
    private boolean checkAnswers(){
        boolean result = true;
        for(int i=0;i<chooseItemViews.size();i++){
            final ChooseItemView view = chooseItemViews.get(i);

            // A question passes if it holds its suggested answer, or if it is not type "0" and has
            // a non-empty value; once result is false it stays false.
            result = result && (view.isSuggest()
                    || (!"0".equals(view.getData().getQuestionType())
                    && !TextUtils.isEmpty(view.getmValue())));

            // A type "0" question without its suggested answer shows its own error hint instead of
            // the unanswered message.
            if(!view.isSuggest()
                    && "0".equalsIgnoreCase(view.getData().getQuestionType())){
                KaihuDialogs.showConfirmDialog(mActivity, "第" + (i + 1) + "题，" + view.getData().getErrorHint(), null);
                break;
            }

            // Reached for questions not of type "0". An empty value that is not the suggested
            // answer is reported as unanswered, for example "第2题，未作答" for the second question.
            if(!result){
                KaihuDialogs.showConfirmDialog(mActivity, "第" + (i + 1) + "题，未作答" , null);
                break;
            }
        }
        return result;

    }
}
