/*
 * Shows one quiz question, or its result, with three answer buttons, and removes itself after a
 * fixed delay. The factories store either a question or a result together with a state code.
 * initViews then calls refreshState, which picks a path from the viewer flag and that code: 0 or 3
 * for viewers, 1 or 2 for players. On the answering path, a progress ring and a 10-to-1 countdown
 * run while AnswerTouchListener reports a pick through SheetListener. On the result path, the
 * stored own answer is compared with the correct item, recorded through PuzzleAnswerRecorder and
 * reported. The three DelayedTasks are cancelled in onDestroyView, and the animators and music are
 * released in onDestroy.
 */
package com.elveza.emlive.million.view.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.util.StatusBarUtil;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.live.widget.million.AnimTextView;
import com.elveza.emlive.live.widget.million.MagicProgressCircle;
import com.elveza.emlive.live.widget.million.RatioButton;
import com.elveza.emlive.million.model.ResultStateModel;
import com.elveza.emlive.million.util.AnswerCacheKeys;
import com.elveza.emlive.million.util.MusicManager;
import com.elveza.emlive.million.util.PuzzleAnswerRecorder;
import com.elveza.emlive.sdk.CryptoConstants;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionItem;
import com.elveza.mars.im.bean.QuestionResult;
import com.elribex.android.util.DelayedTask;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.haitunutil.CipherUtil;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elveza.live.ui.AnimatorEndListener;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.List;

public class PuzzleSheetFragment extends Fragment {

  public static final String TAG = PuzzleSheetFragment.class.getSimpleName();

  private int placeId;
  /**
   * Viewers see the question but their presses only show the out-of-game tip.
   */
  private boolean isViewer = false;
  /**
   * Set when a player submits a pick. The progress end listener reads it to decide whether to
   * reset the buttons.
   */
  private boolean hasAnswered = false;

  /**
   * Its meaning depends on isViewer. For viewers, 0 is the question and 3 the result; for players,
   * 1 is the question and 2 the result. Other values do nothing in refreshState.
   */
  private int sheetState = 1;

  private Question question;
  private QuestionResult questionResult;

  private ValueAnimator progressAnimator;
  private ValueAnimator countdownAnimator;
  private MagicProgressCircle progressCircle;
  private AnimTextView timerText;
  private ImageView circleImage;
  private TextView questionText;
  private RatioButton answerButton1;
  private RatioButton answerButton2;
  private RatioButton answerButton3;
  private MsgView tipView;
  private Vibrator vibrator;
  private MusicManager musicManager;

  /**
   * Starts the countdown 500 ms after the progress ring begins.
   */
  private DelayedTask progressTask = new DelayedTask();
  /**
   * Hides the viewer's tip 1.5 s after a press.
   */
  private DelayedTask resultTask = new DelayedTask();
  /**
   * Removes the fragment after the delay chosen in refreshState.
   */
  private DelayedTask transitionTask = new DelayedTask();

  private int answerCntOption;
  private SheetListener listener;

