/*
 * Mutable holder for a Question together with a viewer flag and an integer puzzle state; unset
 * fields stay false, 0 and null.
 */
package com.elveza.emlive.million.model;

import com.elveza.mars.im.bean.Question;

public class PuzzleSheetModel {
    private boolean mIsViewer;
    private int mPuzzleState;
    private Question mQuestion;

    public boolean isViewer() {
        return mIsViewer;
    }

    public void setViewer(boolean viewer) {
        mIsViewer = viewer;
    }

    public int getPuzzleState() {
        return mPuzzleState;
    }

    public void setPuzzleState(int puzzleState) {
        mPuzzleState = puzzleState;
    }

    public Question getQuestion() {
        return mQuestion;
    }

    public void setQuestion(Question question) {
        mQuestion = question;
    }
}
