package com.elveza.emlive.home.task;

import android.os.AsyncTask;

import com.elveza.emlive.sdk.account.AccountManager;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a suggestion (a title, its text and its kind, with the user's uid) to the suggestion
 * address given to execute; the answer is whether the server took it.
 */
public class SuggestUploadTask extends AsyncTask<String, Void, Boolean> {

    private static OkHttpClient client;

    private final String title;
    private final String content;
    private final int type;

    public SuggestUploadTask(String title, String content, int type) {
        this.title = title;
        this.content = content;
        this.type = type;
    }

    /** The text sent; a subclass may gather it when the task runs. */
    protected String getContent() {
        return content;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return false;
        }
        String uid = AccountManager.getAccount().getUid();
        FormBody body = new FormBody.Builder()
                .add("title", title == null ? "" : title)
                .add("content", getContent() == null ? "" : getContent())
                .add("type", String.valueOf(type))
                .add("uid", uid == null ? "" : uid)
                .build();
        try {
            Response response = getClient().newCall(new Request.Builder().url(urls[0]).post(body).build()).execute();
            try {
                return response.isSuccessful();
            } finally {
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
