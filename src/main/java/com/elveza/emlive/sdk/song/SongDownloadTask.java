package com.elveza.emlive.sdk.song;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.sdk.song.model.SongInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one song into the SongCache: its lyrics, then its accompaniment, with the progress of
 * the accompaniment; the callback hears on the main thread. A file is written under a temporary
 * name first, so a broken download leaves no song behind.
 */
public class SongDownloadTask implements Runnable {

    public interface SongDownloadCallback {
        void onProgress(int progress);

        /**
         * @param isNeedToDecode the lyrics came too: they are read before playing
         */
        void onDownloadFinished(String musicId, boolean isDownloadSuc, boolean isNeedToDecode);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final SongInfo songInfo;
    private final SongDownloadCallback callback;
    private int lastProgress = -1;

    public SongDownloadTask(SongInfo songInfo, SongDownloadCallback callback) {
        this.songInfo = songInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String musicId = songInfo.getMusicId();
        boolean ok;
        try {
            download(songInfo.getLyrics(), SongCache.getLrcFilePath(musicId), false);
            download(songInfo.getAccompaniment(), SongCache.getMusicFilePath(musicId), true);
            ok = true;
        } catch (IOException | RuntimeException e) {
            ok = false;
        }
        final boolean succeeded = ok;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloadFinished(musicId, succeeded, succeeded);
            }
        });
    }

    private void download(String url, String path, boolean withProgress) throws IOException {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (withProgress && total > 0) {
                        postProgress((int) (done * 100 / total));
                    }
                }
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("can't keep " + path);
        }
    }

    private void postProgress(final int progress) {
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
            }
        });
    }
}
