/*
 * Shows a question and a list of answer rows inflated from layouts, and keeps one row selected.
 * The constructor only inflates the layout and stores the question and answers. addQuesAndAns
 * fills them in, so the answer text setters must be called before it. The view is the click
 * listener of every row and moves the selection to the row that was clicked.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;

import java.util.List;

/**
 * 单选题
 *
 */
public class ChooseQuestionView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View selectedView;
    private LinearLayout answerContainer;
    private TextView questionView;
    private String question;
    private List<String> answers;
    private int answerTextColor;
    /**
     * Read only inside addQuesAndAns; both stay 0 unless set before that call.
     */
    private int answerTextSize;

    public ChooseQuestionView(Context context, String question, List<String> answers) {
        super(context);

        this.context = context;
        View.inflate(context, R.layout.view_choose_question, this);
        this.questionView = (TextView)findViewById(R.id.text_question_text);
        this.answerContainer = (LinearLayout)findViewById(R.id.layout_answer_container);


        this.question = question;
        this.answers = answers;

    }

    public void addQuesAndAns(){

        questionView.setText(question);

        LinearLayout answerView;
        LayoutInflater inflater = LayoutInflater.from(context);

        for(int i = 0; i < answers.size(); i++) {
            answerView = (LinearLayout)inflater.inflate(R.layout.view_answer_item, answerContainer, false);
            answerView.setOnClickListener(this);

            TextView answerText = (TextView) answerView.findViewById(R.id.text_answer_content);
            answerText.setText(answers.get(i));
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP,answerTextSize);
            answerText.setTextColor(answerTextColor);
            // The first answer starts selected, so selectedView is non-null whenever answers is
            // non-empty.
            if(i == 0) {
                answerView.setSelected(true);
                selectedView = answerView;
            }

            answerContainer.addView(answerView);
        }


    }


    public ChooseQuestionView setQuestionTextSize(int questionTextSize) {
        this.questionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, questionTextSize);
        return this;
    }

    public ChooseQuestionView setQuestionTextColor(int questionTextColor) {
        this.questionView.setTextColor(questionTextColor);
        return this;
    }

    public ChooseQuestionView setAnswerTextSize(int answerTextSize) {
        this.answerTextSize = answerTextSize;
        return this;
    }

    public ChooseQuestionView setAnswerTextColor(int answerTextColor) {
        this.answerTextColor = answerTextColor;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicking the row that is already selected changes nothing; the previous row is
        // deselected only after the new one is selected.
        if(selectedView != null && selectedView != v) {
            v.setSelected(true);
            selectedView.setSelected(false);
            selectedView = v;
        }
    }
}