  /**
   * The state passed here must be a question state, 0 for viewers or 1 for players, because those
   * paths read the question and this factory stores no result.
   */
  public static PuzzleSheetFragment newQuestionSheet(int placeId, boolean isViewer, int state,
      Question question, long onlineNum) {

    Bundle args = new Bundle();
    args.putInt("place_id", placeId);
    args.putBoolean("is_viewer", isViewer);
    args.putInt("sheet_state", state);
    args.putSerializable("question", question);
    args.putLong("online_num", onlineNum);

    PuzzleSheetFragment fragment = new PuzzleSheetFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The state passed here must be 2 for players or 3 for viewers, because those paths read
   * questionResult. answerCntOption is passed through to the result buttons.
   */
  public static PuzzleSheetFragment newResultSheet(int placeId, boolean isViewer, int state,
      QuestionResult result,
      long onlineNum, int answerCntOption) {

    Bundle args = new Bundle();
    args.putInt("place_id", placeId);
    args.putBoolean("is_viewer", isViewer);
    args.putInt("sheet_state", state);
    args.putSerializable("question_result", result);
    args.putLong("online_num", onlineNum);
    args.putInt("answer_cnt_option", answerCntOption);

    PuzzleSheetFragment fragment = new PuzzleSheetFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void setListener(SheetListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_puzzle_sheet, container, false);
    musicManager = new MusicManager(getContext());

    if (getArguments() != null) {
      // Missing arguments leave placeId at -1 and answerCntOption at 0. Whichever of question or
      // questionResult the factory did not store reads as null.
      placeId = getArguments().getInt("place_id", -1);
      isViewer = getArguments().getBoolean("is_viewer", false);
      sheetState = getArguments().getInt("sheet_state");
      question = (Question) getArguments().getSerializable("question");
      questionResult = (QuestionResult) getArguments().getSerializable("question_result");
      answerCntOption = getArguments().getInt("answer_cnt_option", 0);
    }

    initViews(view);
    // Adds 10 dp at the sides and pushes the content below the status bar, plus 29 dp.
    view.setPadding(DensityUtil.dpToPx(10.0f), StatusBarUtil.getStatusBarHeight() + DensityUtil.dpToPx(29.0f),
        DensityUtil.dpToPx(10.0f), 0);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels the pending countdown start, tip hide and self-removal so none of them runs after
    // the view is gone.
    progressTask.cancel(null);
    resultTask.cancel(null);
    transitionTask.cancel(null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (musicManager != null) {
      musicManager.release();
    }
    // Listeners are removed before end() because end() would otherwise fire onAnimationEnd, which
    // touches the answer buttons.
    if (countdownAnimator != null) {
      countdownAnimator.removeAllListeners();
      countdownAnimator.removeAllUpdateListeners();
      countdownAnimator.end();
    }
    if (progressAnimator != null) {
      progressAnimator.removeAllListeners();
      progressAnimator.removeAllUpdateListeners();
      progressAnimator.end();
    }
  }

  /**
   * Does nothing when neither value changed. Otherwise it re-runs refreshState, which starts that
   * state's path again and schedules another removal.
   */
  public void updateState(boolean isViewer, int state) {
    if (isViewer == this.isViewer && state == this.sheetState) {
      return;
    }
    this.isViewer = isViewer;
    this.sheetState = state;
    refreshState();
  }

  private void bindQuestion(Question question) {
    // The question must have at least three items, since items 0 to 2 are read unconditionally.
    List<QuestionItem> items = question.getItems();
    try {
      // Each text is run through CipherUtil.encrypt with CryptoConstants.KEY before it is logged
      // or shown. If either exception is thrown, it is only printed and the views keep their
      // previous text.
      Logger.e(TAG, question.getContent() + "  " + CipherUtil.encrypt(question
          .getContent(), CryptoConstants.KEY));
      questionText
          .setText(question.getId() + "." + CipherUtil.encrypt(question.getContent(),
              CryptoConstants.KEY));
      answerButton1
          .setTitleText(CipherUtil.encrypt(items.get(0).getItemContent(), CryptoConstants.KEY));
      answerButton2
          .setTitleText(CipherUtil.encrypt(items.get(1).getItemContent(), CryptoConstants.KEY));
      answerButton3
          .setTitleText(CipherUtil.encrypt(items.get(2).getItemContent(), CryptoConstants.KEY));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
    }
    // The item ids become button tags. bindResult matches stored and correct answers against them,
    // and the touch listener reports the tapped tag.
    answerButton1.setTag(items.get(0).getItemId());
    answerButton2.setTag(items.get(1).getItemId());
    answerButton3.setTag(items.get(2).getItemId());
  }

  private void bindResult() {
    bindQuestion(questionResult.getQuestionInfo());

    // The own answer is read from the key built from placeId and question id. An empty default
    // means no answer was stored.
    String myAnswer = ConfigHelper
        .getString(AnswerCacheKeys.answerKey(placeId, questionResult.getQuestionInfo().getId()),
            "");
    String correctAnswer = questionResult.getCorrectItem();
    List<QuestionItem> items = questionResult.getQuestionInfo().getItems();
    // This is the denominator for every button's share. For example, select counts of 120, 30 and
    // 50 give a total of 200.
    long total =
        items.get(0).getSelectCount() + items.get(1).getSelectCount() + items.get(2).getSelectCount();
    // Each button starts in result state 6 with its own select count.
    ResultStateModel answer1State = new ResultStateModel(6,
        items.get(0).getSelectCount());
    ResultStateModel answer2State = new ResultStateModel(6,
        items.get(1).getSelectCount());
    ResultStateModel answer3State = new ResultStateModel(6,
        items.get(2).getSelectCount());

    // 2 marks the correct option, 3 a wrong choice of this user
    if (correctAnswer.equals(answerButton1.getTag())) {
      answer1State.setResultState(2);
    } else if (correctAnswer.equals(answerButton2.getTag())) {
      answer2State.setResultState(2);
    } else if (correctAnswer.equals(answerButton3.getTag())) {
      answer3State.setResultState(2);
    }

    if (TextUtils.isEmpty(myAnswer)) {
      // A player with no stored answer is treated as timed out. Viewers only see the counts and
      // the correct mark.
      if (!isViewer) {
        onTimeout();
      }
      updateAnswerButtons(answer1State, answer2State, answer3State, total, answerCntOption);

    } else {
      // Any stored answer that matches neither of the first two tags is attributed to the third
      // button.
      if (myAnswer.equals(answerButton1.getTag())) {
        answer1State = markAnswerResult(answer1State, myAnswer, correctAnswer);

      } else if (myAnswer.equals(answerButton2.getTag())) {
        answer2State = markAnswerResult(answer2State, myAnswer, correctAnswer);

      } else {
        answer3State = markAnswerResult(answer3State, myAnswer, correctAnswer);
      }
      updateAnswerButtons(answer1State, answer2State, answer3State, total, answerCntOption);
    }
  }

  /**
   * When the pick equals the correct answer, the button already holds state 2 from bindResult and
   * is left unchanged. For example, if the correct answer is on button 2 and the pick is on button
   * 1, the states end as 3, 2 and 6.
   */
  private ResultStateModel markAnswerResult(ResultStateModel button, String myAnswer,
      String correctAnswer) {
    if (!myAnswer.equals(correctAnswer)) {
      button.setResultState(3);
      onWrongAnswer();
    } else {
      onCorrectAnswer();
    }
    return button;
  }

  private void initViews(View view) {
    progressCircle = (MagicProgressCircle) view.findViewById(R.id.progressCircle);
    timerText = (AnimTextView) view.findViewById(R.id.tvNumber);
    circleImage = (ImageView) view.findViewById(R.id.ivCircle);
    questionText = (TextView) view.findViewById(R.id.tvMessage);
    answerButton1 = (RatioButton) view.findViewById(R.id.answer1);
    answerButton2 = (RatioButton) view.findViewById(R.id.answer2);
    answerButton3 = (RatioButton) view.findViewById(R.id.answer3);
    tipView = (MsgView) view.findViewById(R.id.puzzle_tip);
    vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    bindTouchListeners();
    refreshState();
  }

  private void bindTouchListeners() {
    answerButton1.setOnTouchListener(new AnswerTouchListener());
    answerButton2.setOnTouchListener(new AnswerTouchListener());
    answerButton3.setOnTouchListener(new AnswerTouchListener());
  }

  /**
   * The 12.5 s delay covers the 10.5 s progress ring plus about 2 s of the end animation and tip.
   * Result sheets stay for 5 s.
   */
  private void refreshState() {
    if (isViewer) {
      switch (sheetState) {
        case 0:
          startCountdown();
          scheduleDismiss(12500L);
          break;
        case 3:
          showResultView();
          scheduleDismiss(5000L);
          break;
        default:
          break;
      }
    } else {
      switch (sheetState) {
        case 1:
          startAnsweringView();
          scheduleDismiss(12500L);
          break;
        case 2:
          bindResult();
          scheduleDismiss(5000L);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Type 1 shakes the circle icon when time runs out. Type 2 shows the out-of-time tip, type 3 the
   * right-answer tip and type 4 the wrong-answer tip.
   */
  private void showResultByType(int type) {
    switch (type) {
      case 1:
        showRotateAnimation();
        break;
      case 2:
        showOutOfTime();
        break;
      case 3:
        showRightAnswer();
        break;
      case 4:
        showWrongAnswer();
        break;
      default:
        break;
    }
  }

  private void startProgressAnimation() {
    // The countdown starts 500 ms in and lasts 10 s, so it ends together with the 10.5 s ring.
    progressTask.cancel(null);
    progressTask.postDelayed(new Runnable() {
      @Override
      public void run() {
        startCountdownAnimation();
      }
    }, 500L);

    progressAnimator = ValueAnimator.ofFloat(0f, 1f);
    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        progressCircle.setSmoothPercent((float) animation.getAnimatedValue());
      }
    });
    progressAnimator.setDuration(10500);
    progressAnimator.start();
    progressAnimator.addListener(new AnimatorEndListener() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // If the player never picked, setButtonsState(1) re-enables touch. However, state-1
        // buttons react only to viewer presses in AnswerTouchListener, so player taps stay inert.
        setTouchEnable(false);
        if (!hasAnswered) {
          setButtonsState(1);
        }
        showResultByType(1);
      }
    });
  }

