package com.elveza.emlive.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import java.util.List;

public abstract class BaseQQShareActivity {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void applyStatusBarTint() {
    }

    public void onReady() {
    }

    public void initTitleBar() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void finish() {
    }

    public void showLoading() {
    }

    public void reconnect() {
    }

    public void showTip(String message) {
    }

    public void dismissDialog() {
    }

    public void onPause() {
    }

    public void bindViews() {
    }

    public void initViews() {
    }

    public void onChannelLoaded(Channel chanelDetail) {
    }

    public void showToast(String messageToShow) {
    }

    public void onChannelUpdated(Channel chanelDetail) {
    }

    public void showError(String message) {
    }

    public void showErrorAndExit(String message) {
    }

    public void showWarning(String message) {
    }

    public void onChannelChanged(Channel chanelDetail) {
    }

    public void showInfo(String message) {
    }

    public void showShareReward(GetShareRewardResponse obj) {
    }

    public void onShareSuccess(int type) {
    }

    public void onShareStart() {
    }

    public void onShareException(Exception e) {
    }

    public void onShareCancel() {
    }

    public void onShareInterrupted() {
    }

    public void onSceneChanged(String scene) {
    }

    public void onPageReady() {
    }

    public void onPageHidden() {
    }

    public void onUrlLoaded(String url) {
    }

    public void onRetry() {
    }

    public void dismissProgress() {
    }

    public void onRecordsLoaded(List<RecordEntity> records) {
    }

    public void showNotice(String message) {
    }
}
