/*
 * Runs the account-opening risk questionnaire. After the entry animation it asks the server for
 * questions by version: "-1" on first open, otherwise the saved version. Event 10013 supplies the
 * question list, either fresh from the server or from the local cache. That list is turned into
 * one RadioGroupView per question, and then the earlier answers are requested. Event 11001 fills
 * those answers back in: questions answered automatically are locked, and the rest are restored by
 * position. Submitting reads questionViews and questions by the same index. If anything is
 * unanswered it scrolls to the first gap; otherwise it uploads, and event 10014 shows a protocol
 * dialog with the risk rank before moving to the next page.
 */
package com.elveza.android.kaihu.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.ui.KaihuCustomerHelpView;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.kaihu.ui.RadioGroupView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.server.kaihu.bean.AnswerEntity;
import com.elveza.server.kaihu.bean.QAEntity;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Description: 开户风险评测页面
 */
public class RiskAssessmentFragment extends KaihuBaseFragment {
    private LinearLayout questionContainer;
    /**
     * One view per question, kept at the same index as the matching entry in questions; the two
     * are only correct together after buildQuestionViews has run.
     */
    private RadioGroupView[] questionViews;
    private List<QAEntity> questions ;
    private View bottomButtonBar;
    private KaihuScrollView scrollView;
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_risk_assessment;
    }

    @Override
    protected void initView() {       // 页面初始化
        setTitleBarText("风险评测");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        questionContainer = (LinearLayout) mParentView.findViewById(R.id.container);
        scrollView = (KaihuScrollView) mParentView.findViewById(R.id.view_risk_scroll);
        bottomButtonBar = mParentView.findViewById(R.id.btn_bottom);
        showProgressBar();

        mNextButton.setEnabled(true);
        mNextButton.setOnClickListener(nextClickListener);     // 下一步按钮的点击事件监听器

        // Empty until buildQuestionViews replaces it, so loops over the views do nothing before
        // the questions arrive.
        questionViews = new RadioGroupView[0];

    }
    
    @Override
    public boolean onBackPressed() {     // 点击返回键
        backToFragment(SetPwdFragment.class);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            // buildQuestionViews appends to the container without clearing it, so the old views
            // are removed on hide to stop a second set stacking up on the next load.
            questionContainer.removeAllViews();
        }

        super.onHiddenChanged(hidden);
    }