  private void scheduleDismiss(long delay) {
    transitionTask.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Uses commitAllowingStateLoss so the removal does not throw if the activity state is
        // already saved. It needs getActivity() to be non-null, which is why onDestroyView cancels
        // this task.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
            .beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_dialog_show, R.anim.anim_dialog_hide);
        transaction.remove(PuzzleSheetFragment.this).commitAllowingStateLoss();
      }
    }, delay);
  }

  /**
   * Viewer question path. Buttons are put in state 1, which the touch listener turns into the
   * out-of-game tip.
   */
  private void startCountdown() {
    musicManager.playBgm();
    bindQuestion(question);
    setButtonsState(1);
    startProgressAnimation();
  }

  private void showResultView() {
    // bindResult may show a right or wrong tip from a stored answer, but the following type 2 call
    // replaces it with the out-of-time tip.
    musicManager.playResultMusic();
    bindResult();
    showResultByType(2);
  }

  /**
   * Player question path. Buttons in state 0 become state 5 when pressed and are submitted on
   * release.
   */
  private void startAnsweringView() {
    musicManager.playBgm();
    startProgressAnimation();
    bindQuestion(question);
    setButtonsState(0);
  }

  private void onCorrectAnswer() {
    // The question id must parse as an integer, or parseInt throws NumberFormatException. The
    // listener must be set before a result sheet is bound.
    PuzzleAnswerRecorder.saveResult(Integer.parseInt(questionResult.getQuestionInfo().getId()), true);
    musicManager.playCorrectSound();
    showResultByType(3);
    listener.reportCorrectAnswer(questionResult.getQuestionInfo().getId());
  }

  private void onWrongAnswer() {
    PuzzleAnswerRecorder.saveResult(Integer.parseInt(questionResult.getQuestionInfo().getId()), false);
    showResultByType(4);
    listener.reportWrongAnswer(questionResult.getQuestionInfo().getId());
  }

  private void onTimeout() {
    PuzzleAnswerRecorder.saveResult(Integer.parseInt(questionResult.getQuestionInfo().getId()), false);
    showResultByType(4);
    // Instead of reporting a wrong answer, it asks the listener to check whether the user should
    // leave.
    listener.checkExitIfNoPermission();
  }

  private void updateAnswerButtons(ResultStateModel answer1State,
      ResultStateModel answer2State, ResultStateModel answer3State, long total, int answerCntOption) {
    answerButton1.setResultState(answer1State, total, answerCntOption);
    answerButton2.setResultState(answer2State, total, answerCntOption);
    answerButton3.setResultState(answer3State, total, answerCntOption);
    // Result buttons no longer accept touches.
    setTouchEnable(false);
  }

  private void setButtonsState(int state) {
    answerButton1.setState(state);
    answerButton2.setState(state);
    answerButton3.setState(state);
    // Every state change also re-enables touch on all three buttons.
    setTouchEnable(true);
  }

  private void setTouchEnable(boolean enable) {
    answerButton1.setTouchEnable(enable);
    answerButton2.setTouchEnable(enable);
    answerButton3.setTouchEnable(enable);
  }

  private void startCountdownAnimation() {
    circleImage.setVisibility(View.GONE);
    timerText.setVisibility(View.VISIBLE);

    // Counts from 10 to 0 linearly over 10 s, so each whole number holds for about a second.
    countdownAnimator = ValueAnimator.ofInt(10, 0);
    countdownAnimator.setInterpolator(new LinearInterpolator());
    countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      int lastValue = -1;

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // lastValue skips repeated frames with the same number, and 0 is never shown, so the
        // display stops at 1. At 3, 2 and 1, the ring turns the accent colour and the device
        // vibrates 100 ms once per number.
        if (lastValue != value && value != 0) {
          if (value <= 3) {
            progressCircle.setStartColor(getResources().getColor(R.color.colorAccent));
            progressCircle.setEndColor(getResources().getColor(R.color.colorAccent));
            vibrator.vibrate(100L);
          }
          lastValue = value;
          timerText.setProgress(lastValue);
        }
      }
    });
    countdownAnimator.setDuration(10000);
    countdownAnimator.start();
  }

  private void showRotateAnimation() {
    progressCircle.setSmoothPercent(0f);
    if (timerText.getAnimation() != null) {
      timerText.getAnimation().cancel();
      timerText.clearAnimation();
    }
    timerText.setVisibility(View.GONE);
    circleImage.setVisibility(View.VISIBLE);
    // Swings between -10 and 10 degrees about the centre. 20 ms per pass with 15 reversing repeats
    // gives 16 passes, about 320 ms of shaking.
    RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setDuration(20);
    rotateAnimation.setRepeatCount(15);
    rotateAnimation.setRepeatMode(Animation.REVERSE);
    circleImage.setAnimation(rotateAnimation);
    rotateAnimation.start();
  }

  private void showRightAnswer() {
    tipView.setVisibility(View.VISIBLE);
    tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.answer_right));
    tipView.setText(R.string.answer_right);
  }

  private void showWrongAnswer() {
    tipView.setVisibility(View.VISIBLE);
    tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.answer_wrong));
    tipView.setText(R.string.answer_wrong);
  }

  private void showOutOfTime() {
    tipView.setVisibility(View.VISIBLE);
    tipView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.home_gray));
    tipView.setText(R.string.puzzle_out);
  }

  /**
   * Adds this fragment into the given container with the same enter and exit animations that
   * scheduleDismiss uses for removal.
   */
  public void show(FragmentManager fm, @IdRes int containId) {
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.anim_dialog_show, R.anim.anim_dialog_hide);
    transaction.add(containId, this);
    transaction.commitAllowingStateLoss();
  }

  public class AnswerTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Touches on disabled buttons are not consumed. Every event on an enabled button is consumed
      // by returning true.
      if (!(v instanceof RatioButton)) {
        return false;
      }

      RatioButton button = (RatioButton) v;
      if (!button.isTouchEnable()) {
        return false;
      }

      // Viewers cannot answer: releasing only shows the out-of-game tip briefly
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          // State 4 marks a viewer's press on a state-1 button, and state 5 marks a player's press
          // on a state-0 button.
          if (button.getState() == 1 && isViewer) {
            button.setState(4);
          } else if (button.getState() == 0 && !isViewer) {
            button.setState(5);
          }
          break;
        case MotionEvent.ACTION_UP:
          if (button.getState() == 4) {
            musicManager.stopHoldSound();
            button.setState(1);
            vibrator.cancel();
            vibrator.vibrate(100L);
            showResultByType(2);
            // Cancelling first restarts the 1.5 s hide timer on each viewer tap.
            resultTask.cancel(null);
            resultTask.postDelayed(new Runnable() {
              @Override
              public void run() {
                tipView.setVisibility(View.GONE);
              }
            }, 1500L);
          } else if (button.getState() == 5) {
            hasAnswered = true;
            // The arguments are the question's question id, its id and the tapped item id, in that
            // order. Touch is then disabled so only one pick is sent.
            listener.onAnswerSelected(question.getQuestionId(),question.getId(),(String) v.getTag());
            setTouchEnable(false);
            musicManager.playSubmitSound();
          }
          break;
        default:
          break;
      }
      return true;
    }
  }

  /**
   * Receives a player's pick, the outcome recorded for each result sheet, and a check that runs
   * when a player had no stored answer.
   */
  public interface SheetListener {
    void onAnswerSelected(String answer,String uniqueId,String answerId);
    void reportCorrectAnswer(String questionId);

    void reportWrongAnswer(String questionId);

    void checkExitIfNoPermission();
  }

}