// 页面动画加载完成事件
@Override
protected void onAnimationLoaded() {
    String version = "-1";
    // 首次进入时使用版本号"-1"，否则使用本地保存的版本号
    if (KaihuPrefs.isFirstOpen(mActivity)) {
        // Clearing the flag means every later entry sends the version saved from the last 10013
        // response instead of "-1".
        KaihuPrefs.saveFirstOpenFlag(mActivity, false);
    } else {
        version = KaihuPrefs.loadRiskAssessmentVersion(mActivity);
    }
    // 根据版本号获取风险评测的题目
    mKaihuApi.loadOptionsById(mBaseUrl, version);   // 从服务器得到风险评测的题目数据
    showProgressBar();      // 正在启动进度条
    super.onAnimationLoaded();
}

    // 显示进度条并隐藏题目控件
    @Override
    public void showProgressBar() {
        // 隐藏题目控件
        questionContainer.setVisibility(View.INVISIBLE);
        // The container is made INVISIBLE rather than GONE, so it keeps its layout while the
        // progress bar shows; the 11001 and error handlers make it VISIBLE again.
        super.showProgressBar();
    }

    /**
     * 点击下一步时，上传答案
     */
    private void submitAnswers() {
        // Nothing is submitted before the questions have loaded.
        if (questionViews == null || questions == null) {
            return;
        }
        List<String> answerInfo = new ArrayList<>();          // 存放答案信息的列表answerInfo
        List<Integer> noAnswerIndex = new ArrayList<>();    // 存放未填题目索引的列表noAnswerIndex
        // Null slots are skipped and are not counted as unanswered; every other unchecked question
        // adds its index in ascending order, so the first entry is the topmost gap.
        for (int i = 0, iLen = questionViews.length; i < iLen; i++) {
            RadioGroupView rgv = questionViews[i];
            if (rgv == null) {
                continue;
            }

            // 判断当前题目是否已作答
            if (rgv.hadChecked() == false) {    // 未作答
                noAnswerIndex.add(i);           // 将未作答的题目索引号添加到noAnswerIndex中
                continue;
            }

            String questionId = questions.get(i).getQuestionId();       // 题目ID
            String type = questions.get(i).getQuestionType();
            String answers = questionViews[i].getFormatCheckedId(); // 选中的答案

            // (题目ID)_(答案ID)_(题目类型)_(选中答案)
            String temp = String.format("%s_%s_%s_%s", questionId, questionViews[i].getFormatCheckedAnsId(), type, answers);
            answerInfo.add(temp);   // 将答案信息添加到answerInfo中
        }

        // 如果有未填题目，则提示，且不允许上传答案
        if (noAnswerIndex.size() > 0) {
            int len = noAnswerIndex.size();
            // The message reports how many questions are unanswered, e.g. 2 unchecked views give
            // "您还有2道题目没有作答".
            String info = String.format("您还有" + len + "道题目没有作答");
            KaihuDialogs.showMessageDialog(mActivity, info);
            // The upload is skipped entirely while any question is unanswered; the user is only
            // taken to the first gap.
            scrollToUnanswered(noAnswerIndex);           // 设置滚动条到第一处未填题目的位置
        } else {
            // 上传答案，同时显示Loading框(等待框)
            mKaihuApi.uploadFileList(mBaseUrl, answerInfo);
            showLoadingDialog();
        }
    }

    /**
     * mKaihuEvent：该页面获取到的事件(服务器的请求、返回...)
     * @param mKaihuEvent
     */
    @Override
    protected void complete(KaihuEvent mKaihuEvent) {
        if(mKaihuEvent.type == 10013) {

            // Event 10013 carries the question list in data and a map with the key "ver" in ext.
            printEvent(mKaihuEvent);

            // 服务器返回了题目则保存到本地，否则从本地读取题目
            if (mKaihuEvent.data != null) {
                questions =  (List<QAEntity>) mKaihuEvent.data;
                Map<String, String> re = (Map<String, String>)mKaihuEvent.ext;

                // 保存题目内容和版本号到本地
                KaihuPrefs.saveRiskAssessmentContent(mActivity, questions);
                // Both ext and its "ver" entry are used whenever data is non-null, so the next
                // visit asks for questions by this version.
                KaihuPrefs.saveRiskAssessmentVersion(mActivity, re.get("ver"));
            } else {
                // With no fresh data from the server, the list saved by an earlier response is
                // used instead.
                questions = KaihuPrefs.loadRiskAssessmentContent(mActivity);
            }

            // The views must exist before the 11001 request below returns, because its handler
            // writes into questionViews by index.
            buildQuestionViews(questions);      // 创建并初始化所有题目对应的控件列表questionViews

            List<String> list = new ArrayList<>();
            list.add("risk_evaluation_answer2");                      // 问卷回答内容
            // Asks for the stored field "risk_evaluation_answer2"; the reply arrives as event
            // 11001 with a map keyed by that same name.
            mKaihuApi.uploadFileListPaged(mBaseUrl, list, 3);
        } else if(mKaihuEvent.type == 10014) {  // 提交答案
            printEvent(mKaihuEvent);
            hideLoadingDialog();
            if (mKaihuEvent.data != null){
                // On success, data holds the risk rank name, which is inserted into the protocol
                // text below.
                final String  riskRankName = (String) mKaihuEvent.data;                // 风险名称
                Map<String, String> m = (Map<String, String>) mKaihuEvent.ext;
                // The dialog, and so the move to the next page, happens only when ext holds more
                // than one entry; otherwise the user stays on this page with no message.
                if (mKaihuEvent.ext != null && m.size() > 1) {
                    String title = m.get("protocolName").trim();        // 协议名称
                    String protocolContent =  m.get("protocolContent");
                    protocolContent = protocolContent.trim();
                    // Every "[RISKRANKNAME]" placeholder is replaced by the rank name wrapped in
                    // an orange font tag, so the rank stands out once it is parsed as HTML.
                    protocolContent = protocolContent.replaceAll("(\\[RISKRANKNAME])", "<font color=\"#fe8208\">"+riskRankName+"</font>");
                    // Html.fromHtml collapses plain newlines, so each one is turned into a br tag
                    // to keep the server's line breaks.
                    protocolContent = protocolContent.replaceAll("\n", "<br></br>");
                    Spanned content = Html.fromHtml(protocolContent);
                    KaihuDialogs.showAlertDialogWithButton(mActivity,
                            title,
                            null,
                            "确认",
                            new SpannableString(content), false,
                            new KaihuDialogs.DialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog) {
                                    // The next page opens only when the user presses confirm.
                                    openFragment(ReturnVisitQuestionnaireFragment.class);
                                    dialog.dismiss();
                                }
                            });

                }

            } else {
                KaihuDialogs.showTip(mActivity, "上传失败，请稍后再试");
            }
        } else if(mKaihuEvent.type == 11001) { // 加载问题和答案界面
            printEvent(mKaihuEvent);
            if (mKaihuEvent.data != null) {
                final Map<String, String> map = (Map<String, String>) mKaihuEvent.data;

                final String Ans = map.get("risk_evaluation_answer2");          // 问卷回答内容
                // RiskQueAns names the questions the server has already answered; these are locked
                // below and skipped when the other answers are filled in.
                final String riskQueAnsAuto = map.get("RiskQueAns");            // 被自动作答的问题ID
                List<String> queIDs = null;

                // riskQueAns的格式：题目ID,答案ID|题目ID,答案ID...，根据题目ID将对应题目的答案自动选上并显示
                if (!TextUtils.isEmpty(riskQueAnsAuto)) {
                    // For example, "4,B|7,C" calls selectAnswer("4","B") and then
                    // selectAnswer("7","C"). Only pairs that match a loaded question and answer
                    // are added to queIDs; items without a comma are ignored.
                    String[] riskQueAnsArry = riskQueAnsAuto.split("\\|");
                    if (riskQueAnsArry.length > 0) {
                        queIDs = new ArrayList<>();                // 被自动作答的问题ID
                        for (String item : riskQueAnsArry) {
                            if (!TextUtils.isEmpty(item)) {
                                String[] idInfo = item.split(",");
                                if (idInfo.length > 1) {
                                    String queId = idInfo[0];           // 题目ID
                                    String ansId = idInfo[1];           // 答案ID
                                    if (selectAnswer(queId, ansId)) {
                                        queIDs.add(queId);              // 将被自动作答的问题的ID放到队列中
                                    }
                                }
                            }
                        }
                    }
                }


                // 对所有题目，从问卷中回填答案
                if (!TextUtils.isEmpty(Ans)) {          // "risk_evaluation_answer2"中存放了所有问题的答案信息

                    // 按顺序存放各题目的答案，各题之间以"|"分隔
                    String[] answerArry = Ans.split("\\|");
                    // Entry i belongs to question i by position, not by ID. For example,
                    // "1_A_0_x|2_B,C_1_y" checks A on the first question and both B and C on the
                    // second.
                    for (int i = 0; i < answerArry.length; i++) {
                        String[] ansInfo = answerArry[i].split("\\_");
                        // A malformed entry stops the fill, so every entry after it is left
                        // unapplied.
                        if (ansInfo.length < 2) {
                            break;
                        } else if (i > questions.size() - 1 || i > questionViews.length - 1) {
                            break;
                        }

                        // Questions locked by selectAnswer are skipped so their fixed answer is
                        // not overwritten.
                        if (queIDs == null || !queIDs.contains(questions.get(i).getQuestionId())) {     // 顺序选中第i个题目的答案
                            questionViews[i].setAnswerEnable(true);          // 此题目可作答
                            String[] selectedAnswersId = ansInfo[1].split(",");
                            List<Integer> mCheckedAnsIndexList = new ArrayList<>();
                            for (String answerId : selectedAnswersId) {     // 答案可能不止一个
                                if (questions != null && questions.size() > 0) {
                                    List<AnswerEntity> answers = questions.get(i).getAnswers();
                                    if (answers != null) {
                                        for (int ansIndex = 0; ansIndex < answers.size(); ansIndex++) {
                                            AnswerEntity item = answers.get(ansIndex);
                                            // The match ignores case and takes the first answer
                                            // with that ID; an ID with no match is dropped
                                            // silently.
                                            if (answerId.equalsIgnoreCase(item.getAnswerId())) {
                                                mCheckedAnsIndexList.add(ansIndex);
                                                questionViews[i].setChecked(ansIndex);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    mCheckedAnsIndexList.add(0);
                                    questionViews[i].setChecked(0);
                                }
                            }
                            if (questionViews.length > 0) {
                                // The collected indices replace the view's checked list before it
                                // is redrawn.
                                questionViews[i].setmCheckedListIndex(mCheckedAnsIndexList);
                                questionViews[i].updateView();
                            } else {
                                hideProgressBar();
                                KaihuDialogs.showTip(mActivity, "测试题获取失败");
                            }
                        }
                    }
                }
            }
            // The questions are revealed whether or not any saved answers came back.
            hideProgressBar();          // 隐藏进度条并显示控件
            questionContainer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void error(KaihuEvent mKaihuEvent) {
        if (mKaihuEvent.type == 10014) {                 // 提交答案
            checkNetError(mKaihuEvent);
        } else if (mKaihuEvent.type == 11001) {      // 加载问题和答案界面
            checkNetError(mKaihuEvent);
            hideProgressBar();
            questionContainer.setVisibility(View.VISIBLE);
        } else if (mKaihuEvent.type == 10013) { // 风险评测
            // If the question request fails, only the progress bar is hidden; the container stays
            // invisible from showProgressBar.
            checkNetError(mKaihuEvent);
            hideProgressBar();
        }
    }

    /**
     * 设置滚动条到第一个未填题目的位置
     * @param questions
     */
    private void scrollToUnanswered(List<Integer> questions) {
        Logger2.log(mLogTag, "未填题目数量为：" + questions.size());
        if (questions == null || questions.size() == 0) {
            return;
        }
        // 未做答的题目可能不止一个，只对第一个题目进行处理
        // 滚动到第一个未做答的题目的位置
        int firstItem = questions.get(0).intValue();
        if (scrollView != null) {
            // An index outside questionViews ends the method without scrolling.
            if (firstItem < 0 || firstItem >= questionViews.length) {
                return;
            }

            RadioGroupView view = questionViews[firstItem];

            int startY = scrollView.getScrollY(); // 开始位置
            // The view is a direct child of the container, so getTop gives its offset inside the
            // scrolled content.
            int endY = view.getTop(); // 最终位置
            ObjectAnimator animator = ObjectAnimator.ofFloat(scrollView, "scroll", startY, endY);
            // The duration is one millisecond for every 8 pixels of travel. For example, scrolling
            // from 0 to 1600 takes 200 ms, and a distance under 8 pixels takes 0 ms.
            animator.setDuration(Math.abs((endY - startY) / 8));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated float is rounded to a whole pixel before scrolling.
                    int scrollX = Math.round((float) animation.getAnimatedValue());
                    scrollView.scrollTo(0, scrollX);
                    if (scrollView instanceof KaihuScrollView) {
                        scrollView.sendScrollMessage();
                    }

                }
            });
            animator.start();
        }
    }

    // 选择答案，参数：question为题目ID，answer为答案ID，返回值：false则未选中，true为已选中
    // 如question为4，answer为B，则选中ID为4的题目，且选中答案B
    private boolean selectAnswer(String question, String answer) {
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            return false;
        }
        if (questionViews == null || questionViews.length <= 0) {
            return false;
        }
        if (questions == null || questions.size() <= 0) {
            return false;
        }
        // Finds the first question whose ID matches ignoring case, then the first answer in it
        // whose ID matches ignoring case. That question is locked with only that answer checked.
        // If none matches, no view is changed.
        for (int i = 0; i < questions.size(); i++) {
            // Guards against questions holding more entries than questionViews.
            if (i > questionViews.length - 1 || i > questions.size() - 1) {
                break;
            }
            if (question.equalsIgnoreCase(questions.get(i).getQuestionId())) {
                List<AnswerEntity> answers = questions.get(i).getAnswers();
                if (answers != null && answers.size() > 0) {
                    for (int j = 0; j < answers.size(); j++) {
                        AnswerEntity item = answers.get(j);
                        if (answer.equalsIgnoreCase(item.getAnswerId())) { // 如果答案ID相等，则选中
                            questionViews[i].setAnswerEnable(false);          // 设置题目不可更改
                            List<Integer> mCheckedAnsIndexList = new ArrayList<>();
                            mCheckedAnsIndexList.add(j);
                            questionViews[i].setmCheckedListIndex(mCheckedAnsIndexList);
                            questionViews[i].setChecked(j);
                            questionViews[i].updateView();

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 创建和初始化所有题目对应的控件列表questionViews
     * @param questions
     */
    private void buildQuestionViews(final List<QAEntity> questions) {       // 形参questions为题目集合
        // questions must be non-null; each question gets a new view appended to the container,
        // after any views already in it.
        int qLen = questions.size();
        questionViews = new RadioGroupView[qLen];
        for (int i = 0; i < qLen; i++) {                    // 对每一个题目
            final QAEntity item = questions.get(i);
            questionViews[i] = new RadioGroupView(mActivity, scrollView);
            // Question type "1" marks a multi-choice question; every other value is treated as
            // single-choice.
            boolean isMulti = "1".equals(item.getQuestionType());
            // For example, ID "4", name "Income" and multi-choice give "4.Income(多选)", which the
            // split below turns into "Income(多选)".
            String title = item.getQuestionId() + "." + item.getQuestionName() + (isMulti ? "(多选)" : "");

            // Keeps all the text after the first ".", e.g. "4.Name" gives "Name", and "4.A.B"
            // gives "A.B".
            String[] qName = title.split("\\.", 2);                    // 通过"."将题目编号删去
            if (qName.length > 1) {
                title = qName[1];
            }

            // Shows the position and total, e.g. the first of 10 questions reads "1/10".
            questionViews[i].setQuestionNum((i + 1) + "/" + qLen);  // 装填题目题号和题目总数
            questionViews[i].setmTitleValue(title);                 // 装填题目
            questionViews[i].setCanSelectMore(isMulti);

            String suggestAnswerId = item.getSuggestAnswerId();
            // This list is sorted in place below, and the same list object is read later by
            // selectAnswer and the 11001 handler, so answer indices agree between the view and
            // those lookups.
            final List<AnswerEntity> answers = item.getAnswers();   // 答案集合

            // 对当前题目的答案排序
            Collections.sort(answers);

            if (!TextUtils.isEmpty(suggestAnswerId)
                    && "1".equalsIgnoreCase(item.getShowDefaultAnswer())) {  // 若当前题目需要选中默认答案
                List<Integer> mCheckedAnsIndexList = new ArrayList<>();
                for (int j = 0; j < answers.size(); j++) {
                    // This is a substring test on the suggested IDs, so a suggestion of "A,C"
                    // checks both A and C.
                    if (suggestAnswerId.contains(answers.get(j).getAnswerId())) {
                        mCheckedAnsIndexList.add(j);
                        questionViews[i].setChecked(j);
                    }
                }
                questionViews[i].setmCheckedListIndex(mCheckedAnsIndexList);        // 选中默认答案
            }
            questionViews[i].setmAnswerEntities(answers);
            questionViews[i].updateView();
            questionContainer.addView(questionViews[i]);

            // The loop index is copied into a final local so the dialog's cancel handler can reach
            // this question's view.
            final int captured = i;
            // 点击事件回调接口
            questionViews[i].setOnItemClickListener(new RadioGroupView.OnItemClickListener() {
                @Override
                public boolean onItemClick(int id) {
                    // An answer whose C0 field is "1" opens a confirm dialog that cannot be
                    // dismissed; cancelling it clears every check on this question, while
                    // confirming leaves the choice as it is.
                    if ("1".equals(answers.get(id).getAnswerC0())) {

                        Dialog dialog = DialogUtils.createMessageDialogGravityTwo(mActivity, StringResUtil.getString3(R.string.dialog_tv_default_title),
                                StringResUtil.getString3(R.string.dialog_tv_qa_msg), Gravity.LEFT,
                                StringResUtil.getString3(R.string.dialog_btn_qa_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                },
                                StringResUtil.getString3(R.string.dialog_btn_qa_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        questionViews[captured].clearCheckStatus();
                                    }
                                });
                        dialog.setCancelable(false);
                        DialogUtils.showDialogSafely(mActivity, dialog);

                        return true;
                    }

                    return false;
                }
            });
        }

        // 按钮视图
        final View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_kaihu_bottom_btn, null);
        // The in-list Next button, the help view and the scroll listener are only set up when both
        // the inflated view and the fixed bar exist.
        if (bottomView != null && bottomButtonBar != null) {
            Button mButtonNext = (Button) bottomView.findViewById(R.id.button_kaihu_next);
            if (mButtonNext != null) {
                mButtonNext.setEnabled(true);
                mButtonNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // preventRepeatedClick is called with 1000 on each tap before the answers
                        // are sent.
                        ViewClickUtil.preventRepeatedClick(v, 1000);
                        submitAnswers();            // 上传答案
                    }
                });
            }

            // The in-list button and the help view are added after all questions, so they sit at
            // the end of the scrolling list.
            questionContainer.addView(bottomView);
            questionContainer.addView(new KaihuCustomerHelpView(mActivity));
            // 列表底部按钮滚入可见区域时隐藏固定的底部按钮，否则显示
            scrollView.setOnScrollListener(new KaihuScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    // The fixed bar hides once the bottom of the visible area reaches the in-list
                    // button's bottom. For example, scrollY 900 and height 800 give 1700, which is
                    // at least a button bottom of 1650, so the bar hides.
                    float screenBottomY = scrollY + scrollView.getHeight();
                    float youngKillY = bottomView.getBottom();

                    // The visibility checks mean setVisibility is only called when the state
                    // actually changes.
                    if (screenBottomY >= youngKillY && KaihuDialogs.isVisible(bottomButtonBar)) {
                        bottomButtonBar.setVisibility(View.GONE);
                    } else if(screenBottomY <= youngKillY && !KaihuDialogs.isVisible(bottomButtonBar)) {
                        bottomButtonBar.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

    }

    // 下一步按钮的点击事件监听器
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fixed bar's Next button and the in-list button both lead to submitAnswers.
            if (v == mNextButton) {
                ViewClickUtil.preventRepeatedClick(v, 1000);
                submitAnswers();                    // 上传答案(并不是马上上传)
            }
        }
    };

}
